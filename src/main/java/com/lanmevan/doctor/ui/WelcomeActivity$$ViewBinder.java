/*
 * Looks up WelcomeActivity's avatar image, name text and the two layouts by id and stores them in
 * its fields; each lookup fails with the quoted field description if its id is missing. unbind
 * sets all four fields back to null so the views are no longer referenced.
 */
package com.lanmevan.doctor.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_image, "field 'mUserImg'");
    target.mUserImg = finder.castView(view, R.id.user_image, "field 'mUserImg'");
    view = finder.findRequiredView(source, R.id.tv, "field 'mNameTv'");
    target.mNameTv = finder.castView(view, R.id.tv, "field 'mNameTv'");
    view = finder.findRequiredView(source, R.id.welcome_layout, "field 'mWelcomeLayout'");
    target.mWelcomeLayout = finder.castView(view, R.id.welcome_layout, "field 'mWelcomeLayout'");
    view = finder.findRequiredView(source, R.id.login_layout, "field 'mLoginLayout'");
    target.mLoginLayout = finder.castView(view, R.id.login_layout, "field 'mLoginLayout'");
  }

  @Override public void unbind(T target) {
    target.mUserImg = null;
    target.mNameTv = null;
    target.mWelcomeLayout = null;
    target.mLoginLayout = null;
  }
}
