/*
 * Lists the departments of one hospital and returns the picked hospital and department to the
 * hosting activity as its result. The hospital arrives through the Bundle built by getInstance, or
 * later through setHospitalId. Its id drives the request in loadDataFromNet, whose results fill
 * the base list shown by DepartmentAdapter.
 */
package com.lanmevan.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.DepartmentAdapter;
import com.lanmevan.doctor.base.FragmentListView;
import com.lanmevan.doctor.bean.Department;
import com.lanmevan.doctor.bean.Hospital;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.ui.emr.AddHosDepActivity;

import java.util.List;

public class DepartmentsFragment extends FragmentListView<Department, List<Department>> {
    /**
     * Set from the arguments or from setHospitalId; every load, footer tap and item click
     * dereferences it, so it must be set before any of them run.
     */
    private Hospital mHospital;

    public static DepartmentsFragment getInstance(Hospital hospital) {
        DepartmentsFragment fragment = new DepartmentsFragment();
        Bundle args = new Bundle();
        args.putSerializable("hospital", hospital);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setRefreshMode() {
        mode = -1;
        mPullToRefreshListView.setMode(4);
    }

    @Override
    protected void initAdapter() {
        showFooterTips = true;
        addFooterTipsView();
        mAdapter = new DepartmentAdapter(mActivity, mList);
    }

    @Override
    protected void loadDataFromNet() {
        // Only the hospital id is sent; unlike the hospital request, no page number or size goes
        // with it.
        DoctorEndTask.getDepartments(mActivity, mHospital.getId(), mListener);
    }

    @Override
    protected void setEmptyData(ImageView emptyImage, TextView emptyTx, TextView tipsTx, Button emptyBtn) {
        emptyBtn.setVisibility(View.GONE);
        emptyTx.setText(R.string.no_departments);
    }

    @Override
    protected void setEmptyFooterData(TextView addTips, Button add) {
        add.setVisibility(View.GONE);
        addTips.setText(Html.fromHtml(getResources().getString(R.string.register_add_department)));
    }

    @Override
    protected void onClickFooterTipsBtn() {
        // The add screen is started from the host activity, so its result goes to the host's
        // onActivityResult with request code 2, the same code HospitalsFragment uses.
        mActivity.startActivityForResult(new Intent(mActivity, AddHosDepActivity.class)
                .putExtra("hospital_name", mHospital.getName()), 2);
    }

    @Override
    protected void onItemClick(int position) {
        // Ends the host activity with RESULT_OK and four extras; e.g. tapping row 3 sends the id
        // and name of mList.get(3) together with the hospital's id and name.
        Intent intent = new Intent();
        intent.putExtra("hospital_id", mHospital.getId());
        intent.putExtra("hospital_name", mHospital.getName());
        intent.putExtra("department_id", mList.get(position).getId());
        intent.putExtra("department_name", mList.get(position).getName());
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    public void setHospitalId(Hospital hospital) {
        mHospital = hospital;
        // Switching hospitals reloads the list right away for the new id.
        loadPageData(true, false);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Reads the hospital as soon as the Bundle is attached, so it is set before the fragment
        // is shown; a null args would throw here.
        mHospital = (Hospital) args.getSerializable("hospital");
    }

    @Override
    protected void dataProcessing() {
        addFooterTipsView();
    }
}
