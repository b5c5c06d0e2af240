/*
 * Fills a WithdrawAdapter row holder with the row's title, time and amount TextViews, looked up by
 * id in the inflated row and cast; unbind only clears those three fields. It implements ViewBinder
 * directly, with no parent binder to call.
 */
package com.lanmevan.doctor.ui.wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class WithdrawAdapter$ViewHolder$$ViewBinder<T extends WithdrawAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.tips, "field 'mTips'");
    target.mTips = finder.castView(view, R.id.tips, "field 'mTips'");
    view = finder.findRequiredView(source, R.id.create_time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.create_time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.num, "field 'mNum'");
    target.mNum = finder.castView(view, R.id.num, "field 'mNum'");
  }

  @Override public void unbind(T target) {

    target.mTips = null;
    target.mTime = null;
    target.mNum = null;
  }
}
