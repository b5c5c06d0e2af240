package com.lanmevan.doctor.ui.consultation;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class ConsultationDetailActivity$$ViewBinder<T extends ConsultationDetailActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.title, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.desc_tv, "field 'mDescText'");
    target.mDescText = finder.castView(view, R.id.desc_tv, "field 'mDescText'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContentText'");
    target.mContentText = finder.castView(view, R.id.content, "field 'mContentText'");
    view = finder.findRequiredView(source, R.id.member, "field 'mMemberLayout'");
    target.mMemberLayout = finder.castView(view, R.id.member, "field 'mMemberLayout'");
    view = finder.findRequiredView(source, R.id.tips, "field 'mTipsText' and method 'onClick'");
    target.mTipsText = finder.castView(view, R.id.tips, "field 'mTipsText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.todo, "field 'mTodoText' and method 'onClick'");
    target.mTodoText = finder.castView(view, R.id.todo, "field 'mTodoText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.operate_bar, "field 'mOperationView'");
    target.mOperationView = finder.castView(view, R.id.operate_bar, "field 'mOperationView'");
    view = finder.findRequiredView(source, R.id.reject_view, "field 'mRejectView'");
    target.mRejectView = finder.castView(view, R.id.reject_view, "field 'mRejectView'");
    view = finder.findRequiredView(source, R.id.reason, "field 'mReasonText'");
    target.mReasonText = finder.castView(view, R.id.reason, "field 'mReasonText'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.photo_grid_view, "field 'mPhotoGridView' and method 'onItemClick'");
    target.mPhotoGridView = finder.castView(view, R.id.photo_grid_view, "field 'mPhotoGridView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_check, "field 'mCheckLayout' and method 'onClick'");
    target.mCheckLayout = finder.castView(view, R.id.ll_check, "field 'mCheckLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.emr_title, "field 'mEmrTitleTv'");
    target.mEmrTitleTv = finder.castView(view, R.id.emr_title, "field 'mEmrTitleTv'");
    view = finder.findRequiredView(source, R.id.ll_common_emr, "field 'mCommonEmrLayout'");
    target.mCommonEmrLayout = finder.castView(view, R.id.ll_common_emr, "field 'mCommonEmrLayout'");
    view = finder.findRequiredView(source, R.id.create_time, "field 'mCreateTimeTv'");
    target.mCreateTimeTv = finder.castView(view, R.id.create_time, "field 'mCreateTimeTv'");
    view = finder.findRequiredView(source, R.id.ll_contact, "field 'mContactLayout' and method 'onClick'");
    target.mContactLayout = finder.castView(view, R.id.ll_contact, "field 'mContactLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.check_line, "field 'mCheckLine'");
    target.mCheckLine = view;
    view = finder.findRequiredView(source, R.id.patient_layout, "field 'mPatientLayout'");
    target.mPatientLayout = finder.castView(view, R.id.patient_layout, "field 'mPatientLayout'");
    view = finder.findRequiredView(source, R.id.tag_layout, "field 'mTagLayout'");
    target.mTagLayout = finder.castView(view, R.id.tag_layout, "field 'mTagLayout'");
    view = finder.findRequiredView(source, R.id.tag_tv, "field 'mTagTv'");
    target.mTagTv = finder.castView(view, R.id.tag_tv, "field 'mTagTv'");
    view = finder.findRequiredView(source, R.id.tag_rl, "field 'mTagRelativeLayout' and method 'onClick'");
    target.mTagRelativeLayout = finder.castView(view, R.id.tag_rl, "field 'mTagRelativeLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_layout, "field 'mOrderLayout'");
    target.mOrderLayout = finder.castView(view, R.id.order_layout, "field 'mOrderLayout'");
    view = finder.findRequiredView(source, R.id.order_no, "field 'mOrderNoTv'");
    target.mOrderNoTv = finder.castView(view, R.id.order_no, "field 'mOrderNoTv'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mTitleText = null;
    target.mDescText = null;
    target.mContentText = null;
    target.mMemberLayout = null;
    target.mTipsText = null;
    target.mTodoText = null;
    target.mOperationView = null;
    target.mRejectView = null;
    target.mReasonText = null;
    target.mScrollView = null;
    target.mPhotoGridView = null;
    target.mCheckLayout = null;
    target.mEmrTitleTv = null;
    target.mCommonEmrLayout = null;
    target.mCreateTimeTv = null;
    target.mContactLayout = null;
    target.mCheckLine = null;
    target.mPatientLayout = null;
    target.mTagLayout = null;
    target.mTagTv = null;
    target.mTagRelativeLayout = null;
    target.mOrderLayout = null;
    target.mOrderNoTv = null;
  }
}
