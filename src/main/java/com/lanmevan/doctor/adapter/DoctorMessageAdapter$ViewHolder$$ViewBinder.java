/*
 * Looks up each of the ten views of a doctor message row by resource id and stores it in the
 * matching ViewHolder field, then clears all ten on unbind. Every lookup is required, so a row
 * layout missing any id fails during bind and getView never meets a null field. The quoted strings
 * only name the field in that failure message.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class DoctorMessageAdapter$ViewHolder$$ViewBinder<T extends DoctorMessageAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.doctor_avatar, "field 'mDoctorAvatar'");
      target.mDoctorAvatar = finder.castView(view, R.id.doctor_avatar, "field 'mDoctorAvatar'");
    view = finder.findRequiredView(source, R.id.doctor_name, "field 'mDoctorName'");
      target.mDoctorName = finder.castView(view, R.id.doctor_name, "field 'mDoctorName'");
    view = finder.findRequiredView(source, R.id.show_position, "field 'mShowPosition'");
      target.mShowPosition = finder.castView(view, R.id.show_position, "field 'mShowPosition'");
    view = finder.findRequiredView(source, R.id.show_depart, "field 'mShowDepart'");
      target.mShowDepart = finder.castView(view, R.id.show_depart, "field 'mShowDepart'");
    view = finder.findRequiredView(source, R.id.zan_image, "field 'mZanImg'");
      target.mZanImg = finder.castView(view, R.id.zan_image, "field 'mZanImg'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
      target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'mTimeTv'");
      target.mTimeTv = finder.castView(view, R.id.time_tv, "field 'mTimeTv'");
    // message_detail_image and message_detail_content are alternatives: the adapter makes one
    // visible and the other gone for each message.
    view = finder.findRequiredView(source, R.id.message_detail_image, "field 'mMsgImg'");
      target.mMsgImg = finder.castView(view, R.id.message_detail_image, "field 'mMsgImg'");
    view = finder.findRequiredView(source, R.id.message_detail_content, "field 'mMsgContent'");
      target.mMsgContent = finder.castView(view, R.id.message_detail_content, "field 'mMsgContent'");
    // castView turns the found View into the field's declared type. mMdeiumLine is declared a
    // TextView, so the view behind medium_line must be one for the cast to succeed.
    view = finder.findRequiredView(source, R.id.medium_line, "field 'mMdeiumLine'");
      target.mMdeiumLine = finder.castView(view, R.id.medium_line, "field 'mMdeiumLine'");
  }

  @Override
  public void unbind(T target) {
      target.mDoctorAvatar = null;
      target.mDoctorName = null;
      target.mShowPosition = null;
      target.mShowDepart = null;
      target.mZanImg = null;
      target.mContent = null;
      target.mTimeTv = null;
      target.mMsgImg = null;
      target.mMsgContent = null;
      target.mMdeiumLine = null;
  }
}
