/*
 * Connects WithdrawSuccessActivity's view fields to the views in its layout once the base binder
 * has run, and routes clicks on the submit view to the activity's onClick through a debouncing
 * listener; unbind clears the same four fields after the base unbind.
 */
package com.lanmevan.doctor.ui.wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class WithdrawSuccessActivity$$ViewBinder<T extends WithdrawSuccessActivity> extends BaseTopActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the given description if the id is missing, so a layout
        // without one of these views stops binding here.
        view = finder.findRequiredView(source, R.id.account_type, "field 'mAccountTypeTextView'");
        target.mAccountTypeTextView = finder.castView(view, R.id.account_type, "field 'mAccountTypeTextView'");
        view = finder.findRequiredView(source, R.id.account, "field 'mAccountTextView'");
        target.mAccountTextView = finder.castView(view, R.id.account, "field 'mAccountTextView'");
        view = finder.findRequiredView(source, R.id.amount, "field 'mWithdrawMoneyTextView'");
        target.mWithdrawMoneyTextView = finder.castView(view, R.id.amount, "field 'mWithdrawMoneyTextView'");
        view = finder.findRequiredView(source, R.id.submit, "field 'mSubmitBtn' and method 'onClick'");
        // The field is declared as a plain View, so no cast is needed.
        target.mSubmitBtn = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Clearing the fields drops the references to the views.
        target.mAccountTypeTextView = null;
        target.mAccountTextView = null;
        target.mWithdrawMoneyTextView = null;
        target.mSubmitBtn = null;
    }
}
