/*
 * Screen where a doctor fills in a consultation request for a Matter passed in through the intent.
 * onCreate reads the matter and its department categories, then fills the form and builds a card
 * for each doctor. The user picks a medical record through the choose row, and the result comes
 * back in onActivityResult under request code 15. Submitting checks the title and record,
 * optionally verifies an order code, and then sends the request. Leaving with a title or record
 * present offers to save the matter as a local draft; status -1 marks such drafts throughout.
 */
package com.lanmevan.doctor.ui.consultation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.DepartmentCategory;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.bean.Matter.SimpleDoctor;
import com.lanmevan.doctor.db.DBInstance;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.emr.MyEmrListActivity;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.view.CustomDialog;
import com.lanmevan.doctor.view.FunctionListView;
import com.lanmevan.doctor.view.photoPicker.PhotoPicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnTouchListener only so that the description box can scroll inside its scrolling
 * parent.
 */
public class ApplyConsultationActivity extends BaseTopActivity implements View.OnTouchListener {

    @Bind(R.id.title) EditText mTitleEdit;
    @Bind(R.id.member) LinearLayout mMemberLayout;
    @Bind(R.id.tv_emr) TextView mEmrTv;
    @Bind(R.id.tv_choose) TextView mChooseTv;
    @Bind(R.id.et_desc) EditText mDescEdit;
    @Bind(R.id.order_code) EditText mOrderCodeEt;

    private PhotoPicker mPhotoPicker;

    /**
     * Built on the first tap of the choose row and reused afterwards, so its entries reflect
     * mDepartmentCategoryList as it was at that moment.
     */
    private FunctionListView<String> mSelectEmrView;
    private Matter mMatter;
    /**
     * Profile ids of every doctor on the matter, filled once by initDoctorView and sent as the
     * request's doctor list. The current user is never added.
     */
    private List<String> mApprovalIds = new ArrayList<>();
    /**
     * Filled by handleIntent, either from the first doctor's department group or, for a draft,
     * from the database rows that saveDraft wrote for that doctor.
     */
    private List<DepartmentCategory> mDepartmentCategoryList;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Order number sent with the request. It is set only when the user confirms the success dialog
     * and is reset to null by the failure dialog.
     */
    private String orderNo = null;

