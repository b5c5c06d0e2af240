/*
 * Wires the about-us screen's views for ButterKnife. bind first runs the base binder, then puts
 * the required version text view into the activity's field. It also routes clicks on the contact
 * and service-terms views through debouncing listeners to the activity's single onClick, which
 * tells them apart by id. unbind clears only the version field after the base unbind.
 */
package com.lanmevan.doctor.ui.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> extends BaseTopActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    // findRequiredView fails with the quoted description if the layout has no view with this id,
    // so the layout must contain it.
    target.mVersionTextView = finder.castView((View) finder.findRequiredView(source, R.id.version, "field 'mVersionTextView'"), R.id.version, "field 'mVersionTextView'");
    View view2131558470;
    view2131558470 = (View) finder.findRequiredView(source, R.id.contact_us, "method 'onClick'");
    ((View) view2131558470).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View view2131558471;
    view2131558471 = (View) finder.findRequiredView(source, R.id.service_item, "method 'onClick'");
    ((View) view2131558471).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mVersionTextView = null;
  }
}
