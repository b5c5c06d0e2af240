/*
 * Connects the seven views of an image row to a PersonalHomePageAdapter.ViewHolderImage and later
 * detaches them. bind resolves every id in source with ButterKnife's required lookup and casts the
 * view to the field's type. unbind sets the same seven fields back to null.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class PersonalHomePageAdapter$ViewHolderImage$$ViewBinder<T extends PersonalHomePageAdapter.ViewHolderImage> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order and stop at the first missing or mistyped view, whose error names
   * the field from the quoted string; fields bound before it stay set.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.content_day, "field 'mContentTimeTv'");
    target.mContentTimeTv = (TextView) finder.castView(view, R.id.content_day, "field 'mContentTimeTv'");
    view = (View) finder.findRequiredView(source, R.id.content_month, "field 'mContentMonthTv'");
    target.mContentMonthTv = (TextView) finder.castView(view, R.id.content_month, "field 'mContentMonthTv'");
    view = (View) finder.findRequiredView(source, R.id.image_content, "field 'mImageContent'");
    target.mImageContent = (TextView) finder.castView(view, R.id.image_content, "field 'mImageContent'");
    view = (View) finder.findRequiredView(source, R.id.personal_image, "field 'mImageIv'");
    target.mImageIv = (ImageView) finder.castView(view, R.id.personal_image, "field 'mImageIv'");
    view = (View) finder.findRequiredView(source, R.id.image_count, "field 'mImageCount'");
    target.mImageCount = (TextView) finder.castView(view, R.id.image_count, "field 'mImageCount'");
    view = (View) finder.findRequiredView(source, R.id.time_layout, "field 'mTimeLayout'");
    target.mTimeLayout = (RelativeLayout) finder.castView(view, R.id.time_layout, "field 'mTimeLayout'");
    view = (View) finder.findRequiredView(source, R.id.image_layout, "field 'mImageLayout'");
    target.mImageLayout = (RelativeLayout) finder.castView(view, R.id.image_layout, "field 'mImageLayout'");
  }

  /**
   * unbind must list exactly the fields that bind fills; a field added to bind but not here keeps
   * its view referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.mContentTimeTv = null;
    target.mContentMonthTv = null;
    target.mImageContent = null;
    target.mImageIv = null;
    target.mImageCount = null;
    target.mTimeLayout = null;
    target.mImageLayout = null;
  }
}
