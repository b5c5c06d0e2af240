/*
 * Binds the add-hospital-and-department screen's two text fields for ButterKnife: bind lets the
 * parent binder bind its views, then finds each required view by id and casts it into the activity
 * field, and unbind clears both fields after the parent's.
 */
package com.lanmevan.doctor.ui.emr;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class AddHosDepActivity$$ViewBinder<T extends com.lanmevan.doctor.ui.emr.AddHosDepActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.et_dep, "field 'mDepEt'");
    target.mDepEt = finder.castView(view, R.id.et_dep, "field 'mDepEt'");
    view = finder.findRequiredView(source, R.id.et_hos, "field 'mHosEt'");
    target.mHosEt = finder.castView(view, R.id.et_hos, "field 'mHosEt'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mDepEt = null;
    target.mHosEt = null;
  }
}
