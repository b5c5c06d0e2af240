/*
 * Wires the views of UserDoctorInfoActivity's layout into its fields and sends clicks on five rows
 * to its one onClick handler, after the parent binder has bound its own views. bind looks up each
 * view by id in the source and then stores it in a field, attaches a click listener, or does both.
 * A required view that is missing or of the wrong type fails with the quoted description. unbind
 * calls the parent's unbind and then clears every stored field, so the fields are usable only
 * between bind and unbind.
 */
package com.lanmevan.doctor.ui.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class UserDoctorInfoActivity$$ViewBinder<T extends com.lanmevan.doctor.ui.setting.UserDoctorInfoActivity>
    extends
    com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, and unbind keeps the same order by calling super before
    // clearing this class's fields.
    super.bind(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_avatar, "field 'mAvatarIv'");
    target.mAvatarIv = finder.castView(view, R.id.iv_avatar, "field 'mAvatarIv'");
    view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'mNameTv'");
    target.mNameTv = finder.castView(view, R.id.tv_name, "field 'mNameTv'");
    view = (View) finder.findRequiredView(source, R.id.tv_hospital, "field 'mHospitalTv'");
    target.mHospitalTv = finder.castView(view, R.id.tv_hospital, "field 'mHospitalTv'");
    view = (View) finder.findRequiredView(source, R.id.tv_dep, "field 'mDepTv'");
    target.mDepTv = finder.castView(view, R.id.tv_dep, "field 'mDepTv'");
    view = (View) finder.findRequiredView(source, R.id.tv_position, "field 'mPositionTv'");
    target.mPositionTv = finder.castView(view, R.id.tv_position, "field 'mPositionTv'");
    view = (View) finder.findRequiredView(source, R.id.tv_specialty, "field 'mSpecialtyTv'");
    target.mSpecialtyTv = finder.castView(view, R.id.tv_specialty, "field 'mSpecialtyTv'");
    view = (View) finder.findRequiredView(source, R.id.tv_description, "field 'mDescriptionTv'");
    target.mDescriptionTv = finder.castView(view, R.id.tv_description, "field 'mDescriptionTv'");
    // rl_cert is both a stored field and a click source, so one lookup feeds the field and then
    // the listener, and its description names both uses.
    view = (View) finder.findRequiredView(source, R.id.rl_cert, "field 'mCertLayout' and method 'onClick'");
    target.mCertLayout = finder.castView(view, R.id.rl_cert, "field 'mCertLayout'");
    // The library's debouncing listener drops a click that follows another too closely, so a quick
    // double tap does not open two screens.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.divide, "field 'mDivideView'");
    // The field is declared as a plain View, so it needs no cast.
    target.mDivideView = view;
    view = (View) finder.findRequiredView(source, R.id.tv_email, "field 'mEmailTv'");
    target.mEmailTv = finder.castView(view, R.id.tv_email, "field 'mEmailTv'");
    // This row and the three after it are only click sources and are not kept in fields, so unbind
    // has nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.rl_avatar, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.rl_specialty, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.rl_description, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.rl_email, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0) {
          target.onClick(p0);
        }
      });
  }

  public void unbind(T target) {
    super.unbind(target);


    // Clearing the fields drops the activity's references to its views; listeners attached in bind
    // are left in place.
    target.mAvatarIv = null;
    target.mNameTv = null;
    target.mHospitalTv = null;
    target.mDepTv = null;
    target.mPositionTv = null;
    target.mSpecialtyTv = null;
    target.mDescriptionTv = null;
    target.mCertLayout = null;
    target.mDivideView = null;
    target.mEmailTv = null;
  }
}
