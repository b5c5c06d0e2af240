/*
 * Searches doctors by the typed text and lists the results through the paged list base class. A
 * search runs when the keyboard's search action fires, or when the right-hand label is tapped, and
 * only while the trimmed query is non-empty. loadDataFromNet then sends the query with the current
 * page and a page size of 20. Clearing the field empties the list, hides the empty-state views and
 * turns the label back into a cancel button that closes the screen. Tapping a result opens that
 * doctor's profile page.
 */
package com.lanmevan.doctor.ui.cooperate;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.ReferralDoctorsAdapter;
import com.lanmevan.doctor.base.ListViewActivity;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.ui.setting.DoctorIndexActivity;

import java.util.List;

/**
 * 添加协同医生
 */
public class AddCooperativeDoctorActivity extends ListViewActivity<Doctor, List<Doctor>> {

    @Bind(R.id.ll_clear)
    LinearLayout mClearLayout;

    @Bind(R.id.et_search)
    EditText mSearchEt;

    @Bind(R.id.tv_cancel)
    TextView mTextView;

    private ImageView mEmptyImage;
    private TextView mEmptyTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_cooperative_doctor);

        setMode(6);

        initView();
    }

    private void initView() {
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is consumed by returning true. Only the search action with
                // non-empty trimmed text starts a load; an empty query shows a toast instead.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(getEditTextString())) {

                        loadPageData(true, false);
                    } else {
                        showToast(R.string.search_text_empty);
                    }
                }
                return true;
            }
        });

        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The text is trimmed here, so whitespace-only input counts as empty: the results
                // are cleared and the label reads cancel again.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    if (mClearLayout.getVisibility() == View.VISIBLE) {
                        mClearLayout.setVisibility(View.GONE);
                    }

                    mTextView.setText(R.string.cancel);

                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    hideEmptyView();
                } else {
                    if (mClearLayout.getVisibility() == View.GONE) {
                        mClearLayout.setVisibility(View.VISIBLE);
                    }

                    // With text present, the same label reads search, and onClick runs a search
                    // instead of finishing.
                    mTextView.setText(R.string.search);
                }
            }
        });
    }

    @Override
    protected void onItemClick(int position) {
        Doctor doctor = (Doctor) mList.get(position);
        startActivity(DoctorIndexActivity.getStartIntent(mActivity,
                doctor.getProfileId(), doctor.getName(), doctor.isCooperated()));
    }

    @Override
    protected void initAdapter() {
        mAdapter = new ReferralDoctorsAdapter(mActivity, mList);
    }

    @Override
    protected void setEmptyData(ImageView imageView, TextView textView, TextView textView1, Button button) {
        // The retry button is hidden. The empty-state image and text are kept so hideEmptyView and
        // showEmptyView can toggle them later; they start hidden.
        button.setVisibility(View.GONE);
        textView.setText(R.string.area_no_filter_doctors);
        mEmptyImage = imageView;
        mEmptyTx = textView;
        hideEmptyView();
    }


    public void hideEmptyView() {
        // Acts only when both views are visible, so a state where just one is visible is left
        // alone. showEmptyView mirrors this for the gone state.
        if (mEmptyImage.getVisibility() == View.VISIBLE
                && mEmptyTx.getVisibility() == View.VISIBLE) {
            mEmptyImage.setVisibility(View.GONE);
            mEmptyTx.setVisibility(View.GONE);
        }
    }

    public void showEmptyView() {
        if (mEmptyImage.getVisibility() == View.GONE
                && mEmptyTx.getVisibility() == View.GONE) {
            mEmptyImage.setVisibility(View.VISIBLE);
            mEmptyTx.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadDataFromNet() {
        // An empty trimmed query sends no request and only makes sure the content view is showing.
        if (!TextUtils.isEmpty(getEditTextString())) {
            collapseSoftInputMethod();
            DoctorEndTask.searchDoctors(mActivity, getEditTextString(), mCurrentPage, 20, mListener);
            showEmptyView();
        } else {
            showContentView();
        }
    }

    public void showContentView() {
        // When mLoadingHelper is null, nothing is shown.
        if (mLoadingHelper != null && !mLoadingHelper.isContentViewVisible()) {
            mLoadingHelper.showContentView();
        }
    }


    @OnClick({R.id.tv_cancel, R.id.ll_clear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // tv_cancel doubles as the search button: with a non-empty query it starts a load,
                // otherwise it closes the screen.
                if (!TextUtils.isEmpty(getEditTextString())) {
                    loadPageData(true, false);
                } else {
                    finish();
                }
                break;
            case R.id.ll_clear:
                // Clearing the text also fires afterTextChanged, which empties the results and
                // resets the label. The next line hides the clear area directly.
                mSearchEt.getText().clear();
                mClearLayout.setVisibility(View.GONE);
                break;
        }
    }

    public String getEditTextString() {
        return mSearchEt.getText().toString().trim();
    }
}
