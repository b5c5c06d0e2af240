/*
 * Looks up the activity's required views, stores them in its fields, and wires listeners that pass
 * text edits, grid item taps and button clicks on to the activity's own methods. bind calls the
 * base binder first, so the inherited views are set up before these. unbind clears the same seven
 * fields after the base unbind, so the activity keeps no view references once it is torn down.
 */
package com.lanmevan.doctor.ui.doctorcircle;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class AddDoctorCircleActivity$$ViewBinder<T extends AddDoctorCircleActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws with this description if the id is missing, so the layout must
    // contain publish_content.
    view = finder.findRequiredView(source, R.id.publish_content, "field 'mPublishContentEt' and method 'clearOldTextChanged'");
    target.mPublishContentEt = finder.castView(view, R.id.publish_content, "field 'mPublishContentEt'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      // Only afterTextChanged does anything; it hands over the edited text so the activity can
      // recheck whether posting is allowed.
      @Override public void afterTextChanged(Editable s) {
        target.clearOldTextChanged(s);
      }
    });
    view = finder.findRequiredView(source, R.id.photo_gridview, "field 'mPhotoGridView' and method 'onItemClick'");
    target.mPhotoGridView = finder.castView(view, R.id.photo_gridview, "field 'mPhotoGridView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the tapped position is passed on; the parent, the row view and the row id are
          // dropped.
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.emr_layout, "field 'mEmrLayout'");
    target.mEmrLayout = finder.castView(view, R.id.emr_layout, "field 'mEmrLayout'");
    view = finder.findRequiredView(source, R.id.emr_title, "field 'mEmrTitleTv'");
    target.mEmrTitleTv = finder.castView(view, R.id.emr_title, "field 'mEmrTitleTv'");
    view = finder.findRequiredView(source, R.id.emr_content, "field 'mEmrContentTv'");
    target.mEmrContentTv = finder.castView(view, R.id.emr_content, "field 'mEmrContentTv'");
    view = finder.findRequiredView(source, R.id.emr_icon, "field 'mEmrIconImg'");
    target.mEmrIconImg = finder.castView(view, R.id.emr_icon, "field 'mEmrIconImg'");
    view = finder.findRequiredView(source, R.id.add_bt_right, "field 'mAddRightBtn' and method 'onClick'");
    target.mAddRightBtn = finder.castView(view, R.id.add_bt_right, "field 'mAddRightBtn'");
    // DebouncingOnClickListener swallows rapid repeat clicks, so a quick double tap on the publish
    // button reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // add_top_rl gets a click listener but no field; the shared onClick tells the two views apart
    // by id.
    view = finder.findRequiredView(source, R.id.add_top_rl, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // These are the same fields bind assigned, so a field added in bind must also be cleared here.
    target.mPublishContentEt = null;
    target.mPhotoGridView = null;
    target.mEmrLayout = null;
    target.mEmrTitleTv = null;
    target.mEmrContentTv = null;
    target.mEmrIconImg = null;
    target.mAddRightBtn = null;
  }
}
