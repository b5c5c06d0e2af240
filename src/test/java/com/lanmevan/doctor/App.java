package com.lanmevan.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lanmevan.doctor.db.DBInstance;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.util.EMChatHelper;
import com.lanmevan.doctor.util.JPushHelper;
import com.lanmevan.doctor.util.NetworkUtils;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.view.photoPicker.PhotoPickerController;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the tests share: the stand-in backend on the port the build reserved (the app's
 * "doctor.host" setting points there), starting screens from intents as Android does, and waiting
 * for the app's network answers.
 */
public final class App {

    static {
        BackendServer.start(Integer.getInteger("backend.port"));
    }

    private App() {
    }

    public static void backend() {
        // the static block has started it
    }

    /**
     * Each test is a new start of the app, as a new process would be: Robolectric keeps the
     * app's static singletons between tests, so they are dropped here (the chat server keeps its
     * accounts, the chat client is logged out).
     */
    static void freshProcess() {
        if (ReflectionHelpers.getStaticField(DBInstance.class, "dbInstance") != null) {
            DBInstance.getInstance().closeDb();
        }
        ReflectionHelpers.setStaticField(UserManager.class, "mUser", null);
        ReflectionHelpers.setStaticField(SharedPreferencesManager.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(NetworkUtils.class, "mInstance", null);
        ReflectionHelpers.setStaticField(EMChatHelper.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(JPushHelper.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(PhotoPickerController.class, "INSTANCE", null);
        // a click in the last test may have left ButterKnife's debounce off (its re-enable was never run)
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        EMChatManager chat = EMChatManager.getInstance();
        ReflectionHelpers.setField(chat, "currentUser", null);
        ReflectionHelpers.setField(chat, "handler", null);
        ((List<?>) ReflectionHelpers.getField(chat, "connectionListeners")).clear();
        ((Map<?, ?>) ReflectionHelpers.getField(chat, "eventListeners")).clear();
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible texts of a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}
