/*
 * Lets the user pick tags for one consultation, mixing tags remembered from earlier saves with
 * newly typed ones. Remembered tags from UserManager fill mTagLayout, and chosen tags live in
 * mAddTags, each backed by a view in mAddTagLayout. The add and delete helpers keep the activated
 * states of both layouts in step. Tags passed in by the caller are preselected on start. Saving
 * sends the chosen texts to the server and, on success, merges them into the remembered tags,
 * returns them under "tag" and finishes; backing out with changes asks for confirmation first.
 */
package com.lanmevan.doctor.ui.consultation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.view.CustomDialog;
import com.lanmevan.doctor.view.tag.FlowLayout;
import com.lanmevan.doctor.view.tag.TagItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ConsultationTagActivity extends BaseTopActivity {

    @Bind(R.id.addtag_layout)
    FlowLayout mAddTagLayout;
    @Bind(R.id.tag_layout)
    FlowLayout mTagLayout;
    @Bind(R.id.add_edit)
    EditText mAddEditText;

    /**
     * Sent with the tag update; stays null when the start intent lacks it.
     */
    private String mConsultationId;

    /**
     * Remembered tags; child i of mTagLayout shows element i, and doSetTextTag relies on that
     * index match.
     */
    private List<String> mTextStr = new ArrayList<String>();
    private List<String> mSaveTags = new ArrayList<String>();
    /**
     * Chosen tags in display order; entry i matches child i of mAddTagLayout, which doDelText
     * relies on when removing both together.
     */
    private ArrayList<TagItem> mAddTags = new ArrayList<TagItem>();
    /**
     * Remembered plus chosen tags, appended on each save tap; duplicates are removed only when the
     * server call succeeds.
     */
    private ArrayList<String> mSaveDbTags = new ArrayList<String>();
    /**
     * Tags the caller passed in, used as the baseline for spotting unsaved changes on back.
     */
    private List<String> mMatterTags = new ArrayList<String>();

    private int MAX_TAG_CNT = 10;

    public static Intent getStartIntent(Context context, String consultationId, List<String> mTag) {
        Intent intent = new Intent(context, ConsultationTagActivity.class);
        intent.putExtra("consultationId", consultationId);
        // The cast needs the caller to pass an ArrayList, because putStringArrayListExtra accepts
        // only that type.
        intent.putStringArrayListExtra("matter_tag", (ArrayList<String>) mTag);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consulation_tag_layout);
        setMode(2);
        setTitleText(R.string.consultation_tag_title);
        setRightBtnText(R.string.save);
        initView();
    }

    private void initView() {
        if (UserManager.getcstTag() != null) {
            mTextStr = UserManager.getcstTag();
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("consultationId")) {
            mConsultationId = getIntent().getStringExtra("consultationId");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("matter_tag")) {
            ArrayList<String> matterTags = getIntent().getStringArrayListExtra("matter_tag");
            if (matterTags != null) {
                mMatterTags = matterTags;
            }
        }
        // Remembered tag views must exist before preselecting, because doAddText highlights
        // matching children of mTagLayout.
        initLayout();
        if (mMatterTags != null && mMatterTags.size() > 0){
            for (int i = 0; i < mMatterTags.size(); i++){
                // Caller tags are added as custom with idx -1; if one also appears in mTextStr,
                // doSetTextTag still highlights it by its text.
                doAddText(mMatterTags.get(i), true, -1);
            }
        }
        mAddEditText.setFocusable(true);
        mAddEditText.setFocusableInTouchMode(true);
        mAddEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action adds a tag; returning false leaves other actions to their
                // usual handling.
                if (actionId != EditorInfo.IME_ACTION_DONE){
                    return false;
                }

                String text = mAddEditText.getEditableText().toString().trim();
                if (text.length() > 0){
                    // A text that is already chosen is not added again, but the field is cleared
                    // either way.
                    int idx = idxTextTag(text);
                    if (idx < 0) {
                        doAddText(text, true, -1);
                    }

                    mAddEditText.setText("");
                }
                return true;
            }
        });
    }

    @Override
    public void clickLeftBtn() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // mSaveTags is rebuilt first, since it may still hold texts from an earlier call.
        setSaveTags();
        // compare sorts both lists in place, so mMatterTags and mSaveTags are reordered here;
        // equal content in any order leaves without a prompt.
        if (!compare(mMatterTags, mSaveTags)){
            saveTagDialog();
        }else{
            // Calls the base class's left-button handling directly, since this class's override
            // would loop back into onBackPressed.
            super.clickLeftBtn();
        }
    }
    private void saveTagDialog() {
        // Confirming discards the changes by finishing; cancelling or dismissing keeps the screen
        // open.
        CustomDialog dialog = new CustomDialog(mActivity);
        dialog.setMessage(getString(R.string.consultation_tag_dialog_message))
                .setPositiveButton(getString(R.string.consultation_tag_dialog_yes),
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                ConsultationTagActivity.this.finish();
                            }
                        }).setNegativeButton(getString(R.string.cancel), null).setCancelable(true).show();
    }

    @Override
    public void clickRightBtn() {
        super.clickRightBtn();
        setSaveTags();
        if (mSaveTags != null){
            if (UserManager.getcstTag() != null){
                // Remembered tags go in first, so removeRepeatingTags later keeps them ahead of
                // new ones in the stored order.
                mSaveDbTags.addAll(UserManager.getcstTag());
            }
            mSaveDbTags.addAll(mSaveTags);
            Log.e("dbtest", "*******************" + mSaveDbTags.toString());
            saveTag();
        }
    }
    private void setSaveTags() {
        mSaveTags.clear();
        for (int i = 0; i < mAddTags.size(); i++) {
            mSaveTags.add(mAddTags.get(i).tagText);
        }
    }

    /**
     * Linear, case-sensitive search by exact text; returns the position in mAddTags, or -1 when
     * absent.
     */
    protected int idxTextTag(String str) {
        int i = 0, mTagCnt = mAddTags.size();
        for (; i < mTagCnt; i++) {
            TagItem tag = mAddTags.get(i);
            if (str.equals(tag.tagText)) {
                return i;
            }
        }
        return -1;
    }

    private void initLayout() {
        if (mTextStr != null) {
            for (int i = 0; i < mTextStr.size(); i++) {
                // Each view captures its index so its click handler can read the matching text
                // from mTextStr.
                final int pos = i;
                final TextView text = (TextView) LayoutInflater.from(this).inflate(R.layout.tag_text, mTagLayout, false);
                text.setText(mTextStr.get(i));
                text.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Toggles first and clears the highlight on chosen tags; an activated tag
                        // is then added to the chosen list and a deactivated one removed.
                        text.setActivated(!text.isActivated());
                        doStartTagsStatus();
                        if (text.isActivated()) {
                            // bCustom false with pos records that this chosen tag came from child
                            // pos of mTagLayout.
                            boolean bResult = doAddText(mTextStr.get(pos), false, pos);
                            // doAddText returns true in every path, so the view stays activated.
                            text.setActivated(bResult);
                        } else {
                            doDelText(mTextStr.get(pos));
                        }
                    }
                });
                mTagLayout.addView(text);
            }
        }
    }

    /**
     * Removes the first chosen tag with this text from both mAddTags and mAddTagLayout, then
     * clears the highlight on the remembered tag. A non-custom tag is found through its stored
     * idx, a custom one by text. Unknown text changes nothing except making the input field
     * visible.
     */
    protected void doDelText(String str) {
        int i = 0, mTagCnt = mAddTags.size();
        mAddEditText.setVisibility(View.VISIBLE);
        for (; i < mTagCnt; i++) {
            TagItem tag = mAddTags.get(i);
            if (str.equals(tag.tagText)) {
                // View and entry are removed at the same index to keep them aligned; the loop
                // breaks right after, so the old count is never used past the removal.
                mAddTagLayout.removeViewAt(i);
                mAddTags.remove(i);

                if (!tag.tagCustomEdit) {
                    mTagLayout.getChildAt(tag.idx).setActivated(false);
                } else {
                    doSetTextTag(str, false);
                }
                break;
            }
        }
    }

    /**
     * If the text is already chosen, it only resets that entry's tagCustomEdit and idx and adds no
     * view. Otherwise it appends a new TagItem with its view and highlights any remembered tag
     * with the same text.
     */
    private boolean doAddText(final String str, boolean bCustom, int idx) {
        int tempIdx = idxTextTag(str);
        if (tempIdx >= 0) {
            TagItem tempTag = mAddTags.get(tempIdx);
            tempTag.tagCustomEdit = false;
            tempTag.idx = tempIdx;
        }else {
            int tagCnt = mAddTags.size();
            final TagItem tag = new TagItem();
            tag.tagText = str;
            tag.tagCustomEdit = bCustom;
            tag.idx = idx;
            mAddTags.add(tag);

            final TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.addtag_text, mAddTagLayout, false);
            tag.mView = view;

            view.setText(str);
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The first tap clears the other chosen tags, shows a delete icon and
                    // activates this one; a tap while activated deletes the tag.
                    if (view.isActivated()) {
                        doDelText(str);
                        view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    } else {
                        doResetAddTagsStatus();
                        view.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.tag_delete_icon), null);
                        view.setActivated(true);
                    }
                }
            });
            // tagCnt was read before the append, so the view is inserted at the same index as its
            // TagItem.
            mAddTagLayout.addView(view, tagCnt);
            doSetTextTag(view.getText().toString(), true);
        }
        return true;
    }

    /**
     * Sets the activated state of every mTagLayout child whose remembered text equals str; does
     * nothing when the layout is unbound.
     */
    private void doSetTextTag(String str, boolean bAdding) {
        if (mTagLayout != null) {
            for (int i = 0; i < mTextStr.size(); i++) {
                if (str.equals(mTextStr.get(i))) {
                    mTagLayout.getChildAt(i).setActivated(bAdding);
                }
            }
        }
    }

    /**
     * Deactivates every chosen tag view and removes its delete icon, so at most one chosen tag
     * shows the icon after a tap.
     */
    protected void doResetAddTagsStatus() {
        int i = 0, cnt = mAddTags.size();
        for (; i < cnt; i++) {
            TagItem tag = mAddTags.get(i);
            tag.mView.setActivated(false);
            tag.mView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tag.mView.setText(tag.tagText);
        }
    }

    /**
     * Resets the activated state and text of chosen tag views but leaves their compound drawables
     * as they are.
     */
    protected void doStartTagsStatus() {
        int i = 0, cnt = mAddTags.size();
        for (; i < cnt; i++) {
            TagItem tag = mAddTags.get(i);
            tag.mView.setActivated(false);
            tag.mView.setText(tag.tagText);
        }
    }

    /**
     * The remembered tags, result and broadcast change only on success. On failure the screen
     * stays open and shows the server's message, while mSaveDbTags keeps what was appended.
     */
    private void saveTag(){
        DoctorEndTask mTask = new DoctorEndTask();
        mTask.updateTags(mActivity, mConsultationId, mSaveTags, new AsyncTaskListener<JsonElement>(){
            @Override public void onSuccess(JsonElement bean) {
                // Example: remembered [a, b] and chosen [b, c] give mSaveDbTags [a, b, b, c],
                // which is stored as [a, b, c].
                UserManager.setCstTags(removeRepeatingTags(mSaveDbTags));
                Intent intent = new Intent();
                // The cast holds because mSaveTags is created as an ArrayList.
                intent.putStringArrayListExtra("tag", (ArrayList<String>) mSaveTags);
                setResult(Activity.RESULT_OK, intent);
                MatterActivity.sendBroadCast(mActivity);
                ConsultationTagActivity.this.finish();
            }

            @Override public void onFailure(FailureBean bean) {
                super.onFailure(bean);
                ToastUtil.showToast(mActivity, bean.getMsg());
            }
        });
    }

    /**
     * Drops duplicates in place through a LinkedHashSet, keeping first occurrences in their order,
     * and returns the same list it was given; an empty list stays empty.
     */
    public static ArrayList<String> removeRepeatingTags(ArrayList<String> arrayList){
        Set set  = new LinkedHashSet();
        set.addAll(arrayList);
        arrayList.clear();
        arrayList.addAll(set);
        return arrayList;
    }
    /**
     * Order-insensitive equality. Lists of different sizes are unequal at once; otherwise both are
     * sorted in place and compared element by element, so the callers' lists are reordered.
     * Example: [b, a] and [a, b] both become [a, b] and compare equal, while [a, a] and [a, b] do
     * not.
     */
    public boolean compare(List<String > tags0, List<String > tags) {
        if (tags0.size() == tags.size()) {
            Collections.sort(tags0);
            Collections.sort(tags);
            for (int i = 0; i < tags0.size(); i++) {
                if (!tags0.get(i).equals(tags.get(i))) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }

}
