/*
 * Binds MatterActivity's sift and feedback image views into its fields after the base top-bar
 * binding. Clicks on both go through debouncing listeners to the activity's single onClick, which
 * switches on the view id. unbind clears the two fields after the parent's unbind, so the activity
 * must not touch them afterwards.
 */
package com.lanmevan.doctor.ui.consultation;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class MatterActivity$$ViewBinder<T extends com.lanmevan.doctor.ui.consultation.MatterActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent, so the activity's content view must contain
    // both ids.
    view = finder.findRequiredView(source, R.id.sift, "field 'mSiftBtn' and method 'onClick'");
    target.mSiftBtn = finder.castView(view, R.id.sift, "field 'mSiftBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.feedback, "field 'mFeedBackBtn' and method 'onClick'");
    target.mFeedBackBtn = finder.castView(view, R.id.feedback, "field 'mFeedBackBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mSiftBtn = null;
    target.mFeedBackBtn = null;
  }
}
