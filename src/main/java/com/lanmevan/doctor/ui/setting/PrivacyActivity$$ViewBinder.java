/*
 * Binds the privacy screen's four switch images and the recommend row into PrivacyActivity, on top
 * of the fields bound by the base top-bar binder. Each switch image also gets a click listener
 * that forwards to the activity's single onClick, which tells the switches apart by view id.
 */
package com.lanmevan.doctor.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class PrivacyActivity$$ViewBinder<T extends PrivacyActivity> extends BaseTopActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // The description names both the field and onClick, so an error for this id covers both
        // bindings.
        view = finder.findRequiredView(source, R.id.recommend_status, "field 'mRecommendIv' and method 'onClick'");
        target.mRecommendIv = finder.castView(view, R.id.recommend_status, "field 'mRecommendIv'");
        // DebouncingOnClickListener forwards to doClick but drops further clicks until the main
        // thread has handled the current one, so a quick double tap does not send two setting
        // uploads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.call_status, "field 'mCallIv' and method 'onClick'");
        target.mCallIv = finder.castView(view, R.id.call_status, "field 'mCallIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.notification_status, "field 'mNotificationIv' and method 'onClick'");
        target.mNotificationIv = finder.castView(view, R.id.notification_status, "field 'mNotificationIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The recommend row is bound as a field only; the activity shows or hides it rather than
        // handling clicks on it.
        view = finder.findRequiredView(source, R.id.recommend_layout, "field 'mRecommendLayout'");
        target.mRecommendLayout = finder.castView(view, R.id.recommend_layout, "field 'mRecommendLayout'");
        view = finder.findRequiredView(source, R.id.allow_call_status, "field 'mAllowCallIv' and method 'onClick'");
        target.mAllowCallIv = finder.castView(view, R.id.allow_call_status, "field 'mAllowCallIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        // Parent fields are cleared first, then the five fields set in bind.
        super.unbind(target);

        target.mRecommendIv = null;
        target.mCallIv = null;
        target.mNotificationIv = null;
        target.mRecommendLayout = null;
        target.mAllowCallIv = null;
    }
}
