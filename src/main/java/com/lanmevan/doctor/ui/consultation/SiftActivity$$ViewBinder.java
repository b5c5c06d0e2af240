/*
 * Connects SiftActivity's tag container and clear button to the views in its layout, and routes
 * clear-button clicks to the activity's onClick. unbind releases both references.
 */
package com.lanmevan.doctor.ui.consultation;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class SiftActivity$$ViewBinder<T extends SiftActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Base-class fields are bound first. Each findRequiredView fails with an exception naming the
    // field when its id is absent from the layout.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.sift_layout, "field 'mTagLayout'");
    target.mTagLayout = finder.castView(view, R.id.sift_layout, "field 'mTagLayout'");
    view = finder.findRequiredView(source, R.id.clear_tv, "field 'mClearTv' and method 'onClick'");
    target.mClearTv = finder.castView(view, R.id.clear_tv, "field 'mClearTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mTagLayout = null;
    target.mClearTv = null;
  }
}
