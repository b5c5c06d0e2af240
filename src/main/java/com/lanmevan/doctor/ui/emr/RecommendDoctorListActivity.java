/*
 * Shows recommended doctors as a paged list through the ListViewActivity base, with
 * StarDoctorAdapter rendering rows and each page requested 20 at a time from mCurrentPage.
 */
package com.lanmevan.doctor.ui.emr;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.StarDoctorAdapter;
import com.lanmevan.doctor.base.ListViewActivity;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.http.DoctorEndTask;

import java.util.List;

/**
 * 推荐医生列表
 *
 */
public class RecommendDoctorListActivity extends ListViewActivity<Doctor, List<Doctor>> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_activity_listview);
        setTitleText(R.string.recommended_doctor);

    }

    @Override
    protected void initAdapter() {
        mAdapter = new StarDoctorAdapter(mActivity, mList);
    }

    @Override
    protected void loadDataFromNet() {
        DoctorEndTask.getRecommendDoctor(mActivity, mCurrentPage, 20, mListener);
    }

    @Override
    protected void setEmptyData(ImageView emptyImage, TextView emptyTx, TextView tipsTx, Button emptyBtn) {
        // When the list is empty the tips line is hidden and the empty button shown, unlike the
        // record list, which shows tips and hides the button.
        emptyTx.setText(R.string.reco_doctor_empty);
        tipsTx.setVisibility(View.GONE);
        emptyBtn.setVisibility(View.VISIBLE);
    }


}
