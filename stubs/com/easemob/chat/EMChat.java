// Stand-in for the Easemob chat SDK: its start-up (context, debug log, auto-login flag).
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.EMLog;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private Context appContext;
    private boolean autoLogin;
    private boolean appInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /**
     * Only the application context is kept here; no chat service is started, and neither flag set
     * below is read.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public void setDebugMode(boolean debugMode) {
        EMLog.debugMode = debugMode;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setAppInited() {
        appInited = true;
    }
}
