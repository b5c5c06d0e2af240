/*
 * Binds the content EditText of ApplyCooperationActivity to et_content, after the base class's own
 * views, and clears that reference again on unbind.
 */
package com.lanmevan.doctor.ui.cooperate;

import android.view.View;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class ApplyCooperationActivity$$ViewBinder<T extends ApplyCooperationActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.et_content, "field 'mContentEt'");
    target.mContentEt = finder.castView(view, R.id.et_content, "field 'mContentEt'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mContentEt = null;
  }
}
