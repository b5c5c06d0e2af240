/*
 * Binds DoctorIndexActivity's four views once the base binder has run. Both apply buttons get
 * debouncing listeners that forward to the activity's single onClick. unbind later clears the same
 * four fields. findRequiredView fails with the quoted field description when a view id is absent
 * from the layout.
 */
package com.lanmevan.doctor.ui.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class DoctorIndexActivity$$ViewBinder<T extends com.lanmevan.doctor.ui.setting.DoctorIndexActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so the inherited top-bar fields are set before this class's own.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.apply_cooperation, "field 'mApplyCooperationBtn' and method 'onClick'");
    target.mApplyCooperationBtn = finder.castView(view, R.id.apply_cooperation, "field 'mApplyCooperationBtn'");
    // DebouncingOnClickListener ignores clicks that follow too closely on one just handled, so a
    // double tap on the button opens one screen rather than two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // This button shares the same onClick as the cooperation button, and the activity tells the
    // two apart by view id.
    view = finder.findRequiredView(source, R.id.apply_consultation, "field 'mApplyConsultationBtn' and method 'onClick'");
    target.mApplyConsultationBtn = finder.castView(view, R.id.apply_consultation, "field 'mApplyConsultationBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The container and the label get no listener; they are only read and written by the activity.
    view = finder.findRequiredView(source, R.id.view_container, "field 'mViewContainer'");
    target.mViewContainer = finder.castView(view, R.id.view_container, "field 'mViewContainer'");
    view = finder.findRequiredView(source, R.id.todo_tv, "field 'mTodoTv'");
    target.mTodoTv = finder.castView(view, R.id.todo_tv, "field 'mTodoTv'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields after super.unbind releases the views, so the activity no longer holds
    // them once it is torn down.
    target.mApplyCooperationBtn = null;
    target.mApplyConsultationBtn = null;
    target.mViewContainer = null;
    target.mTodoTv = null;
  }
}
