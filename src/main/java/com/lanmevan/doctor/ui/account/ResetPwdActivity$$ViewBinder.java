/*
 * Wires the reset-password screen's views into a ResetPwdActivity and routes their events to it.
 * bind looks up each required view by id, stores it in the matching field, and attaches a
 * listener. The two password fields get text watchers that forward afterTextChanged to
 * clearTextChanged and confirmTextChanged. The two clear icons and the confirm button get
 * debounced click listeners that all call onClick. unbind nulls the same five fields once the
 * superclass has unbound its own.
 */
package com.lanmevan.doctor.ui.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class ResetPwdActivity$$ViewBinder<T extends ResetPwdActivity> extends BaseTopActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The superclass binds its own fields first, so the base screen's views are set before
        // this screen's.
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails if the layout lacks this id; the description string names the
        // field and method for that error message.
        view = finder.findRequiredView(source, R.id.et_pwd, "field 'mPwdEt' and method 'clearTextChanged'");
        target.mPwdEt = finder.castView(view, R.id.et_pwd, "field 'mPwdEt'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable p0) {
                target.clearTextChanged(p0);
            }

            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }
        });
        view = finder.findRequiredView(source, R.id.et_pwd_confirm, "field 'mPwdConfirmEt' and method 'confirmTextChanged'");
        target.mPwdConfirmEt = finder.castView(view, R.id.et_pwd_confirm, "field 'mPwdConfirmEt'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable p0) {
                target.confirmTextChanged(p0);
            }

            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }
        });
        view = finder.findRequiredView(source, R.id.pwd_clear, "field 'mClearIv' and method 'onClick'");
        target.mClearIv = finder.castView(view, R.id.pwd_clear, "field 'mClearIv'");
        // DebouncingOnClickListener filters rapid repeated taps before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.pwd_confirm_clear, "field 'mConfirmClearIv' and method 'onClick'");
        target.mConfirmClearIv = finder.castView(view, R.id.pwd_confirm_clear, "field 'mConfirmClearIv'");
        // All three clickable views share the single onClick target, which tells them apart by
        // view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onClick'");
        target.mConfirmBtn = finder.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Only the field references are cleared; the listeners attached in bind stay on the views.
        target.mPwdEt = null;
        target.mPwdConfirmEt = null;
        target.mClearIv = null;
        target.mConfirmClearIv = null;
        target.mConfirmBtn = null;
    }
}
