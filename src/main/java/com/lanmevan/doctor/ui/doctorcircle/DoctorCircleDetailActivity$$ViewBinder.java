/*
 * Binds the circle detail screen's views to the activity's fields and sends their events to the
 * activity's handlers, after the parent binder has bound the base top-bar views. bind finds each
 * required view by id in source, casts it to the field's type and stores it; for clickable, list
 * and text views it also attaches a listener that forwards only the view, the row position or the
 * Editable to the target's handler. unbind calls the parent and then nulls every field that bind
 * set.
 */
package com.lanmevan.doctor.ui.doctorcircle;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

/**
 * T is bounded by DoctorCircleDetailActivity so bind can assign the activity's package-private
 * fields and call its handlers directly; extending the parent binder keeps the base activity's
 * views bound too.
 */
public class DoctorCircleDetailActivity$$ViewBinder<T extends DoctorCircleDetailActivity> extends BaseTopActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binds first, so base fields are set before any of this screen's views.
        super.bind(finder, target, source);
        View view;
        // findRequiredView fails with the quoted description if the id is not in the layout; the
        // string is used only to build that error message.
        view = finder.findRequiredView(source, R.id.doc_detail_layout, "field 'mDocLayout'");
        // castView converts the View to the field's declared type and reports the same description
        // if the types do not match.
        target.mDocLayout = finder.castView(view, R.id.doc_detail_layout, "field 'mDocLayout'");
        view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatar'");
        target.mAvatar = finder.castView(view, R.id.avatar, "field 'mAvatar'");
        view = finder.findRequiredView(source, R.id.doc_name, "field 'mDocNameTv'");
        target.mDocNameTv = finder.castView(view, R.id.doc_name, "field 'mDocNameTv'");
        view = finder.findRequiredView(source, R.id.show_position, "field 'mShowPositionTv'");
        target.mShowPositionTv = finder.castView(view, R.id.show_position, "field 'mShowPositionTv'");
        view = finder.findRequiredView(source, R.id.show_depart, "field 'mShowDepartTv'");
        target.mShowDepartTv = finder.castView(view, R.id.show_depart, "field 'mShowDepartTv'");
        view = finder.findRequiredView(source, R.id.medium_line, "field 'mMediumLineTv'");
        target.mMediumLineTv = finder.castView(view, R.id.medium_line, "field 'mMediumLineTv'");
        view = finder.findRequiredView(source, R.id.show_detail, "field 'mShowDetail'");
        target.mShowDetail = finder.castView(view, R.id.show_detail, "field 'mShowDetail'");
        // One lookup serves both the field and the item-click handler, which is why the
        // description names both.
        view = finder.findRequiredView(source, R.id.show_imgs, "field 'mShowImgs' and method 'onItemClick'");
        // The raw view is cast to AdapterView below because item listeners exist only on
        // AdapterView, while the field keeps the grid's own type.
        target.mShowImgs = finder.castView(view, R.id.show_imgs, "field 'mShowImgs'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(
                            AdapterView<?> p0,
                            View p1,
                            int p2,
                            long p3
                    ) {
                        // Only the row position reaches the activity; the parent view, the row
                        // view and the row id are dropped, so onItemClick must index the image
                        // list itself.
                        target.onItemClick(p2);
                    }
                });
        view = finder.findRequiredView(source, R.id.show_time, "field 'mShowTimeTv'");
        target.mShowTimeTv = finder.castView(view, R.id.show_time, "field 'mShowTimeTv'");
        view = finder.findRequiredView(source, R.id.show_delete, "field 'mShowDeleteTv' and method 'onClick'");
        target.mShowDeleteTv = finder.castView(view, R.id.show_delete, "field 'mShowDeleteTv'");
        // DebouncingOnClickListener runs doClick only when no earlier debounced click is still
        // waiting on the main thread, so rapid repeated taps do not send duplicate delete, like or
        // reply requests.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        // The view itself is passed so the shared onClick can switch on its id;
                        // five views route to the same handler.
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.show_zan, "field 'mShowZanImg' and method 'onClick'");
        target.mShowZanImg = finder.castView(view, R.id.show_zan, "field 'mShowZanImg'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.show_reply, "field 'mShowReply' and method 'onClick'");
        target.mShowReply = finder.castView(view, R.id.show_reply, "field 'mShowReply'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.list_zan, "field 'mListZanTv'");
        target.mListZanTv = finder.castView(view, R.id.list_zan, "field 'mListZanTv'");
        // The comment list receives both a click and a long-click listener, with each one
        // forwarding only the row position.
        view = finder.findRequiredView(source, R.id.reply_list, "field 'mReplyList', method 'onReplyItemClick', and method 'onReplyItemLongClick'");
        target.mReplyList = finder.castView(view, R.id.reply_list, "field 'mReplyList'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(
                            AdapterView<?> p0,
                            View p1,
                            int p2,
                            long p3
                    ) {
                        // A tap passes the comment index, which the activity uses either to delete
                        // its own comment or to target a reply.
                        target.onReplyItemClick(p2);
                    }
                });
        ((AdapterView<?>) view).setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override public boolean onItemLongClick(
                            AdapterView<?> p0,
                            View p1,
                            int p2,
                            long p3
                    ) {
                        // The handler's boolean is returned unchanged; true consumes the long
                        // press, so the row's normal click does not also fire.
                        return target.onReplyItemLongClick(p2);
                    }
                });
        view = finder.findRequiredView(source, R.id.reply_linear, "field 'mReplyLayout'");
        target.mReplyLayout = finder.castView(view, R.id.reply_linear, "field 'mReplyLayout'");
        view = finder.findRequiredView(source, R.id.reply_et, "field 'mReplyEdit' and method 'clearOldTextChanged'");
        target.mReplyEdit = finder.castView(view, R.id.reply_et, "field 'mReplyEdit'");
        ((TextView) view).addTextChangedListener(
                new TextWatcher() {
                    // Only afterTextChanged does any work; the other two TextWatcher callbacks are
                    // left empty.
                    @Override public void onTextChanged(
                            CharSequence p0,
                            int p1,
                            int p2,
                            int p3
                    ) {
                    }

                    @Override public void beforeTextChanged(
                            CharSequence p0,
                            int p1,
                            int p2,
                            int p3
                    ) {
                    }

                    @Override public void afterTextChanged(
                            Editable p0
                    ) {
                        // Called after every edit with the full current text, which keeps the
                        // reply button's enabled state in step with the input.
                        target.clearOldTextChanged(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.reply, "field 'mReplyBtn' and method 'onClick'");
        target.mReplyBtn = finder.castView(view, R.id.reply, "field 'mReplyBtn'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.emr_layout, "field 'mEmrLayout' and method 'onClick'");
        target.mEmrLayout = finder.castView(view, R.id.emr_layout, "field 'mEmrLayout'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.emr_icon, "field 'mEmrIcon'");
        target.mEmrIcon = finder.castView(view, R.id.emr_icon, "field 'mEmrIcon'");
        view = finder.findRequiredView(source, R.id.emr_title, "field 'mEmrTitle'");
        target.mEmrTitle = finder.castView(view, R.id.emr_title, "field 'mEmrTitle'");
        view = finder.findRequiredView(source, R.id.emr_content, "field 'mEmrContent'");
        target.mEmrContent = finder.castView(view, R.id.emr_content, "field 'mEmrContent'");
        view = finder.findRequiredView(source, R.id.zan_and_reply, "field 'mZanReplyLayout'");
        target.mZanReplyLayout = finder.castView(view, R.id.zan_and_reply, "field 'mZanReplyLayout'");
        // view_line is stored as a plain View, so no cast is needed.
        view = finder.findRequiredView(source, R.id.view_line, "field 'mZanLine'");
        target.mZanLine = view;
        view = finder.findRequiredView(source, R.id.zan_icon, "field 'mZanIcon'");
        target.mZanIcon = finder.castView(view, R.id.zan_icon, "field 'mZanIcon'");
    }

    @Override
    public void unbind(T target) {
        // The parent clears the base fields first; the lines below clear this screen's fields.
        super.unbind(target);
        // Nulling each field releases the activity's references to the destroyed view tree. The
        // listeners set in bind are not removed here.
        target.mDocLayout = null;
        target.mAvatar = null;
        target.mDocNameTv = null;
        target.mShowPositionTv = null;
        target.mShowDepartTv = null;
        target.mMediumLineTv = null;
        target.mShowDetail = null;
        target.mShowImgs = null;
        target.mShowTimeTv = null;
        target.mShowDeleteTv = null;
        target.mShowZanImg = null;
        target.mShowReply = null;
        target.mListZanTv = null;
        target.mReplyList = null;
        target.mReplyLayout = null;
        target.mReplyEdit = null;
        target.mReplyBtn = null;
        target.mEmrLayout = null;
        target.mEmrIcon = null;
        target.mEmrTitle = null;
        target.mEmrContent = null;
        target.mZanReplyLayout = null;
        target.mZanLine = null;
        target.mZanIcon = null;
    }
}
