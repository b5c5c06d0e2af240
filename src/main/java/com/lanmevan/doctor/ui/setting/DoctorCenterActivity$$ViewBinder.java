/*
 * Attaches views from the profile centre layout to the activity after the base class binds its
 * own. Six views are cast into the target's fields. Five clickable layouts each get a debounced
 * listener, and all five forward to the same target.onClick, which tells them apart by view id.
 * unbind calls the base class first and then sets only the six view fields to null.
 */
package com.lanmevan.doctor.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class DoctorCenterActivity$$ViewBinder<T extends DoctorCenterActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each lookup is required, so a layout missing any of these ids stops binding with an error
    // that names the field or method in the quoted text.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mAvatarIv'");
    target.mAvatarIv = finder.castView(view, R.id.iv_avatar, "field 'mAvatarIv'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mNameTv'");
    target.mNameTv = finder.castView(view, R.id.tv_name, "field 'mNameTv'");
    // The department and position ids carry no prefix, unlike the others, but they are bound the
    // same way.
    view = finder.findRequiredView(source, R.id.department, "field 'mDepartmentTv'");
    target.mDepartmentTv = finder.castView(view, R.id.department, "field 'mDepartmentTv'");
    view = finder.findRequiredView(source, R.id.position, "field 'mPositionTv'");
    target.mPositionTv = finder.castView(view, R.id.position, "field 'mPositionTv'");
    view = finder.findRequiredView(source, R.id.tv_hospital, "field 'mHosTv'");
    target.mHosTv = finder.castView(view, R.id.tv_hospital, "field 'mHosTv'");
    view = finder.findRequiredView(source, R.id.tv_not_cert, "field 'mCertTv'");
    target.mCertTv = finder.castView(view, R.id.tv_not_cert, "field 'mCertTv'");
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled, so a fast double tap cannot open two screens.
    view = finder.findRequiredView(source, R.id.setting_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_info, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.emr_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.doctor_circle_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_wallet_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mAvatarIv = null;
    target.mNameTv = null;
    target.mDepartmentTv = null;
    target.mPositionTv = null;
    target.mHosTv = null;
    target.mCertTv = null;
  }
}
