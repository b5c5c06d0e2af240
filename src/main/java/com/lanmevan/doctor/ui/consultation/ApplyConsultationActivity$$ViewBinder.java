/*
 * Attaches the consultation screen's views to ApplyConsultationActivity's fields and undoes that
 * attachment later. bind lets the base binder run first, then finds six required views by id and
 * casts each into its field on the target. It also wires a debouncing click listener on the choose
 * row that forwards to target.onClick. unbind clears the same six fields after the base class
 * clears its own, so the activity stops holding those views.
 */
package com.lanmevan.doctor.ui.consultation;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class ApplyConsultationActivity$$ViewBinder<T extends ApplyConsultationActivity> extends BaseTopActivity$$ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first so that fields declared on BaseTopActivity are set before
        // this subclass's fields.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitleEdit'");
        target.mTitleEdit = finder.castView(view, R.id.title, "field 'mTitleEdit'");
        view = finder.findRequiredView(source, R.id.member, "field 'mMemberLayout'");
        target.mMemberLayout = finder.castView(view, R.id.member, "field 'mMemberLayout'");
        view = finder.findRequiredView(source, R.id.tv_emr, "field 'mEmrTv'");
        target.mEmrTv = finder.castView(view, R.id.tv_emr, "field 'mEmrTv'");
        view = finder.findRequiredView(source, R.id.tv_choose, "field 'mChooseTv'");
        target.mChooseTv = finder.castView(view, R.id.tv_choose, "field 'mChooseTv'");
        view = finder.findRequiredView(source, R.id.et_desc, "field 'mDescEdit'");
        target.mDescEdit = finder.castView(view, R.id.et_desc, "field 'mDescEdit'");
        view = finder.findRequiredView(source, R.id.order_code, "field 'mOrderCodeEt'");
        target.mOrderCodeEt = finder.castView(view, R.id.order_code, "field 'mOrderCodeEt'");
        // The choose row is only wired to a click handler and is not kept in a field, so unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.ll_choose, "method 'onClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(
                                p0
                        );
                    }
                });
    }

    /**
     * Each field that bind sets is nulled here, so any field added to bind needs a matching line
     * in this method.
     */
    @Override public void unbind(T target) {
        super.unbind(target);

        target.mTitleEdit = null;
        target.mMemberLayout = null;
        target.mEmrTv = null;
        target.mChooseTv = null;
        target.mDescEdit = null;
        target.mOrderCodeEt = null;
    }
}
