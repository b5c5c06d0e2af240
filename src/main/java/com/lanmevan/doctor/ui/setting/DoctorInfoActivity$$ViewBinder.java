package com.lanmevan.doctor.ui.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class DoctorInfoActivity$$ViewBinder<T extends com.lanmevan.doctor.ui.setting.DoctorInfoActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Superclass binding comes first so inherited top-bar views are ready before these fields are
    // assigned.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatarImageView'");
    target.mAvatarImageView = finder.castView(view, R.id.avatar, "field 'mAvatarImageView'");
    view = finder.findRequiredView(source, R.id.name, "field 'mNameTextView'");
    target.mNameTextView = finder.castView(view, R.id.name, "field 'mNameTextView'");
    view = finder.findRequiredView(source, R.id.position, "field 'mPositionTextView'");
    target.mPositionTextView = finder.castView(view, R.id.position, "field 'mPositionTextView'");
    view = finder.findRequiredView(source, R.id.department, "field 'mDepartmentTextView'");
    target.mDepartmentTextView = finder.castView(view, R.id.department, "field 'mDepartmentTextView'");
    view = finder.findRequiredView(source, R.id.hospital, "field 'mHospitalTextView'");
    target.mHospitalTextView = finder.castView(view, R.id.hospital, "field 'mHospitalTextView'");
    view = finder.findRequiredView(source, R.id.specialty, "field 'mSpecialtyTextView'");
    target.mSpecialtyTextView = finder.castView(view, R.id.specialty, "field 'mSpecialtyTextView'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescriptionTextView'");
    target.mDescriptionTextView = finder.castView(view, R.id.description, "field 'mDescriptionTextView'");
    // The description names both the field and the method, because this view is also the click
    // source.
    view = finder.findRequiredView(source, R.id.todo, "field 'mTodoText' and method 'onClick'");
    target.mTodoText = finder.castView(view, R.id.todo, "field 'mTodoText'");
    // Debouncing drops a rapid repeat tap, so one tap starts at most one activity for result.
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

    // The fields are cleared in the same set that bind filled, dropping references to the view
    // hierarchy.
    target.mAvatarImageView = null;
    target.mNameTextView = null;
    target.mPositionTextView = null;
    target.mDepartmentTextView = null;
    target.mHospitalTextView = null;
    target.mSpecialtyTextView = null;
    target.mDescriptionTextView = null;
    target.mTodoText = null;
  }
}
