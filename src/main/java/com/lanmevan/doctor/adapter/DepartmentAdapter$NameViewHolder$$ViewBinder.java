/*
 * Wires the name TextView of a department list row into its holder by resource id, and clears that
 * reference again on unbind.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class DepartmentAdapter$NameViewHolder$$ViewBinder<T extends DepartmentAdapter.NameViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout has no tv_name view, and the quoted field name goes
    // into that error.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'nameTv'");
      target.nameTv = finder.castView(view, R.id.tv_name, "field 'nameTv'");
  }

  @Override
  public void unbind(T target) {
      target.nameTv = null;
  }
}
