/*
 * Connects the referral activity's layout views to its fields and sends its taps to its handlers,
 * using ButterKnife's Finder. bind calls the parent binder first, so the base screen's bindings
 * are in place before this screen's own. unbind later clears the same seven fields.
 */
package com.lanmevan.doctor.ui.consultation;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class ApplyReferralActivity$$ViewBinder<T extends ApplyReferralActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted description
    // names the field or method in that error.
    view = finder.findRequiredView(source, R.id.et_name, "field 'mNameEdit'");
    target.mNameEdit = finder.castView(view, R.id.et_name, "field 'mNameEdit'");
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'mSexText'");
    target.mSexText = finder.castView(view, R.id.tv_sex, "field 'mSexText'");
    view = finder.findRequiredView(source, R.id.et_age, "field 'mAgeEdit'");
    target.mAgeEdit = finder.castView(view, R.id.et_age, "field 'mAgeEdit'");
    view = finder.findRequiredView(source, R.id.ehr_describe, "field 'mEhrDescribeEdit'");
    target.mEhrDescribeEdit = finder.castView(view, R.id.ehr_describe, "field 'mEhrDescribeEdit'");
    view = finder.findRequiredView(source, R.id.photo_gridview, "field 'mPhotoGridView' and method 'onItemClick'");
    target.mPhotoGridView = finder.castView(view, R.id.photo_gridview, "field 'mPhotoGridView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the clicked position is passed on. The adapter view, item view and row id are
          // dropped, so onItemClick must work purely from indexes into its photo list.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_content, "field 'mRootView'");
    target.mRootView = finder.castView(view, R.id.ll_content, "field 'mRootView'");
    view = finder.findRequiredView(source, R.id.todo, "field 'mTodoBtn' and method 'onClick'");
    target.mTodoBtn = finder.castView(view, R.id.todo, "field 'mTodoBtn'");
    // DebouncingOnClickListener suppresses rapid repeat clicks. A double tap on the submit button
    // therefore runs onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // ll_sex has no field and is bound only for its click. It shares the same onClick as the
    // submit button, which tells the two apart by view id.
    view = finder.findRequiredView(source, R.id.ll_sex, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the field references are dropped here. The listeners set in bind stay attached to their
    // views.
    target.mNameEdit = null;
    target.mSexText = null;
    target.mAgeEdit = null;
    target.mEhrDescribeEdit = null;
    target.mPhotoGridView = null;
    target.mRootView = null;
    target.mTodoBtn = null;
  }
}
