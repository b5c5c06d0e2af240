/*
 * Wires MyEmrAdapter.ViewHolder's title, description, creation-time, status, checkbox and mask
 * fields to the matching ids in an EMR row. Each view is cast to the holder's declared TextView or
 * ImageView type. Every lookup is required, so a row missing one of these ids fails when bound,
 * with the quoted field name in the error. unbind sets all six fields back to null.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class MyEmrAdapter$ViewHolder$$ViewBinder<T extends MyEmrAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.tv_title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.tv_describe, "field 'describeTv'");
    target.describeTv = finder.castView(view, R.id.tv_describe, "field 'describeTv'");
    view = finder.findRequiredView(source, R.id.tv_create_at, "field 'createAtTv'");
    target.createAtTv = finder.castView(view, R.id.tv_create_at, "field 'createAtTv'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'statusTv'");
    target.statusTv = finder.castView(view, R.id.tv_status, "field 'statusTv'");
    view = finder.findRequiredView(source, R.id.iv_check_box, "field 'checkboxIv'");
    target.checkboxIv = finder.castView(view, R.id.iv_check_box, "field 'checkboxIv'");
    view = finder.findRequiredView(source, R.id.tv_mask, "field 'maskTv'");
    target.maskTv = finder.castView(view, R.id.tv_mask, "field 'maskTv'");
  }

  @Override public void unbind(T target) {
    target.titleTv = null;
    target.describeTv = null;
    target.createAtTv = null;
    target.statusTv = null;
    target.checkboxIv = null;
    target.maskTv = null;
  }
}
