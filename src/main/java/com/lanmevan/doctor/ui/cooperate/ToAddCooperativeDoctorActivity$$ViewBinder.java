/*
 * Connects ToAddCooperativeDoctorActivity's views once its layout is set. It looks up the
 * goto_add_doctor row and the list view and stores them in the activity's fields. Clicks on
 * goto_add_doctor and on et_search are routed to the activity's onClick. unbind clears only the
 * two stored fields, because the search box is wired for clicks but never stored.
 */
package com.lanmevan.doctor.ui.cooperate;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class ToAddCooperativeDoctorActivity$$ViewBinder<T extends ToAddCooperativeDoctorActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so the base activity's own views are bound before this
    // screen's views.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an error naming this description when the layout lacks the id,
    // so the layout and the activity's bindings must stay in step.
    view = finder.findRequiredView(source, R.id.goto_add_doctor, "field 'rel' and method 'onClick'");
    target.rel = finder.castView(view, R.id.goto_add_doctor, "field 'rel'");
    // The debouncing listener ignores a second tap that arrives while the first is still being
    // handled, so a double tap does not open the next screen twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.et_search, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.rel = null;
    target.mListView = null;
  }
}
