/*
 * Shows a paged list of doctors filtered by region, hospital and department, and position, with
 * three top tabs that each open one filter panel over a dimming mask. Opening a panel through a
 * tab first closes the other two, and closing a panel resets the highlight only on tabs whose
 * filter is empty. Choices end up in mHospitalId, mDepartmentId and mPosition, and the region is
 * read back from SharedPreferencesManager. loadDataFromNet reads all of these to choose between
 * the recommended-doctor request and the filtered request. Back and the left title button close an
 * open panel before the screen is left.
 */
package com.lanmevan.doctor.ui.finddoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.DoctorNetWorkAdapter;
import com.lanmevan.doctor.base.ListViewActivity;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.bean.HDFilterResult;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.ui.cooperate.AddCooperativeDoctorActivity;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.view.ScrollLinearLayout;

import java.util.List;

public class DoctorNetWorkActivity extends ListViewActivity<Doctor, List<Doctor>> {
    @Bind(R.id.mask) View mMaskView;
    @Bind(R.id.tv_hos_dep) TextView hosDepTx;
    @Bind(R.id.tv_filter) TextView filterTx;
    @Bind(R.id.tv_city) TextView regionTx;

    @Bind(R.id.ll_price_filter) ScrollLinearLayout mFilterLayout;
    @Bind(R.id.tv_position) TextView mPositionTx;
    @Bind(R.id.rg_type) RadioGroup rg_type;

    private String title;
    private FilterDoctorFragment mHosDepFragment;
    private RegionFragment mRegionFragment;
    private Animation mShowAnimation;
    private Animation mHideAnimation;
    private String mHospitalId;
    private String mDepartmentId;
    private String mPosition; //职位筛选（null：不限）

    private String mStatus;

