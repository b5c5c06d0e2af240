/*
 * Connects ChatActivity's fields and click handling to the views of its layout. bind first lets
 * the parent binder attach its own views. It then looks up each view by id, casts it into the
 * matching field, and on five ids installs a click listener that forwards to target.onClick.
 * unbind calls the parent's unbind and then nulls the seven fields set here; the click listeners
 * stay on the views.
 */
package com.lanmevan.doctor.ui.consultation;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class ChatActivity$$ViewBinder<T extends ChatActivity> extends BaseTopActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Calling super first attaches the parent's views before this class adds the chat-specific
        // ones.
        super.bind(finder, target, source);

        View view;
        // findRequiredView throws with the given description when the id is absent from the
        // inflated layout, so every id used below must exist in the layout the activity sets.
        view = finder.findRequiredView(source, R.id.chat_swipe_layout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.chat_swipe_layout, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.et_send_message, "field 'mEditTextContent'");
        target.mEditTextContent = finder.castView(view, R.id.et_send_message, "field 'mEditTextContent'");
        view = finder.findRequiredView(source, R.id.btn_send, "field 'mSendBtn' and method 'onClick'");
        target.mSendBtn = finder.castView(view, R.id.btn_send, "field 'mSendBtn'");
        // The debouncing listener ignores a click that follows another too closely; every listener
        // here calls the same target.onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_expand, "field 'mAddBtn' and method 'onClick'");
        target.mAddBtn = finder.castView(view, R.id.btn_expand, "field 'mAddBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.chat_extension, "field 'mChatExtensionView'");
        target.mChatExtensionView = finder.castView(view, R.id.chat_extension, "field 'mChatExtensionView'");
        view = finder.findRequiredView(source, R.id.chat_emr_tv, "field 'mChatEmrTv'");
        target.mChatEmrTv = finder.castView(view, R.id.chat_emr_tv, "field 'mChatEmrTv'");
        // Ids bound only to a method get a listener but no field, so unbind has nothing to clear
        // for them.
        view = finder.findRequiredView(source, R.id.add_ehr, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.phone_chat, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.chat_emr_layout, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        // Only fields assigned in bind are cleared here; the parent's fields are handled by
        // super.unbind.
        target.mSwipeRefreshLayout = null;
        target.mListView = null;
        target.mEditTextContent = null;
        target.mSendBtn = null;
        target.mAddBtn = null;
        target.mChatExtensionView = null;
        target.mChatEmrTv = null;
    }
}
