/*
 * ButterKnife binder for CommonContentActivity. After the base top-bar binder runs, it finds the
 * required edit view and casts it into mEditText. On unbind it clears that field once the base
 * class has cleared its own.
 */
package com.lanmevan.doctor.ui.consultation;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class CommonContentActivity$$ViewBinder<T extends com.lanmevan.doctor.ui.consultation.CommonContentActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.edit, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.edit, "field 'mEditText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mEditText = null;
  }
}
