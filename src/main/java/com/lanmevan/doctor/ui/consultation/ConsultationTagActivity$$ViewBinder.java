/*
 * ButterKnife binder for ConsultationTagActivity. After the base top-bar binder runs, it finds and
 * casts three required views: the flow layout of chosen tags, the flow layout of remembered tags,
 * and the field for typing a new tag. Unbind sets all three to null.
 */
package com.lanmevan.doctor.ui.consultation;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;
import com.lanmevan.doctor.view.tag.FlowLayout;

public class ConsultationTagActivity$$ViewBinder<T extends com.lanmevan.doctor.ui.consultation.ConsultationTagActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is missing from the inflated layout, so each of these ids
    // must exist there.
    view = finder.findRequiredView(source, R.id.addtag_layout, "field 'mAddTagLayout'");
    target.mAddTagLayout = finder.castView(view, R.id.addtag_layout, "field 'mAddTagLayout'");
    view = finder.findRequiredView(source, R.id.tag_layout, "field 'mTagLayout'");
    target.mTagLayout = finder.castView(view, R.id.tag_layout, "field 'mTagLayout'");
    view = finder.findRequiredView(source, R.id.add_edit, "field 'mAddEditText'");
    target.mAddEditText = finder.castView(view, R.id.add_edit, "field 'mAddEditText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mAddTagLayout = null;
    target.mTagLayout = null;
    target.mAddEditText = null;
  }
}
