/*
 * Binds the single name text view of a RecommendEmrAdapter.NameViewHolder from tv_name through
 * ButterKnife's required lookup, failing if the view is missing or is not a TextView. unbind nulls
 * it again.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class RecommendEmrAdapter$NameViewHolder$$ViewBinder<T extends RecommendEmrAdapter.NameViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'nameTv'");
    target.nameTv = (TextView) finder.castView(view, R.id.tv_name, "field 'nameTv'");
  }

  @Override public void unbind(T target) {
    target.nameTv = null;
  }
}
