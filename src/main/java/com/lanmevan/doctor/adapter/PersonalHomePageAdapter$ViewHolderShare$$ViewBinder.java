/*
 * Attaches the seven views of a shared-case row to a PersonalHomePageAdapter.ViewHolderShare and
 * detaches them again. bind finds each id in source with ButterKnife's required lookup and casts
 * the view to the field's type. unbind nulls all seven fields.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class PersonalHomePageAdapter$ViewHolderShare$$ViewBinder<T extends PersonalHomePageAdapter.ViewHolderShare> implements ButterKnife.ViewBinder<T> {
  /**
   * The day, month and time_layout ids are the same ones the content and image rows bind, so
   * publicTime can fill all three row kinds the same way.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.content_day, "field 'mContentTimeTv'");
    target.mContentTimeTv = (TextView) finder.castView(view, R.id.content_day, "field 'mContentTimeTv'");
    view = (View) finder.findRequiredView(source, R.id.content_month, "field 'mContentMonthTv'");
    target.mContentMonthTv = (TextView) finder.castView(view, R.id.content_month, "field 'mContentMonthTv'");
    view = (View) finder.findRequiredView(source, R.id.emr_icon, "field 'mEmrIcon'");
    target.mEmrIcon = (ImageView) finder.castView(view, R.id.emr_icon, "field 'mEmrIcon'");
    view = (View) finder.findRequiredView(source, R.id.emr_title, "field 'mEmrTitle'");
    target.mEmrTitle = (TextView) finder.castView(view, R.id.emr_title, "field 'mEmrTitle'");
    view = (View) finder.findRequiredView(source, R.id.emr_content, "field 'mEmrContent'");
    target.mEmrContent = (TextView) finder.castView(view, R.id.emr_content, "field 'mEmrContent'");
    view = (View) finder.findRequiredView(source, R.id.time_layout, "field 'mTimeLayout'");
    target.mTimeLayout = (RelativeLayout) finder.castView(view, R.id.time_layout, "field 'mTimeLayout'");
    // share_layout is cast to LinearLayout, unlike the RelativeLayout roots of the other row
    // kinds, so a layout whose share_layout is another class fails here.
    view = (View) finder.findRequiredView(source, R.id.share_layout, "field 'mShareLayout'");
    target.mShareLayout = (LinearLayout) finder.castView(view, R.id.share_layout, "field 'mShareLayout'");
  }

  /**
   * Clears exactly the fields bind sets, leaving the holder with no view references.
   */
  @Override public void unbind(T target) {
    target.mContentTimeTv = null;
    target.mContentMonthTv = null;
    target.mEmrIcon = null;
    target.mEmrTitle = null;
    target.mEmrContent = null;
    target.mTimeLayout = null;
    target.mShareLayout = null;
  }
}
