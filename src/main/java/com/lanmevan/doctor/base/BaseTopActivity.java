package com.lanmevan.doctor.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

/**
 * A screen inside the title-bar frame: setContentView puts the screen's layout below the bar and
 * binds the views. setMode picks the bar: 0 or none, back and title; 1, title only; 2, back, title
 * and a right button; 6, no bar (the screen draws its own).
 */
public class BaseTopActivity extends BaseActivity {

    protected View mTopLayout;
    protected View mLeftLayout;
    TextView mTitleTv;
    protected TextView mRightBtn;
    protected ViewGroup mContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.base_top_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        mContentLayout = (ViewGroup) findViewById(R.id.base_content_layout);
        getLayoutInflater().inflate(layoutResID, mContentLayout, true);
        ButterKnife.bind(this);
    }

    public void setMode(int mode) {
        mTopLayout.setVisibility(mode == 6 ? View.GONE : View.VISIBLE);
        mLeftLayout.setVisibility(mode == 1 ? View.INVISIBLE : View.VISIBLE);
        mRightBtn.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(int textId) {
        mTitleTv.setText(textId);
    }

    public void setTitleText(String text) {
        mTitleTv.setText(text);
    }

    public void setRightBtnText(int textId) {
        setRightBtnText(getString(textId));
    }

    public void setRightBtnText(String text) {
        mRightBtn.setBackgroundResource(0);
        mRightBtn.setText(text);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * An icon in place of the right button's text.
     */
    public void setRightBtnBg(int resId) {
        mRightBtn.setText("");
        mRightBtn.setBackgroundResource(resId);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    public void setRightBtnBgGone() {
        mRightBtn.setVisibility(View.GONE);
    }

    public void clickLeftBtn() {
        finish();
    }

    public void clickRightBtn() {
    }
}
