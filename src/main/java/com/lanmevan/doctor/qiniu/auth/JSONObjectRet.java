package com.lanmevan.doctor.qiniu.auth;

import com.lanmevan.doctor.qiniu.utils.QiniuException;

import org.json.JSONObject;

/**
 * The answer of one upload, on the main thread: progress, the host's JSON ({"key", "hash"}) or the
 * failure.
 */
public abstract class JSONObjectRet {

    public void onProcess(long current, long total) {
    }

    public abstract void onSuccess(JSONObject obj);

    public abstract void onFailure(QiniuException ex);
}
