package com.lanmevan.doctor.ui.doctorcircle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.Manifest;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.DoctorCircleAdapter;
import com.lanmevan.doctor.base.ListViewActivity;
import com.lanmevan.doctor.bean.DoctorCircle;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.Reply;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DocMainInterface;
import com.lanmevan.doctor.http.DoctorCircleTask;
import com.lanmevan.doctor.presenter.DoctorCirclePresenter;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.lanmevan.doctor.util.DialogUtils;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.view.photoview.PicShowDialog;

import java.util.List;

public class DoctorCircleActivity extends ListViewActivity<DoctorCircle, List<DoctorCircle>> {

    @Bind(R.id.send)
    TextView       mSendTv;
    @Bind(R.id.reply_et)
    EditText       mReplyEt;
    @Bind(R.id.reply_layout)
    View           mReplyLayout;

    @Bind(R.id.unread_tv)
    TextView mUnReadTv;

    private int unReadNum;
    private DoctorCirclePresenter   presenter;
    private int                     mFirstPos = -1;
    private int                     mSecPos   = -1;
    private SharedPreferencesManager sp        = SharedPreferencesManager.getInstance();
    private DoctorCircleBroadcastReceiver mBroadcastReceiver;
    private boolean isFromNotify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_doc_circle);
        mBroadcastReceiver = new DoctorCircleBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.doctor.circle");
        filter.addAction("com.doccir.message");
        registerReceiver(mBroadcastReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
        UnreadControl();
        setMode(2);
        setTitleText(getString(R.string.doctor_circle_title));
        setRightBtnBg(R.drawable.doctorcircle_btn_publish);
        presenter = new DoctorCirclePresenter(mActivity, mainInterface);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        isFromNotify = getIntent().getBooleanExtra("fromNotify", false);

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * 编辑输入框输入事件
     */
    @OnTextChanged(value = R.id.reply_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void clearOldTextChanged(Editable s) {
        if (!StringUtil.isNullOrEmpty(s.toString().trim())) {
            mSendTv.setEnabled(true);
        } else {
            mSendTv.setEnabled(false);
        }
    }




    @Override
    public void clickLeftBtn() {
        if (isFromNotify) {
            Intent intent = MainTabActivity.getStartIntent(mActivity,2);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        clickLeftBtn();
    }

    @Override
    public void clickRightBtn() {
        startActivityForResult(new Intent(mActivity, AddDoctorCircleActivity.class), 25);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new DoctorCircleAdapter(mActivity, mList, callBack);
    }

    /**
     * 网络请求*
     */
    @Override
    protected void loadDataFromNet() {
        DoctorCircleTask.getDoctorCircleList(mActivity, null, mCurrentPage, 20, mListener);
    }

    ClipboardManager cmb;
    DoctorCircleAdapter.DocCirCleCallBack callBack = new DoctorCircleAdapter.DocCirCleCallBack() {

        @Override
        public void ClickLike(int position) {
            presenter.getZanStatus(mList.get(position).getId(), 1, position);
        }

        @Override
        public void ClickAvatar(int position) {
            startActivityForResult(PersonalHomePageActivity.getStartIntent(mActivity, mList.get(position).getSharerId(), mList.get(position).getSharerName()), 25);
        }

        @Override
        public void ClickMasterReply(int position) {
            if (mSecPos == -1 && mFirstPos == position) {
                ShowHideView(mReplyLayout);
            } else {
                mReplyLayout.setVisibility(View.VISIBLE);
                mReplyEt.setHint("评论");
                ShowSoftInput();
            }
            mFirstPos = position;
            mSecPos = -1;
        }

        @Override
        public void ClickitemReply(final int position, final int secPos) {
            mReplyEt.setHint(String
                    .format(getString(R.string.doctor_circle_reply), mList.get(position).getComments().get(secPos).getFromName()));
            if (UserManager.getUserId().equals(mList.get(position).getComments().get(secPos).getFromId())) {
                HideSoftInput();
                mReplyLayout.setVisibility(View.GONE);
                DialogUtils.getInstance().showDelDialog(DoctorCircleActivity.this, mList.get(position).getId(),
                        mList.get(position).getComments().get(secPos).getId(), new AsyncTaskListener<JsonElement>() {
                            @Override
                            public void onSuccess(JsonElement bean) {
                                mList.get(position).getComments().remove(secPos);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
            } else {
                if (mSecPos == secPos) {
                    ShowHideView(mReplyLayout);
                } else {
                    mReplyLayout.setVisibility(View.VISIBLE);
                    ShowSoftInput();
                }
                mFirstPos = position;
                mSecPos = secPos;
            }
        }

        @Override
        public void deleteItem(int position) {
            presenter.delDocCirById(mList.get(position).getId(), position);
        }

        @Override
        public void ReplyItemLongClick(final int position, final int secPosition) {
            DialogUtils.getInstance().showCopyDialog(mActivity, cmb, mList.get(position).getComments().get(secPosition).getContent());
        }

        @Override
        public void ClickImag(int position, int sePosition) {
            PicShowDialog dialog = new PicShowDialog(mActivity, mList.get(position).getImgs(), sePosition);
            dialog.show();
        }

        @Override
        public void ClickShareBody(int position) {
            startActivity(WebViewActivity.getStartIntent(mActivity, mList.get(position).getEmr().getEmrTitle(), mList.get(position).getEmr().getEmrUrl() + "&isDoctorCircle=1",true));
        }
    };

    DocMainInterface mainInterface = new DocMainInterface() {

        @Override
        public void getZanOrNot(int position, DoctorCircle bean) {

            if (bean != null) {
                mList.get(position).setIsLiked(bean.isLiked());
                mList.get(position).setLikedIdList(bean.getLikedIdList());
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void getReply(int position, List<Reply> bean) {
            mList.get(position).setComments(bean);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void getDeleteStatus(int position) {
            mList.remove(position);
            mAdapter.notifyDataSetChanged();
        }

    };
    InputMethodManager imm;

    @OnClick({R.id.send, R.id.unread_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                presenter.funReplyTo(mList, mFirstPos, mSecPos, mReplyEt.getText().toString());
                mReplyEt.setText("");
                mReplyLayout.setVisibility(View.GONE);
                HideSoftInput();
                break;
            case R.id.unread_tv:
                presenter.clearUnreadMsg(mActivity);
                break;
        }
    }

    public class DoctorCircleBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.doctor.circle".equals(intent.getAction())) {
                if (intent.getExtras().containsKey("doctorcircle")) {
                    DoctorCircle docCir = (DoctorCircle) intent.getSerializableExtra("doctorcircle");
                    boolean delete = intent.getBooleanExtra("isDelete", false);
                    if (docCir != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            if (docCir.getId().equals(mList.get(i).getId())) {
                                mList.remove(i);
                                if (delete == false) {
                                    mList.add(i, docCir);
                                }
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            } else if ("com.doccir.message".equals(intent.getAction())) {
                UnreadControl();
                if (intent.getExtras().containsKey("sharingId")) {
                    String sharingId = intent.getStringExtra("sharingId");
                    if (!StringUtil.isNullOrEmpty(sharingId)) {
                        getDocDetail(sharingId);
                    }
                }
            }
        }
    }

    private void ShowHideView(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            ShowSoftInput();
        } else {
            view.setVisibility(View.GONE);
            HideSoftInput();
        }
    }

    private void ShowSoftInput() {
        mReplyEt.setFocusable(true);
        mReplyEt.setFocusableInTouchMode(true);
        mReplyEt.requestFocus();
        imm.showSoftInput(mReplyEt, 0);
    }

    private void HideSoftInput() {
        imm.hideSoftInputFromWindow(mReplyEt.getWindowToken(), 0);
    }
    private void getDocDetail(final String sharingId) {
        DoctorCircleTask.getDocCirDetail(mActivity, sharingId, new AsyncTaskListener<DoctorCircle>() {
            @Override
            public void onSuccess(DoctorCircle bean) {
                if (mLoadingHelper != null && !mLoadingHelper.isContentViewVisible()) {
                    mLoadingHelper.showContentView();
                }
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getId().equals(sharingId)) {
                        mList.remove(i);
                        mList.add(i, bean);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(FailureBean bean) {
                super.onFailure(bean);
                if (mLoadingHelper != null) {
                    mLoadingHelper.showRetryView();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void UnreadControl() {
        if (sp.getDocMsgCount() > 0) {
            mUnReadTv.setText(String.format(getString(R.string.doctor_circle_unread), sp.getDocMsgCount()));
            mUnReadTv.setVisibility(View.VISIBLE);
            TranslateAnimation mHiddenAction = new TranslateAnimation(mUnReadTv.getMeasuredWidth(), 0, 0, 0);
            mHiddenAction.setInterpolator(new LinearInterpolator());
            mHiddenAction.setDuration(500);
            mHiddenAction.setFillAfter(true);
            mUnReadTv.startAnimation(mHiddenAction);
        } else {
            mUnReadTv.setVisibility(View.GONE);
        }

    }

    /**
     * 点击输入框以外的空白区域，关闭键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res ;
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if(mReplyLayout.getVisibility()==View.VISIBLE){
                        mReplyLayout.setVisibility(View.GONE);
                    }
                }
            }

            res=super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                res=true;
            } else {
                res=onTouchEvent(ev);
            }
        }
        return res;
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (25 == requestCode) {
                loadPageData(true, true);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
