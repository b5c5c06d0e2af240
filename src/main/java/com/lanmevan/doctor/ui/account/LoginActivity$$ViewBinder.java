/*
 * Attaches LoginActivity's number and password fields to their layout views and sends taps on the
 * register, login and forgot-password views to its single OnClick method. The three clickable
 * views are looked up only to install debounced listeners and are not kept as fields. That is why
 * unbind has just the two text-field references to clear after the parent's.
 */
package com.lanmevan.doctor.ui.account;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class LoginActivity$$ViewBinder<T extends LoginActivity>
        extends BaseTopActivity$$ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder,final T target,Object source) {
        super.bind(finder,target,source);

        View view;

        view = (View) finder.findRequiredView(source,
                R.id.et_number,
                "field 'mNumberEt'");
        target.mNumberEt = (EditText) finder.castView(
                view,
                R.id.et_number,
                "field 'mNumberEt'");

        view = (View) finder.findRequiredView(source,
                R.id.et_pwd,
                "field 'mPwdEt'");
        target.mPwdEt = (EditText) finder.castView(
                view,
                R.id.et_pwd,
                "field 'mPwdEt'");

       // The description names only the method because no field receives this view; a missing id
       // still throws at bind time.
       view = (View) finder.findRequiredView(source,
                R.id.tv_register,
                "method 'OnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source,
                R.id.bt_login,
                "method 'OnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source,
                R.id.tv_forget_pwd,
                "method 'OnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        // Only these two references are dropped; the three click listeners stay on their views.
        target.mNumberEt = null;
        target.mPwdEt = null;
    }
}
