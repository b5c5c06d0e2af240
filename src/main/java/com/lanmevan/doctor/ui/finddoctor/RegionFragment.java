/*
 * Shows provinces from the server in the left list under a "全国" header row, and the selected
 * province's areas in the right list. Both lists share one click listener that tells them apart by
 * parent: the header clears the stored region, a province only fills the right list, and an area
 * stores province and area in SharedPreferencesManager. Each stored choice is then reported to the
 * listener set through setOnSelectCityListener, if there is one. getRegions, also run by refresh,
 * reloads the provinces and selects the first.
 */
package com.lanmevan.doctor.ui.finddoctor;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.RegionOneAdapter;
import com.lanmevan.doctor.adapter.RegionTwoAdapter;
import com.lanmevan.doctor.bean.Region;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.util.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Region filter panel, laid out like RegionActivity: provinces on the left (with "全国" on top),
 * the chosen province's areas on the right. A choice is stored in SharedPreferencesManager (the
 * whole country clears it) and reported through OnSelectCityListener.
 */
public class RegionFragment extends BaseFilterFragment {

    private Activity mActivity;
    private ListView mRegionOneListView;
    private ListView mRegionTwoListView;
    /**
     * Backing lists handed to the two adapters; they are refilled in place so the adapters see
     * each change.
     */
    private List<Region> mRegionList = new ArrayList<Region>();
    private List<Region> mTwoRegions = new ArrayList<Region>();
    private RegionOneAdapter mRegionOneAdapter;
    private RegionTwoAdapter mRegionTwoAdapter;
    private OnSelectCityListener mOnSelectCityListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapters and requests created later in onCreateView.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region, container, false);
        mRegionOneListView = (ListView) view.findViewById(R.id.region_1);
        mRegionTwoListView = (ListView) view.findViewById(R.id.region_2);
        // The header row shifts the left list's positions one ahead of mRegionList.
        View header = inflater.inflate(R.layout.region_one_item, mRegionOneListView, false);
        ((TextView) header.findViewById(R.id.region)).setText(R.string.region_whole_country);
        mRegionOneListView.addHeaderView(header);
        mRegionOneAdapter = new RegionOneAdapter(mActivity, mRegionList);
        mRegionOneListView.setAdapter(mRegionOneAdapter);
        // The area list gets its adapter once provinces have arrived, so its "全部" row always
        // belongs to a province.
        mRegionTwoAdapter = new RegionTwoAdapter(mActivity, mTwoRegions);
        mRegionOneListView.setOnItemClickListener(mOnItemClickListener);
        mRegionTwoListView.setOnItemClickListener(mOnItemClickListener);
        getRegions();
        return view;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
            if (parent == mRegionOneListView) {
                // After subtracting the header count the header becomes -1 and a tap at position 1
                // maps to mRegionList index 0.
                position -= mRegionOneListView.getHeaderViewsCount();
                if (position < 0) {
                    sp.resetRegionInfo();
                    onSelectCity();
                } else {
                    mRegionOneAdapter.setSelectedItem(position);
                    // Choosing a province stores nothing yet; it only fills the area list.
                    setRegionTwoListData(mRegionList.get(position).getSubArea());
                }
            } else {
                // The province is the left adapter's current selection, so an area tap stores the
                // province chosen last.
                Region province = mRegionOneAdapter.getSelectedRegion();
                Region area = (Region) mRegionTwoAdapter.getItem(position);
                sp.setProvinceId(province.getId());
                sp.setProvinceName(province.getName());
                // An area row the adapter returns as null stores the province with empty area
                // fields.
                sp.setAreaId(area == null ? "" : area.getId());
                sp.setAreaName(area == null ? "" : area.getName());
                onSelectCity();
            }
        }
    };

    private void onSelectCity() {
        if (mOnSelectCityListener != null) {
            mOnSelectCityListener.onSelectCity();
        }
    }

    private void setRegionTwoListData(List<Region> subArea) {
        mTwoRegions.clear();
        mTwoRegions.addAll(subArea);
        mRegionTwoAdapter.notifyDataSetChanged();
        // Scrolls the area list back to its top so a new province does not open mid-list.
        mRegionTwoListView.setSelection(0);
    }

    public void getRegions() {
        DoctorEndTask.getRegions(mActivity, null, new AsyncTaskListener<List<Region>>() {
            @Override
            public void onSuccess(List<Region> bean) {
                mRegionList.clear();
                mRegionList.addAll(bean);
                // Each load resets the selection to the first province; the area list gets its
                // adapter only when at least one province came back.
                mRegionOneAdapter.setSelectedItem(0);
                if (mRegionList.size() > 0) {
                    mRegionTwoListView.setAdapter(mRegionTwoAdapter);
                    setRegionTwoListData(mRegionList.get(0).getSubArea());
                }
            }
        });
    }

    /**
     * Returns the live list rather than a copy, so its contents change on every reload.
     */
    public List<Region> getRegionList() {
        return mRegionList;
    }

    @Override
    protected void refresh() {
        getRegions();
    }

    public void setOnSelectCityListener(OnSelectCityListener listener) {
        mOnSelectCityListener = listener;
    }

    public interface OnSelectCityListener {
        void onSelectCity();
    }
}
