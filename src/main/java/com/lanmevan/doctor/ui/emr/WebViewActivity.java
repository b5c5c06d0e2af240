/*
 * Hosts a JavaScript-bridge WebView that shows either a plain page, when a url extra is given, or
 * the EMR editor page, whose query string is built from the session and the intent extras.
 * Registered handlers let the page open the photo picker, video recorder, alerts, share popup,
 * picture viewer or doctor page. Native calls such as checkStatus, save, addComment, goBack, pull
 * and videoPull ask the page for data or hand results back to it. Saving or commenting sends the
 * page's JSON to the backend while mIsSaving blocks repeat clicks, and completeEmrOperation
 * decides where to go next.
 */
package com.lanmevan.doctor.ui.emr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.CdnInfo;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.constant.APIConstant;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.qiniu.auth.JSONObjectRet;
import com.lanmevan.doctor.qiniu.io.IO;
import com.lanmevan.doctor.qiniu.io.PutExtra;
import com.lanmevan.doctor.qiniu.utils.QiniuException;
import com.lanmevan.doctor.ui.BrowsePicturesActivity;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.consultation.ConsultationDetailActivity;
import com.lanmevan.doctor.ui.setting.DoctorIndexActivity;
import com.lanmevan.doctor.ui.video.RecorderVideoActivity;
import com.lanmevan.doctor.util.GsonUtils;
import com.lanmevan.doctor.util.LogUtil;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.util.UploadPhotoHelper;
import com.lanmevan.doctor.view.CustomDialog;
import com.lanmevan.doctor.view.SharePopupWindow;
import com.lanmevan.doctor.view.SlowlyProgressBar;
import com.lanmevan.doctor.view.photoPicker.PhotoPicker;
import com.lanmevan.doctor.view.photoPicker.PhotoPickerController;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class WebViewActivity extends BaseTopActivity {
    /**
     * Because this is 0, it serves three roles: the no-error value of mErrorCode, the message code
     * posted to mHandler, and the threshold in uploadFiles.
     */
    public static final int SUCCESS_CODE = 0;
    /**
     * These four values are the modes stored in mTitleType by setTitleType; clickRightBtn switches
     * on them to decide what the right title button does.
     */
    public static final int NONE = 0;
    public static final int SHOW_DETAIL = 1;
    public static final int COMMENT_PUBLISH = 2;
    public static final int SAVE_EMR = 3;
    private String mTitle;
    private String mUrl;
    private String mEmrId;
    /**
     * Counts the upload callbacks that have finished, successes and failures alike, so
     * uploadPhotos can tell when the last one has arrived.
     */
    private volatile int mUploadedPhotoImage;
    private String mConsultationId;
    private String mCategory;

    private int mTitleType;
    private Matter matter;
    private boolean isFromBanner;
    private boolean isFromEMRList;
    @Bind(R.id.web_view)
    BridgeWebView mWebView;
    @Bind(R.id.progress_tv)
    TextView mProgressTv;
    @Bind(R.id.refresh_btn)
    LinearLayout mRefreshBtn;
    @Bind(R.id.web_layout)
    RelativeLayout mWebLayout;

    /**
     * 是否是保存中
     */
    private boolean mIsSaving;
    /**
     * Entry for a plain page. Having a url extra makes handleIntent skip the EMR URL building.
     * isCheckRight true stops the checkStatus query after each load, and isFromBanner makes Back
     * open the main tab instead of returning.
     */
    public static Intent getStartIntent(Context context, String title, String url, boolean isCheckRight,boolean isFromBanner) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("isCheckRight", isCheckRight);
        intent.putExtra("isFromBanner",isFromBanner);
        return intent;
    }

    /**
     * Same as the overload above but without the banner flag, so isFromBanner is read as false.
     */
    public static Intent getStartIntent(Context context, String title, String url, boolean isCheckRight) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("isCheckRight", isCheckRight);
        return intent;
    }

    /**
     * EMR entry from the index screen. It passes a null consultationId and sets fromIndex, which
     * makes completeEmrOperation open the EMR list after a save.
     */
    public static Intent getStartIntent(Context context, String title, String emrId,
                                        String category, int code, boolean isEdit, boolean isFromIndex) {
        Intent intent = getStartIntent(context, title, emrId, null, category, code, isEdit);
        intent.putExtra("fromIndex", isFromIndex);
        return intent;
    }

    /**
     * Sets fromEMRList, which makes completeEmrOperation open the EMR list and close this screen
     * after a save.
     */
    public static Intent getStartIntent(Context context, String title, String emrId,
                                        String consultationId, String category,
                                        int code, boolean isEdit, boolean isFromEMRList) {
        Intent intent = getStartIntent(context, title, emrId, category, code);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("consultationId", consultationId);
        intent.putExtra("fromEMRList", isFromEMRList);
        return intent;
    }

    public static Intent getStartIntent(Context context, String title, String emrId,
                                        String consultationId, String category, int code, boolean isEdit) {
        // Adding the isEdit key makes onBackPressed ask the page through goBack before closing.
        // Only the key's presence is checked, so isEdit=false has the same effect.
        Intent intent = getStartIntent(context, title, emrId, category, code);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("consultationId", consultationId);
        return intent;
    }

    public static Intent getStartIntent(Context context, String title, String emrId,
                                        String consultationId, String category,
                                        int code, boolean isEdit, Matter matter) {
        // Passes the Matter along; handleIntent uses it for the unread-comment count,
        // clickRightBtn uses it for the detail screen, and a save with a Matter reloads the page
        // instead of finishing.
        Intent intent = getStartIntent(context, title, emrId, category, code);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("consultationId", consultationId);
        intent.putExtra("matter", matter);
        return intent;
    }

    /**
     * Base EMR intent. It has no url extra, so handleIntent takes the EMR branch.
     */
    public static Intent getStartIntent(Context context, String title, String emrId,
                                        String category, int code) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", emrId);
        intent.putExtra("department_category", category);
        intent.putExtra("code", code);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        // Binding must come before handleIntent and setViewData, because setViewData uses
        // mProgressTv and mWebView.
        ButterKnife.bind(this);
        handleIntent();
        setViewData();
        // The picker is given savedInstanceState, matching the state written in
        // onSaveInstanceState. It is only used later, when the page calls uploadImg or an activity
        // result arrives.
        mPhotoPicker = new PhotoPicker(this, savedInstanceState);
    }

    private void setViewData() {
        setTitleText(mTitle);
        // The bar spans the display width at a height of 2. setViewData is rerun on refresh, after
        // a comment and after a save that has a Matter, and each run builds a new bar and installs
        // the clients and handlers again.
        slowlyProgressBar = new SlowlyProgressBar(mProgressTv, getWindowManager().getDefaultDisplay().getWidth()).setViewHeight(2);
        loadUrl(mUrl);
        setupViewActions();
    }

    private SlowlyProgressBar slowlyProgressBar;
    private List<String> mUploadedURLs = new ArrayList<>();
    private List<String> mPhotoFiles = new ArrayList<>();
    private PhotoPicker mPhotoPicker;
    private boolean mIsCheckRight;
    private void handleIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            mTitle = getIntent().getStringExtra("title");
            // The url key alone picks the mode: plain page or EMR editor.
            if (getIntent().getExtras().containsKey("url")) {
                mIsCheckRight = getIntent().getBooleanExtra("isCheckRight", false);
                isFromBanner= getIntent().getBooleanExtra("isFromBanner",false);
                String url = getIntent().getStringExtra("url");
                // A null or empty url leaves mUrl unset.
                if (!StringUtil.isNullOrEmpty(url)) {
                    mUrl = url;
                }
            } else {
                mUrl = APIConstant.URL_EMR;
                mTitle = getIntent().getStringExtra("title");
                mCategory = getIntent().getStringExtra("department_category");
                String userId = UserManager.getUserId();
                String token = UserManager.getSessionToken();
                // -1 means no policy code was supplied, so no policyCode parameter is added.
                int code = getIntent().getIntExtra("code", -1);
                if (getIntent().getExtras().containsKey("fromIndex")) {
                    mIsFromIndex = getIntent().getBooleanExtra("fromIndex", false);
                }
                if (getIntent().getExtras().containsKey("id")) {
                    String id = getIntent().getStringExtra("id");
                    if (!StringUtil.isNullOrEmpty(id)) {
                        mEmrId = id;
                    }
                }
                if (getIntent().getExtras().containsKey("consultationId")) {
                    mConsultationId = getIntent().getStringExtra("consultationId");
                }
                if (getIntent().getExtras().containsKey("matter")) {
                    matter = (Matter) getIntent().getSerializableExtra("matter");
                }
                if (getIntent().getExtras().containsKey("fromEMRList")) {
                    isFromEMRList = getIntent().getBooleanExtra("fromEMRList", false);
                }
                // With userId u1, a session token t1, emrId e9, category c2 and code 5, mUrl
                // becomes URL_EMR?userId=u1&token=t1&ver=2&emrId=e9&code=c2&policyCode=5. Each
                // optional part is appended only when present.
                mUrl = mUrl + "?userId=" + userId + "&token=" + token + "&ver=2";
                if (!StringUtil.isNullOrEmpty(mEmrId)) {
                    mUrl = mUrl + "&emrId=" + mEmrId;
                }
                if (!StringUtil.isNullOrEmpty(mCategory)) {
                    mUrl = mUrl + "&code=" + mCategory;
                }
                if (code != -1) {
                    mUrl = mUrl + "&policyCode=" + code;
                }
                // unReadCount is added only when the Matter has more than zero unread comments.
                if (matter != null && matter.getEmrCommentsUnreadCount() > 0) {
                    mUrl = mUrl + "&unReadCount=" + matter.getEmrCommentsUnreadCount();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is guarded because the picker is created only at the end of onCreate.
        if (mPhotoPicker != null) {
            mPhotoPicker.onSaveInstanceState(outState);
        }
    }

    private void loadUrl(String url) {
        if (mWebView != null) {
            // The error code is reset before each load, so a failure from an earlier attempt
            // doesn't keep the refresh button showing once a retry succeeds.
            mErrorCode = SUCCESS_CODE;
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void clickLeftBtn() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Editor screens let the page decide whether to leave. checkIsEdit asks the page first,
        // and then dealHandler starts the 500 ms fallback.
        if(getIntent().getExtras().containsKey("isEdit")){
            checkIsEdit();
            dealHandler();
        }else {
            if(mPopupWindow!=null&&mPopupWindow.isShowing()){
                mPopupWindow.dismiss();
            }
            // A banner launch has no screen of its own to return to, so Back opens the main tab at
            // index 0 and closes this one.
            if (isFromBanner){
                startActivity( MainTabActivity.getStartIntent(mActivity,0));
                finish();
            }else {
                super.onBackPressed();
            }
        }
    }
    /**
     * 处理html修改状态回调
     */
    private boolean mHanCheckStatus;
    /**
     * Posts a check that runs SPLASH_LENGTH (500 ms) later. If neither the goBack callback nor
     * changeTitle has set mHanCheckStatus by then, the screen closes without waiting any longer.
     */
    public  void dealHandler(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!mHanCheckStatus){
                    finishWebActivity();
                }
            }
        },SPLASH_LENGTH);
    }
    /**
     * Every closing path here goes through this method. The WebView is removed from its parent
     * before destroy, and the progress bar is destroyed and nulled so its later progress updates
     * are skipped.
     */
    public  void finishWebActivity(){
        if(mPopupWindow!=null&&mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
        if (slowlyProgressBar != null) {
            slowlyProgressBar.destroy();
            slowlyProgressBar = null;
        }
        mWebLayout.removeView(mWebView);
        mWebView.destroy();
        finish();
    }
    /**
     * Confirm dialog for unsaved changes. Commit runs clickRightBtn, which saves or comments
     * according to mTitleType, and Exit closes the screen without saving.
     */
    public void back(String message) {
        try {
            new CustomDialog(mActivity)
                    .setTitle(R.string.prompt).setMessage(message)
                    .setPositiveButton(R.string.apply_consultation_commit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clickRightBtn();
                        }
                    })
                    .setNegativeButton(R.string.apply_consultation_exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finishWebActivity();
                        }
                    })
                    .setCancelable(true).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @OnClick(R.id.refresh_btn)
    public void onClick() {
        // setViewData builds a new progress bar, so the old one is destroyed first.
        if (slowlyProgressBar != null) {
            slowlyProgressBar.destroy();
            slowlyProgressBar = null;
        }
        setViewData();
    }

    @Override
    public void clickRightBtn() {
        /**
         * 如果不是保存中
         */
        if (!mIsSaving) {
            switch (mTitleType) {
                case NONE:
                    break;
                case SHOW_DETAIL:
                    // A Matter is preferred over the consultation id; if neither is set, the tap
                    // does nothing.
                    if (matter != null){
                        // Request code 22 returns edited tags, which onActivityResult copies into
                        // matter.
                        startActivityForResult(ConsultationDetailActivity.getStartIntent(mActivity, matter, true), 22);
                    } else if (!StringUtil.isNullOrEmpty(mConsultationId)) {
                        startActivityForResult(ConsultationDetailActivity.getStartIntent(mActivity, mConsultationId,true), 22);
                    }
                    break;
                case COMMENT_PUBLISH:
                    // The page's addComment handler returns the comment JSON, which commentEmrData
                    // posts to the backend.
                    mWebView.callHandler("addComment", null, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            showProgressDialog("正在评论,请稍后...");
                            commentEmrData(data);
                            mIsSaving = true;
                        }
                    });
                    break;
                case SAVE_EMR:
                    // The page's save handler returns the EMR JSON, which createOrUpdateEmr checks
                    // and posts.
                    mWebView.callHandler("save", null, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            showProgressDialog("正在保存,请稍后...");
                            mIsSaving = true;
                            createOrUpdateEmr(data);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 判断页面是否改变
     */
    public void checkIsEdit() {
        // Setting mHanCheckStatus on any reply stops the dealHandler fallback from closing the
        // screen.
        mWebView.callHandler("goBack", null, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                mHanCheckStatus = true;
                if (!StringUtil.isNullOrEmpty(data)) {
                    try {
                        Log.e("test", "goBack+++++++" + data);
                        // A reply of {"isBack":true} closes the screen, while false keeps it open
                        // so the page can show its own alert. A missing key throws, which is
                        // logged.
                        boolean isBack = new JSONObject(data).getBoolean("isBack");
                        if (isBack) {
                            finishWebActivity();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 判断页面右上角部分
     */
    private void isShowRight() {
        if (mWebView != null) {
            // Reads title and btnInfo from the page, and both keys are required. For example,
            // {"title":"","btnInfo":"saveEMR"} keeps mTitle as the title and shows a Save button.
            mWebView.callHandler("checkStatus", null, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Log.e("test", "checkStatus=======" + data);
                    if (!StringUtil.isNullOrEmpty(data)) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String title = jsonObject.getString("title");
                            String btnInfo = jsonObject.getString("btnInfo");
                            setTitleText(StringUtil.isNullOrEmpty(title) ? mTitle : title);
                            if (!StringUtil.isNullOrEmpty(btnInfo)) {
                                setTitleType(btnInfo);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }
            });
        }
    }

    /**
     * 页面加载的错误码
     */
    private int mErrorCode;
    /**
     * Delay in milliseconds that dealHandler waits for a goBack reply.
     */
    private static final long SPLASH_LENGTH = 500;
    /**
     * 是否从首页进入
     */
    private boolean mIsFromIndex;
    private SharePopupWindow mPopupWindow;

    private void setupViewActions() {
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Android reports load errors as non-zero, mostly negative codes, for example for
                // a failed host lookup. Any of them marks the page as failed for onPageFinished.
                mErrorCode = errorCode;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A successful load shows the page and hides the refresh button; a failed load
                // does the reverse. The right-button query runs only on success and only when
                // isCheckRight is false.
                if (mErrorCode == SUCCESS_CODE) {
                    mWebView.setVisibility(View.VISIBLE);
                    mRefreshBtn.setVisibility(View.GONE);
                    if (!mIsCheckRight) {
                        isShowRight();
                    }
                } else {
                    mWebView.setVisibility(View.GONE);
                    mRefreshBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        // Handles page messages that are sent without a handler name.
        mWebView.setDefaultHandler(new DefaultHandler());

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (slowlyProgressBar != null) {
                    slowlyProgressBar.setProgress(newProgress);
                }
            }
        });

        // DOM storage is enabled so page scripts can use web storage.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.registerHandler("uploadImg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only all-digit data is accepted. For example, "3" limits the picker to 3 photos
                // and opens it with the list cleared. The page gets its data back at once, and the
                // chosen photos reach the page later through pull.
                Pattern pattern = Pattern.compile("[0-9]*");
                if (pattern.matcher(data).matches()) {
                    int maxCount = Integer.valueOf(data);
                    PhotoPickerController.getInstance().setMaxCount(maxCount);
                    mPhotoFiles.clear();
                    mPhotoPicker.show(mPhotoFiles);
                    function.onCallBack(data);
                }
            }
        });
        mWebView.registerHandler("sendVideo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(WebViewActivity.this, RecorderVideoActivity.class);
                // Request code 19 is matched in onActivityResult to read the recorded video's URI.
                startActivityForResult(intent, 19);
                function.onCallBack(data);
            }
        });
        mWebView.registerHandler("showEMREditedAlert", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Shows the commit-or-exit dialog with the EMR warning.
                back(getString(R.string.apply_consultation_quit_warning));
                function.onCallBack(data);
            }
        });

        mWebView.registerHandler("showCommentEditedAlert", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                back(getString(R.string.apply_consultation_comment_warning));
                function.onCallBack(data);
            }
        });

        mWebView.registerHandler("alert", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Shows the page's text in a one-button dialog.
                showAlert(data);
                function.onCallBack(data);
            }
        });
        mWebView.registerHandler("showCommentNoDataAlert", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                showAlert(getString(R.string.webview_comment_empty));
                function.onCallBack(data);
            }
        });

        /**
         * 改变Title
         */
        mWebView.registerHandler("changeTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Sets the flag that tells dealHandler the page has answered. The title is then
                // taken from the page as given, without falling back to mTitle.
                mHanCheckStatus = true;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String title = jsonObject.getString("title");
                    String btnInfo = jsonObject.getString("btnInfo");
                    setTitleText(title);
                    if (!StringUtil.isNullOrEmpty(btnInfo)) {
                        setTitleType(btnInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 显示分享巡回框
         */
        mWebView.registerHandler("showSharePopView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.d("test","这是html(showSharePopView方法)返回给java的数据:"+data);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String shareLink = jsonObject.getString("shareUrl");
                    String shareTitle = jsonObject.getString("title");
                    String shareDesc = jsonObject.getString("content");
                    String shareIcon = jsonObject.getString("icon");
                    if (!StringUtil.isNullOrEmpty(shareDesc)) {
                        // Only the first line of the description is shared. For example,
                        // "Fever\nCough" shares "Fever". All four fields must be non-empty, or no
                        // popup is shown.
                        String[] emrEdsc = shareDesc.split("\\n");
                        if (!StringUtil.isNullOrEmpty(shareLink) && !StringUtil.isNullOrEmpty(shareTitle) && !StringUtil.isNullOrEmpty(shareDesc) && !StringUtil.isNullOrEmpty(shareIcon)) {
                            showSharePopup(shareLink, shareTitle, emrEdsc[0], shareIcon);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * 查看大图
         */
        mWebView.registerHandler("expand", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // current is the index of the picture to open first. The img value's text is
                    // parsed by Gson as a list of URLs.
                    int position = jsonObject.getInt("current");
                    List<String> urls = GsonUtils.getInstance().
                            fromJson(jsonObject.getString("img"), new TypeToken<List<String>>() {}.getType());
                    startActivity(BrowsePicturesActivity.getStartActivity(mActivity, urls, position, false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /**
         * 跳转医生主页
         */
        mWebView.registerHandler("doctorInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Opens the doctor's page only when the id is non-empty.
                    String doctorid = new JSONObject(data).getString("id");
                    if (!StringUtil.isNullOrEmpty(doctorid)) {
                        startActivity(DoctorIndexActivity.getStartIntent(mActivity,doctorid,null,true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps the page's button name to a right-button mode. "pic" shows the detail icon,
     * "commentPublish" and "saveEMR" show text buttons, and any other name sets NONE, so
     * clickRightBtn does nothing.
     */
    public void setTitleType(String btnInfo) {
        if (btnInfo.equals("pic")) {
            mTitleType = SHOW_DETAIL;
            setMode(2);
            setRightBtnBg(R.drawable.chat_detail_icon);
        } else if (btnInfo.equals("commentPublish")) {
            mTitleType = COMMENT_PUBLISH;
            setMode(2);
            setRightBtnBgGone();
            setRightBtnText(R.string.webview_right_title);
        } else if (btnInfo.equals("saveEMR")) {
            mTitleType = SAVE_EMR;
            setMode(2);
            setRightBtnBgGone();
            setRightBtnText(R.string.save);
        } else {
            mTitleType = NONE;
            setMode(0);
        }
    }

    public void showSharePopup(String shareLink, String shareTitle, String shareDesc, String shareIcon) {
        // Each call builds a new popup, anchored to the top layout, and replaces mPopupWindow,
        // which the Back and close paths dismiss. mEmrId is included with the share data.
        mPopupWindow = new SharePopupWindow(this, mTopLayout);
        mPopupWindow.setShareUrl(shareLink);
        mPopupWindow.setShareTitle(shareTitle);
        mPopupWindow.setShareDescription(shareDesc);
        mPopupWindow.setEmrId(mEmrId);
        mPopupWindow.setShareImage(shareIcon);
        mPopupWindow.show();
    }

    /**
     * web页面弹窗处理
     */
    private void showAlert(String message) {
        try {
            new CustomDialog(mActivity)
                    .setTitle(R.string.prompt).setMessage(message)
                    .setCancelable(true).setNeutralButton(R.string.confirm, null).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            // The picker sees every OK result, whatever its request code. A non-null file list
            // means photos were picked, and these are uploaded.
            mPhotoPicker.onActivityResult(requestCode, resultCode, data);
            if (mPhotoPicker.getPhotoFiles() != null) {
                mPhotoFiles.clear();
                mPhotoFiles.addAll(mPhotoPicker.getPhotoFiles());
                // handed over once: a later result (the video, the detail) must not send them again
                mPhotoPicker.clearPhotoFiles();
                uploadFiles();
            }
            /**
             * 视频路径
             */
            if (requestCode == 19) {
                Uri uri = data.getParcelableExtra("uri");
                if (uri != null) {
                    Log.e("test", "视频路径=======" + uri);
                    String[] projects = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
                    // Looks up the file path and duration for the returned URI. Only the path is
                    // used, and the upload is skipped when no row or path comes back.
                    Cursor cursor = mActivity.getContentResolver().query(uri, projects, null, null, null);
                    String filePath = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        Log.e("url", filePath);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (filePath != null) {
                        uploadVideo(new File(filePath));
                    }
                }
            }else if(requestCode==22){
                List<String>tags=data.getStringArrayListExtra("web_tag");
                // Tags from the detail screen are kept on matter only when both are present.
                if(tags!=null && matter!=null){
                    matter.setTags(tags);
                }
            }

        }
    }

    private void uploadFiles() {
        List<File> needUpLoadFiles = new ArrayList<>();
        // Paths whose files no longer exist are skipped. For example, from 3 paths with one file
        // deleted, 2 are uploaded, and nothing is uploaded when none remain.
        for (String filePath : mPhotoFiles) {
            File file = new File(filePath);
            if (file.exists()) {
                needUpLoadFiles.add(file);
            }
        }
        if (needUpLoadFiles.size() > SUCCESS_CODE) {
            uploadPhotos(needUpLoadFiles);
        }
    }


    private void uploadPhotos(final List<File> filePaths) {
        // Resets the counter and the key list, so a new batch doesn't mix with an earlier one.
        mUploadedPhotoImage = 0;
        mUploadedURLs.clear();
        UploadPhotoHelper.uploadphotos(SharedPreferencesManager.getInstance().
                        getCdn().getToken(), IO.UNDEFINED_KEY, filePaths,
                new PutExtra(), new JSONObjectRet() {
                    @Override
                    public void onProcess(long current, long total) {
                        // Runs on every progress report; the same uploading dialog is requested
                        // each time.
                        showProgressDialog(R.string.uploading_photo);
                    }

                    @Override
                    public void onSuccess(JSONObject obj) {
                        try {
                            mUploadedPhotoImage++;
                            String url = obj.optString("key");
                            mUploadedURLs.add(url);
                            // The batch ends when the count of finished callbacks reaches the file
                            // count. With 3 files where 1 fails, whichever callback comes third
                            // sends the 2 collected keys to the page. A batch where every upload
                            // fails sends nothing, because uploadToBackEnd skips an empty list.
                            if (mUploadedPhotoImage == filePaths.size()) {
                                uploadToBackEnd(mUploadedURLs);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(QiniuException ex) {
                        mUploadedPhotoImage++;
                        showToast(ex.getMessage());
                        if (mUploadedPhotoImage == filePaths.size()) {
                            dismissProgressDialog();
                            uploadToBackEnd(mUploadedURLs);
                        }
                    }
                });
    }
    /**
     * 发送视频
     * @param file
     **/
    private void uploadVideo(File file) {
        // Uploads a single video file, with its own progress dialog and error toast.
        UploadPhotoHelper.uploadVideo(SharedPreferencesManager.getInstance().getCdn().getToken(), IO.UNDEFINED_KEY, file,
                new PutExtra(), new JSONObjectRet() {
                    @Override
                    public void onProcess(long current, long total) {
                        showProgressDialog(R.string.chat_video_uploading);
                    }

                    @Override
                    public void onFailure(QiniuException ex) {
                        ToastUtil.showToast(mActivity, R.string.register_upload_error);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(JSONObject obj) {
                        try {
                            CdnInfo cdn = SharedPreferencesManager.getInstance().getCdn();
                            // The video gets a full URL, the CDN uri plus the key, whereas photos
                            // are sent to the page as bare keys.
                            String url = cdn.getUri() + obj.optString("key");
                            Log.e("obj", url.toString());
                            uploadToVideoBackEnd(url);
                        } catch (Exception e) {
                            showToast(R.string.register_upload_error);
                        } finally {
                            dismissProgressDialog();
                        }

                    }
                });
    }
    /**
     * 发送图片
     * @param uuId
     **/
    private void uploadToBackEnd(List<String> uuId) {
        // An empty list sends nothing and leaves the dialog as it is.
        if (uuId != null && uuId.size() > 0) {
            JSONArray jsonArray = new JSONArray(uuId);
            // Hands the uploaded keys to the page as a JSON array string, for example ["k1","k2"].
            mWebView.callHandler("pull", jsonArray.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
            // The progress dialog is dismissed one second later through mHandler; the message code
            // itself is not read.
            mHandler.sendEmptyMessageDelayed(SUCCESS_CODE, 1000);
        }
    }
    /**
     * 发送视频地址
     * @param videoUrl
     **/
    private void uploadToVideoBackEnd(String videoUrl) {
        if (!StringUtil.isNullOrEmpty(videoUrl)) {
            Log.e("test", "videoUrl=====" + videoUrl);
            // Passes the video URL to the page; the reply is only logged.
            mWebView.callHandler("videoPull", videoUrl, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    LogUtil.e("test","pull-->data ="+data);
                }
            });
            mHandler.sendEmptyMessageDelayed(SUCCESS_CODE, 1000);
        }
    }

    private void createOrUpdateEmr(String json) {
        if (!StringUtil.isNullOrEmpty(json)) {
            String result = null;
            try {
                JSONObject jsonObject = new JSONObject(json);
                String name = jsonObject.getString("customerName");
                String sex = jsonObject.getString("customerSex");
                // All three keys are required. For example,
                // {"customerName":"A","customerSex":"M","customerAge":40} gives "A M 40岁 ". If any
                // key is missing, the dialog is closed and saving is allowed again.
                int age = jsonObject.getInt("customerAge");
                result = name + " " + sex + " " + age + "岁 ";
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!StringUtil.isNullOrEmpty(result)) {
                setHttpTask(json, result);
            } else {
                dismissProgressDialog();
                mIsSaving = false;
            }
        }

    }

    private void setHttpTask(String json, final String result) {
        // Without an EMR id the record is created; with one it is updated, together with the
        // consultation id.
        if (StringUtil.isNullOrEmpty(mEmrId)) {
            DoctorEndTask.createEmr(mActivity, json, 1, new AsyncTaskListener<JsonElement>() {
                @Override
                public void onSuccess(JsonElement bean) {
                    if (bean != null) {
                        // Stores the new record's _id, so the next save updates this record
                        // instead of creating another.
                        mEmrId = bean.getAsJsonObject().get("_id").getAsString();
                        completeEmrOperation(result);
                    }
                }

                @Override
                public void onFailure(FailureBean bean) {
                    showToast(bean.getMsg());
                }

                @Override
                public void onFinish() {
                    // Hides the dialog and clears mIsSaving.
                    dismissProgressDialog();
                    mIsSaving = false;
                }
            });
        } else {
            DoctorEndTask.updateEmr(mActivity, mEmrId, mConsultationId, json, new AsyncTaskListener<JsonElement>() {
                @Override
                public void onSuccess(JsonElement bean) {
                    // The update reply itself is not read; the summary built from the page JSON is
                    // passed on.
                    completeEmrOperation(result);
                }

                @Override
                public void onFailure(FailureBean bean) {
                    showToast(bean.getMsg());
                }

                @Override
                public void onFinish() {
                    dismissProgressDialog();
                    mIsSaving = false;
                }
            });
        }
    }

    private void commentEmrData(String json) {
        if (!StringUtil.isNullOrEmpty(json)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                // Comments are sent only once an EMR id exists. accumulate adds emrReportId and
                // profileId, and if the page already sent one of these keys, its value becomes an
                // array.
                if (mEmrId != null) {
                    jsonObject.accumulate("emrReportId", mEmrId);
                    jsonObject.accumulate("profileId", UserManager.getUserId());
                    Log.e("test", "jsonObject的数据＝＝＝＝＝＝" + jsonObject.toString());
                    setCommentHttpTask(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void setCommentHttpTask(JSONObject jsonObject) {
        DoctorEndTask.commentEmr(mActivity, jsonObject, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement bean) {
                // Reloads the page after a successful comment.
                setViewData();
            }

            @Override
            public void onFailure(FailureBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                mIsSaving = false;
            }
        });
    }

    /**
     * After a save, screens opened from the index or the EMR list open the list, signal
     * RecommendEmrActivity to close and then close this screen. With a Matter, the page reloads in
     * place. Otherwise the summary, id and category are returned to the caller as RESULT_OK.
     */
    private void completeEmrOperation(String result) {
        if (!mIsFromIndex) {
            if(isFromEMRList){
                startActivity(MyEmrListActivity.getStartIntent(mActivity,null,false,true));
                RecommendEmrActivity.sendCloseActivityReceiver(mActivity);
                finishWebActivity();
            }else {
                if (matter != null) {
                    setViewData();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("title", mTitle);
                    intent.putExtra("result", result);
                    intent.putExtra("id", mEmrId);
                    intent.putExtra("code", mCategory);
                    setResult(RESULT_OK, intent);
                    finishWebActivity();
                }
            }
        } else {
            startActivity(MyEmrListActivity.getStartIntent(mActivity,null,false,true));
            RecommendEmrActivity.sendCloseActivityReceiver(mActivity);
            finishWebActivity();
        }

    }

    private MHandler mHandler = new MHandler(this);

    /**
     * Holds the activity through a weak reference, so delayed dismiss messages don't keep a closed
     * activity in memory. Once the activity is gone, a message is ignored.
     */
    private static class MHandler extends Handler {
        private WeakReference<WebViewActivity> reference;

        public MHandler(WebViewActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WebViewActivity activity = reference.get();
            if (activity != null) {
                activity.dismissProgressDialog();
            }
        }
    }

}