    private int scrollY;
    private boolean wasKeyboardOpen;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored province and area are cleared on every creation, so the first load matches
        // the "全国" label that initFilterLayout puts on the region tab.
        SharedPreferencesManager.getInstance().resetRegionInfo();
        setContentView(R.layout.doctor_network);
        setMode(2);
        setTitleText(R.string.doctor_network_title);
        setRightBtnBg(R.drawable.search);
        initView();
    }

    private void initView() {
        mHosDepFragment = new FilterDoctorFragment();
        Bundle bundle = new Bundle();
        // initView runs from onCreate before anything assigns mHospitalId or mStatus, so on first
        // creation the fragment receives null for both arguments.
        bundle.putString("argument_hosId", mHospitalId);
        bundle.putString("argument_status", mStatus);
        mHosDepFragment.setArguments(bundle);
        // Both fragments are set up on the same container, and which one is visible is controlled
        // only by the show and hide calls in this class.
        mHosDepFragment.setup(R.id.container, getSupportFragmentManager());
        mHosDepFragment.setFilterHiddenListener(onFilterListener);
        mRegionFragment = new RegionFragment();
        mRegionFragment.setup(R.id.container, getSupportFragmentManager());
        // A city change clears the hospital and department choice and refreshes the hospital
        // fragment, so a hospital picked under the previous region is not sent together with the
        // new one.
        mRegionFragment.setOnSelectCityListener(new RegionFragment.OnSelectCityListener() {
            @Override public void onSelectCity() {
                hideRegionFragment();
                mHospitalId = null;
                mDepartmentId = null;
                regionTx.setText(UserManager.getSelectedCity());
                mHosDepFragment.refresh();
                loadPageData(true, true);
            }
        });
        // The mask reuses these two animations, while the filter layout loads a fresh animation
        // each time it opens or closes.
        mShowAnimation = AnimationUtils.loadAnimation(this, R.anim.show);
        mHideAnimation = AnimationUtils.loadAnimation(this, R.anim.disappear);

        initFilterLayout();
    }

    public void initFilterLayout() {
        // setAllTextUnSelected compares the selected city against this same "全国" text to decide
        // whether the region tab stays highlighted.
        regionTx.setText("全国");
        rg_type.setOnCheckedChangeListener(mCheckedChangedListener);
    }

    @Override protected void setSelection() {
        mListView.setAdapter(mAdapter);
    }

    @OnClick({
            R.id.ll_city, R.id.mask, R.id.tv_confirm, R.id.ll_filter, R.id.ll_hos_dep
    }) public void onClick(View view) {
        // A tap on the mask closes all three panels, and each hide method also hides the mask, so
        // the order of the three calls does not matter.
        switch (view.getId()) {
            case R.id.tv_confirm:
                clickConfirmButton();
                break;
            case R.id.ll_hos_dep:
            case R.id.ll_city:
            case R.id.ll_filter:
                clickTopLayout(view.getId());
                break;
            case R.id.mask:
                hideRegionFragment();
                hideFilterLayout();
                hideHosDepFragment();
                break;
        }
    }

    /**
     * mPosition only changes here, not while radio buttons are toggled. When no listed button is
     * checked, mPosition keeps its previous value.
     */
    public void clickConfirmButton() {
        switch (rg_type.getCheckedRadioButtonId()) {
            case R.id.rb_no_type:
                mPosition = null;
                break;
            case R.id.rb_chief_doctor:
            case R.id.rb_chief_consultant:
            case R.id.rb_senior_consultant:
                // The button's visible text is the value stored and later sent to the server, and
                // initFilterState uses the same text to re-check the button.
                mPosition = ((RadioButton) rg_type.findViewById(rg_type.getCheckedRadioButtonId())).getText().toString();
                break;
        }
        // The second loadPageData argument is true only when the list already has rows, for
        // example 5 rows gives (true, true) and 0 rows gives (true, false).
        if (mAdapter.getCount() > 0) {
            loadPageData(true, true);
        } else {
            loadPageData(true, false);
        }
        hideFilterLayout();
    }

    /**
     * A tab is reset only when its filter is empty, so after a panel closes the tab of any active
     * filter stays blue and selected. Hospital and department both have to be null to reset
     * hosDepTx.
     */
    public void setAllTextUnSelected() {
        if (mPosition == null) {
            filterTx.setSelected(false);
            filterTx.setTextColor(getResources().getColor(R.color.text_black));
        }
        if (mHospitalId == null && mDepartmentId == null) {
            hosDepTx.setSelected(false);
            hosDepTx.setTextColor(getResources().getColor(R.color.text_black));
        }
        if (UserManager.getSelectedCity().equals("全国")) {
            regionTx.setSelected(false);
            regionTx.setTextColor(getResources().getColor(R.color.text_black));
        }
    }

    public void hideHosDepFragment() {
        if (mHosDepFragment != null && mHosDepFragment.isAdded() && !mHosDepFragment.isHidden()) {
            mHosDepFragment.hide();
            setAllTextUnSelected();
        }
        hideMask();
    }

    public void hideRegionFragment() {
        if (mRegionFragment != null && mRegionFragment.isAdded() && !mRegionFragment.isHidden()) {
            mRegionFragment.hide();
            setAllTextUnSelected();
            // The region tab text always goes back to black here, but its selected state is kept
            // when the chosen city is not "全国".
            regionTx.setTextColor(getResources().getColor(R.color.text_black));
        }
        // hideMask does nothing when the mask is already gone, so callers can chain several hide
        // methods safely.
        hideMask();
    }

    public void hideFilterLayout() {
        // This guard stops the out-animation from replaying on a layout that is already hidden.
        if (mFilterLayout.getVisibility() == View.VISIBLE) {
            mFilterLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.filter_out));
            mFilterLayout.setVisibility(View.GONE);
            setAllTextUnSelected();
            // The scroll position is reset so that the next open starts at the top of the filter
            // list.
            if (mFilterLayout.getScrollY() != 0) mFilterLayout.scrollTo(0, 0);
        }
        hideMask();
    }

    public void clickTopLayout(int id) {
        if (id == R.id.ll_hos_dep) {
            if (mHosDepFragment.isHidden()) {
                // The tab ignores taps until the hospital list is loaded, and loadDataFromNet
                // requests that list while it is still empty.
                if (mHosDepFragment.getHospitals() == null || mHosDepFragment.getHospitals().size() == 0) return;
                setAllTextUnSelected();
                hideFilterLayout();
                hideRegionFragment();
                hosDepTx.setTextColor(getResources().getColor(R.color.blue));
                hosDepTx.setSelected(true);
                mHosDepFragment.show();
                showMask();
            } else {
                hideHosDepFragment();
            }
        } else if (id == R.id.ll_filter) {
            if (mFilterLayout.getVisibility() == View.GONE) {
                setAllTextUnSelected();
                hideHosDepFragment();
                hideRegionFragment();
                filterTx.setTextColor(getResources().getColor(R.color.blue));
                filterTx.setSelected(true);
                // The radio group is set back to the confirmed mPosition, so a selection left
                // unconfirmed the last time the panel was open is discarded.
                initFilterState();
                mFilterLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.filter_in));
                mFilterLayout.setVisibility(View.VISIBLE);
                showMask();
            } else {
                hideFilterLayout();
            }
        } else if (id == R.id.ll_city) {
            if (mRegionFragment.isHidden()) {
                setAllTextUnSelected();
                hideHosDepFragment();
                hideFilterLayout();
                regionTx.setTextColor(getResources().getColor(R.color.blue));
                regionTx.setSelected(true);
                mRegionFragment.show();
                showMask();
            } else {
                hideRegionFragment();
            }
        }
    }

    public void initFilterState() {
        if (!TextUtils.isEmpty(mPosition)) {
            for (int i = 0; i < rg_type.getChildCount(); i++) {
                RadioButton rb = (RadioButton) rg_type.getChildAt(i);
                // Buttons are matched by text. If no text matches, the previous check stays, and
                // the loop does not stop at the first match.
                if (rb.getText().toString().equals(mPosition)) {
                    rb.setChecked(true);
                }
            }
        } else {
            RadioButton rb = (RadioButton) rg_type.findViewById(R.id.rb_no_type);
            rb.setChecked(true);
        }
    }

    @Override public void clickLeftBtn() {
        if (!back()) {
            super.clickLeftBtn();
        }
    }

    @Override public void clickRightBtn() {
        super.clickRightBtn();
        startActivity(new Intent(this, AddCooperativeDoctorActivity.class));
    }

    @Override public void onBackPressed() {
        if (!back()) {
            super.onBackPressed();
        }
    }

    /**
     * Only the first open panel is closed per call, checked in the order hospital, filter, region.
     * It returns true when a panel was closed, so callers skip their default back handling.
     */
    public boolean back() {
        if (mHosDepFragment != null && !mHosDepFragment.isHidden()) {
            hideHosDepFragment();
        } else if (mFilterLayout.getVisibility() == View.VISIBLE) {
            hideFilterLayout();
        } else if (mRegionFragment != null && !mRegionFragment.isHidden()) {
            hideRegionFragment();
        } else {
            return false;
        }
        return true;
    }

    private RadioGroup.OnCheckedChangeListener mCheckedChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
            // RadioGroup reports -1 when its check is cleared, and that value is skipped here.
            if (checkedId > 0) {
                String text;
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                text = rb.getText().toString().trim();
                // Every case does the same thing: the label mirrors the checked button's text
                // before confirm, while mPosition waits for clickConfirmButton.
                switch (checkedId) {
                    case R.id.rb_no_type:
                        mPositionTx.setText(text);
                        break;
                    case R.id.rb_chief_doctor:
                    case R.id.rb_chief_consultant:
                    case R.id.rb_senior_consultant:
                        mPositionTx.setText(text);
                        break;
                }
            }
        }
    };

    private BaseFilterFragment.OnFilterListener onFilterListener = new BaseFilterFragment.OnFilterListener() {
        @Override public void onHiddenChanged(boolean hidden) {

        }

        // A null result clears both ids. A result without a hospital clears only mHospitalId, and
        // mDepartmentId keeps its previous value.
        @Override public void onFilterSelected(Object filter) {
            if (filter != null) {
                HDFilterResult result = (HDFilterResult) filter;
                if (result.hospital != null) {
                    mHospitalId = result.hospital.getId();
                    if (result.department != null) {
                        mDepartmentId = result.department.getId();
                    } else {
                        mDepartmentId = null;
                    }
                } else {
                    mHospitalId = null;
                }
            } else {
                mHospitalId = null;
                mDepartmentId = null;
            }
            hideHosDepFragment();
            // The loadPageData flags are chosen the same way as in clickConfirmButton, from
            // whether the list already shows rows.
            if (mAdapter.getCount() > 0) {
                loadPageData(true, true);
            } else {
                loadPageData(true, false);
            }
        }

        @Override public void onDataLoaded() {

        }

        @Override public void onRefresh() {

        }
    };

    private void showMask() {
        // The visibility guard keeps the show animation from restarting on a mask that is already
        // visible.
        if (mMaskView.getVisibility() == View.GONE) {
            mMaskView.startAnimation(mShowAnimation);
            mMaskView.setVisibility(View.VISIBLE);
        }
    }

    private void hideMask() {
        if (mMaskView.getVisibility() == View.VISIBLE) {
            mMaskView.startAnimation(mHideAnimation);
            mMaskView.setVisibility(View.GONE);
        }
    }

    @Override protected void initAdapter() {
        mAdapter = new DoctorNetWorkAdapter(mActivity, mList);
    }

    @Override protected void loadDataFromNet() {
        // On the first page (mCurrentPage 0), when rows are already displayed, the pull-to-refresh
        // indicator is started so the reload is visible.
        if (mAdapter != null && mAdapter.getCount() > 0 && mCurrentPage == 0) {
            mPullToRefreshListView.setRefreshing();
        }
        // The recommended list is used only when province, area, hospital, department and position
        // are all null or empty. Setting any one of them, for example just mPosition, switches to
        // the filtered request. Both requests use a page size of 20.
        if (StringUtil.isNullOrEmpty(SharedPreferencesManager.getInstance().getProvinceId())
                && StringUtil.isNullOrEmpty(SharedPreferencesManager.getInstance().getAreaId())
                && StringUtil.isNullOrEmpty(mHospitalId)
                && StringUtil.isNullOrEmpty(mDepartmentId)
                && StringUtil.isNullOrEmpty(mPosition)) {
            DoctorEndTask.getRecommendDoctor(mActivity, mCurrentPage, 20, mListener);
        } else {
            DoctorEndTask.getNoOperationDoctors(mActivity, null,
                    SharedPreferencesManager.getInstance().getProvinceId(),
                    SharedPreferencesManager.getInstance().getAreaId(), mHospitalId, mDepartmentId, mPosition,
                    mCurrentPage, 20, mListener);
        }

        // The hospital and region lists are fetched on each load until they come back non-empty,
        // which also enables the hospital tab.
        if (mHosDepFragment != null) {
            if (mHosDepFragment.getHospitals() == null || mHosDepFragment.getHospitals().size() == 0) {
                mHosDepFragment.getHospitalsData();
            }
        }

        if (mRegionFragment != null) {
            if (mRegionFragment.getRegionList() == null || mRegionFragment.getRegionList().size() == 0) {
                mRegionFragment.getRegions();
            }
        }
    }

    /**
     * In the empty state only the first text line shows, with the no-matching-doctors message. The
     * second line and the button are hidden, and the image is left as it was.
     */
    @Override protected void setEmptyData(ImageView iv, TextView tv1, TextView tv2, Button btn1) {
        tv2.setVisibility(View.GONE);
        tv1.setText(R.string.area_no_filter_doctors);
        btn1.setVisibility(View.GONE);
    }
}
