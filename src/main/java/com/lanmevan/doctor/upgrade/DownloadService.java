/*
 * Downloads an upgrade APK on the IntentService worker thread and reports to a ResultClient passed
 * in the intent. A caller sends ACTION_PERFORM_UPGRADE with a url, a version and a receiver. The
 * file is streamed with a .temp suffix to external storage if it is mounted, otherwise to the
 * app's files dir, while a Timer sends the byte count once a second. Success reports
 * RESULT_FILE_DOWNLOADED with the path and total, and failures report RESULT_ERROR with
 * ERROR_UPGRADE. An ACTION_STOP intent sets a volatile flag in onStartCommand, and a running
 * download loop checks it before each read.
 */
package com.lanmevan.doctor.upgrade;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.lanmevan.doctor.util.FileCacheUtils;
import com.lanmevan.doctor.util.FileUtils;
import com.lanmevan.doctor.util.LogUtil;
import com.lanmevan.doctor.util.NetworkUtils;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class DownloadService extends IntentService {

    public static final int ACTION_CHECK_VERSION = 0x01;
    public static final int ACTION_STOP = 0x02;
    public static final int ACTION_PERFORM_UPGRADE = 0x03;

    public static final int[] ACTIONS = {ACTION_CHECK_VERSION, ACTION_STOP, ACTION_PERFORM_UPGRADE};

    /**
     * Keys for Intent extras and result Bundle entries shared with callers.
     */
    public static final String RECEIVER = "receiver";
    public static final String ACTION = "action";
    public static final String READ = "read";
    public static final String TOTAL = "total";
    public static final String VERSION = "version";

    public static final String UPGRADE_URL = "url";

    public static final String KEY_APK_PATH = "apkPath";

    /**
     * Result codes passed to ResultClient.send. The Bundle contents depend on the code.
     */
    public static final int RESULT_VERSION_FOUND = 0x01;
    public static final int RESULT_ERROR = 0x02;
    public static final int RESULT_FILE_DOWNLOADED = 0x03;
    public static final int RESULT_PROGRESS = 0x04;

    /**
     * Error codes stored under ERROR_CODE in a RESULT_ERROR bundle.
     */
    public static final int ERROR_CHECK_VERSION = 0x01;
    public static final int ERROR_UPGRADE = 0x02;
    public static final int ERROR_NO_NETWORK = 0x03;

    public static final String ERROR_CODE = "error";
    public static final String TEMP = ".temp";

    /**
     * Timeouts in milliseconds: 20 s for socket reads and 10 s to connect.
     */
    private static final int HTTP_READ_TIMEOUT = 1000 * 20;
    private static final int HTTP_CONNECT_TIMEOUT = 1000 * 10;

    private ResultClient mClient;
    /**
     * Written by the worker thread and read by the Timer thread, hence volatile.
     */
    private volatile int mHasRead = 0;
    /**
     * Set on the main thread in onStartCommand and read in the worker's read loop.
     */
    private volatile boolean mStopRequested;
    private Timer mTimer = new Timer();
    private int mVersion;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * onStartCommand runs at once on the main thread, while onHandleIntent intents wait in a
     * queue. Setting the flag here lets a stop reach a download already in progress. The stop
     * intent is still queued and handled afterwards.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.getIntExtra(ACTION, 0) == ACTION_STOP) {
            mStopRequested = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.e("test", "onHandleIntent");
        // -1 if no version extra is given. The value becomes part of the file name.
        mVersion = intent.getIntExtra(VERSION, -1);
        switch (intent.getIntExtra(ACTION, 0)) {
            case ACTION_PERFORM_UPGRADE: {
                mClient = intent.getParcelableExtra(RECEIVER);
                Bundle data = new Bundle();
                try {
                    // The wake lock is held for the whole download and released in the finally
                    // block.
                    NetworkUtils.getInstance(this).acquireWakeLock(false);
                    boolean ok = downloadFile(intent.getStringExtra(UPGRADE_URL), data);
                    if (ok) {
                        send(RESULT_FILE_DOWNLOADED, data);
                    } else if (!mStopRequested) {
                        data.putInt(ERROR_CODE, ERROR_UPGRADE);
                        send(RESULT_ERROR, data);
                    }
                } catch (IOException e) {
                    data.putInt(ERROR_CODE, ERROR_UPGRADE);
                    send(RESULT_ERROR, data);
                    LogUtil.e("test", "" + e.getMessage());
                } finally {
                    NetworkUtils.getInstance(this).releaseWakeLock();
                    stop();
                }
                break;
            }
            case ACTION_STOP:
                stop();
                break;
            default:
                LogUtil.e("test", "Unsupported action");
                stop();
        }

    }

    private void stop() {
        // The null check covers a Timer already cancelled by downloadFile, because a cancelled
        // Timer cannot be reused.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        stopSelf();
    }

    private void send(int resultCode, Bundle data) {
        if (mClient != null) {
            mClient.send(resultCode, data);
        }
    }

    /**
     * Returns the response handler's result: true only if no stop was requested and either the
     * length is unknown (-1) or every byte was read. For example, 5,000,000 of 5,000,000 bytes
     * gives true, while a stop after 3,000,000 gives false.
     */
    private boolean downloadFile(String url, final Bundle data) throws IOException {
        HttpClient client = new DefaultHttpClient();
        final HttpParams params = client.getParams();
        params.setParameter(CoreConnectionPNames.SO_TIMEOUT, HTTP_READ_TIMEOUT);
        params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                HTTP_CONNECT_TIMEOUT);
        HttpGet get = new HttpGet(url);
        ResponseHandler<Boolean> handler = new ResponseHandler<Boolean>() {

            @Override
            public Boolean handleResponse(HttpResponse response) throws IOException {
                // A non-200 status returns false before any file is created, and the caller
                // reports it as ERROR_UPGRADE.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    return false;
                }
                BufferedOutputStream os = null;
                InputStream is = null;
                String path = null;
                boolean hasError = false;

                long total = response.getEntity().getContentLength();
                try {
                    is = response.getEntity().getContent();
                    String state = Environment.getExternalStorageState();
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        // With version 12 the file name is "12lanmevan_doctor.apk.temp" under
                        // APK_PATH.
                        path = FileCacheUtils.APK_PATH + mVersion + "lanmevan_doctor.apk" + TEMP;
                        FileUtils.makeDirs(FileCacheUtils.APK_PATH);
                        os = new BufferedOutputStream(new FileOutputStream(path));
                    } else {
                        path = getFilesDir() + "/" + mVersion + "lanmevan_doctor.apk"
                                + TEMP;
                        // openFileOutput takes a bare name inside getFilesDir, so it writes to the
                        // same path recorded above.
                        os = new BufferedOutputStream(openFileOutput(mVersion + "lanmevan_doctor.apk" + TEMP,
                                MODE_WORLD_READABLE));
                    }
                    data.putString(KEY_APK_PATH, path);
                    byte[] buf = new byte[8192];
                    int n = 0;
                    // An unknown length (-1) stays -1 after the cast to int.
                    data.putInt(TOTAL, (int) total);
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Each tick copies the shared bundle, so every progress report carries
                            // the path and total plus the current read count. Ticks start
                            // immediately and repeat every 1000 ms on the Timer's thread.
                            Bundle progress = new Bundle(data);
                            progress.putInt(READ, mHasRead);
                            send(RESULT_PROGRESS, progress);
                        }
                    }, 0, 1000);
                    // Thread.interrupted also clears the interrupt flag. The loop ends on stop, on
                    // interrupt or at end of stream.
                    while (!mStopRequested && !Thread.interrupted() && ((n = is.read(buf)) != -1)) {
                        os.write(buf, 0, n);
                        mHasRead += n;
                    }
                    return !mStopRequested && (total < 0 || mHasRead == total);
                } catch (IOException e) {
                    hasError = true;
                    throw e;
                } finally {
                    // Only an IOException deletes the partial file. After a normal return or a
                    // stop, the file stays on disk.
                    if (path != null && FileUtils.isExist(path)) {
                        if (hasError) {
                            FileUtils.delFile(path);
                        }
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }

                    // Cancelling here ends progress reports before the final result is sent.
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            }

        };
        try {
            return HttpInstrumentation.execute(client, get, handler);
        } finally {
            // Shutting down the connection manager releases the connection whether the handler
            // returned or threw.
            client.getConnectionManager().shutdown();
        }
    }
}
