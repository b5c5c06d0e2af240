package com.lanmevan.doctor.qiniu.io;

import com.lanmevan.doctor.qiniu.auth.JSONObjectRet;
import com.lanmevan.doctor.qiniu.utils.QiniuException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;

/**
 * Puts a file to the upload host: a multipart POST of the upload token, the key and the file.
 * The host answers {"key": ..., "hash": ...}; with UNDEFINED_KEY it names the file itself.
 */
public class IO {

    public static final String UNDEFINED_KEY = null;
    /** The upload host; the "doctor.host" setting points it, with the API hosts, at another server. */
    public static final String UP_HOST = System.getProperty("doctor.host", "http://upload.qiniu.com");

    private static final AsyncHttpClient CLIENT = new AsyncHttpClient();

    public static void putFile(String uptoken, String key, File file, PutExtra extra, final JSONObjectRet ret) {
        RequestParams params = new RequestParams();
        params.put("token", uptoken);
        if (key != null) params.put("key", key);
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            ret.onFailure(QiniuException.fileNotFound(file.getName()));
            return;
        }
        CLIENT.post(UP_HOST + "/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                ret.onProcess(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    ret.onSuccess(new JSONObject(new String(responseBody)));
                } catch (JSONException e) {
                    ret.onFailure(new QiniuException(statusCode, e.getMessage()));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ret.onFailure(new QiniuException(statusCode, responseBody != null
                        ? new String(responseBody) : String.valueOf(error.getMessage())));
            }
        });
    }
}
