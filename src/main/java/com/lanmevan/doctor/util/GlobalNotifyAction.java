/*
 * Turns the extras of a tapped push notification into navigation: openNotificationPage reads the
 * type key and hands off to one private handler per type, and each handler builds an Intent with
 * FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity from a non-activity context, and
 * then starts it. setMainTabActivityTab and startAppAndNotificationPage do not choose a screen;
 * they pass the whole bundle on under the "args" extra for the opened screen to read. The class
 * keeps no per-call state.
 */
package com.lanmevan.doctor.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.doctorcircle.DoctorCircleActivity;
import com.lanmevan.doctor.ui.emr.WebViewActivity;

import org.json.JSONObject;

/**
 * 通知处理工具类
 */
public class GlobalNotifyAction {

    /**
     * Created lazily by getInstance; the object has no fields, so every caller shares the same
     * stateless instance.
     */
    private static GlobalNotifyAction INSTANCE;
    /**
     * 来源
     */
    public static final String TYPE = "type";
    /**
     * 推送关联类型
     */
    public static final String ROLE = "role";
    /**
     * 消息
     */
    public static final String TYPE_MESSAGE = "message";
    /**
     * 转诊/受诊申请、确认、取消、评价
     */
    public static final String TYPE_CONSULTATION = "consultation";
    /**
     * 转诊/受诊事项处理发起方
     */
    public static final String ROLE_APPLICANT = "applicant";
    /**
     * 合作申请、接受、拒绝、取消合作
     */
    public static final String TYPE_COOPERATE = "cooperate";
    /**
     * 合作方
     */
    public static final String ROLE_APPROVAL = "approval";
    /**
     * 医生信息变动
     */
    public static final String TYPE_DOCTOR_INFO = "doctorInfo";
    /**
     * 医生
     */
    public static final String ROLE_DOOCTOR = "doctor";
    /**
     * banner
     */
    public static final String TYPE_BANNER = "banner";
    /**
     * 商务
     */
    public static final String ROLE_BANNER = "customer";
    /**
     * 病历评论
     */
    public static final String TYPE_EMR_COMMENT = "emrComment";
    /**
     * 病历评论对象
     */
    public static final String ROLE_EMR_COMMENT = "receiver";
    /**
     * 医生分享
     */
    public static final String TYPE_DOCCIR_SHARING = "doctorSharing";
    /**
     * 医生分享关联
     */
    public static final String ROLE_DOCCIR_SHARING = "sharer";
    /**
     * 包名
     */
    public static final String PACKAGE_NAME = "com.lanmevan.doctor";

    private GlobalNotifyAction() {

    }

