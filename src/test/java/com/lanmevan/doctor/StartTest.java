/*
 * Tests the start path from the launcher intent through WelcomeActivity, GuideActivity and
 * LoginActivity. The next screen depends on whether the guide for this version code has been seen,
 * a boolean in the "preferences" shared preferences, and on whether UserManager holds a saved
 * user. An "args" bundle on the launcher intent is passed on to the screen that follows. Started
 * intents are taken with App.nextStarted and opened with App.open, and delays are stepped through
 * by idling the main looper for set times.
 */
package com.lanmevan.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.lanmevan.doctor.bean.User;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.ui.GuideActivity;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.WelcomeActivity;
import com.lanmevan.doctor.ui.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/** Splash, guide, the login's input checks: the program from its launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Resolves the launcher intent the way the platform would; args go under the "args" key, where
     * the next screen is expected to pass it on unchanged.
     */
    private Intent launcher(Bundle args) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (args != null) intent.putExtra("args", args);
        return intent;
    }

    /**
     * Marks the guide seen with the key "version_" plus the version code, the same key the guide's
     * start button sets; commit writes it at once, so the next launch reads it.
     */
    private void guideSeen() {
        app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("version_" + BuildConfig.VERSION_CODE, true).commit();
    }

    @Test
    public void freshInstallOpensGuideWhoseStartOpensLoginWithArgs() {
        Bundle args = new Bundle();
        args.putString("type", "message");
        App.open(launcher(args));
        // On a fresh install the guide is started right away, with no looper idling before
        // nextStarted.
        Intent guide = App.nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity activity = App.open(guide);
        activity.findViewById(R.id.start).performClick();
        Intent login = App.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("message", login.getBundleExtra("args").getString("type"));
        // The start button stores the seen flag for this version code, so the next launch skips
        // the guide.
        assertTrue(app.getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getBoolean("version_" + BuildConfig.VERSION_CODE, false));
    }

    @Test
    public void backOnGuideOpensMainTabs() {
        GuideActivity activity = App.open(GuideActivity.class);
        activity.onBackPressed();
        // Back on the guide goes to the main tabs, skipping the login.
        assertEquals(MainTabActivity.class.getName(), App.nextStarted().getComponent().getClassName());
    }

    @Test
    public void guideSeenOpensLoginAfterTwoSeconds() {
        guideSeen();
        Bundle args = new Bundle();
        args.putString("type", "banner");
        App.open(launcher(args));
        // With the guide seen nothing is started yet: the splash waits, and only after idling two
        // seconds is the login started, still carrying the args.
        assertNull(App.nextStarted());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent login = App.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("banner", login.getBundleExtra("args").getString("type"));
    }

    @Test
    public void savedUserOpensMainTabsAfterTheAnimation() {
        User user = new User();
        user.setId("saved-doctor");
        // A user with just an id counts as logged in, so the splash goes to the main tabs instead
        // of the login.
        UserManager.login(user);
        Bundle args = new Bundle();
        args.putString("type", "consultation");
        WelcomeActivity welcome = App.open(launcher(args));
        // Three seconds covers the animation; afterwards the main tabs carry the args and the
        // splash finishes.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent main = App.nextStarted();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("consultation", main.getBundleExtra("args").getString("type"));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void loginAsksForPhoneThenPassword() {
        LoginActivity login = App.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_number)).setText("");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals(app.getString(R.string.login_input_phone_number), App.lastToast());
        // Lets the work queued by the first click run before the second click.
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.et_number)).setText("13800000001");
        // With a phone number but no password the toast asks for the password, so the number is
        // checked first.
        login.findViewById(R.id.bt_login).performClick();
        assertEquals(app.getString(R.string.login_input_pwd), App.lastToast());
    }
}
