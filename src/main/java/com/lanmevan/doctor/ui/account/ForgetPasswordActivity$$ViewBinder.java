/*
 * Connects ForgetPasswordActivity's view fields to the views in its layout and sends their events
 * back to it. bind runs the parent binder first. Then, for each id, it finds the required view,
 * casts it to the field's type and stores it. The two text fields get TextWatchers that forward
 * only afterTextChanged. The clear icon, the get-code text and the next button get debounced click
 * listeners that all call the same onClick. unbind clears the parent's fields and then these six
 * references.
 */
package com.lanmevan.doctor.ui.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

/**
 * butterknife动态代理为目标对象绑定资源
 */
public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity>
        extends BaseTopActivity$$ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // findRequiredView throws when the id is missing from the layout, and the description
        // string names the field and method in that error, so a broken id shows up at bind time
        // rather than as a null later.
        view = (View) finder.findRequiredView(source,
                R.id.et_number,
                "field 'mNumberEt' and method 'afterTextChanged'");
        target.mNumberEt = (EditText) finder.castView(view, R.id.et_number, "field 'mNumberEt'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable p1) {
                target.afterTextChanged(p1);
            }

            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }
        });

        view = (View) finder.findRequiredView(source,
                R.id.et_code,
                "field 'mCodeEt' and method 'codeTextChanged'");
        target.mCodeEt = (EditText) finder.castView(view, R.id.et_code, "field 'mCodeEt'");
        ((TextView) view).addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable p1) {
                target.codeTextChanged(p1);
            }

            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }
        });
        view = (View) finder.findRequiredView(source,
                R.id.number_clear,
                "field 'mNumberClearIv' and method 'onClick'");
        target.mNumberClearIv = (ImageView) finder.castView(view, R.id.number_clear, "field 'mNumberClearIv'");
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source,
                R.id.tv_get_code,
                "field 'mGetCodeTv' and method 'onClick'");
        target.mGetCodeTv = (TextView) finder.castView(view, R.id.tv_get_code, "field 'mGetCodeTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The help text gets no listener here; its tap handling comes from the clickable span the
        // activity sets on it.
        view = (View) finder.findRequiredView(source,
                R.id.call_help_tv,
                "field 'mCallHelpTv'");
        target.mCallHelpTv = (TextView) finder.castView(view, R.id.call_help_tv, "field 'mCallHelpTv'");

        view = (View) finder.findRequiredView(source,
                R.id.next_btn,
                "field 'mNextBtn' and method 'onClick'");
        target.mNextBtn = (Button) finder.castView(view, R.id.next_btn, "field 'mNextBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        // Only the references are cleared; the watchers and click listeners stay attached to the
        // views.
        target.mNumberEt = null;
        target.mCodeEt = null;
        target.mNumberClearIv = null;
        target.mGetCodeTv = null;
        target.mCallHelpTv = null;
        target.mNextBtn = null;
    }
}
