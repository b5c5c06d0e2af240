/*
 * Binds the three views of an EMR department row (its label, its icon and its enclosing layout)
 * into the ViewHolder by id, and nulls them on unbind. A missing id makes bind fail, naming the
 * field in the error.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class EmrOneAdapter$ViewHolder$$ViewBinder<T extends EmrOneAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.emr_tv, "field 'mEmrTv'");
      target.mEmrTv = finder.castView(view, R.id.emr_tv, "field 'mEmrTv'");
    view = finder.findRequiredView(source, R.id.emr_img, "field 'mEmrImage'");
    target.mEmrImage = finder.castView(view, R.id.emr_img, "field 'mEmrImage'");
    // The view behind emr_one_layout must be a LinearLayout for castView to succeed, because the
    // adapter sets its selected state and background.
    view = finder.findRequiredView(source, R.id.emr_one_layout, "field 'mEmrOneLayout'");
      target.mEmrOneLayout = finder.castView(view, R.id.emr_one_layout, "field 'mEmrOneLayout'");
  }

  @Override
  public void unbind(T target) {
      target.mEmrTv = null;
      target.mEmrImage = null;
      target.mEmrOneLayout = null;
  }
}
