/*
 * ButterKnife binder for the mail-editing screen. After the base bind it puts the required et_mail
 * view into mMailEt, and unbind sets that field back to null after the base unbind.
 */
package com.lanmevan.doctor.ui.setting;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class ChangeMail$$ViewBinder<T extends ChangeMail> extends BaseTopActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    target.mMailEt = finder.castView((View) finder.findRequiredView(source, R.id.et_mail, "field 'mMailEt'"), R.id.et_mail, "field 'mMailEt'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mMailEt = null;
  }
}
