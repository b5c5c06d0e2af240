/*
 * Lists a profile's electronic medical records, paged from the server 20 at a time through the
 * ListViewActivity base, which supplies mList, mAdapter, mCurrentPage and mListener. In check mode
 * the user picks one matching record and the right button returns its id, category, description
 * and title with RESULT_OK. Otherwise a tap opens the record in WebViewActivity with request code
 * 15, and a returned "result" replaces that row's description.
 */
package com.lanmevan.doctor.ui.emr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.MyEmrAdapter;
import com.lanmevan.doctor.base.ListViewActivity;
import com.lanmevan.doctor.bean.EMR;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.ui.MainTabActivity;

import java.util.List;

/**
 * 个人电子病历列表
 * 通过mIsCheckMode 进行显示切换
 *
 */
public class MyEmrListActivity extends ListViewActivity<EMR, List<EMR>> {

    private String mProfileId;

    /**
     * Read only when both "id" and "mode" extras are present; otherwise it stays false, giving
     * browse mode.
     */
    private boolean mIsCheckMode;

    /**
     * Index of the checked row in check mode; -1 means nothing is selected, and the right button
     * refuses to finish.
     */
    private int mSelectedPosition = -1;

    /**
     * Last tapped row, kept so the result of request 15 updates the record that was opened.
     */
    private int mPosition = -1;

    public static Intent getStartIntent(Context context, String profileId, boolean isCheckMode) {
        Intent intent = new Intent(context, MyEmrListActivity.class);
        intent.putExtra("id", profileId);
        intent.putExtra("mode", isCheckMode);
        return intent;
    }

    private boolean isFromIndex;

    public static Intent getStartIntent(Context context, String profileId, boolean isCheckMode, boolean isFromIndex) {
        Intent intent = getStartIntent(context, profileId, isCheckMode);
        intent.putExtra("fromIndex", isFromIndex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("id") && getIntent().getExtras().containsKey("mode")) {
                mProfileId = getIntent().getStringExtra("id");
                mIsCheckMode = getIntent().getBooleanExtra("mode", false);
            }
        }

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("fromIndex")) {
            isFromIndex = getIntent().getBooleanExtra("fromIndex", false);
        }

        setContentView(R.layout.fragment_activity_listview);

        // Only check mode switches the top bar to mode 2; browse mode keeps the default.
        if (mIsCheckMode) {
            setMode(2);
            setTitleText(R.string.emr_list_un_consult_title);
        } else {
            setTitleText(R.string.emr_list_title);
        }
    }

    @Override
    public void clickRightBtn() {
        if (mSelectedPosition == -1) {
            showToast(R.string.emr_list_warning);
            return;
        }

        EMR emr = mList.get(mSelectedPosition);

        Intent intent = new Intent();
        intent.putExtra("id", emr.getId());
        intent.putExtra("code", emr.getCategory());
        intent.putExtra("result", emr.getDescribe());
        intent.putExtra("title", emr.getTitle());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initAdapter() {
        mAdapter = new MyEmrAdapter(mActivity, mList, mIsCheckMode);
    }

    @Override
    protected void loadDataFromNet() {
        // Both flags derive from the mode: check mode sends 1 and 1, browse mode 0 and 0, with the
        // base's current page and a page size of 20.
        DoctorEndTask.getEmr(mActivity, mIsCheckMode ? 1 : 0, mProfileId, !mIsCheckMode ? 0 : 1, mCurrentPage, 20, mListener);
    }

    @Override
    protected void setEmptyData(ImageView emptyImage, TextView emptyTx, TextView tipsTx, Button emptyBtn) {
        emptyTx.setText(R.string.emr_list_none);

        tipsTx.setText(R.string.emr_list_none_tips);
        tipsTx.setVisibility(View.VISIBLE);
        emptyBtn.setVisibility(View.GONE);
    }

    @Override
    public void clickLeftBtn() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // When started with "fromIndex" true, going back, including through the left button, first
        // starts MainTabActivity with argument 3.
        if (isFromIndex) {
            startActivity(MainTabActivity.getStartIntent(mActivity, 3));
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super.onActivityResult is reached only for RESULT_OK results.
        if (resultCode == RESULT_OK) {
            if (requestCode == 15) {
                // Needs a row to have been tapped first; mPosition stays -1 otherwise.
                if (data != null && data.getExtras() != null && -1 != mPosition) {
                    String result = data.getStringExtra("result");
                    EMR emr = mList.get(mPosition);
                    emr.setDescribe(result);
                    mAdapter.notifyDataSetChanged();
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onItemClick(int position) {
        mPosition = position;
        EMR emr = mList.get(position);
        if (mIsCheckMode) {
            // Only an unchecked record whose isEMRMatch is true can be picked; clearing every row
            // first keeps a single check. Tapping the checked row or a non-matching one does
            // nothing.
            if (!emr.isChecked() && emr.isEMRMatch()) {
                for (EMR mEMR : mList) {
                    mEMR.setChecked(false);
                }
                emr.setChecked(true);

                mSelectedPosition = position;

                mAdapter.notifyDataSetChanged();
            }
        } else {
            startActivityForResult(
            		WebViewActivity.getStartIntent(mActivity, emr.getTitle(), emr.getId(), emr.getConsultationId(), emr.getCategory(), emr.getPolicyCode(), true, true),
                    15);
        }
    }

}
