/*
 * Binds the six views of a chat list row into the fields of ChatListAdapter.ViewHolder. bind looks
 * up each view by id in the source with findRequiredView, which fails when the view is missing,
 * and casts it to the field's type. The quoted strings name the field for that failure message.
 * unbind sets the same six fields back to null, so the holder stops referencing the row's views
 * once it is released.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class ChatListAdapter$ViewHolder$$ViewBinder<T extends ChatListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_list_num, "field 'mUnreadSign'");
    target.mUnreadSign = finder.castView(view, R.id.chat_list_num, "field 'mUnreadSign'");
    view = finder.findRequiredView(source, R.id.chat_message, "field 'mMsgTxt'");
    target.mMsgTxt = finder.castView(view, R.id.chat_message, "field 'mMsgTxt'");
    view = finder.findRequiredView(source, R.id.chat_time, "field 'mTimeText'");
    target.mTimeText = finder.castView(view, R.id.chat_time, "field 'mTimeText'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatarImage'");
    target.mAvatarImage = finder.castView(view, R.id.avatar, "field 'mAvatarImage'");
    view = finder.findRequiredView(source, R.id.chat_name, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.chat_name, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.ll_chat, "field 'mChatLayout'");
    target.mChatLayout = finder.castView(view, R.id.ll_chat, "field 'mChatLayout'");
  }

  @Override public void unbind(T target) {
    target.mUnreadSign = null;
    target.mMsgTxt = null;
    target.mTimeText = null;
    target.mAvatarImage = null;
    target.mNameText = null;
    target.mChatLayout = null;
  }
}
