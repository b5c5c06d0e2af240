/*
 * Bridges JPush events to the app: it stores the device registration id and reports it to the
 * server once a user is logged in, and it handles received and opened notifications. For a
 * received notification, verifyNotification flattens the JSON extras into a Bundle and cancels
 * notifications meant for another user, as well as untargeted ones that are not banners;
 * handleNotification then sends in-app broadcasts or updates stored state for the rest. For an
 * opened notification, setOpenNotificationAction clears it and, depending on
 * AppStatusUtil.getAppStatus, passes the flattened bundle to one of three GlobalNotifyAction entry
 * points.
 */
package com.lanmevan.doctor.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.ui.IndexActivity;
import com.lanmevan.doctor.ui.consultation.ConsultationDetailActivity;
import com.lanmevan.doctor.ui.consultation.MatterActivity;
import com.lanmevan.doctor.ui.cooperate.CooperativeDoctorActivity;
import com.lanmevan.doctor.ui.setting.PrivacyActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送辅助类
 * 用于接受处理注册返回的registrationId
 */
public class JPushHelper {
    private static JPushHelper INSTANCE;

    private static final String USER_ID = "userId";
    /**
     * Overwritten from SharedPreferences on every isConditionValid call, so sendPushId always
     * sends the most recently stored id.
     */
    private String mRegistrationId;

    private JPushHelper() {
    }

    public static JPushHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (JPushHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new JPushHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Broadcasts action com.doccir.message with the sharing id; handleNotification calls this
     * after storing the unread count.
     */
    public static void sendDocBroadCast(Context context,String sharingId) {
        Intent intent = new Intent();
        intent.setAction("com.doccir.message");
        intent.putExtra("sharingId",sharingId);
        context.sendBroadcast(intent);
    }

    /**
     * 设置pushId
     *
     * @param context
     * @param registrationId
     */
    public void setRegistrationId(Context context, String registrationId) {
        // The id is persisted before sending because sendPushId reads it back from
        // SharedPreferences rather than from this parameter.
        SharedPreferencesManager.getInstance().setRegistrationId(registrationId);
        sendPushId(context);
    }

    /**
     * 注册regId到服务端
     *
     * @param context
     */
    public void sendPushId(final Context context) {
        // Silently skips when no id is stored or no user is logged in; calling it again after
        // login sends the stored id.
        if (isConditionValid()) {
            // Only onSuccess is overridden; it sets the sent flag that GlobalNotifyAction's
            // cooperate handler requires.
            DoctorEndTask.sendRegId(context, mRegistrationId, new AsyncTaskListener<JsonElement>() {
                @Override
                public void onSuccess(JsonElement bean) {
                    //设置regId成功
                    SharedPreferencesManager.getInstance().setSendRegId(true);
                }
            });
        }
    }

    /**
     * 等待条件达标发送数据
     */
    private boolean isConditionValid() {
        // Side effect: refreshes mRegistrationId before the check.
        mRegistrationId = SharedPreferencesManager.getInstance().getRegistrationId();
        return !StringUtil.isNullOrEmpty(mRegistrationId) && UserManager.hasLogin();
    }

    /**
     * 将json数据转化为bundle
     *
     * @param bundle
     * @return
     */
    private Bundle setBundle(Bundle bundle) {
        // Always returns a new Bundle, never null: each top-level key of the JSON in EXTRA_EXTRA
        // is copied as a string through optString, and the alert text is stored under "title". On
        // malformed JSON only the log line is written and the bundle comes back empty. Nested
        // values such as ext become JSON text, which the handlers parse again; for example,
        // {"type":"banner","role":"customer"} gives type=banner, role=customer and title.
        Bundle bundleData = new Bundle();
        try {
            JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
            String title = bundle.getString(JPushInterface.EXTRA_ALERT);
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String myKey = it.next();
                bundleData.putString(myKey, json.optString(myKey));
            }
            bundleData.putString("title", title);
            Log.e("title", title);
        } catch (JSONException e) {
            Log.e("JPush", "Get message extra JSON error!");
        }
        return bundleData;
    }

    /**
     * 处理通知
     */
    public void verifyNotification(Context context, Bundle bundle, int notificationId) {
        Bundle bundleData = setBundle(bundle);
        if (bundleData != null) {
            // A notification that carries a userId is kept only for the logged-in user with that
            // id and is cancelled for anyone else; an empty userId matches neither branch and is
            // left as is.
            if (bundleData.containsKey(USER_ID)) {
                String userId = bundleData.getString(USER_ID);
                if (!StringUtil.isNullOrEmpty(userId)) {
                    if (!userId.equals(UserManager.getUserId())) {
                        NotificationManager nm = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.cancel(notificationId);
                    } else {
                        handleNotification(context, bundleData);
                    }
                }
            } else if (bundleData.containsKey(GlobalNotifyAction.TYPE)) {
                String type = bundleData.getString(GlobalNotifyAction.TYPE);
                if (!GlobalNotifyAction.TYPE_BANNER.equals(type)) {
                    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(notificationId);
                } else {
                    handleNotification(context, bundleData);
                }
            }
        }
    }

