/*
 * Shows and drives one consultation's group chat, backed by a chat SDK conversation keyed by the
 * matter's group id. onCreate reads the Matter from the intent, then initView wires
 * pull-to-refresh, the input field and focus, and setUpView builds the adapter and preloads a page
 * of history. Outgoing text, EHR and video messages are added to the conversation, and the adapter
 * is told to scroll to the end. SDK events arrive through onEvent while the listener is registered
 * between onResume and onStop, and they refresh the list on the UI thread. Results from the
 * context menu, the EHR picker and the video picker return through onActivityResult, and a video
 * is uploaded before its URL is sent.
 */
package com.lanmevan.doctor.ui.consultation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import com.lanmevan.doctor.adapter.ChatAdapter;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.CdnInfo;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.bean.Matter.SimpleDoctor;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.qiniu.auth.JSONObjectRet;
import com.lanmevan.doctor.qiniu.io.IO;
import com.lanmevan.doctor.qiniu.io.PutExtra;
import com.lanmevan.doctor.qiniu.utils.QiniuException;
import com.lanmevan.doctor.ui.emr.AddOrShowEHRActivity;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.lanmevan.doctor.util.EMChatHelper;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.util.UploadPhotoHelper;
import com.lanmevan.doctor.view.CustomDialog;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements EMEventListener so the SDK can push new messages, acks and offline messages into this
 * screen.
 */
public class ChatActivity extends BaseTopActivity implements EMEventListener{

    /**
     * Attribute key and values that tag special messages: TYPE_CODE holds TYPE_EHR or TYPE_VIDEO,
     * with the payload under EHR_ID or VIDEO_URL.
     */
    public static final String TYPE_CODE = "zlyType";
    public static final String TYPE_EHR  = "ehr";
    public static final String TYPE_VIDEO = "video";
    public static final String EHR_ID = "ehrId";
    public static final String VIDEO_URL = "url";
    public static final int REQUEST_CODE_CONTEXT_MENU = 3;
    /**
     * Request code that onActivityResult matches to handle a picked video.
     */
    public static final int REQUEST_CODE_SELECT_VIDEO = 23;

    /**
     * Size of each history page; a load returning fewer messages than this marks the end of
     * history.
     */
    private final int PAGE_SIZE = 20;
    private Matter mMatter;
    private ChatAdapter mAdapter;
    private EMConversation mEMConversation;
    /**
     * Filled only through setLastMessage; goBack returns it to the caller together with the matter
     * id.
     */
    private EMMessage mLastSendMessage;

