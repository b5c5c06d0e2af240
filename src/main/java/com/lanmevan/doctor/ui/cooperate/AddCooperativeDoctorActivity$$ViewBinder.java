/*
 * Connects the search field, the clear-text area and the cancel/search label of
 * AddCooperativeDoctorActivity to its layout. Clicks on the last two go to the activity's single
 * onClick(View), which tells them apart by view id.
 */
package com.lanmevan.doctor.ui.cooperate;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class AddCooperativeDoctorActivity$$ViewBinder<T extends AddCooperativeDoctorActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.et_search, "field 'mSearchEt'");
    target.mSearchEt = finder.castView(view, R.id.et_search, "field 'mSearchEt'");
    view = finder.findRequiredView(source, R.id.ll_clear, "field 'mClearLayout' and method 'onClick'");
    target.mClearLayout = finder.castView(view, R.id.ll_clear, "field 'mClearLayout'");
    // Clicks pass through ButterKnife's debouncing listener, which ignores a click that follows
    // another within the same main-thread cycle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mTextView' and method 'onClick'");
    target.mTextView = finder.castView(view, R.id.tv_cancel, "field 'mTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Superclass references are released first, then this activity's three views.
    super.unbind(target);

    target.mSearchEt = null;
    target.mClearLayout = null;
    target.mTextView = null;
  }
}
