/*
 * Wires the views of the DoctorSimpleInfoFragment layout into the fragment's fields when
 * ButterKnife.bind is called, and clears them again on unbind. Each lookup goes through the
 * Finder, which resolves ids against the source view. The quoted text names the field in the error
 * raised when a view is missing or has the wrong type.
 */
package com.lanmevan.doctor.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class DoctorSimpleInfoFragment$$ViewBinder<T extends DoctorSimpleInfoFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The profile area is stored as a plain View, so it needs no cast. Every other field goes
        // through castView to match its declared widget type.
        view = finder.findRequiredView(source, R.id.profile_area, "field 'mDoctorBtn'");
        target.mDoctorBtn = view;
        view = finder.findRequiredView(source, R.id.avatar, "field 'mDoctorAvatar'");
        target.mDoctorAvatar = finder.castView(view, R.id.avatar, "field 'mDoctorAvatar'");
        view = finder.findRequiredView(source, R.id.doctor_name, "field 'mDoctorNameTextView'");
        target.mDoctorNameTextView = finder.castView(view, R.id.doctor_name, "field 'mDoctorNameTextView'");
        view = finder.findRequiredView(source, R.id.doctor_position, "field 'mDoctorPositionTextView'");
        target.mDoctorPositionTextView = finder.castView(view, R.id.doctor_position, "field 'mDoctorPositionTextView'");
        view = finder.findRequiredView(source, R.id.doctor_department, "field 'mDoctorDepartmentTextView'");
        target.mDoctorDepartmentTextView = finder.castView(view, R.id.doctor_department, "field 'mDoctorDepartmentTextView'");
        view = finder.findRequiredView(source, R.id.doctor_place, "field 'mDoctorPlaceTextView'");
        target.mDoctorPlaceTextView = finder.castView(view, R.id.doctor_place, "field 'mDoctorPlaceTextView'");
        view = finder.findRequiredView(source, R.id.arrow_right, "field 'mArrowRightImage'");
        target.mArrowRightImage = finder.castView(view, R.id.arrow_right, "field 'mArrowRightImage'");
    }

    /**
     * Nulls every bound field so the fragment keeps no views after its view hierarchy is
     * destroyed.
     */
    @Override public void unbind(T target) {
        target.mDoctorBtn = null;
        target.mDoctorAvatar = null;
        target.mDoctorNameTextView = null;
        target.mDoctorPositionTextView = null;
        target.mDoctorDepartmentTextView = null;
        target.mDoctorPlaceTextView = null;
        target.mArrowRightImage = null;
    }
}