    private void handleNotification(Context context, Bundle bundle) {
        // 应用状态为1时不处理
        if (bundle.containsKey(GlobalNotifyAction.TYPE) && AppStatusUtil.getAppStatus() != 1) {
            String type = bundle.getString(GlobalNotifyAction.TYPE);
            if (!StringUtil.isNullOrEmpty(type)) {
                // An empty type or a type with no case below does nothing.
                switch (type) {
                    case GlobalNotifyAction.TYPE_COOPERATE:
                        if (bundle.containsKey(GlobalNotifyAction.ROLE)) {
                            String role = bundle.getString(GlobalNotifyAction.ROLE);
                            // Passes true when the role is applicant, and false for any other
                            // role, including null.
                            CooperativeDoctorActivity.sendBroadCast(context, GlobalNotifyAction.ROLE_APPLICANT.equals(role));
                        }
                        break;
                    case GlobalNotifyAction.TYPE_CONSULTATION:
                        if (bundle.containsKey(GlobalNotifyAction.ROLE)) {
                            String role = bundle.getString(GlobalNotifyAction.ROLE);
                            boolean approved = false;
                            String reason = null;
                            String cstId = null;
                            // The fields are read in the order approved, reason, cstId; the first
                            // missing or mistyped one throws, leaving it and the ones after it at
                            // their defaults of false or null.
                            if (bundle.containsKey("ext")) {
                                String ext = bundle.getString("ext");
                                try {
                                    JSONObject jsonObject = new JSONObject(ext);
                                    approved = jsonObject.getBoolean("approved");
                                    reason = jsonObject.getString("reason");
                                    cstId = jsonObject.getString("cstId");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                            // The applicant side receives the approval result; every other role
                            // only triggers the no-argument broadcast.
                            if (GlobalNotifyAction.ROLE_APPLICANT.equals(role)) {
                                MatterActivity.sendBroadCast(context, approved, reason,cstId);
                                ConsultationDetailActivity.sendBroadCast(context,approved,reason,cstId);
                            } else {
                                MatterActivity.sendBroadCast(context);
                            }
                        }
                        break;
                    case GlobalNotifyAction.TYPE_DOCTOR_INFO:
                        if (bundle.containsKey(GlobalNotifyAction.ROLE)) {
                            String role = bundle.getString(GlobalNotifyAction.ROLE);
                            boolean isSpecialist = false;
                            if (bundle.containsKey("ext")) {
                                String ext = bundle.getString("ext");
                                try {
                                    JSONObject jsonObject = new JSONObject(ext);
                                    isSpecialist = jsonObject.getBoolean("isSpecialist");
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                            if (GlobalNotifyAction.ROLE_DOOCTOR.equals(role)) {
                                // Writes the flag onto UserManager.getCurrentUser() before
                                // notifying the privacy screen; isSpecialist stays false if ext is
                                // missing or unreadable.
                                UserManager.getCurrentUser().setIsSpecialist(isSpecialist);
                                PrivacyActivity.sendBroadCast(context);
                            }
                        }
                        break;
                    case GlobalNotifyAction.TYPE_EMR_COMMENT:
                        String receiver = bundle.getString(GlobalNotifyAction.ROLE);
                        if (GlobalNotifyAction.ROLE_EMR_COMMENT.equals(receiver)) {
                            MatterActivity.sendBroadCast(context);
                        }
                        break;
                    case GlobalNotifyAction.TYPE_BANNER:
                        String customer = bundle.getString(GlobalNotifyAction.ROLE);
                        if (GlobalNotifyAction.ROLE_BANNER.equals(customer)) {
                            IndexActivity.sendBroadCast(context);
                        }
                        break;
                    case GlobalNotifyAction.TYPE_DOCCIR_SHARING:
                        String sharer = bundle.getString(GlobalNotifyAction.ROLE);
                        String sharingId = null;
                        int docMsgCount = 0;
                        if (bundle.containsKey("ext")) {
                            String ext = bundle.getString("ext");
                            try {
                                JSONObject jsonObject = new JSONObject(ext);
                                // The unread count is read before sharingId, so a missing count
                                // leaves sharingId null too, while a missing sharingId alone keeps
                                // the parsed count.
                                docMsgCount = jsonObject.getInt("unreadMessagesCount");
                                sharingId = jsonObject.getString("sharingId");
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                        if (GlobalNotifyAction.ROLE_DOCCIR_SHARING.equals(sharer)) {
                            // Stores the count, which may be the default 0, then broadcasts the
                            // sharing id.
                            SharedPreferencesManager.getInstance().setDocMsgCount(docMsgCount);
                            sendDocBroadCast(context,sharingId);
                        }
                        break;
                }
            }

        }
    }

    /**
     * 处理通知打开操作
     */
    public void setOpenNotificationAction(Context context, Bundle bundle) {
        // Reads the id from the raw extras and clears the notification before routing, so it
        // leaves the tray whichever branch runs.
        int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        JPushInterface.clearNotificationById(context, notifactionId);
        Bundle bundleData = setBundle(bundle);
        try {
            int appStatus = AppStatusUtil.getAppStatus();
            // Status 1 goes through the package launch intent, 2 goes to MainTabActivity with the
            // bundle under "args", and 3 goes straight to the matching screen; any other value
            // does nothing.
            switch (appStatus) {
                case 1:
                    GlobalNotifyAction.getInstance().startAppAndNotificationPage(context, bundleData);
                    break;
                case 2:
                    GlobalNotifyAction.getInstance().setMainTabActivityTab(context, bundleData);
                    break;
                case 3:
                    GlobalNotifyAction.getInstance().openNotificationPage(context, bundleData);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