    /**
     * Double-checked: the outer null test skips locking once the instance exists, and the inner
     * test stops two threads that both saw null from creating two instances.
     */
    public static GlobalNotifyAction getInstance() {
        if (INSTANCE == null) {
            synchronized (GlobalNotifyAction.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GlobalNotifyAction();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 打开通知对应界面
     *
     * @param bundle
     */
    public void openNotificationPage(Context context, Bundle bundle) {
        // Does nothing for a null bundle, a missing or empty type, or a type with no case below;
        // for example, a bundle with type "doctorSharing" opens the doctor circle screen.
        if (bundle != null && bundle.containsKey(TYPE)) {
            String type = bundle.getString(TYPE);
            if (!StringUtil.isNullOrEmpty(type)) {
                // Read for every type, but only the cooperate handler uses it.
                boolean isRegIdSend = SharedPreferencesManager.getInstance().getSendRegId();
                switch (type) {
                    case TYPE_MESSAGE:
                        setMessageAction(context);
                        break;
                    case TYPE_COOPERATE:
                        setCooperateAction(context, isRegIdSend, bundle);
                        break;
                    case TYPE_CONSULTATION:
                    // Consultation and record-comment pushes share one handler and both land on
                    // tab 1.
                    case TYPE_EMR_COMMENT:
                        setMatterAction(context);
                        break;
                    case TYPE_DOCTOR_INFO:
                        setDoctorInfoAction(context, bundle);
                        break;
                    case TYPE_BANNER:
                        setBannerAction(context, bundle);
                        break;
                    case TYPE_DOCCIR_SHARING:
                        setDocCirAction(context);
                        break;
                }
            }
        }
    }

    /**
     * 点击医生圈分享推送
     *
     * @param context
     */
    private void setDocCirAction(Context context) {
        try {
            Intent intent = new Intent(context, DoctorCircleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Marks this launch as coming from a notification for DoctorCircleActivity to read.
            intent.putExtra("fromNotify", true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击banner推送
     *
     * @param context
     * @param bundle
     */
    private void setBannerAction(Context context, Bundle bundle) {
        try {
            if (bundle != null && bundle.containsKey(ROLE)) {
                String role = bundle.getString(ROLE);
                if (!StringUtil.isNullOrEmpty(role)) {
                    if (ROLE_BANNER.equals(role)) {
                        // Only a customer-role banner with an ext string opens a page; if ext is
                        // not valid JSON or lacks commercialLink, a JSONException is thrown and
                        // caught, and nothing opens.
                        if (bundle.containsKey("ext")) {
                            String ext = bundle.getString("ext");
                            JSONObject jsonObject = new JSONObject(ext);
                            String title = bundle.getString("title");
                            String commercialLink = jsonObject.getString("commercialLink");
                            // When the bundle was built by JPushHelper.setBundle, the title entry
                            // holds the notification's alert text.
                            Intent intent = WebViewActivity.getStartIntent(context, title, commercialLink, true, true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击诊所申请之类的推送
     *
     * @param context
     */
    private void setMatterAction(Context context) {
        // Opens the main screen with tab index 1; message and cooperate pushes use 2, and
        // doctor-info pushes use 0.
        try {
            Intent intent = MainTabActivity.getStartIntent(context, 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击消息之类的推送
     *
     * @param context
     */
    private void setMessageAction(Context context) {
        try {
            Intent intent = MainTabActivity.getStartIntent(context, 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击合作申请之类的推送
     *
     * @param context
     * @param isRegIdSend
     * @param bundle
     */
    private void setCooperateAction(Context context, boolean isRegIdSend, Bundle bundle) {
        try {
            // Opens tab 2 only after the registration id has been reported, which is the flag
            // JPushHelper sets on success, and only if the bundle carries a non-empty role;
            // otherwise the tap is ignored.
            if (isRegIdSend) {
                if (bundle != null && bundle.containsKey(ROLE)) {
                    String role = bundle.getString(ROLE);
                    if (!StringUtil.isNullOrEmpty(role)) {
                        Intent intent = MainTabActivity.getStartIntent(context, 2);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击医生信息变更的推送
     *
     * @param context
     * @param bundle
     */
    private void setDoctorInfoAction(Context context, Bundle bundle) {
        try {
            if (bundle != null && bundle.containsKey(ROLE)) {
                String role = bundle.getString(ROLE);
                // Any non-empty role is enough here; the role's value is not compared.
                if (!StringUtil.isNullOrEmpty(role)) {
                    Intent intent = MainTabActivity.getStartIntent(context, 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到首页面并选择Tab
     *
     * @param context
     */
    public void setMainTabActivityTab(Context context, Bundle bundle) {
        // Unlike the handlers above, this does not pick a tab itself; it hands the raw bundle to
        // MainTabActivity under "args".
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("args", bundle);
        context.startActivity(intent);
    }

    /**
     * 启动应用的并跳转到消息页
     *
     * @param context
     */
    public void startAppAndNotificationPage(Context context, Bundle bundle) {
        // Resolves the package's launcher activity; FLAG_ACTIVITY_RESET_TASK_IF_NEEDED lets the
        // system bring an existing app task forward, resetting it if needed, and the bundle
        // travels along under "args".
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        launchIntent.putExtra("args", bundle);
        context.startActivity(launchIntent);
    }

    /**
     * 任务跳转到请求intent数据进行分享或者展开
     */
    public void progressIntentData(Context context, Bundle bundle) {
        // Same as openNotificationPage, except that a runtime exception thrown while routing is
        // printed instead of reaching the caller.
        try {
            openNotificationPage(context, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