    /**
     * The matter travels as a Serializable extra under the key "matter", which is the key
     * handleIntent reads.
     */
    public static Intent getStartIntent(Context context, Matter matter) {
        Intent intent = new Intent(context, ApplyConsultationActivity.class);
        intent.putExtra("matter", matter);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView and initDoctorView read mMatter without
        // checking it for null.
        handleIntent();
        setContentView(R.layout.apply_consultation);
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.avatar_doctor);
        // The picker gets the saved bundle so it can restore its own state, and
        // onSaveInstanceState hands it the outgoing bundle.
        mPhotoPicker = new PhotoPicker(this, savedInstanceState);
        initView();
    }

    /**
     * Loads the categories of the first doctor only. Live matters use the categories carried on
     * the doctor, while drafts (status -1) load them from the database by that doctor's profile
     * id, because saveDraft stored them there.
     */
    private void handleIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("matter")) {
                mMatter = (Matter) getIntent().getSerializableExtra("matter");
                if (mMatter.getDoctors() != null && mMatter.getDoctors().size() > 0) {
                    SimpleDoctor doctor = mMatter.getDoctors().get(0);
                    if (mMatter.getStatus() != -1) {
                        if (doctor.getDeptGrp() != null)
                            mDepartmentCategoryList = doctor.getDeptGrp().getCategories();
                    } else {
                        mDepartmentCategoryList = DBInstance.getInstance().
                                getAllDepartmentCategoryByByProfileId(doctor.getProfileId());
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this call the picker could not restore its state when the activity is recreated.
        mPhotoPicker.onSaveInstanceState(outState);
    }

    private void initView() {
        setMode(2);
        setRightBtnText(R.string.upload);
        setTitleText(R.string.apply_consultation);
        // Only a draft has earlier input to restore. The record is shown as selected only when
        // both its title and its id are present.
        if (mMatter.getStatus() == -1) {
            if (!TextUtils.isEmpty(mMatter.getTopic())) {
                mTitleEdit.setText(mMatter.getTopic());
            }
            if (!TextUtils.isEmpty(mMatter.getEmrTitle()) && !TextUtils.isEmpty(mMatter.getEmrId())) {
                mEmrTv.setText(mMatter.getEmrTitle());
                mChooseTv.setText(R.string.apply_consultation_has_selected);
            }
            if (!TextUtils.isEmpty(mMatter.getDesc())) {
                mDescEdit.setText(mMatter.getDesc());
            }
        }

        // Setting this listener before the doctor cards are built has no effect on the order of
        // anything else.
        mDescEdit.setOnTouchListener(this);
        initDoctorView();
    }

    /**
     * While a finger is on the description, the parent is told not to intercept touches, so
     * dragging scrolls the text box and not the page. Release happens on ACTION_UP. Returning
     * false lets the EditText still handle the event itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_desc:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
        }
        return false;
    }

    /**
     * Giving up finishes the screen without saving, and saving calls saveDraft. Any exception
     * while building or showing the dialog is only printed.
     */
    public void showTipsDialog() {
        try {
            final CustomDialog dialog = new CustomDialog(mActivity);
            dialog.setCancelable(true);
            dialog.setMessage(R.string.apply_consultation_exit_tips);
            dialog.setNegativeButton(R.string.apply_consultation_give_up, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setPositiveButton(R.string.apply_consultation_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveDraft();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the title and description into the matter and stamps its update time. An existing
     * draft is updated in place and broadcast with code 3. Otherwise the matter is turned into a
     * draft and inserted, then broadcast with code 1.
     */
    private void saveDraft() {
        mMatter.setTopic(getEditTextString(mTitleEdit));
        mMatter.setDesc(getEditTextString(mDescEdit));
        mMatter.setUpdatedAt(System.currentTimeMillis());
        if (mMatter.getStatus() == -1) {
            DBInstance.getInstance().updateMatter(mMatter);
            MatterActivity.sendBroadCast(mActivity, mMatter, 3);
        } else {
            mMatter.setIsCreator(true);
            mMatter.setStatus(-1);
            mMatter.setLastMessage(getString(R.string.matter_draft));
            mMatter.setUserId(UserManager.getUserId());
            List<SimpleDoctor> doctors = mMatter.getDoctors();
            if (doctors != null && doctors.size() > 0) {
                // The last doctor supplies the draft's avatar and name, while the first doctor's
                // categories are stored. With one doctor, both come from the same entry.
                SimpleDoctor doctor = doctors.get(doctors.size() - 1);
                mMatter.setAvatar(doctor.getAvatar());
                mMatter.setName(doctor.getName());
                doctor = doctors.get(0);
                // Old rows are deleted before the new ones are added, so saving a second time does
                // not duplicate categories. Each row is tagged with the profile id and group code
                // that handleIntent's lookup needs.
                DBInstance.getInstance().deleteAllDepartmentGroupByProfileId(doctor.getProfileId());
                if (doctor.getDeptGrp() != null && doctor.getDeptGrp().getCategories() != null &&
                        doctor.getDeptGrp().getCategories().size() > 0) {
                    for (DepartmentCategory departmentCategory : doctor.getDeptGrp().getCategories()) {
                        departmentCategory.setProfileId(doctor.getProfileId());
                        departmentCategory.setCode(doctor.getDeptGrp().getCode());
                        DBInstance.getInstance().addDepartmentCategory(departmentCategory);
                    }
                }
            }
            DBInstance.getInstance().addMatter(mMatter);
            MatterActivity.sendBroadCast(mActivity, mMatter, 1);
        }
        // Opens the main tab screen at index 1 once the draft is stored.
        startActivity(MainTabActivity.getStartIntent(mActivity, 1));
    }

    /**
     * Builds a card for the current user from UserManager's profile data. The matter's creator
     * gets the marker icon and is placed last: if the user is the creator, the other doctors come
     * first unmarked; otherwise the user comes first unmarked and the doctors are marked.
     */
    private void initDoctorView() {
        SimpleDoctor me = new SimpleDoctor();
        me.setName(UserManager.getName());
        me.setPosition(UserManager.getCurrentUser().getPosition());
        me.setHospital(UserManager.getCurrentUser().getHospital());
        me.setDepartment(UserManager.getCurrentUser().getDepartment());
        me.setAvatar(UserManager.getCurrentUser().getAvatar());
        me.setSpecialize(UserManager.getCurrentUser().getSpecialize());
        // Both branches walk getDoctors() without a null check, so the matter must carry a doctor
        // list.
        if (mMatter.isCreator()) {
            for (SimpleDoctor doctor : mMatter.getDoctors()) {
                mApprovalIds.add(doctor.getProfileId());
                mMemberLayout.addView(initSingleDoctorView(doctor, false));
            }
            mMemberLayout.addView(initSingleDoctorView(me, true));
        } else {
            mMemberLayout.addView(initSingleDoctorView(me, false));
            for (SimpleDoctor doctor : mMatter.getDoctors()) {
                mApprovalIds.add(doctor.getProfileId());
                mMemberLayout.addView(initSingleDoctorView(doctor, true));
            }
        }
    }

    /**
     * Inflates a fresh card without a parent and fills each text with getStrIfEmpty. The specialty
     * line uses a fallback string when the doctor has no specialty, and otherwise a prefix
     * followed by the specialty.
     */
    private View initSingleDoctorView(SimpleDoctor doctor, boolean isCreator) {
        View view = getLayoutInflater().inflate(R.layout.star_doctor_item, null);
        ImageView avatarIv = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
        TextView depTv = (TextView) view.findViewById(R.id.tv_dep);
        TextView hosTv = (TextView) view.findViewById(R.id.tv_hos);
        TextView posTv = (TextView) view.findViewById(R.id.tv_position);
        TextView specialtyTV = (TextView) view.findViewById(R.id.tv_specialty);
        ImageView identificationTv = (ImageView) view.findViewById(R.id.tv_identification);
        // The marker image is hidden with GONE, not INVISIBLE, so it takes no space on unmarked
        // cards.
        identificationTv.setVisibility(isCreator ? View.VISIBLE : View.GONE);

        ImageLoaderHelper.getInstance().displayImage(doctor.getAvatar(), avatarIv, mDisplayImageOptions);
        nameTv.setText(getStrIfEmpty(doctor.getName()));
        depTv.setText(getStrIfEmpty(doctor.getDepartment()));
        hosTv.setText(getStrIfEmpty(doctor.getHospital()));
        posTv.setText(getStrIfEmpty(doctor.getPosition()));
        specialtyTV.setText(TextUtils.isEmpty(doctor.getSpecialize()) ?
                getString(R.string.doctordet_no_data_good_at)
                : getString(R.string.doctor_good_at) + doctor.getSpecialize());
        return view;
    }

    @Override
    public void clickLeftBtn() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Only the title and the chosen record count as unsaved input. Text typed only into the
        // description or the order code does not bring up the save prompt.
        if (isEditTextEmpty(mTitleEdit) && TextUtils.isEmpty(mMatter.getEmrId())) {
            super.onBackPressed();
        } else {
            showTipsDialog();
        }
    }

    /**
     * Checks run in order: an empty title stops with a toast, then a missing record stops with a
     * toast. Only after both pass is the order code used.
     */
    @Override
    public void clickRightBtn() {
        if (isEditTextEmpty(mTitleEdit)) {
            ToastUtil.showToast(mActivity, R.string.apply_consultation_null_topic);
            return;
        }

        if (TextUtils.isEmpty(mMatter.getEmrId())) {
            ToastUtil.showToast(mActivity, R.string.apply_consultation_null_desc);
            return;
        }

        // With no code, the request is sent at once using the current orderNo. With a code, it is
        // verified first, and the resulting dialog decides whether orderNo is set.
        if (StringUtil.isNullOrEmpty(mOrderCodeEt.getText().toString().trim())) {
            applyConsult();
        } else {
            verifyCode(mOrderCodeEt.getText().toString().trim());
        }
    }

    private void verifyCode(String code) {
        DoctorEndTask.verifyCode(mActivity, code, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement bean) {
                JsonObject jsonObject = bean.getAsJsonObject();
                // A status of 1 in the reply leads to the failure dialog, and any other value
                // leads to the success dialog. A missing status field would throw here.
                if (jsonObject.get("status").getAsInt() == 1) {
                    failureDialog();
                } else {
                    successDialog();
                }
            }

            @Override
            public void onFailure(FailureBean bean) {
                ToastUtil.showToast(mActivity, bean.getMsg());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public void successDialog() {
        final CustomDialog dialog = new CustomDialog(mActivity);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.apply_consultation_dialog_title);
        dialog.setMessage(R.string.apply_consultation_success_message);
        dialog.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.apply_consultation_resubmit_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The code is read again when the user confirms, so it is the text at confirm time
                // that gets sent.
                orderNo = mOrderCodeEt.getText().toString().trim();
                applyConsult();
            }
        });
        dialog.show();
    }

    public void failureDialog() {
        final CustomDialog dialog = new CustomDialog(mActivity);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.apply_consultation_dialog_title);
        dialog.setMessage(R.string.apply_consultation_failure_message);
        dialog.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.apply_consultation_failure_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing both the field and orderNo makes the request go out without any order
                // number.
                mOrderCodeEt.setText("");
                orderNo = null;
                applyConsult();
            }
        });
        dialog.show();
    }

    @OnClick({R.id.ll_choose})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose:
                // When a record is already chosen, the row opens it in the web view with -1 as the
                // group code. Otherwise it shows the picker list.
                if (!TextUtils.isEmpty(mMatter.getEmrId())) {
                    startActivityForResult(WebViewActivity.getStartIntent(mActivity, mMatter.getEmrTitle(), mMatter.getEmrId(), mMatter.getId(), mMatter.getEmrCategory(), -1, true), 15);
                } else {
                    if (mSelectEmrView == null) {
                        final List<String> list = new ArrayList<>();
                        if (mDepartmentCategoryList != null) {
                            for (DepartmentCategory departmentCategory : mDepartmentCategoryList) {
                                list.add(departmentCategory.getDesc());
                            }
                        }
                        // The fixed last entry opens the user's record folder. Because it is
                        // appended after the categories, list positions below it map one to one
                        // onto mDepartmentCategoryList.
                        list.add("从病历夹选择");
                        mSelectEmrView = new FunctionListView<String>(mActivity, list, new FunctionListView.OnItemClickListener() {
                            @Override
                            public void clickItem(int position) {
                                SimpleDoctor simpleDoctor = mMatter.getDoctors().get(0);
                                if (simpleDoctor != null) {
                                    // For example, with two categories the list has three entries:
                                    // positions 0 and 1 open those categories in the web view, and
                                    // position 2 opens the record folder.
                                    if (position != list.size() - 1) {
                                        DepartmentCategory category = mDepartmentCategoryList.get(position);
                                        // When the doctor has no department group, 0 is passed as
                                        // the group code.
                                        startActivityForResult(WebViewActivity.getStartIntent(mActivity, category.getDesc(), null, null, category.getCategory(), simpleDoctor.getDeptGrp() != null ? simpleDoctor.getDeptGrp().getCode() : 0, true), 15);
                                    } else {
                                        startActivityForResult(MyEmrListActivity.getStartIntent(mActivity, simpleDoctor.getProfileId(), true), 15);
                                    }
                                }

                            }
                        }, getString(R.string.apply_consultation_choose_emr_title)) {
                        };
                    }
                    mSelectEmrView.show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 15 is shared by the web view and the record folder, so a result from either
        // one is handled the same way.
        if (resultCode == RESULT_OK && requestCode == 15) {
            // The keyboard is hidden before the fields are updated.
            collapseSoftInputMethod();
            if (data != null && data.getExtras() != null) {
                String id = data.getStringExtra("id");
                mMatter.setEmrId(id);
                String desc = data.getStringExtra("title");
                mEmrTv.setText(desc);
                mMatter.setEmrTitle(desc);
                mChooseTv.setText("已填写");

                String category = data.getStringExtra("code");
                mMatter.setEmrCategory(category);

                // A title is proposed only when the user has not typed one. It is the "result"
                // extra followed by the record title, so "A" plus "B" gives "AB".
                if (TextUtils.isEmpty(getEditTextString(mTitleEdit)) && data.getExtras().containsKey("result")) {
                    String result = data.getStringExtra("result");
                    if (!StringUtil.isNullOrEmpty(result)) {
                        String title = result + desc;
                        mTitleEdit.setText(title);
                    }
                }
            }
        }
    }

    /**
     * Sends the doctor ids, record id, title, description and orderNo, with a progress dialog
     * shown from onStart until onFinish. A failure only shows the server's message and keeps the
     * screen open.
     */
    private void applyConsult() {
        DoctorEndTask.applyConsultation(mActivity, mApprovalIds, mMatter.getEmrId(),
                getEditTextString(mTitleEdit), getEditTextString(mDescEdit),
                null, null, null, orderNo, new AsyncTaskListener<JsonElement>() {
                    @Override
                    public void onStart() {
                        showProgressDialog(R.string.apply_consultation_sending);
                    }

                    @Override
                    public void onSuccess(JsonElement bean) {
                        showToast(R.string.apply_consultation_send_success);
                        // A live matter only triggers a refresh broadcast. A draft is deleted from
                        // the database and broadcast with code 2, so it no longer appears as a
                        // draft.
                        if (mMatter.getStatus() != -1) {
                            MatterActivity.sendBroadCast(mActivity);
                        } else {
                            DBInstance.getInstance().deleteMatter(mMatter);
                            MatterActivity.sendBroadCast(mActivity, mMatter, 2);
                        }
                        // Opens main tab index 1 with the extra flag set to true and closes this
                        // screen, so back does not return to the sent form.
                        Intent intent = MainTabActivity.getStartIntent(mActivity, 1, true);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(FailureBean bean) {
                        showToast(bean.getMsg());
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
    }
}
