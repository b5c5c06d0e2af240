/*
 * Connects the filter fragment's four widgets to its fields by resource id, and forwards item
 * clicks on the department list to the fragment's onItemClick. Unbind nulls the same four fields,
 * so the fragment holds no view references once its view is gone.
 */
package com.lanmevan.doctor.ui.finddoctor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.view.HospitalSideBar;

public class FilterDoctorFragment$$ViewBinder<T extends FilterDoctorFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.hospital, "field 'mHospitalListView'");
    target.mHospitalListView = (ListView) finder.castView(view, R.id.hospital, "field 'mHospitalListView'");
    // One lookup of the department list serves two purposes: it fills the field and it receives
    // the click listener. The listener passes all four click arguments through unchanged.
    view = (View) finder.findRequiredView(source, R.id.department, "field 'mDepartmentListView' and method 'onItemClick'");
    target.mDepartmentListView = (ListView) finder.castView(view, R.id.department, "field 'mDepartmentListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.hospital_sidebar, "field 'sideBar'");
    target.sideBar = (HospitalSideBar) finder.castView(view, R.id.hospital_sidebar, "field 'sideBar'");
    view = (View) finder.findRequiredView(source, R.id.hospital_sidebar_dialog, "field 'mDialogBtn'");
    target.mDialogBtn = (TextView) finder.castView(view, R.id.hospital_sidebar_dialog, "field 'mDialogBtn'");
  }

  @Override public void unbind(T target) {
    target.mHospitalListView = null;
    target.mDepartmentListView = null;
    target.sideBar = null;
    target.mDialogBtn = null;
  }
}
