/*
 * Binds the message list screen's views to its fields and sends its two buttons to its onClick
 * handler. The base top-activity binder binds its own views first. bind needs the layout already
 * set, since every view here is looked up as required. unbind clears the four fields that bind
 * filled.
 */
package com.lanmevan.doctor.ui.doctorcircle;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class DoctorMessageListActivity$$ViewBinder<T extends DoctorMessageListActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mList'");
    target.mList = finder.castView(view, R.id.list_view, "field 'mList'");
    // The more button is stored in mMoreBtn and also gets a debounced listener, so rapid repeat
    // taps are dropped before they reach onClick.
    view = finder.findRequiredView(source, R.id.tv_more, "field 'mMoreBtn' and method 'onClick'");
    target.mMoreBtn = finder.castView(view, R.id.tv_more, "field 'mMoreBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_empty, "field 'mEmptyLayout'");
    target.mEmptyLayout = finder.castView(view, R.id.rl_empty, "field 'mEmptyLayout'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'mContentLayout'");
    target.mContentLayout = finder.castView(view, R.id.ll_content, "field 'mContentLayout'");
    // The empty-state button is not kept in a field. Only its listener is attached, and it calls
    // the same onClick, which tells the two buttons apart by view id.
    view = finder.findRequiredView(source, R.id.bt_empty, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mList = null;
    target.mMoreBtn = null;
    target.mEmptyLayout = null;
    target.mContentLayout = null;
  }
}
