/*
 * Binds the views of DoctorNetWorkActivity through ButterKnife's Finder, after the base binder has
 * bound the views the activity inherits. bind looks up each required view by id, casts it into the
 * matching activity field, and routes five clickable views to the activity's single onClick
 * dispatcher: the mask, the three top tabs and the confirm button. unbind mirrors bind by nulling
 * every field that bind assigned, once the superclass has unbound its own fields.
 */
package com.lanmevan.doctor.ui.finddoctor;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class DoctorNetWorkActivity$$ViewBinder<T extends DoctorNetWorkActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binds the inherited top-bar fields first, so this method only has to handle
    // the fields declared on the activity itself.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails if the id is absent from the layout, and the description string names
    // the field and method in that error.
    view = finder.findRequiredView(source, R.id.mask, "field 'mMaskView' and method 'onClick'");
    target.mMaskView = view;
    // The debouncing listener drops a second click posted within the same frame, so a quick double
    // tap cannot open and then close a panel.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_hos_dep, "field 'hosDepTx'");
    target.hosDepTx = finder.castView(view, R.id.tv_hos_dep, "field 'hosDepTx'");
    view = finder.findRequiredView(source, R.id.tv_filter, "field 'filterTx'");
    target.filterTx = finder.castView(view, R.id.tv_filter, "field 'filterTx'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'regionTx'");
    target.regionTx = finder.castView(view, R.id.tv_city, "field 'regionTx'");
    view = finder.findRequiredView(source, R.id.ll_price_filter, "field 'mFilterLayout'");
    target.mFilterLayout = finder.castView(view, R.id.ll_price_filter, "field 'mFilterLayout'");
    view = finder.findRequiredView(source, R.id.tv_position, "field 'mPositionTx'");
    target.mPositionTx = finder.castView(view, R.id.tv_position, "field 'mPositionTx'");
    view = finder.findRequiredView(source, R.id.rg_type, "field 'rg_type'");
    target.rg_type = finder.castView(view, R.id.rg_type, "field 'rg_type'");
    // These four views only get a listener and are not kept in a field, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.ll_hos_dep, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_filter, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_city, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only field references are cleared here; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mMaskView = null;
    target.hosDepTx = null;
    target.filterTx = null;
    target.regionTx = null;
    target.mFilterLayout = null;
    target.mPositionTx = null;
    target.rg_type = null;
  }
}
