/*
 * Binds the chat screen's views to the activity's fields by resource id, after the base binder has
 * bound its own. Each lookup goes through findRequiredView, so a missing id fails at bind time
 * with the quoted field or method description. Six views get a DebouncingOnClickListener that
 * calls the activity's onClick. unbind first lets the base class clear its fields, then nulls the
 * six fields set here.
 */
package com.lanmevan.doctor.ui.cooperate;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class SingleChatActivity$$ViewBinder<T extends SingleChatActivity> extends BaseTopActivity$$ViewBinder<T> {
  /**
   * super.bind runs first so the base activity's views exist before this class's views are bound.
   * The description string only appears in the error raised when a view is missing or has the
   * wrong type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.chat_swipe_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.chat_swipe_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.et_send_message, "field 'mEditTextContent'");
    target.mEditTextContent = finder.castView(view, R.id.et_send_message, "field 'mEditTextContent'");
    view = finder.findRequiredView(source, R.id.btn_send, "field 'mSendBtn' and method 'onClick'");
    target.mSendBtn = finder.castView(view, R.id.btn_send, "field 'mSendBtn'");
    // ButterKnife's DebouncingOnClickListener drops a repeat click that arrives before the
    // previous one has been handled, so a double tap on send produces a single onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_expand, "field 'mAddBtn' and method 'onClick'");
    target.mAddBtn = finder.castView(view, R.id.btn_expand, "field 'mAddBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.chat_extension, "field 'mChatExtensionView'");
    target.mChatExtensionView = finder.castView(view, R.id.chat_extension, "field 'mChatExtensionView'");
    // The four extension-panel buttons only get a click listener and no field, so the activity
    // holds no reference to them and unbind has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.add_ehr, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.phone_chat, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.album_chat, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.camera_chat, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only fields are nulled here. Listeners stay attached to the views, which keep their references
   * to the target until the views themselves are dropped.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.mEditTextContent = null;
    target.mSendBtn = null;
    target.mAddBtn = null;
    target.mChatExtensionView = null;
  }
}
