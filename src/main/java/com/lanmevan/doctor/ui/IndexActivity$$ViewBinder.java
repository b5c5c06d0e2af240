/*
 * Connects IndexActivity's view fields and its click handler to the inflated layout for
 * ButterKnife. bind first lets the base-class binder fill its own views. It then looks up each id
 * in source, casts the view to the field's type and stores it on target. Five of the views also
 * get a click listener that forwards the clicked view to setViewActions. unbind reverses only the
 * field assignments, after the base class clears its own.
 */
package com.lanmevan.doctor.ui;

import android.view.View;

import com.lanmevan.doctor.R;

public class IndexActivity$$ViewBinder<T extends com.lanmevan.doctor.ui.IndexActivity> extends com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the BaseTopActivity fields are set as well; unbind follows the same base-first
    // order.
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws an exception quoting the description string when the id is absent
    // from source, so every id listed here must exist in the layout; castView likewise reports a
    // view whose type does not match the field.
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicators'");
    target.mIndicators = finder.castView(view, R.id.indicator, "field 'mIndicators'");
    view = finder.findRequiredView(source, R.id.ll_center, "field 'mCenterLayout'");
    target.mCenterLayout = finder.castView(view, R.id.ll_center, "field 'mCenterLayout'");
    view = finder.findRequiredView(source, R.id.lv_doctors, "field 'mDoctorListView'");
    target.mDoctorListView = finder.castView(view, R.id.lv_doctors, "field 'mDoctorListView'");
    view = finder.findRequiredView(source, R.id.sv_content, "field 'mContentScrollView'");
    target.mContentScrollView = finder.castView(view, R.id.sv_content, "field 'mContentScrollView'");
    // This view is both stored in a field and made clickable, so the description names both the
    // field and the method.
    view = finder.findRequiredView(source, R.id.ll_common_emr, "field 'mCommonEhrLayout' and method 'setViewActions'");
    target.mCommonEhrLayout = finder.castView(view, R.id.ll_common_emr, "field 'mCommonEhrLayout'");
    // The debouncing listener ignores further clicks until a re-enable step posted to the view has
    // run, so a rapid double tap calls setViewActions once; p0 is the tapped view, whose id
    // setViewActions switches on.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setViewActions(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_emr_first, "field 'mFirstEmrLayout' and method 'setViewActions'");
    target.mFirstEmrLayout = finder.castView(view, R.id.ll_emr_first, "field 'mFirstEmrLayout'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setViewActions(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title_first, "field 'mFirstTitleTv'");
    target.mFirstTitleTv = finder.castView(view, R.id.tv_title_first, "field 'mFirstTitleTv'");
    view = finder.findRequiredView(source, R.id.tv_sub_title_first, "field 'mFirstSubTitleTv'");
    target.mFirstSubTitleTv = finder.castView(view, R.id.tv_sub_title_first, "field 'mFirstSubTitleTv'");
    view = finder.findRequiredView(source, R.id.ll_emr_second, "field 'mSecondEmrLayout' and method 'setViewActions'");
    target.mSecondEmrLayout = finder.castView(view, R.id.ll_emr_second, "field 'mSecondEmrLayout'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setViewActions(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_common_ehr, "field 'mCommonEhrTv'");
    target.mCommonEhrTv = finder.castView(view, R.id.tv_common_ehr, "field 'mCommonEhrTv'");
    view = finder.findRequiredView(source, R.id.tv_title_second, "field 'mSecondTitleTv'");
    target.mSecondTitleTv = finder.castView(view, R.id.tv_title_second, "field 'mSecondTitleTv'");
    view = finder.findRequiredView(source, R.id.tv_sub_title_second, "field 'mSecondSubTitleTv'");
    target.mSecondSubTitleTv = finder.castView(view, R.id.tv_sub_title_second, "field 'mSecondSubTitleTv'");
    view = finder.findRequiredView(source, R.id.tv_empty_doctors, "field 'mEmptyDoctorsTv'");
    target.mEmptyDoctorsTv = finder.castView(view, R.id.tv_empty_doctors, "field 'mEmptyDoctorsTv'");
    view = finder.findRequiredView(source, R.id.refresh_root, "field 'mPullDownScrollView'");
    target.mPullDownScrollView = finder.castView(view, R.id.refresh_root, "field 'mPullDownScrollView'");
    // No field is bound for this id; it exists only as a click target, and the same handler serves
    // all five clickable views.
    view = finder.findRequiredView(source, R.id.rl_more_emrs, "method 'setViewActions'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setViewActions(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_more_doctors, "method 'setViewActions'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setViewActions(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    // Clears the base-class fields first, then this class's; the click listeners set in bind stay
    // on the views and still refer to target.
    super.unbind(target);
    target.mViewPager = null;
    target.mIndicators = null;
    target.mCenterLayout = null;
    target.mDoctorListView = null;
    target.mContentScrollView = null;
    target.mCommonEhrLayout = null;
    target.mFirstEmrLayout = null;
    target.mFirstTitleTv = null;
    target.mFirstSubTitleTv = null;
    target.mSecondEmrLayout = null;
    target.mCommonEhrTv = null;
    target.mSecondTitleTv = null;
    target.mSecondSubTitleTv = null;
    target.mEmptyDoctorsTv = null;
    target.mPullDownScrollView = null;
  }
}
