package com.lanmevan.doctor;

import com.lanmevan.doctor.base.LanmevanApplication;

/**
 * The app's own application, started as in a new process, with the stand-in backend already up
 * (App starts it): the application asks it for the upload settings as it starts.
 */
public class TestApplication extends LanmevanApplication {
    @Override
    public void onCreate() {
        App.freshProcess();
        super.onCreate();
    }
}
