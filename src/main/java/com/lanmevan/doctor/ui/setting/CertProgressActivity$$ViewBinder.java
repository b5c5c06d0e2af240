/*
 * ButterKnife binder for the certification-progress screen. After the base bind it finds the
 * required view with id bt and sends its debounced clicks to onClickView. The activity has no
 * bound fields, so unbind only defers to the base.
 */
package com.lanmevan.doctor.ui.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class CertProgressActivity$$ViewBinder<T extends CertProgressActivity> extends BaseTopActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view2131558594;
    view2131558594 = (View) finder.findRequiredView(source, R.id.bt, "method 'onClickView'");
    ((View) view2131558594).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
