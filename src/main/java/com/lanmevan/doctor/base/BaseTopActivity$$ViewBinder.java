/*
 * Looks up the title-bar views by id in the bound source, stores them in the activity's fields and
 * wires the left and right buttons to clickLeftBtn and clickRightBtn; unbind clears the same five
 * fields. Every lookup is required, so a layout lacking any of these ids fails at bind time.
 */
package com.lanmevan.doctor.base;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;

/**
 * Binds the title-bar frame of R.layout.base_top_activity. Every screen's binder extends it and
 * calls super first.
 */
public class BaseTopActivity$$ViewBinder<T extends BaseTopActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.base_top_layout, "field 'mTopLayout'");
    target.mTopLayout = view;
    view = finder.findRequiredView(source, R.id.base_left_layout, "field 'mLeftLayout' and method 'clickLeftBtn'");
    target.mLeftLayout = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the next frame,
    // so a double tap on back does not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickLeftBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.base_title, "field 'mTitleTv'");
    target.mTitleTv = finder.castView(view, R.id.base_title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.base_right_btn, "field 'mRightBtn' and method 'clickRightBtn'");
    target.mRightBtn = finder.castView(view, R.id.base_right_btn, "field 'mRightBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickRightBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.base_content_layout, "field 'mContentLayout'");
    target.mContentLayout = finder.castView(view, R.id.base_content_layout, "field 'mContentLayout'");
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTopLayout = null;
    target.mLeftLayout = null;
    target.mTitleTv = null;
    target.mRightBtn = null;
    target.mContentLayout = null;
  }
}
