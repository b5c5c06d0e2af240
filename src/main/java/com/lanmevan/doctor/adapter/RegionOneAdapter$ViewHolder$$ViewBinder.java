/*
 * Links RegionOneAdapter's holder field region to the row's region view on bind, failing with the
 * quoted description if the view is absent, and nulls the field again on unbind.
 */
package com.lanmevan.doctor.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class RegionOneAdapter$ViewHolder$$ViewBinder<T extends RegionOneAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.region, "field 'region'");
    target.region = finder.castView(view, R.id.region, "field 'region'");
  }

  @Override public void unbind(T target) {
    target.region = null;
  }
}
