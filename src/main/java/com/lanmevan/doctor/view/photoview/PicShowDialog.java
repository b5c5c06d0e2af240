/*
 * Shows a list of pictures full screen in a ViewPager with a page counter that follows every page
 * change. Tapping a picture dismisses the dialog through the click listener handed to the adapter.
 */
package com.lanmevan.doctor.view.photoview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.PicturePagerAdapter;

import java.util.List;

/**
 * 全屏查看图片：左右翻页，点击图片关闭。index 小于 0 时从第一张开始
 */
public class PicShowDialog extends Dialog {

    private List<String> mImgs;
    private int mIndex;
    private TextView mIndexTv;

    public PicShowDialog(Context context, List<String> imgs, int index) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mImgs = imgs;
        mIndex = Math.max(index, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pic_show);
        mIndexTv = (TextView) findViewById(R.id.pic_show_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pic_show_pager);
        viewPager.setAdapter(new PicturePagerAdapter(getContext(), mImgs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // ViewPager does not report selecting the page it already shows, so index 0 would fire no
        // onPageSelected. The counter is therefore set directly here.
        viewPager.setCurrentItem(mIndex);
        showIndex(mIndex);
    }

    private void showIndex(int position) {
        // The counter is one-based: position 2 of 5 pictures reads 3/5.
        mIndexTv.setText((position + 1) + "/" + mImgs.size());
    }
}
