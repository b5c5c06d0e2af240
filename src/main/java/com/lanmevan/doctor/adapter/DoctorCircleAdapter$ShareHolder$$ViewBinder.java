/*
 * Binds the seventeen views of a share row to the fields of a DoctorCircleAdapter.ShareHolder, and
 * can clear them again. ShareHolder's constructor calls ButterKnife.bind, which finds this binder
 * by the holder's class name and calls bind with the row view as the source. Each field is found
 * by its resource id. Every typed field is then cast to the field's declared type, so the inflated
 * layout must contain every id listed here.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class DoctorCircleAdapter$ShareHolder$$ViewBinder<T extends DoctorCircleAdapter.ShareHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an exception if an id is missing from the source view. castView
   * fails if the view has the wrong class. The quoted field name is used in those error messages,
   * so a layout mismatch names the holder field it broke.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The order of these lookups does not matter. Each one is independent, and the local view
    // variable is only a scratch slot reused by the next pair.
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatarIv'");
    target.mAvatarIv = finder.castView(view, R.id.avatar, "field 'mAvatarIv'");
    view = finder.findRequiredView(source, R.id.doc_name, "field 'mDocNameTv'");
    target.mDocNameTv = finder.castView(view, R.id.doc_name, "field 'mDocNameTv'");
    view = finder.findRequiredView(source, R.id.share_depart, "field 'mDepartTv'");
    target.mDepartTv = finder.castView(view, R.id.share_depart, "field 'mDepartTv'");
    view = finder.findRequiredView(source, R.id.share_body, "field 'mShareBodyRel'");
    target.mShareBodyRel = finder.castView(view, R.id.share_body, "field 'mShareBodyRel'");
    view = finder.findRequiredView(source, R.id.share_icon, "field 'mShareIconIv'");
    target.mShareIconIv = finder.castView(view, R.id.share_icon, "field 'mShareIconIv'");
    view = finder.findRequiredView(source, R.id.share_title, "field 'mShareTitleTv'");
    target.mShareTitleTv = finder.castView(view, R.id.share_title, "field 'mShareTitleTv'");
    view = finder.findRequiredView(source, R.id.share_detail, "field 'mShareDetailTv'");
    target.mShareDetailTv = finder.castView(view, R.id.share_detail, "field 'mShareDetailTv'");
    view = finder.findRequiredView(source, R.id.share_time, "field 'mShareTimeTv'");
    target.mShareTimeTv = finder.castView(view, R.id.share_time, "field 'mShareTimeTv'");
    view = finder.findRequiredView(source, R.id.share_delete, "field 'mShareDelTv'");
    target.mShareDelTv = finder.castView(view, R.id.share_delete, "field 'mShareDelTv'");
    view = finder.findRequiredView(source, R.id.share_zan, "field 'mShareZanIv'");
    target.mShareZanIv = finder.castView(view, R.id.share_zan, "field 'mShareZanIv'");
    view = finder.findRequiredView(source, R.id.share_reply, "field 'mShareReply'");
    target.mShareReply = finder.castView(view, R.id.share_reply, "field 'mShareReply'");
    view = finder.findRequiredView(source, R.id.show_zan, "field 'mShowZanTv'");
    target.mShowZanTv = finder.castView(view, R.id.show_zan, "field 'mShowZanTv'");
    view = finder.findRequiredView(source, R.id.reply_list, "field 'mReplyListLv'");
    target.mReplyListLv = finder.castView(view, R.id.reply_list, "field 'mReplyListLv'");
    view = finder.findRequiredView(source, R.id.zan_reply_layout, "field 'mZanReplyLayout'");
    // mZanReplyLayout is declared as a plain View, so no cast is needed. mViewLine below is
    // assigned the same way.
    target.mZanReplyLayout = view;
    view = finder.findRequiredView(source, R.id.title_detail, "field 'mTitleDetailTv'");
    target.mTitleDetailTv = finder.castView(view, R.id.title_detail, "field 'mTitleDetailTv'");
    view = finder.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    target.mViewLine = view;
    view = finder.findRequiredView(source, R.id.zan_icon, "field 'mZanIcon'");
    target.mZanIcon = finder.castView(view, R.id.zan_icon, "field 'mZanIcon'");
  }

  /**
   * Sets every bound field back to null so the holder no longer holds the row's views. The fields
   * cleared here match, one for one, the ones set in bind.
   */
  @Override public void unbind(T target) {
    target.mAvatarIv = null;
    target.mDocNameTv = null;
    target.mDepartTv = null;
    target.mShareBodyRel = null;
    target.mShareIconIv = null;
    target.mShareTitleTv = null;
    target.mShareDetailTv = null;
    target.mShareTimeTv = null;
    target.mShareDelTv = null;
    target.mShareZanIv = null;
    target.mShareReply = null;
    target.mShowZanTv = null;
    target.mReplyListLv = null;
    target.mZanReplyLayout = null;
    target.mTitleDetailTv = null;
    target.mViewLine = null;
    target.mZanIcon = null;
  }
}
