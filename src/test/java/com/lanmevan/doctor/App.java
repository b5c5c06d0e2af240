package com.lanmevan.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmevan.doctor.db.DBInstance;
import com.lanmevan.doctor.http.HttpHelper;
import com.lanmevan.doctor.qiniu.io.IO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.account.LoginActivity;
import com.lanmevan.doctor.upgrade.UpgradeUtil;
import com.lanmevan.doctor.util.EMChatHelper;
import com.lanmevan.doctor.util.JPushHelper;
import com.lanmevan.doctor.util.NetworkUtils;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.view.photoPicker.PhotoPickerController;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the tests share: the stand-in backend on the port the build reserved (the app's
 * "doctor.host" setting points there) and its accounts, starting screens from intents as Android
 * does, logging in, waiting for the app's network answers, and working views and dialogs.
 */
public final class App {

    static {
        BackendServer.start(Integer.getInteger("backend.port"));
    }

    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    private App() {
    }

    /**
     * Each test is a new start of the app, as a new process would be: Robolectric keeps the
     * app's static singletons between tests, so they are dropped here (the chat server keeps its
     * accounts, the chat client is logged out).
     */
    static void freshProcess() {
        // requests still running for the last test must not answer into this one: they are marked
        // cancelled, not aborted (loopj aborts on a thread of its own, which can shut a pooled
        // connection down under this test's first requests)
        for (AsyncHttpClient client : new AsyncHttpClient[] {
                ReflectionHelpers.getStaticField(HttpHelper.class, "client"),
                ReflectionHelpers.getStaticField(IO.class, "CLIENT")}) {
            Map<?, List<RequestHandle>> requests = ReflectionHelpers.getField(client, "requestMap");
            for (List<RequestHandle> handles : requests.values()) {
                for (RequestHandle handle : handles) {
                    AsyncHttpRequest request = ReflectionHelpers.<WeakReference<AsyncHttpRequest>>getField(handle, "request").get();
                    if (request != null) ReflectionHelpers.<AtomicBoolean>getField(request, "isCancelled").set(true);
                }
            }
            requests.clear();
        }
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

    public static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The next started activity of that class (others started on the way are skipped). */
    public static Intent started(Class<?> cls) {
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (className(i).equals(cls.getName())) return i;
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /**
     * Logs in on the login screen as the program does, once the screen's own upgrade check is
     * answered (else its dialog may come up over the next screens); returns the screen, its answer
     * not yet in.
     */
    public static LoginActivity login(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        SharedPreferences upgrade = login.getSharedPreferences(UpgradeUtil.UPGRADE_PREFER, Context.MODE_PRIVATE);
        waitFor(() -> upgrade.contains(UpgradeUtil.NEW_VERSION_CODE));
        type(login, R.id.et_number, phone);
        type(login, R.id.et_pwd, password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    /** Logs in with password 123456 and starts the main tabs the login opens, resumed. */
    public static ActivityController<MainTabActivity> loginTabs(String phone) {
        LoginActivity login = login(phone, "123456");
        waitFor(login::isFinishing);
        return Robolectric.buildActivity(MainTabActivity.class, started(MainTabActivity.class)).setup();
    }

    public static MainTabActivity login(String phone) {
        return loginTabs(phone).get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a view; the looper then runs, so ButterKnife takes the next click too. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String title(Activity activity) {
        return text(activity, R.id.base_title);
    }

    /** The string resource of that name. */
    public static String string(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    public static ListView list(Activity activity) {
        return activity.findViewById(R.id.pull_refresh_list);
    }

    /** Taps the row at the adapter position (past a list's headers), as a finger would. */
    public static void clickRow(AbsListView list, int position) {
        int at = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        list.performItemClick(null, at, list.getItemIdAtPosition(at));
        ShadowLooper.idleMainLooper();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the latest dialog, or "" when none is showing. */
    public static String dialogText() {
        Dialog dialog = dialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    /** Clicks a button of the latest dialog (R.id.button1 the positive one). */
    public static void clickDialog(int id) {
        dialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A request to the stand-in backend as another phone makes it (session {id, token} or null); the answer's body. */
    public static String http(String verb, String path, String body, String[] session) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("doctor.host") + path).openConnection();
            c.setRequestMethod(verb);
            if (session != null) {
                c.setRequestProperty("x-lanmevan-user-id", session[0]);
                c.setRequestProperty("x-lanmevan-session-token", session[1]);
            }
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The same to the stand-in's API (path after "/1"): its JSON answer; a list comes as "list". */
    public static JsonObject api(String verb, String path, String body, String[] session) {
        String text = http(verb, "/1" + path, body, session);
        JsonObject out = new JsonObject();
        if (text.startsWith("[")) out.add("list", JsonParser.parseString(text));
        return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : out;
    }

    /** A new application for this number through the stand-in's own API, password 123456; returns its id. */
    public static String application(String phone, String name, String departmentId, String position) {
        api("POST", "/common/authcodes", "{\"phoneNum\":\"" + phone + "\"}", null);
        return api("POST", "/applications/reg", "{\"phoneNum\":\"" + phone + "\",\"authCode\":\"" + BackendServer.lastAuthCode(phone)
                + "\",\"password\":\"" + MD5_123456 + "\",\"name\":\"" + name + "\",\"position\":\"" + position
                + "\",\"departmentId\":\"" + departmentId + "\"}", null).get("_id").getAsString();
    }

    /** A new approved doctor (password 123456, 主治医师 at 北京仁和医院 心内科); returns its id. */
    public static String newDoctor(String phone, String name) {
        return newDoctor(phone, name, "dp101", "主治医师");
    }

    public static String newDoctor(String phone, String name, String departmentId, String position) {
        application(phone, name, departmentId, position);
        return BackendServer.approve(phone);
    }

    /** {id, session token} of the doctor, logged in outside the app. */
    public static String[] session(String phone) {
        JsonObject account = api("POST", "/sessions/logind", "{\"phoneNum\":\"" + phone + "\",\"password\":\"" + MD5_123456 + "\"}", null)
                .getAsJsonObject("account");
        return new String[]{account.get("_id").getAsString(), account.get("sessionToken").getAsString()};
    }

    /**
     * The device's media store: any query answers these columns with these rows; a new file the
     * platform registers (a camera's output) is scanned into the list returned.
     */
    public static List<String> mediaStore(String type, String[] columns, Object[]... rows) {
        List<String> scanned = new ArrayList<>();
        ContentProvider media = new ContentProvider() {
            public Bundle call(String method, String arg, Bundle extras) {
                scanned.add(arg);
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + scanned.size()));
                return out;
            }

            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                for (Object[] row : rows) cursor.addRow(row);
                return cursor;
            }

            public String getType(Uri uri) {
                return type;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal("media", media);
        return scanned;
    }
}
