/*
 * Wires the wallet screen's views into a MyWalletActivity after the base binder has filled the
 * inherited fields: the content container is stored as a plain View, the three amount labels are
 * cast to TextViews, and a tap on the withdraw button calls the activity's setOnClickListener
 * method.
 */
package com.lanmevan.doctor.ui.wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class MyWalletActivity$$ViewBinder<T extends MyWalletActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.content_layout, "field 'mContentView'");
    target.mContentView = view;
    view = finder.findRequiredView(source, R.id.amount, "field 'mAmountTextView'");
    target.mAmountTextView = finder.castView(view, R.id.amount, "field 'mAmountTextView'");
    view = finder.findRequiredView(source, R.id.payment, "field 'mPaymentTextView'");
    target.mPaymentTextView = finder.castView(view, R.id.payment, "field 'mPaymentTextView'");
    view = finder.findRequiredView(source, R.id.income, "field 'mIncomeTextView'");
    target.mIncomeTextView = finder.castView(view, R.id.income, "field 'mIncomeTextView'");
    // The withdraw button is looked up only to attach its click handler; no field keeps it, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.withdraw, "method 'setOnClickListener'");
    // The debouncing listener ignores further taps until the main thread has run again, so one
    // quick double tap acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setOnClickListener();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mContentView = null;
    target.mAmountTextView = null;
    target.mPaymentTextView = null;
    target.mIncomeTextView = null;
  }
}
