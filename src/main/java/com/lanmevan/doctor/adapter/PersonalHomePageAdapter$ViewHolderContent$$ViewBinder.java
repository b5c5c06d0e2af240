/*
 * Wires the five views of a plain-text personal home page row into a
 * PersonalHomePageAdapter.ViewHolderContent and clears them again. bind looks up each id in source
 * through ButterKnife's finder and casts the view to the field's widget type. unbind nulls the
 * same five fields so the holder stops referencing the row's views.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class PersonalHomePageAdapter$ViewHolderContent$$ViewBinder<T extends PersonalHomePageAdapter.ViewHolderContent> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: a missing id or a view of the wrong type fails the whole bind, and
   * the error carries the quoted field name.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.content_day, "field 'mContentTimeTv'");
    target.mContentTimeTv = (TextView) finder.castView(view, R.id.content_day, "field 'mContentTimeTv'");
    view = (View) finder.findRequiredView(source, R.id.content_month, "field 'mContentMonthTv'");
    target.mContentMonthTv = (TextView) finder.castView(view, R.id.content_month, "field 'mContentMonthTv'");
    view = (View) finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (TextView) finder.castView(view, R.id.content, "field 'mContent'");
    view = (View) finder.findRequiredView(source, R.id.time_layout, "field 'mTimeLayout'");
    target.mTimeLayout = (RelativeLayout) finder.castView(view, R.id.time_layout, "field 'mTimeLayout'");
    view = (View) finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
    target.mContentLayout = (RelativeLayout) finder.castView(view, R.id.content_layout, "field 'mContentLayout'");
  }

  @Override public void unbind(T target) {
    target.mContentTimeTv = null;
    target.mContentMonthTv = null;
    target.mContent = null;
    target.mTimeLayout = null;
    target.mContentLayout = null;
  }
}