    @Bind(R.id.list)
    ListView mListView;
    @Bind(R.id.chat_emr_tv)
    TextView mChatEmrTv;
    @Bind(R.id.et_send_message)
    EditText mEditTextContent;
    @Bind(R.id.btn_send)
    TextView mSendBtn;
    @Bind(R.id.btn_expand)
    ImageView mAddBtn;
    @Bind(R.id.chat_extension)
    LinearLayout mChatExtensionView;
    @Bind(R.id.chat_swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean mIsLoading = false;
    /**
     * Cleared once a history load comes back short or empty, after which pull-to-refresh only
     * shows the no-more-data toast.
     */
    private boolean mHaveMoreData = true;

    /**
     * onCreate reads the same "matter" key back, so both sides must use this key.
     */
    public static Intent getStartIntent(Context context, Matter matter){
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("matter", matter);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step dereferences mMatter, so the activity depends on being started with
        // this extra.
        mMatter = (Matter) getIntent().getSerializableExtra("matter");
        setContentView(R.layout.chat);
        setMode(2);
        setRightBtnBg(R.drawable.chat_detail_icon);
        setTitleText(mMatter.getTopic());
        initView();
        setUpView();
    }

    @Override
    public void clickRightBtn() {
        startActivity(ConsultationDetailActivity.getStartIntent(mActivity, mMatter, false));
    }

    private void initView(){
        mChatEmrTv.setText(mMatter.getEmrTitle());
        if (Build.VERSION.SDK_INT > 14) {
            // 设置下拉刷新颜色
            mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
        }
        // Each pull waits one second on a main-thread Handler before loading, then always stops
        // the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // A load only runs when the list is scrolled to the top, no load is marked
                        // in progress and more history may exist.
                        if (mListView.getFirstVisiblePosition() == 0 && !mIsLoading && mHaveMoreData) {
                            List<EMMessage> messages;
                            try {
                                // The oldest row's id anchors the query for older messages; an
                                // empty adapter or a failing load lands in the catch, which stops
                                // the spinner and skips the rest.
                                String lastMessageId = mAdapter.getItem(0).getMsgId();
                                messages = mEMConversation.loadMoreGroupMsgFromDB(lastMessageId, PAGE_SIZE);
                            } catch (Exception e1) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                return;
                            }
                            if (messages.size() > 0) {
                                mAdapter.notifyDataSetChanged();
                                // Seeks to the last of the newly loaded messages, for example
                                // index 19 after a full page of 20.
                                mAdapter.refreshSeekTo(messages.size() - 1);
                                // A short page, for example 7 of 20, means the database has no
                                // older messages left.
                                if (messages.size() != PAGE_SIZE) {
                                    mHaveMoreData = false;
                                }
                            } else {
                                mHaveMoreData = false;
                            }
                            mIsLoading = false;
                        } else {
                            // Reached when the list is not at the top, a load is marked in
                            // progress, or history is exhausted.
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
                // A non-empty field swaps the expand button for the send button, and clearing the
                // field swaps them back.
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

        // Losing focus closes the keyboard, and gaining focus closes the extension panel, so the
        // two never show together from this path.
        mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus)collapseSoftInputMethod();
                else  hideChatExtensionView();
            }
        });

    }


    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * A back press first closes an open extension panel and only leaves the screen when the panel
     * is already hidden.
     */
    private void goBack(){
        if(mChatExtensionView.getVisibility() == View.VISIBLE){
            mChatExtensionView.setVisibility(View.GONE);
        }else{
            // Either branch sets RESULT_OK; only the first adds the matter id and the last message
            // for the caller.
            if (mLastSendMessage != null) {
                Intent intent = new Intent();
                intent.putExtra("matterId", mMatter.getId());
                intent.putExtra("message", mLastSendMessage);
                setResult(RESULT_OK, intent);
            }else{
                setResult(RESULT_OK);
            }
            this.finish();
        }
    }

    @Override
    public void clickLeftBtn() {
        goBack();
    }

    private void setUpView() {
        // The adapter gets the matter id, group id and doctor list, and setUpView calls it before
        // mEMConversation is assigned.
        mAdapter = new ChatAdapter(mActivity, mMatter.getId(), mMatter.getEmchatGroupId(), mMatter.getDoctors());
        mListView.setAdapter(mAdapter);
        mAdapter.refreshSelectLast();
        // Returning false lets the list still scroll after the panel and keyboard are hidden.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideChatExtensionView();
                collapseSoftInputMethod();
                return false;
            }
        });
        mEMConversation = EMChatManager.getInstance().getConversationByType(mMatter.getEmchatGroupId(), EMConversation.EMConversationType.GroupChat);
        mEMConversation.markAllMessagesAsRead();
        List<EMMessage> messages = mEMConversation.getAllMessages();
        int msgCount = messages != null ? messages.size() : 0;
        // Example: 3 messages in memory and 50 stored gives a load of 20 older than the first
        // in-memory message; with none in memory the anchor id stays null.
        if (msgCount < mEMConversation.getAllMsgCount() && msgCount < PAGE_SIZE) {
            String msgId = null;
            if (messages != null && messages.size() > 0) {
                msgId = messages.get(0).getMsgId();
            }
            mEMConversation.loadMoreGroupMsgFromDB(msgId, PAGE_SIZE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 carries a row position: result 1 copies that row's text to the clipboard,
        // result 2 deletes it.
        if(requestCode == 9){
            switch (resultCode){
                case 1:
                    // The cast to TextMessageBody means copy expects a text message at that
                    // position.
                    EMMessage copyMsg = ((EMMessage) mAdapter.getItem(data.getIntExtra("position", -1)));
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
                    break;
                case 2:
                    EMMessage deleteMsg = (EMMessage) mAdapter.getItem(data.getIntExtra("position", -1));
                    mEMConversation.removeMessage(deleteMsg.getMsgId());
                    // After deletion the list seeks to the row above the removed position; without
                    // a position extra it uses the adapter count minus one.
                    mAdapter.refreshSeekTo(data.getIntExtra("position", mAdapter.getCount()) - 1);
                    break;
            }
        }
        // Request code 10 matches startAddOrShowEHRActivity, whose EHR id is then sent as a tagged
        // message.
        if(requestCode == 10 && resultCode == RESULT_OK){
            collapseSoftInputMethod();
            sendEHR(data.getStringExtra(EHR_ID));
        }else if(requestCode == REQUEST_CODE_SELECT_VIDEO && resultCode == RESULT_OK){
            Uri videoUri = data.getParcelableExtra("uri");
            String filePath = null;
            // DURATION is requested, but only the DATA column, the file path, is read.
            String[] projects = {MediaStore.Video.Media.DATA,MediaStore.Video.Media.DURATION};
            Cursor cursor = mActivity.getContentResolver().query(videoUri, projects, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                filePath = cursor.getString(columnIndex);
                Log.e("url",filePath);
            }
            // The cursor is closed even when it has no rows.
            if (cursor != null) {
                cursor.close();
            }
            // Nothing is uploaded when no file path could be resolved.
            if (filePath != null) {
                uploadVideo(new File(filePath));
            }
        }
    }

    /**
     * The view binder wires each of these ids to this method.
     */
    @OnClick({R.id.chat_emr_layout, R.id.btn_send, R.id.add_ehr, R.id.btn_expand, R.id.phone_chat})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.chat_emr_layout:
                startActivity(WebViewActivity.getStartIntent(mActivity, mMatter.getEmrTitle(),
                        mMatter.getEmrId(), mMatter.getId(), mMatter.getEmrCategory(), -1, mMatter.isCreator()));
                break;
            case R.id.btn_send:
                sendText(mEditTextContent.getText().toString());
                break;
            case R.id.btn_expand:
                toggleChatExtensionView();
                break;
            case R.id.add_ehr:
                startAddOrShowEHRActivity();
                break;
            case R.id.phone_chat:
                startPhoneChat();
                break;
        }
    }

    private void startAddOrShowEHRActivity(){
        hideChatExtensionView();
        startActivityForResult(AddOrShowEHRActivity.getStartIntent(mActivity, mMatter.getId()), 10);
    }

    private void startPhoneChat() {
        hideChatExtensionView();
        // The first doctor in the matter is the callee, so this needs a non-empty doctor list
        // whose first element is a SimpleDoctor.
        final String toId = ((SimpleDoctor) mMatter.getDoctors().get(0)).getProfileId();
        DoctorEndTask.getCallSetting(mActivity, toId, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onStart() {
                showProgressDialog(R.string.chat_call_checking);
            }

            @Override
            public void onSuccess(JsonElement bean) {
                // A null body leaves cstCalled false, which shows the not-opened dialog rather
                // than the call prompt.
                boolean cstCalled = false;
                if (bean != null) {
                    cstCalled = bean.getAsJsonObject().get("cstCalled").getAsBoolean();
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
    /**
     * Any exception while building or showing either dialog is printed and not passed on.
     */
    private void showCallDialog(final String toId, boolean cstCalled) {
        try{
            if (cstCalled) {
                new CustomDialog(mActivity).setTitle(R.string.chat_call).setMessage(R.string.chat_call_tips)
                        .setPositiveButton(R.string.chat_call_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback(toId);
                            }
                        }).setNegativeButton(R.string.cancel, null).setCancelable(true).show();
            } else {
                new CustomDialog(mActivity).setTitle(R.string.chat_call_not_opened).setMessage(R.string.chat_call_not_opened_tips)
                        .setNeutralButton(R.string.confirm, null).setCancelable(true).show();
            }
        }catch (Exception e){e.printStackTrace();}

    }


    /**
     * Posts a call request from the signed-in user to toId; on success a fixed text message is
     * sent to the group, and on failure the server message is toasted.
     */
    private void callback(String toId) {
        DoctorEndTask.postCallback(mActivity, UserManager.getUserId(), toId, null,new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement bean) {
                sendText("[我向您发起了电话会诊]");
            }

            @Override
            public void onFailure(FailureBean bean) {
                showToast(bean.getMsg());
            }
        });

    }

    /**
     * Clearing focus first fires the focus listener, so the keyboard is down before the panel
     * appears.
     */
    private void toggleChatExtensionView(){
        mEditTextContent.clearFocus();
        collapseSoftInputMethod();
        if(mChatExtensionView.getVisibility() == View.GONE)
            mChatExtensionView.setVisibility(View.VISIBLE);
        else
            mChatExtensionView.setVisibility(View.GONE);
    }

    /**
     * Safe to call whether or not the panel is showing.
     */
    private void hideChatExtensionView(){
        if(mChatExtensionView.getVisibility() != View.GONE)
            mChatExtensionView.setVisibility(View.GONE);
    }

    /**
     * The SDK delivers these events through the listener, so the refresh helpers post their
     * adapter work to the UI thread.
     */
    @Override
    public void onEvent(EMNotifierEvent emNotifierEvent) {
        Log.e("test","------------");
        switch (emNotifierEvent.getEvent()) {
            case EventNewMessage:
                EMMessage message = (EMMessage) emNotifierEvent.getData();
                //判断是不是当前聊天窗口的消息，是的话通知表现层刷新
                String username = message.getTo();
                // For group messages the recipient is the group id, so a match means the message
                // belongs to this chat.
                if (username.equals(mMatter.getEmchatGroupId())) {
                    refreshUIWithNewMessage();
                    EMChatHelper.getInstance().getNotifier().vibrateAndPlayTone(message);
                } else {
                    //如果消息不是和当前聊天窗口的人发的，就直接notify
                    EMChatHelper.getInstance().getNotifier().onNewMsg(message);
                }
                break;
            // Delivery acks, read acks and offline messages only redraw rows without scrolling.
            case EventDeliveryAck:
                refreshUI();
                break;
            case EventReadAck:
                refreshUI();
                break;
            case EventOfflineMessage:
                refreshUI();
                break;
        }

    }

    /**
     * The visible body is a fixed label; the EHR id travels in the message attributes.
     */
    public void sendEHR(String ehrID){
        EMMessage msg = EMMessage.createTxtSendMessage("[患者病历]", mMatter.getEmchatGroupId());
        msg.setChatType(EMMessage.ChatType.GroupChat);
        msg.setAttribute(TYPE_CODE, TYPE_EHR);
        msg.setAttribute(EHR_ID, ehrID);
        mEMConversation.addMessage(msg);
        mAdapter.refreshSelectLast();
    }

    public void sendText(String message){
        // Null or empty text sends nothing and leaves the input unchanged; after a send the field
        // is cleared, which also restores the expand button.
        if(!StringUtil.isNullOrEmpty(message)) {
            EMMessage msg = EMMessage.createTxtSendMessage(message, mMatter.getEmchatGroupId());
            msg.setChatType(EMMessage.ChatType.GroupChat);
            mEMConversation.addMessage(msg);
            mAdapter.refreshSelectLast();
            mEditTextContent.setText("");
        }
    }
    /**
     * The parameter is the uploaded video's URL, stored under VIDEO_URL beside a fixed label body.
     */
    private void sendVideo(String message){
        EMMessage msg = EMMessage.createTxtSendMessage("[视频]", mMatter.getEmchatGroupId());
        msg.setChatType(EMMessage.ChatType.GroupChat);
        msg.setAttribute(TYPE_CODE, TYPE_VIDEO);//视频消息
        msg.setAttribute(VIDEO_URL, message);
        mEMConversation.addMessage(msg);
        mAdapter.refreshSelectLast();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Listens only for these four event types; onStop removes the listener, so events are not
        // handled while the screen is stopped.
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage,
                EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck,
                EMNotifierEvent.Event.EventReadAck});
    }

    @Override
    protected void onStop() {
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause that comes before setUpView has built the adapter.
        if (mAdapter != null)mAdapter.refresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The key is checked on the current intent, and the group id is then read from the new
        // one: the same group keeps this screen, and a different group finishes it and starts the
        // new intent.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("chatGroupId")) {
            String chatGroupId = intent.getStringExtra("chatGroupId");

            if (mMatter.getEmchatGroupId().equals(chatGroupId)) {
                super.onNewIntent(intent);
            } else {
                finish();
                startActivity(intent);
            }
        }
    }
    /**
     * 刷新页面
     */
    private void refreshUIWithNewMessage() {
        if (mAdapter == null) {
            return;
        }
        // Scrolls to the newest message, because a new message arrived for this group.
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
            public void run() {
                mAdapter.refresh();
            }
        });
    }

    private void uploadVideo(File file){
        // The upload uses the CDN token stored in preferences; success and failure both end with
        // the progress dialog dismissed.
        UploadPhotoHelper.uploadVideo(SharedPreferencesManager.getInstance().
                        getCdn().getToken(), IO.UNDEFINED_KEY, file, new PutExtra(), new JSONObjectRet() {
                    @Override
                    public void onProcess(long current, long total) {
                        // This runs on every progress callback, each time calling
                        // showProgressDialog.
                        ChatActivity.this.showProgressDialog(R.string.chat_video_uploading);
                    }

                    @Override
                    public void onFailure(QiniuException ex) {
                        ToastUtil.showToast(mActivity, R.string.register_upload_error);
                        ChatActivity.this.dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(JSONObject obj) {
                        try {
                            CdnInfo cdnInfo = SharedPreferencesManager.getInstance().getCdn();
                            String uri = cdnInfo.getUri();
                            String key = obj.optString("key");
                            // The public URL is the stored CDN base URI with the returned key
                            // appended, for example a base ending in "/" plus key "abc" gives base
                            // + "abc".
                            uri+=key;
                            Log.e("obj",uri.toString());
                            sendVideo(uri);
                        } catch (Exception e) {
                            showToast(R.string.register_upload_error);
                        } finally {
                            // Runs whether building or sending the URL succeeded or failed.
                            dismissProgressDialog();
                        }
                    }
                }
        );
    }
    /**
     * Exposes the message list to callers outside the activity.
     */
    public ListView getListView() {
        return mListView;
    }
    /**
     * Stores the message that goBack will return to the caller.
     */
    public void setLastMessage(EMMessage message) {
        this.mLastSendMessage = message;
    }
}
