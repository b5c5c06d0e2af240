/*
 * Lets the user pick any number of the tags returned by UserManager.getcstTag and returns the
 * picks. Each tag becomes a toggleable TextView in the flow layout: toggling on adds its text to
 * mChoiceTags, and toggling off removes it. The clear button is shown only while that list is
 * non-empty, and it resets every view and the list together. The right title button returns the
 * list as the "tag" string-list extra with RESULT_OK.
 */
package com.lanmevan.doctor.ui.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.view.tag.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SiftActivity extends BaseTopActivity {


    @Bind(R.id.sift_layout)
    FlowLayout mTagLayout;

    @Bind(R.id.clear_tv)
    TextView mClearTv;

    private List<String> mDBTags = new ArrayList<>();
    private List<String> mChoiceTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sift_layout);

        setMode(2);
        setTitleText(R.string.sift_title);
        setRightBtnText(R.string.sift_rigth_text);

        mDBTags = UserManager.getcstTag();
        // With no stored tags, no tag views are created and the layout stays empty.
        if (mDBTags != null) {
            initLayout();
        }
    }


    private void initLayout() {
        for (int i = 0; i < mDBTags.size(); i++) {

            final TextView text = (TextView) LayoutInflater.from(this).inflate(R.layout.tag_text, mTagLayout, false);

            text.setText(mDBTags.get(i));

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activated state is the selection flag. It is flipped first, so the new
                    // state decides whether the text is added or removed.
                    text.setActivated(!text.isActivated());
                    if (text.isActivated()) {
                        doStartTagsStatus(text.getText().toString());
                    }else{
                        doDelTags(text.getText().toString());
                    }
                }
            });
            mTagLayout.addView(text);
        }
    }

    private void doDelTags(String txt) {
        // Removes only one equal entry. If the same tag text appears twice and both are selected,
        // deselecting one leaves the other in the list.
        mChoiceTags.remove(txt);
        mClearTv.setVisibility((mChoiceTags != null && mChoiceTags.size() > 0) ? View.VISIBLE : View.GONE);
    }

    public void doStartTagsStatus(String txt) {
        mChoiceTags.add(txt);
        mClearTv.setVisibility((mChoiceTags != null && mChoiceTags.size() > 0) ? View.VISIBLE : View.GONE);

    }

    @Override
    public void clickRightBtn() {
        super.clickRightBtn();

        Log.e("tag", mChoiceTags.toString());
        Intent i = new Intent();
        i.putStringArrayListExtra("tag", (ArrayList<String>) mChoiceTags);
        setResult(RESULT_OK, i);
        this.finish();

    }

    @OnClick(R.id.clear_tv)
    public void onClick() {
        // Relies on child i of the layout being the view created for mDBTags entry i, as
        // initLayout adds them. setActivated does not fire the click listeners, so the list is
        // cleared separately below.
        for (int i = 0; i < mDBTags.size(); i++) {
            if (mTagLayout.getChildAt(i).isActivated()) {
                mTagLayout.getChildAt(i).setActivated(false);
            }
        }
        mClearTv.setVisibility(View.GONE);
        mChoiceTags.clear();

    }

}
