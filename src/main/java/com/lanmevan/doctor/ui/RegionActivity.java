/*
 * Lets the user pick a province, and optionally an area within it, from a two-level region list,
 * and returns the choice to the caller as result extras. onCreate shows the loading view and calls
 * getRegions. Its success callback fills the first list, seeds the second list from the first
 * province's sub-areas and, when a province id is saved in preferences, preselects that province.
 * Clicking the first list swaps the second list's contents; clicking the second list builds the
 * result and finishes. A failed load shows a retry view whose button calls getRegions again.
 */
package com.lanmevan.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnItemClick;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.RegionOneAdapter;
import com.lanmevan.doctor.adapter.RegionTwoAdapter;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.Region;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.loading.LoadingHelper;
import com.lanmevan.doctor.loading.OnClickRetryListener;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RegionActivity extends BaseTopActivity {
    @Bind(R.id.region_1)
    ListView mRegionOneListView;

    @Bind(R.id.region_2)
    ListView mRegionTwoListView;

    protected LoadingHelper mLoadingHelper;

    private List<Region> mOneRegions;

    /**
     * Passed to RegionTwoAdapter when it is created, and afterwards only cleared and refilled in
     * place, followed by notifyDataSetChanged, never replaced.
     */
    private List<Region> mTwoRegions = new ArrayList<Region>();

    private RegionOneAdapter mRegionOneAdapter;

    private RegionTwoAdapter mRegionTwoAdapter;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.region);
        setTitleText(R.string.region_title);
        // Retry re-issues getRegions; its onSuccess and onFailure callbacks switch the helper
        // between the content and retry views.
        mLoadingHelper = new LoadingHelper(new OnClickRetryListener() {
            @Override
            public void onClickRetry() {
                getRegions();
            }
        });
        mLoadingHelper.onCreateView(LayoutInflater.from(this), mContentLayout);
        mLoadingHelper.showLoadingView();
        getRegions();
    }

    @OnItemClick({R.id.region_1, R.id.region_2})
    public void OnListItemClicked(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.region_1) {
            mRegionOneAdapter.setSelectedItem(position);
            setRegionTwoListData(mOneRegions.get(position).getSubArea());
        } else if (parent.getId() == R.id.region_2) {
            // The province comes from the first adapter's selection, not from the clicked row, so
            // the second list must have been filled from that same province.
            Region oneRegion = mOneRegions.get(mRegionOneAdapter.getSelectedItem());
            Intent intent = new Intent();
            intent.putExtra("provinceId", oneRegion.getId());
            intent.putExtra("provinceName", oneRegion.getName());
            // Position 0 of the second list gives null area extras, meaning only the province is
            // chosen; other rows are offset by one, e.g. position 3 reads mTwoRegions.get(2).
            intent.putExtra("areaId", position == 0 ? null : mTwoRegions.get(position - 1).getId());
            intent.putExtra("areaName", position == 0 ? null : mTwoRegions.get(position - 1).getName());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void setRegionTwoListData(List<Region> subArea) {
        // Clearing first keeps the previous province's areas from remaining; setSelection(0) then
        // scrolls the refreshed list back to its top.
        mTwoRegions.clear();
        mTwoRegions.addAll(subArea);
        mRegionTwoAdapter.notifyDataSetChanged();
        mRegionTwoListView.setSelection(0);
    }

    private void getRegions() {
        DoctorEndTask.getRegions(this, null, new AsyncTaskListener<List<Region>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<Region> bean) {
                if (mLoadingHelper != null) {
                    mLoadingHelper.showContentView();
                }
                mOneRegions = bean;
                mRegionOneAdapter = new RegionOneAdapter(RegionActivity.this, mOneRegions);
                mRegionOneListView.setAdapter(mRegionOneAdapter);
                // The second adapter is created only when at least one province exists; with an
                // empty or null result it stays null, which the saved-province check below relies
                // on.
                if (mOneRegions != null && mOneRegions.size() > 0) {
                    mTwoRegions.addAll(mOneRegions.get(0).getSubArea());
                    mRegionTwoAdapter = new RegionTwoAdapter(RegionActivity.this, mTwoRegions);
                    mRegionTwoListView.setAdapter(mRegionTwoAdapter);
                }
                String provinceId = SharedPreferencesManager.getInstance().getProvinceId();
                if (!TextUtils.isEmpty(provinceId) && mRegionTwoAdapter != null) {
                    // Selects by the saved id rather than by position; getSelectedRegion then
                    // supplies the sub-areas for the second list.
                    mRegionOneAdapter.setSelectedItem(provinceId);
                    setRegionTwoListData(mRegionOneAdapter.getSelectedRegion().getSubArea());
                }
            }

            @Override
            public void onFailure(FailureBean bean) {
                if (mLoadingHelper != null) {
                    mLoadingHelper.showRetryView();
                }
                ToastUtil.showToast(RegionActivity.this, bean.getMsg());
            }

            @Override
            public void onFinish() {
            }
        });
    }

}
