/*
 * Shows a one-to-one chat with the doctor passed in the start intent, using the Easemob
 * conversation as the message store and SingleChatAdapter to draw it. onCreate reads the doctor,
 * then initView wires paging, input and focus handling, and setUpView builds the adapter, opens
 * the conversation and preloads a page from the local database. Outgoing text and images are added
 * to the conversation, then the adapter scrolls to the newest row. Camera and album results return
 * through onActivityResult. Chat events are received between onResume and onStop and trigger list
 * refreshes on the UI thread.
 */
package com.lanmevan.doctor.ui.cooperate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.SingleChatAdapter;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.bean.Matter.SimpleDoctor;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.ui.consultation.ApplyConsultationActivity;
import com.lanmevan.doctor.util.EMChatHelper;
import com.lanmevan.doctor.util.FileCacheUtils;
import com.lanmevan.doctor.util.ImageUtil;
import com.lanmevan.doctor.util.LogUtil;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.view.CustomDialog;
import com.lanmevan.doctor.view.photoPicker.PhotoPickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SingleChatActivity extends BaseTopActivity implements EMEventListener {

    public static final int REQUEST_CODE_CONTEXT_MENU = 3;
    public static final int REQUEST_CODE_SELECT_VIDEO = 23;
    public static final String EHR_ID = "ehrId";
    public static final String TYPE_CODE = "zlyType";
    public static final String TYPE_EHR = "ehr"; // 诊疗卡
    public static final String TYPE_IMAGE = "image"; // 图片
    public static final String TYPE_VIDEO = "video"; // 视频
    public static final String VIDEO_URL = "url";
    public static final String IMAGE_PATH = "imagePath";
    /**
     * Number of messages requested per database load, both at startup and on each pull-down; a
     * load that returns fewer than this marks the start of history.
     */
    private final int PAGE_SIZE = 20;

    @Bind(R.id.chat_swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.list)
    ListView mListView;
    @Bind(R.id.et_send_message)
    EditText mEditTextContent;
    @Bind(R.id.btn_send)
    TextView mSendBtn;
    @Bind(R.id.btn_expand)
    ImageView mAddBtn;
    @Bind(R.id.chat_extension)
    LinearLayout mChatExtensionView;

    private SingleChatAdapter mAdapter;
    private EMConversation mEMConversation;
    private EMMessage mLastSendMessage;

    private boolean mIsLoading = false;
    /**
     * Cleared once a load returns fewer than PAGE_SIZE messages and never set back in this class,
     * so later pulls only show the no-more-data toast.
     */
    private boolean mHaveMoreData = true;
    /**
     * Set by launchCamera before the capture intent starts and read back for request 31, because
     * the camera writes to EXTRA_OUTPUT rather than returning a path.
     */
    private File photoAbsoluteFile;
    private Doctor mDoctor;
    /**
     * Handed to the photo picker on each album launch; nothing in this class adds to it.
     */
    private ArrayList<String> mPhotoFiles = new ArrayList<>();

    /**
     * The "doctor" key must match the one onCreate reads with getSerializableExtra.
     */
    public static Intent getStartIntent(Context context, Doctor doctor) {
        Intent intent = new Intent(context, SingleChatActivity.class);
        intent.putExtra("doctor", doctor);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDoctor = (Doctor) getIntent().getSerializableExtra("doctor");
        setContentView(R.layout.single_chat);
        setMode(0);

        // A null doctor only falls back to a placeholder title here; setUpView and the senders
        // read mDoctor directly.
        setTitleText(mDoctor != null ? mDoctor.getName() : getString(R.string.single_chat_null));
        // initView must run before setUpView only for listener setup; the refresh callback reads
        // mAdapter and mEMConversation when it fires, after both exist.
        initView();
        setUpView();
    }

    private void initView() {

        // The colour scheme is applied only on API levels above 14.
        if (Build.VERSION.SDK_INT > 14) {
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color
                    .holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The one-second delay keeps the spinner visible, and the paging check runs only
                // when the delay ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Older messages load only when the first row is visible, no load is
                        // running, and history remains.
                        if (mListView.getFirstVisiblePosition() == 0 && !mIsLoading && mHaveMoreData) {
                            List<EMMessage> messages;
                            try {

                                // The oldest message in the adapter is the anchor, so up to
                                // PAGE_SIZE earlier messages are pulled from the database. Any
                                // exception, for instance from reading row 0, stops the spinner
                                // and returns without touching the paging flags.
                                messages = mEMConversation.loadMoreMsgFromDB(mAdapter.getItem(0).getMsgId(), PAGE_SIZE);
                            } catch (Exception e1) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            // If 7 messages come back, refreshSeekTo(6) positions the list on the
                            // newest of the newly loaded block, just above the previous top, and
                            // since 7 ≠ 20 history is marked finished. A full page of 20 keeps
                            // mHaveMoreData true.
                            if (messages.size() > 0) {
                                mAdapter.notifyDataSetChanged();
                                mAdapter.refreshSeekTo(messages.size() - 1);
                                if (messages.size() != PAGE_SIZE) {
                                    mHaveMoreData = false;
                                }
                            } else {
                                mHaveMoreData = false;
                            }
                            mIsLoading = false;
                        } else {
                            // This toast appears whenever the guard fails, including when the list
                            // is simply not scrolled to the top.
                            ToastUtil.showToast(getApplicationContext(), R.string.chat_no_more_data);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Exactly one of the two buttons is visible at a time: send while there is text,
                // the expand button when the field is empty.
                if (!TextUtils.isEmpty(s)) {
                    mAddBtn.setVisibility(View.GONE);
                    mSendBtn.setVisibility(View.VISIBLE);
                } else {
                    mAddBtn.setVisibility(View.VISIBLE);
                    mSendBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus closes the extension panel so the keyboard and panel never show
                // together; losing focus hides the keyboard.
                if (!hasFocus) {
                    collapseSoftInputMethod();
                } else {
                    hideChatExtensionView();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * A first back press only closes an open extension panel; the next one returns RESULT_OK and
     * finishes. The hardware back key and the title bar's left button share this path.
     */
    private void goBack() {
        if (mChatExtensionView.getVisibility() == View.VISIBLE) {
            mChatExtensionView.setVisibility(View.GONE);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void clickLeftBtn() {
        goBack();
    }

    private void setUpView() {
        mAdapter = new SingleChatAdapter(mActivity, mDoctor);
        mListView.setAdapter(mAdapter);
        // Scrolls to the newest row as soon as the adapter is attached.
        mAdapter.refreshSelectLast();
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hideChatExtensionView();
                collapseSoftInputMethod();
                // Returning false lets the list still scroll and handle item clicks after the
                // panel and keyboard are dismissed.
                return false;
            }
        });
        // The conversation is keyed by the doctor's chat user name; every message in it is marked
        // read on opening.
        mEMConversation = EMChatManager.getInstance().getConversationByType(mDoctor.getEmchatUserName
                (), EMConversation.EMConversationType.Chat);
        mEMConversation.markAllMessagesAsRead();
        // 初始化数据
        List<EMMessage> messages = mEMConversation.getAllMessages();
        int msgCount = messages != null ? messages.size() : 0;

        // A page is preloaded only when memory holds fewer messages than are stored and fewer than
        // a page. For example, with 3 in memory and 50 stored, up to 20 messages older than
        // message 0 are loaded; with an empty memory list the anchor id stays null.
        if (msgCount < mEMConversation.getAllMsgCount() && msgCount < PAGE_SIZE) {
            String messageId = null;
            if (messages != null && messages.size() > 0) {
                messageId = messages.get(0).getMsgId();
            }
            mEMConversation.loadMoreMsgFromDB(messageId, PAGE_SIZE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The long-press menu (request 9) answers with result code 1 (copy) or 2 (delete).
        if (resultCode == RESULT_OK || requestCode == 9) {
            if (requestCode == 9) {
                switch (resultCode) {
                    case 1: // 复制消息
                        // The position extra indexes the adapter; the copy branch casts the body
                        // to TextMessageBody, so it expects a text message.
                        EMMessage copyMsg = mAdapter.getItem(data.getIntExtra("position", -1));
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
                        break;
                    case 2: // 删除消息
                        EMMessage deleteMsg = mAdapter.getItem(data.getIntExtra("position", -1));
                        mEMConversation.removeMessage(deleteMsg.getMsgId());
                        // After deletion the list seeks one row above the removed position;
                        // deleting row 5 seeks to row 4.
                        mAdapter.refreshSeekTo(data.getIntExtra("position", mAdapter.getCount()) - 1);
                        break;

                    default:
                        break;
                }
            } else if (requestCode == 31) { // 发送照片
                // The captured file must exist. It is straightened in place before being sent as
                // an image.
                if (photoAbsoluteFile != null && photoAbsoluteFile.exists()) {
                    checkPhotoDegree(photoAbsoluteFile.getAbsolutePath());
                    sendImageMessage(photoAbsoluteFile.getAbsolutePath());
                } else {
                    ToastUtil.showToast(mActivity, R.string.photoselect_image_noexist);
                }
            } else if (requestCode == 32) { // 发送本地图片
                // Each path in "selectedList" becomes its own image message, sent in list order.
                if (data.getExtras().containsKey("selectedList")) {
                    ArrayList<String> list = data.getStringArrayListExtra("selectedList");
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            sendImageMessage(list.get(i));
                        }

                    }
                }
            }
        }
    }

    /**
     * Rotation is corrected only when the image reports a positive angle. The bitmap is decoded
     * with half the screen size as its bound (540 by 960 on a 1080×1920 screen), rotated, written
     * over the original file, and then recycled, so the sent file is the re-encoded one.
     */
    private void checkPhotoDegree(String photoAbsolutePath) {
        int degree = ImageUtil.readPictureDegree(photoAbsolutePath);
        if (degree > 0) {
            DisplayMetrics metric = getResources().getDisplayMetrics();
            Bitmap bm = ImageUtil.getBitmap(photoAbsolutePath, metric.widthPixels / 2, metric
                    .heightPixels / 2);
            bm = ImageUtil.rotateImageView(degree, bm);
            ImageUtil.bitmap2File(bm, photoAbsolutePath);
            bm.recycle();
        }
    }

    @OnClick({R.id.btn_send, R.id.btn_expand, R.id.add_ehr, R.id.phone_chat, R.id.album_chat, R
            .id.camera_chat})
    public void onClick(View view) {
        // ButterKnife routes all six listed ids here; unlisted ids fall through to default and do
        // nothing.
        switch (view.getId()) {
            case R.id.btn_send:
                sendText(mEditTextContent.getText().toString());
                break;
            case R.id.btn_expand:
                toggleChatExtensionView();
                break;
            case R.id.add_ehr:
                applyConsultation();
                break;
            case R.id.phone_chat:
                startPhoneChat();
                break;
            case R.id.album_chat:
                launchAlbum();
                break;
            case R.id.camera_chat:
                launchCamera();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a consultation request with the current user as creator and this chat's doctor as the
     * only invited doctor, copied field by field into a SimpleDoctor.
     */
    private void applyConsultation() {
        Matter matter = new Matter();
        List<SimpleDoctor> doctors = new ArrayList<>();
        SimpleDoctor doctor = new SimpleDoctor();
        doctor.setProfileId(mDoctor.getProfileId());
        doctor.setAvatar(mDoctor.getAvatar());
        doctor.setName(mDoctor.getName());
        doctor.setDeptGrp(mDoctor.getDeptGrp());
        doctor.setDepartment(mDoctor.getDepartment());
        doctor.setHospital(mDoctor.getHospital());
        doctor.setSpecialize(mDoctor.getSpecialize());
        doctors.add(doctor);
        matter.setIsCreator(true);
        matter.setDoctors(doctors);
        startActivity(ApplyConsultationActivity.getStartIntent(mActivity, matter));
    }

    private void startPhoneChat() {
        hideChatExtensionView();

        final String toId = mDoctor.getProfileId();

        // The server call setting for the doctor's profile decides which dialog appears. A
        // progress dialog covers the request from onStart to onFinish, and a failure only shows a
        // toast.
        DoctorEndTask.getCallSetting(mActivity, toId, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onStart() {
                showProgressDialog(R.string.chat_call_checking);
            }

            @Override
            public void onSuccess(JsonElement dataElement) {
                boolean cstCalled = false;
                if (dataElement != null) {
                    // A null response leaves cstCalled false, which leads to the not-opened
                    // dialog.
                    cstCalled = dataElement.getAsJsonObject().get("cstCalled").getAsBoolean();
                }
                showCallDialog(toId, cstCalled);
            }

            @Override
            public void onFailure(FailureBean bean) {
                showToast(R.string.chat_call_check_failed);
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    private void showCallDialog(final String toId, boolean cstCalled) {
        // Any exception thrown while building or showing either dialog is printed and swallowed.
        try {
            if (cstCalled) {
                new CustomDialog(mActivity)
                        .setTitle(R.string.chat_call)
                        .setMessage(R.string.chat_call_tips)
                        .setPositiveButton(R.string.chat_call_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback(toId);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .setCancelable(true)
                        .show();
            } else {
                new CustomDialog(mActivity)
                        .setTitle(R.string.chat_call_not_opened)
                        .setMessage(R.string.chat_call_not_opened_tips)
                        .setNeutralButton(R.string.confirm, null)
                        .setCancelable(true)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callback(String toId) {
        // Posts a call request from the current user to the doctor. On success, a fixed text line
        // is sent into the chat to record it; on failure, the server's message is shown as a
        // toast.
        DoctorEndTask.postCallback(mActivity, UserManager.getUserId(), toId, null, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement dataElement) {
                sendText("[我向您发起了电话会诊]");
            }

            @Override
            public void onFailure(FailureBean bean) {
                showToast(bean.getMsg());
            }
        });
    }

    private void toggleChatExtensionView() {
        // Focus is cleared and the keyboard hidden first, so the panel never opens under the
        // keyboard.
        mEditTextContent.clearFocus();
        collapseSoftInputMethod();

        if (mChatExtensionView.getVisibility() == View.GONE) {
            mChatExtensionView.setVisibility(View.VISIBLE);
        } else {
            mChatExtensionView.setVisibility(View.GONE);
        }
    }

    private void hideChatExtensionView() {
        if (mChatExtensionView.getVisibility() != View.GONE) {
            mChatExtensionView.setVisibility(View.GONE);
        }
    }

    public void sendText(String content) {

        // Null or empty input is ignored. Clearing the field afterwards triggers the TextWatcher,
        // which swaps the send button back to the expand button.
        if (!StringUtil.isNullOrEmpty(content)) {
            EMMessage message = EMMessage.createTxtSendMessage(content, mDoctor.getEmchatUserName());
            message.setChatType(EMMessage.ChatType.Chat);
            mEMConversation.addMessage(message);
            mAdapter.refreshSelectLast();
            mEditTextContent.setText("");
        }
    }

    /**
     * 发送图片消息
     */
    protected void sendImageMessage(String imagePath) {
        EMMessage message = EMMessage.createImageSendMessage(imagePath, false, mDoctor.getEmchatUserName());
        message.setChatType(EMMessage.ChatType.Chat);
        mEMConversation.addMessage(message);
        mAdapter.refreshSelectLast();
    }

    private void launchAlbum() {
        // Request code 32 matches the album branch in onActivityResult.
        startActivityForResult(PhotoPickerView.getStartIntent(mActivity, mPhotoFiles), 32);
    }

    private void launchCamera() {
        // A fresh target file is chosen on each launch; it does not exist until the camera writes
        // it.
        photoAbsoluteFile = new File(createImagePath());

        LogUtil.i("test", "isFileExist_" + photoAbsoluteFile.getAbsolutePath() + "_" + photoAbsoluteFile.exists());

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri = Uri.fromFile(photoAbsoluteFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        try {
            // Request code 31 matches the camera branch; a device with no camera app gets a toast
            // instead.
            startActivityForResult(intent, 31);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(mActivity, R.string.photoselect_cameraNotFound);
        }
    }

    private String createImagePath() {
        // The name is the current time in whole seconds, so two captures within the same second
        // get the same path.
        String imageName = System.currentTimeMillis() / 1000 + ".jpg";
        return FileCacheUtils.APP_PATH_PHOTO + imageName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("test", "onResume");
        // Registration here pairs with unregisterEventListener in onStop, so events arriving while
        // the activity is stopped do not reach onEvent.
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent
                .Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck});
    }

    @Override
    protected void onStop() {
        Log.i("test", "onStop");
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.refresh();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 点击notification bar进入聊天页面，保证只有一个聊天页面
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("chatGroupId")) {
            String chatGroupId = intent.getStringExtra("chatGroupId");
            if (mDoctor.getEmchatUserName().equals(chatGroupId)) {
                super.onNewIntent(intent);
            } else {
                finish();
                startActivity(intent);
            }
        }

    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // Refreshes are posted through runOnUiThread, so this method may be invoked off the main
        // thread.
        switch (event.getEvent()) {
            case EventNewMessage: { // 普通消息
                EMMessage message = (EMMessage) event.getData();

                String username = message.getFrom();
                // 如果是当前会话的消息，刷新聊天页面
                if (username.equals(mDoctor.getEmchatUserName())) {
                    refreshUIWithNewMessage();
                    EMChatHelper.getInstance().getNotifier().vibrateAndPlayTone(message);
                } else {
                    // 如果消息不是和当前聊天ID的消息
                    EMChatHelper.getInstance().getNotifier().onNewMsg(message);
                }

                break;
            }
            case EventDeliveryAck: // 发送类消息，包括发送、发送成功、发送失败
            case EventReadAck: // 已读回执
            case EventOfflineMessage: // 离线消息
                refreshUI();
                break;
            default:
                break;
        }
    }

    private void refreshUIWithNewMessage() {
        // Events arriving before setUpView has built the adapter are ignored.
        if (mAdapter == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.refreshSelectLast();
            }
        });
    }

    private void refreshUI() {
        if (mAdapter == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.refresh();
            }
        });
    }

    public ListView getListView() {
        return mListView;
    }

    public void setLastMessage(EMMessage mLastMessage) {
        mLastSendMessage = mLastMessage;
    }
}
