/*
 * Binds the record screen's content container, description field and photo grid for ButterKnife,
 * after the parent binder has bound its own views. The grid also gets an item click listener that
 * passes only the clicked position to the activity's onItemClick and drops the row id and views.
 * Unbind clears the three fields but leaves the listener set on the grid.
 */
package com.lanmevan.doctor.ui.emr;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;
import com.lanmevan.doctor.view.PhotoGridView;

public class AddOrShowEHRActivity$$ViewBinder<T extends com.lanmevan.doctor.ui.emr.AddOrShowEHRActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContentView'");
    target.mContentView = finder.castView(view, R.id.content, "field 'mContentView'");
    view = finder.findRequiredView(source, R.id.ehr_describe, "field 'mEhrDescribeEdit'");
    target.mEhrDescribeEdit = finder.castView(view, R.id.ehr_describe, "field 'mEhrDescribeEdit'");
    view = finder.findRequiredView(source, R.id.photo_grid_view, "field 'mPhotoGridView' and method 'onItemClick'");
    target.mPhotoGridView = finder.castView(view, R.id.photo_grid_view, "field 'mPhotoGridView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // p2 is the adapter position, the only argument the activity's handler takes.
          target.onItemClick(p2);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mContentView = null;
    target.mEhrDescribeEdit = null;
    target.mPhotoGridView = null;
  }
}
