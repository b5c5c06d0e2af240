/*
 * Binds the fourteen views of a post row, including its image grid and reply list, to the fields
 * of a DoctorCircleAdapter.ShowHolder, and can clear them again. ShowHolder's constructor calls
 * ButterKnife.bind, which finds this binder by the holder's class name and calls bind with the
 * inflated row as the source. Every id must exist in that layout.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class DoctorCircleAdapter$ShowHolder$$ViewBinder<T extends DoctorCircleAdapter.ShowHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Any missing id makes findRequiredView throw, and a view of the wrong class makes castView
   * throw. Either way the row cannot be built.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // show_imgs is cast to the holder's MyGridView type, and reply_list to its ScrollListView
    // type.
    view = finder.findRequiredView(source, R.id.show_imgs, "field 'mShowGrid'");
    target.mShowGrid = finder.castView(view, R.id.show_imgs, "field 'mShowGrid'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatarIv'");
    target.mAvatarIv = finder.castView(view, R.id.avatar, "field 'mAvatarIv'");
    view = finder.findRequiredView(source, R.id.doc_name, "field 'mDocNameTv'");
    target.mDocNameTv = finder.castView(view, R.id.doc_name, "field 'mDocNameTv'");
    view = finder.findRequiredView(source, R.id.show_depart, "field 'mDepartTv'");
    target.mDepartTv = finder.castView(view, R.id.show_depart, "field 'mDepartTv'");
    view = finder.findRequiredView(source, R.id.show_detail, "field 'mShowDetailTv'");
    target.mShowDetailTv = finder.castView(view, R.id.show_detail, "field 'mShowDetailTv'");
    view = finder.findRequiredView(source, R.id.show_time, "field 'mShowTimeTv'");
    target.mShowTimeTv = finder.castView(view, R.id.show_time, "field 'mShowTimeTv'");
    view = finder.findRequiredView(source, R.id.show_delete, "field 'mShowDelTv'");
    target.mShowDelTv = finder.castView(view, R.id.show_delete, "field 'mShowDelTv'");
    view = finder.findRequiredView(source, R.id.show_zan, "field 'mShowZanTv'");
    target.mShowZanTv = finder.castView(view, R.id.show_zan, "field 'mShowZanTv'");
    view = finder.findRequiredView(source, R.id.show_reply, "field 'mShowReplyIv'");
    target.mShowReplyIv = finder.castView(view, R.id.show_reply, "field 'mShowReplyIv'");
    view = finder.findRequiredView(source, R.id.list_zan, "field 'mListZan'");
    target.mListZan = finder.castView(view, R.id.list_zan, "field 'mListZan'");
    view = finder.findRequiredView(source, R.id.reply_list, "field 'mReplyLv'");
    target.mReplyLv = finder.castView(view, R.id.reply_list, "field 'mReplyLv'");
    view = finder.findRequiredView(source, R.id.zan_reply_layout, "field 'mZanReplyLayout'");
    // mZanReplyLayout and mViewLine are plain View fields, so they skip the cast step.
    target.mZanReplyLayout = view;
    view = finder.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    target.mViewLine = view;
    view = finder.findRequiredView(source, R.id.zan_icon, "field 'mZanIcon'");
    target.mZanIcon = finder.castView(view, R.id.zan_icon, "field 'mZanIcon'");
  }

  /**
   * Clears every field that bind set, so the holder drops its references to the row's views.
   */
  @Override public void unbind(T target) {
    target.mShowGrid = null;
    target.mAvatarIv = null;
    target.mDocNameTv = null;
    target.mDepartTv = null;
    target.mShowDetailTv = null;
    target.mShowTimeTv = null;
    target.mShowDelTv = null;
    target.mShowZanTv = null;
    target.mShowReplyIv = null;
    target.mListZan = null;
    target.mReplyLv = null;
    target.mZanReplyLayout = null;
    target.mViewLine = null;
    target.mZanIcon = null;
  }
}
