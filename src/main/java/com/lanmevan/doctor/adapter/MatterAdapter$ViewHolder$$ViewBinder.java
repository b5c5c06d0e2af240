/*
 * Wires MatterAdapter.ViewHolder's six fields to the views in a matter row. unread_sign is kept as
 * a plain View, while title, new_msg, time, avatar and name are cast to the holder's TextView and
 * ImageView types. Each lookup is required, so a row missing any of these ids fails at bind time.
 * unbind nulls all six fields so the holder no longer refers to the row's views.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class MatterAdapter$ViewHolder$$ViewBinder<T extends MatterAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.unread_sign, "field 'mUnreadSign'");
    target.mUnreadSign = view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.title, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.new_msg, "field 'mNewMsgText'");
    target.mNewMsgText = finder.castView(view, R.id.new_msg, "field 'mNewMsgText'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTimeText'");
    target.mTimeText = finder.castView(view, R.id.time, "field 'mTimeText'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatarImage'");
    target.mAvatarImage = finder.castView(view, R.id.avatar, "field 'mAvatarImage'");
    view = finder.findRequiredView(source, R.id.name, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.name, "field 'mNameText'");
  }

  @Override public void unbind(T target) {
    target.mUnreadSign = null;
    target.mTitleText = null;
    target.mNewMsgText = null;
    target.mTimeText = null;
    target.mAvatarImage = null;
    target.mNameText = null;
  }
}
