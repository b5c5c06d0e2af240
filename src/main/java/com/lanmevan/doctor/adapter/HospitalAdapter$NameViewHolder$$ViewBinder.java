/*
 * Binds the hospital row holder's nameTv to the tv_name TextView and clears it on unbind.
 * findRequiredView fails if the row view lacks tv_name.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class HospitalAdapter$NameViewHolder$$ViewBinder<T extends HospitalAdapter.NameViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.tv_name, "field 'nameTv'");
  }

  @Override public void unbind(T target) {
    target.nameTv = null;
  }
}
