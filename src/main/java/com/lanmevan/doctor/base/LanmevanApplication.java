package com.lanmevan.doctor.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.lanmevan.doctor.bean.CdnInfo;
import com.lanmevan.doctor.db.DBInstance;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.util.EMChatHelper;
import com.lanmevan.doctor.util.NetworkUtils;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.wx.WXServiceHelper;

/**
 * The application: starts what the screens take for granted (network state, image loader, push,
 * the database and the saved user, chat).
 */
public class LanmevanApplication extends Application {

    public static LanmevanApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        NetworkUtils.init(this);
        ImageLoaderHelper.getInstance();
        JPushInterface.init(this);
        DBInstance.getInstance();
        UserManager.init();
        EMChatHelper.getInstance().initEMChat();
        WXServiceHelper.getWXService().retToWx(this);
        // The upload token and the file host's address for every upload.
        DoctorEndTask.getCdnInfo(this, new AsyncTaskListener<CdnInfo>() {
            @Override
            public void onSuccess(CdnInfo value) {
                SharedPreferencesManager.getInstance().setCdn(value);
            }
        });
    }
}
