/*
 * Binds the feedback screen's WeChat and content text fields into FeedBackActivity after the base
 * top-bar binder has bound its own views, and clears both on unbind.
 */
package com.lanmevan.doctor.ui.setting;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> extends BaseTopActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder handles the fields declared in BaseTopActivity; this class adds only
        // the two edit texts.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.et_wechat, "field 'mWechatEt'");
        target.mWechatEt = finder.castView(view, R.id.et_wechat, "field 'mWechatEt'");
        view = finder.findRequiredView(source, R.id.et_content, "field 'mContentEt'");
        target.mContentEt = finder.castView(view, R.id.et_content, "field 'mContentEt'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.mWechatEt = null;
        target.mContentEt = null;
    }
}
