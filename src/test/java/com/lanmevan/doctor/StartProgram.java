package com.lanmevan.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lanmevan.doctor.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start command (README): the launcher intent as Android sends it on a fresh install, against
 * the stand-in backend; each screen that opens is printed. The guide's start button leads to the
 * login screen, where the seed doctor logs in, and the main tabs are shown one by one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println(App.texts(activity.getWindow().getDecorView()));
    }

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = App.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        print(screen);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = App.nextStarted();
        while (next != null) {
            screen = App.open(next);
            print(screen);
            if (screen.findViewById(R.id.start) != null) {
                screen.findViewById(R.id.start).performClick();
            } else if (screen.findViewById(R.id.bt_login) != null) {
                ((EditText) screen.findViewById(R.id.et_number)).setText("13800000001");
                ((EditText) screen.findViewById(R.id.et_pwd)).setText("123456");
                screen.findViewById(R.id.bt_login).performClick();
                final Activity login = screen;
                App.waitFor(() -> login.isFinishing());
            } else if (screen instanceof MainTabActivity) {
                for (int tab = 1; tab < 4; tab++) {
                    ((MainTabActivity) screen).setCurrentTab(tab);
                    App.waitFor(() -> true);
                    System.out.println("== tab " + tab);
                    System.out.println(App.texts(screen.getWindow().getDecorView()));
                }
                break;
            }
            next = App.nextStarted();
        }
    }
}
