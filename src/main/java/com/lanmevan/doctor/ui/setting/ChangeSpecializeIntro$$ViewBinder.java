/*
 * Injects the specialty or intro text field into the activity after the base class binds its own
 * views, and clears that field again in unbind once the base class has unbound.
 */
package com.lanmevan.doctor.ui.setting;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class ChangeSpecializeIntro$$ViewBinder<T extends ChangeSpecializeIntro> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A required lookup fails if the layout has no view with this id; the quoted text names the
    // field in that error message.
    view = finder.findRequiredView(source, R.id.et_specialize_intro, "field 'mSpecializeIntroEt'");
    target.mSpecializeIntroEt = finder.castView(view, R.id.et_specialize_intro, "field 'mSpecializeIntroEt'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mSpecializeIntroEt = null;
  }
}
