/*
 * Binds the web screen's four views by id onto the activity's fields after the base binder has
 * run, and routes taps on the refresh button to the activity's onClick; unbind clears the same
 * fields.
 */
package com.lanmevan.doctor.ui.emr;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.progress_tv, "field 'mProgressTv'");
    target.mProgressTv = finder.castView(view, R.id.progress_tv, "field 'mProgressTv'");
    view = finder.findRequiredView(source, R.id.refresh_btn, "field 'mRefreshBtn' and method 'onClick'");
    target.mRefreshBtn = finder.castView(view, R.id.refresh_btn, "field 'mRefreshBtn'");
    // ButterKnife's debouncing listener drops taps that arrive in quick succession, so a double
    // tap on refresh reloads the page once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.web_layout, "field 'mWebLayout'");
    target.mWebLayout = finder.castView(view, R.id.web_layout, "field 'mWebLayout'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // These fields are cleared after the base unbind, so any code that touches them after
    // unbinding sees null instead of a detached view.
    target.mWebView = null;
    target.mProgressTv = null;
    target.mRefreshBtn = null;
    target.mWebLayout = null;
  }
}
