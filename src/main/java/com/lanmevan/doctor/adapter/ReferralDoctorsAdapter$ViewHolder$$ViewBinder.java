/*
 * Binds each view field of the referral-doctor row holder to its view in a row and clears them
 * again. bind looks up seven views by resource id through the finder, which fails with the quoted
 * field description when a required view is absent, and casts each view to the type of the field
 * it fills. unbind sets the same seven fields back to null so the holder stops referencing the
 * row's views.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class ReferralDoctorsAdapter$ViewHolder$$ViewBinder<T extends ReferralDoctorsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mAvatarImage'");
    target.mAvatarImage = finder.castView(view, R.id.iv_avatar, "field 'mAvatarImage'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.tv_name, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.tv_title, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.tv_dep, "field 'mDepText'");
    target.mDepText = finder.castView(view, R.id.tv_dep, "field 'mDepText'");
    view = finder.findRequiredView(source, R.id.tv_hospital, "field 'mHospitalText'");
    target.mHospitalText = finder.castView(view, R.id.tv_hospital, "field 'mHospitalText'");
    view = finder.findRequiredView(source, R.id.tv_specialty, "field 'mSpecialtyText'");
    target.mSpecialtyText = finder.castView(view, R.id.tv_specialty, "field 'mSpecialtyText'");
    // The view with id status fills mStatusText, the label that ReferralDoctorsAdapter shows,
    // hides or turns into a button depending on its mode.
    view = finder.findRequiredView(source, R.id.status, "field 'mStatusText'");
    target.mStatusText = finder.castView(view, R.id.status, "field 'mStatusText'");
  }

  @Override public void unbind(T target) {
    target.mAvatarImage = null;
    target.mNameText = null;
    target.mTitleText = null;
    target.mDepText = null;
    target.mHospitalText = null;
    target.mSpecialtyText = null;
    target.mStatusText = null;
  }
}
