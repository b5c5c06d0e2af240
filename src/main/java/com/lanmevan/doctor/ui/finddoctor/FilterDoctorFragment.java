/*
 * Shows a pinyin-sorted hospital list beside the departments of the chosen hospital, and reports
 * the picked hospital/department pair as an HDFilterResult to the filter listener. Hospitals
 * arrive from DoctorEndTask, and onSuccess refills the shared lists in place. getData assigns sort
 * letters, sorts the list and rebuilds the letter sidebar. Hospital taps from the adapter or from
 * the "All" header go through onClickItem, which records mSelectedHosPos and loads that hospital's
 * departments. Department taps are resolved in onItemClick against that stored position. Each list
 * has one "All" header row at list position 0, so every list position is one more than the
 * matching adapter index.
 */
package com.lanmevan.doctor.ui.finddoctor;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.DepartmentAdapter;
import com.lanmevan.doctor.bean.Department;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.HDFilterResult;
import com.lanmevan.doctor.bean.Hospital;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.util.ContactParser;
import com.lanmevan.doctor.util.PinyinComparator;
import com.lanmevan.doctor.view.HospitalSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterDoctorFragment extends BaseFilterFragment implements HospitalFilterAdapter.OnClickItemListener {

    /**
     * Argument keys. Only the hospital id and status keys are read, in onCreateView.
     */
    public static final String ARGUMENT_HOSPITAL_ID = "argument_hosId";
    public static final String ARGUMENT_CATEGORY = "argument_category";
    public static final String ARGUMENT_STATUSD = "argument_status";
    public static final String ARGUMENT_BROKER_ID = "argument_brokerId";
    @Bind(R.id.hospital)
    ListView mHospitalListView;
    @Bind(R.id.department)
    ListView mDepartmentListView;
    @Bind(R.id.hospital_sidebar)
    HospitalSideBar sideBar;
    @Bind(R.id.hospital_sidebar_dialog)
    TextView mDialogBtn;
    /**
     * getData hands this same list instance to HospitalFilterAdapter, so it is cleared and
     * refilled in place. Assigning a new list would leave the adapter showing the old one.
     */
    private List<Hospital> mHospitals = new ArrayList<Hospital>();
    private List<Department> mDepartments;
    private String mHospitalId;
    private String mStatus;
    private Activity mActivity;
    private HospitalFilterAdapter mHospitalAdapter;
    private DepartmentAdapter mDepartmentAdapter;
    /**
     * Row whose background was last set white. The next onClickItem resets it to
     * activity_background before marking the new row.
     */
    private View mLastView;
    private View mHosHeaderView;
    private ContactParser contactParser;
    private PinyinComparator pinyinComparator;
    public List<String> letterData = new ArrayList<String>();
    /**
     * ListView position including the header: 0 is the "All" header, and the hospital at index i
     * is at position i + 1.
     */
    private int mSelectedHosPos = 0;
    /**
     * Makes the hospital id from the arguments preselect a hospital only on the first successful
     * load. Later refreshes start on the header.
     */
    private boolean hasSetSelected;
    private int mCategory;
    private Hospital mHospital;

    {
        mDepartments = new ArrayList<Department>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hospital_department_filter, null);

        // Must run before initViewData, which uses the bound lists and sidebar.
        ButterKnife.bind(this, view);

        mHospitalId = getArguments().getString(ARGUMENT_HOSPITAL_ID);
        mStatus = getArguments().getString(ARGUMENT_STATUSD);

        contactParser = ContactParser.getInstance();
        pinyinComparator = new PinyinComparator();
        initViewData();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Headers are added before the adapters are set. This gives each list its "All" row at
     * position 0 and makes getHeaderViewsCount() equal 1 in every position calculation.
     */
    private void initViewData() {

        mHosHeaderView = View.inflate(mActivity, R.layout.filter_hd_hospital_item, null);

        mHosHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header selects position 0, meaning all hospitals.
                onClickItem(mHosHeaderView, 0);
            }
        });

        final TextView hosTx = (TextView) mHosHeaderView.findViewById(R.id.hospital);
        hosTx.setText(R.string.all);
        mHospitalListView.addHeaderView(mHosHeaderView);

        View depHeaderView = View.inflate(mActivity, R.layout.filter_hd_department_item, null);

        final TextView depTx = (TextView) depHeaderView.findViewById(R.id.department);
        depTx.setText(R.string.all);
        mDepartmentListView.addHeaderView(depHeaderView);

        // mHospitals is still empty here, so getData sorts nothing. The adapter keeps this list
        // reference, and onSuccess fills it later.
        mHospitalAdapter = new HospitalFilterAdapter(getActivity(), getData());
        mHospitalAdapter.setOnClickItemListener(this);
        mDepartmentAdapter = new DepartmentAdapter(getActivity(), mDepartments);

        mHospitalListView.setAdapter(mHospitalAdapter);
        mDepartmentListView.setAdapter(mDepartmentAdapter);

        sideBar.setVisibility(View.VISIBLE);
        getHospitalsData();
    }

    /**
     * 获取字母索引列表
     */
    private void mSidebar() {
        letterData.clear();//这句话千万要加上，否则回越来越多
        int i;
        for (i = 0; i < mHospitals.size(); i++) {// 初始化数据集合
            letterData.add(mHospitals.get(i).getSortLetters());
        }
        for (i = 0; i < letterData.size(); i++) {// 遍历集合去除重复的字母
            for (int j = (letterData.size() - 1); j > i; j--) {
                if (letterData.get(i).equals(letterData.get(j))) {
                    letterData.remove(j);
                }
            }
        }
        // 设置右侧触摸监听
        sideBar.setTextView(mDialogBtn);
        sideBar.setData(letterData);
        sideBar.invalidate();
        sideBar.setOnTouchingLetterChangedListener(new HospitalSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = mHospitalAdapter.getPositionForSection(s.charAt(0));
                // -1 means no hospital starts with the touched letter, and the list is left where
                // it is.
                if (position != -1) {
                    mHospitalListView.setSelection(position);
                }
            }
        });
    }

    @OnItemClick(R.id.department)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.department:
                // Header in both lists means no filter at all, so null is reported.
                if ((mSelectedHosPos == mHospitalListView.getHeaderViewsCount() - 1) && (position == mDepartmentListView.getHeaderViewsCount() - 1)) {
                    mFilterStateChangeListener.onFilterSelected(null);
                } else {
                    if (mDepartments != null) {

                        // Department header with a hospital chosen reports that hospital alone.
                        // The break skips the full result below.
                        if (position == mDepartmentListView.getHeaderViewsCount() - 1) {
                            HDFilterResult result = new HDFilterResult();
                            // mSelectedHosPos counts the header, so subtracting the header count
                            // gives the adapter index. For example, position 3 becomes hospital
                            // index 2.
                            result.hospital = (Hospital) mHospitalAdapter.getItem(mSelectedHosPos - mHospitalListView.getHeaderViewsCount());
                            result.department = null;
                            mFilterStateChangeListener.onFilterSelected(result);
                            break;
                        }

                        // Same offset for departments: department list position 1 is department
                        // index 0.
                        int selectPos = position - mDepartmentListView.getHeaderViewsCount();

                        if (mFilterStateChangeListener != null) {
                            HDFilterResult result = new HDFilterResult();
                            result.hospital = (Hospital) mHospitalAdapter.getItem(mSelectedHosPos - mHospitalListView.getHeaderViewsCount());
                            result.department = (Department) mDepartmentAdapter.getItem(selectPos);
                            mFilterStateChangeListener.onFilterSelected(result);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh() {
        if(mFilterStateChangeListener != null){
            mFilterStateChangeListener.onRefresh();
        }
        getHospitalsData();
    }

    public List<Hospital> getHospitals() {
        return mHospitals;
    }

    public void getHospitalsData() {
        // The callbacks below replace both lists on success and report onDataLoaded from onFinish.
        DoctorEndTask.getDoctorNetworkHospitals(mActivity, mCategory, null, mStatus, new AsyncTaskListener<List<Hospital>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<Hospital> bean) {
                // ButterKnife.unbind in onDestroyView nulls sideBar, so a result arriving after
                // the view is gone is dropped.
                if (sideBar == null) {
                    return;
                }
                // Both lists are cleared and the selection returns to the header before the new
                // data is applied.
                mHospitals.clear();
                mDepartments.clear();
                mSelectedHosPos = 0;
                mHospitals.addAll(bean);
                // Sorting has to happen before the preselection loop, so index i matches the order
                // the adapter displays.
                getData();
                Hospital selectedHospital = null;
                if(!hasSetSelected && !TextUtils.isEmpty(mHospitalId) && mHospitals != null && mHospitals.size() > 0) {
                    for(int i = 0;i < mHospitals.size();i++){
                        Hospital hos = mHospitals.get(i);
                        if(hos.getId().equals(mHospitalId)){
                            selectedHospital = hos;
                            hos.setIsSelected(true);
                            mHospital = hos;
                            // Converts the adapter index to a list position past the header: index
                            // 4 becomes position 5.
                            mSelectedHosPos = i + 1;
                            mDepartments.addAll(hos.getDepartments());
                            hasSetSelected = true;
                            if(mHosHeaderView != null){
                                // Greys the "All" header, because a specific hospital is now the
                                // selected one.
                                mHosHeaderView.findViewById(R.id.hospital).setBackgroundColor(getResources().getColor(R.color.activity_background));
                            }
                            break;
                        }
                    }
                }

                mHospitalAdapter.notifyDataSetChanged();
                mDepartmentAdapter.notifyDataSetChanged();

                // With no preselected hospital, the header is shown white as the active choice.
                if(selectedHospital == null){
                    mHosHeaderView.findViewById(R.id.hospital).setBackgroundColor(getResources().getColor(R.color.white));
                }
                // The header becomes the row the next click greys. A preselected hospital is
                // instead cleared through mHospital's flag in onClickItem.
                mLastView = mHosHeaderView;
            }

            @Override
            public void onFailure(FailureBean bean) {

            }

            @Override
            public void onFinish() {
                if (mFilterStateChangeListener != null) {
                    mFilterStateChangeListener.onDataLoaded();
                }
            }
        });
    }

    /**
     * Takes the first character of getSelling's result for each name and uppercases it. A letter
     * is kept as the sort letter, for example "b..." gives "B". Any other character, or an empty
     * result, gives "#". The list is then sorted with PinyinComparator and the sidebar is rebuilt.
     */
    public List<Hospital> getData() {
        for (int i = 0; i < mHospitals.size(); i++) {
            String sortString = contactParser.getSelling(mHospitals.get(i).getName());
            if (!TextUtils.isEmpty(sortString)) {
                sortString = sortString.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    mHospitals.get(i).setSortLetters(sortString.toUpperCase());
                } else {
                    mHospitals.get(i).setSortLetters("#");
                }
            } else {
                mHospitals.get(i).setSortLetters("#");
            }
        }
        Collections.sort(mHospitals, pinyinComparator);// 根据a-z进行排序
        mSidebar();
        return mHospitals;
    }

    @Override
    public void onClickItem(View view, int position) {
        if (mLastView != null) {
            mLastView.findViewById(R.id.hospital).setBackgroundColor(getResources().getColor(R.color.activity_background));
        }

        // Clears the flag set by the argument-based preselection, which mSelectedHosPos alone
        // would not reach once it changes.
        if(mHospital != null && mHospital.isSelected()){
            mHospital.setIsSelected(false);
            mHospitalAdapter.notifyDataSetChanged();
        }

        int selected = mSelectedHosPos - mHospitalListView.getHeaderViewsCount();

        if(selected >= 0 && selected < mHospitals.size()){
            mHospitals.get(selected).setIsSelected(false);
        }

        mSelectedHosPos = position;
        view.findViewById(R.id.hospital).setBackgroundColor(getResources().getColor(R.color.white));

        mLastView = view;

        if (position == mHospitalListView.getHeaderViewsCount() - 1) {
            mDepartments.clear();
            // Setting the adapter again makes the department list redraw from its start with the
            // new contents.
            mDepartmentListView.setAdapter(mDepartmentAdapter);
        } else {
            // The adapter reports position + 1, so this recovers the hospital index.
            int pos = position - mHospitalListView.getHeaderViewsCount();
            if(pos >= 0 && pos < mHospitals.size()){
                mHospitals.get(pos).setIsSelected(true);
            }
            mHospitalAdapter.notifyDataSetChanged();
            mDepartments.clear();
            mDepartments.addAll(mHospitals.get(pos).getDepartments());

            mDepartmentListView.setAdapter(mDepartmentAdapter);
        }
    }

    /**
     * Same effect as tapping the "All" header: no hospital, empty department list.
     */
    public void clearSelectedHospital() {
        onClickItem(mHosHeaderView, 0);
    }
}
