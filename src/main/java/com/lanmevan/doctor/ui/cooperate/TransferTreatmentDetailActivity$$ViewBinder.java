/*
 * Connects TransferTreatmentDetailActivity's views once its layout is set. It stores ten views:
 * the status, comment and patient text fields, the image pager and its indicator, the image frame,
 * the status layout and the content layout. It routes the accept and refuse buttons to the
 * activity's OnClick. The buttons are only given listeners and never stored, so unbind clears just
 * the ten fields.
 */
package com.lanmevan.doctor.ui.cooperate;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class TransferTreatmentDetailActivity$$ViewBinder<T extends TransferTreatmentDetailActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so the base activity's views exist before this screen's own.
    super.bind(finder, target, source);

    View view;
    // Each lookup fails with an error naming the field when the layout lacks that id, so every
    // @Bind in the activity needs a matching view in transfertreamentdetail.
    view = finder.findRequiredView(source, R.id.status, "field 'mStatus'");
    target.mStatus = finder.castView(view, R.id.status, "field 'mStatus'");
    view = finder.findRequiredView(source, R.id.comments, "field 'mComments'");
    target.mComments = finder.castView(view, R.id.comments, "field 'mComments'");
    view = finder.findRequiredView(source, R.id.patient_sex, "field 'mPatientSex'");
    target.mPatientSex = finder.castView(view, R.id.patient_sex, "field 'mPatientSex'");
    view = finder.findRequiredView(source, R.id.patient_age, "field 'mPatientAge'");
    target.mPatientAge = finder.castView(view, R.id.patient_age, "field 'mPatientAge'");
    view = finder.findRequiredView(source, R.id.patient_description, "field 'mPatientDescription'");
    target.mPatientDescription = finder.castView(view, R.id.patient_description, "field 'mPatientDescription'");
    view = finder.findRequiredView(source, R.id.treatment_view_pager, "field 'mTreatmentViewPager'");
    target.mTreatmentViewPager = finder.castView(view, R.id.treatment_view_pager, "field 'mTreatmentViewPager'");
    view = finder.findRequiredView(source, R.id.treatment_indicator, "field 'mTreatmentIndicator'");
    target.mTreatmentIndicator = finder.castView(view, R.id.treatment_indicator, "field 'mTreatmentIndicator'");
    view = finder.findRequiredView(source, R.id.treatment_image, "field 'mTreatmentImageLayout'");
    target.mTreatmentImageLayout = finder.castView(view, R.id.treatment_image, "field 'mTreatmentImageLayout'");
    view = finder.findRequiredView(source, R.id.status_layout, "field 'mStatusLayout'");
    target.mStatusLayout = finder.castView(view, R.id.status_layout, "field 'mStatusLayout'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'mContentView'");
    target.mContentView = finder.castView(view, R.id.ll_content, "field 'mContentView'");
    // Accept and refuse share one handler, and the handler tells them apart by view id.
    view = finder.findRequiredView(source, R.id.accept, "method 'OnClick'");
    // The debouncing listener drops a repeat tap made while the first is still being handled. This
    // keeps a double tap from starting AcceptOrRefuseTreatmentActivity twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.refuse, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields drops the activity's references to views of a layout that has been torn
    // down.
    target.mStatus = null;
    target.mComments = null;
    target.mPatientSex = null;
    target.mPatientAge = null;
    target.mPatientDescription = null;
    target.mTreatmentViewPager = null;
    target.mTreatmentIndicator = null;
    target.mTreatmentImageLayout = null;
    target.mStatusLayout = null;
    target.mContentView = null;
  }
}
