/*
 * Shows picture URLs one per page with a "current/total" title and, when opened with canDelete,
 * lets the user remove pictures after confirming. The adapter holds the same list object the
 * activity edits, so a deletion only needs a remove and notifyDataSetChanged. Leaving by the back
 * key or the left button goes through clickLeftBtn, which hands the remaining list back only in
 * delete mode.
 */
package com.lanmevan.doctor.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.PicturePagerAdapter;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.constant.AppConstants;
import com.lanmevan.doctor.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览图片：左右翻页，可删除时右上角删除当前图片；返回时把剩下的图片（"img_urls"）交回调用方
 */
public class BrowsePicturesActivity extends BaseTopActivity {

    private ViewPager mViewPager;
    private PicturePagerAdapter mAdapter;
    private ArrayList<String> mImgUrls;
    private boolean mCanDelete;

    /**
     * The URLs are copied into a new ArrayList because the string-list extra takes an ArrayList,
     * so any List from the caller works; position is the page shown first.
     */
    public static Intent getStartActivity(Context context, List<String> imgUrls, int position, boolean canDelete) {
        Intent intent = new Intent(context, BrowsePicturesActivity.class);
        intent.putStringArrayListExtra(AppConstants.INTENT_EXTRA_IMGS, new ArrayList<String>(imgUrls));
        intent.putExtra(AppConstants.INTENT_EXTRA_CURRENT_POSITION, position);
        intent.putExtra(AppConstants.INTENT_EXTRA_CAN_DEL, canDelete);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_pictures);
        // The intent must carry this list, as getStartActivity ensures, since the adapter and
        // showIndex both read it.
        mImgUrls = getIntent().getStringArrayListExtra(AppConstants.INTENT_EXTRA_IMGS);
        mCanDelete = getIntent().getBooleanExtra(AppConstants.INTENT_EXTRA_CAN_DEL, false);
        if (mCanDelete) {
            setMode(2);
            setRightBtnText(R.string.context_menu_delete);
        }
        mViewPager = (ViewPager) findViewById(R.id.browse_pager);
        mAdapter = new PicturePagerAdapter(this, mImgUrls, null);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // showIndex is called by hand afterwards because staying on the current page, such as
        // position 0, fires no onPageSelected and would leave the title unset.
        mViewPager.setCurrentItem(getIntent().getIntExtra(AppConstants.INTENT_EXTRA_CURRENT_POSITION, 0));
        showIndex();
    }

    private void showIndex() {
        // Pages are zero-based, so the third of five pictures shows "3/5".
        setTitleText((mViewPager.getCurrentItem() + 1) + "/" + mImgUrls.size());
    }

    @Override
    public void clickRightBtn() {
        new CustomDialog(this).setMessage(R.string.browse_pictures_delete_tips)
                .setPositiveButton(R.string.context_menu_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCurrent();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    private void deleteCurrent() {
        // The current page index is also the URL's index in mImgUrls, because the adapter reads
        // this list.
        mImgUrls.remove(mViewPager.getCurrentItem());
        // With the last picture gone there is nothing left to show.
        if (mImgUrls.isEmpty()) {
            clickLeftBtn();
            return;
        }
        mAdapter.notifyDataSetChanged();
        showIndex();
    }

    @Override
    public void clickLeftBtn() {
        if (mCanDelete) {
            Intent intent = new Intent();
            // Outside delete mode no result is set, so the caller gets RESULT_CANCELED and keeps
            // its own list.
            intent.putStringArrayListExtra(AppConstants.INTENT_EXTRA_IMGS, mImgUrls);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path, so deletions are returned however the screen is left.
        clickLeftBtn();
    }
}
