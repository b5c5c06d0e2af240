/*
 * Shows a searchable, paged list of hospitals inside ChooseHospitalDepartmentActivity, which
 * supplies the region filter and receives the chosen hospital. A search box added above the list
 * stores each edit as the keyword and restarts the load, and loadDataFromNet sends region, keyword
 * and page to the server. When nothing matches, a hint offers to add a hospital, opening
 * AddHosDepActivity with whatever text is in the search box.
 */
package com.lanmevan.doctor.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.HospitalAdapter;
import com.lanmevan.doctor.base.BaseActivity;
import com.lanmevan.doctor.base.FragmentListView;
import com.lanmevan.doctor.bean.Hospital;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.ui.ChooseHospitalDepartmentActivity;
import com.lanmevan.doctor.ui.emr.AddHosDepActivity;

import java.util.List;

public class HospitalsFragment extends FragmentListView<Hospital, List<Hospital>> {

    /**
     * The host, cast to its concrete type; it is set in initAdapter and used by loading, item
     * clicks and the empty button, so the fragment only works inside that activity.
     */
    private ChooseHospitalDepartmentActivity activity;
    /**
     * Stays null until the first edit, so the first load passes null as the keyword.
     */
    private String mKeyWords;
    private EditText editText;

    @Override
    protected void initAdapter() {
        mAdapter = new HospitalAdapter(mActivity, mList);
        // Throws ClassCastException if the host is any other activity.
        activity = (ChooseHospitalDepartmentActivity)mActivity;
        showFooterTips=true;
    }

    @Override
    protected void setEmptyView() {
        // The empty view reuses the footer layout, hiding its add button so only the clickable
        // hint text remains.
        View emptyView = View.inflate(mActivity, R.layout.list_footer_view, null);
        TextView addTips = (TextView) emptyView.findViewById(R.id.add_tips);
        Button add = (Button) emptyView.findViewById(R.id.add_doctor);
        add.setVisibility(View.GONE);
        addTips.setText(Html.fromHtml(getResources().getString(R.string.register_add_hospital)));
        addTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFooterTipsBtn();
            }
        });
        mListView.setEmptyView(emptyView);
    }

    @Override
    protected void loadDataFromNet() {
        DoctorEndTask.getHospitals(mActivity, activity.getProvinceId(), activity.getAreaId(),
                activity.getProvinceName(), mKeyWords, mCurrentPage, 20, mListener);
    }

    @Override
    protected void setEmptyData(ImageView emptyImage, TextView emptyTx, TextView tipsTx, Button emptyBtn) {
        emptyTx.setText(R.string.area_no_hospitals);
        emptyBtn.setText(R.string.check_other_area);
    }

    @Override
    protected void onClickEmptyBtn() {
        // The empty button hands control back to the host to choose a different region.
        activity.chooseRegion();
    }

    @Override
    protected void onItemClick(int position) {
        activity.showDepartmentsFragment(mList.get(position));
    }

    @Override
    protected void setEmptyFooterData(TextView addTips, Button add) {
        add.setVisibility(View.GONE);
        addTips.setText(Html.fromHtml(getResources().getString(R.string.register_add_hospital)));
    }

    @Override
    protected void onClickFooterTipsBtn() {
        // editText is created in addTopView, so this relies on that method having run.
        mActivity.startActivityForResult(new Intent(mActivity, AddHosDepActivity.class)
                .putExtra("hospital_name", activity.getEditTextString(editText)), 2);
    }

    @Override
    protected void addTopView() {
        // Builds a white, padded row holding a single-line search field and inserts it at index 0
        // of mContentLayout, so it sits above the list.
        LinearLayout linearLayout = new LinearLayout(mActivity);
        BaseActivity activities = (BaseActivity) mActivity;
        int padding = (int) getResources().getDimension(R.dimen.activity_padding);
        linearLayout.setPadding(padding, padding,padding,padding);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
        editText = new EditText(mActivity);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activities.getPixelByDIP(30));
        textParams.gravity = Gravity.CENTER_VERTICAL;
        editText.setBackgroundResource(R.drawable.shape_main_gray);
        editText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.search_home), null, null, null);
        editText.setCompoundDrawablePadding(activities.getPixelByDIP(12));
        padding = (int) getResources().getDimension(R.dimen.padding_small);
        editText.setPadding(padding, padding, padding, padding);
        editText.setSingleLine();
        editText.setHint(R.string.hospital_search);
        editText.setPadding(0, activities.getPixelByDIP(5), 0, activities.getPixelByDIP(5));
        editText.setTextSize(14);
        linearLayout.addView(editText, textParams);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentLayout.addView(linearLayout,0, ll);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including clearing the box, stores the text and calls
                // loadPageData, so typing a five-letter word starts five loads.
                mKeyWords = s.toString();
                loadPageData(true,true);
            }
        });
    }
}
