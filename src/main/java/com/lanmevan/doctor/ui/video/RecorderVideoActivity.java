/*
 * Shows a portrait camera preview and toggles recording with one button. startRecording builds a
 * MediaRecorder that borrows the unlocked camera and writes an MP4 into the app cache.
 * stopRecording, from the button or the time limit, registers the clip in the media store, moves
 * the file to the path the store chose and returns its Uri. A failed start or stop discards the
 * file and lets the user try again, and onPause discards a running recording and releases the
 * camera, which onResume reopens.
 */
package com.lanmevan.doctor.ui.video;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.util.FileCacheUtils;
import com.lanmevan.doctor.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 录制短视频：相机预览，开始/停止录制（最长 MAX_DURATION），停止后把视频登记到媒体库，
 * 以"uri"返回。没有相机时提示后以 RESULT_CANCELED 关闭
 */
public class RecorderVideoActivity extends BaseTopActivity implements SurfaceHolder.Callback {

    /**
     * 30 * 1000 ms is 30 seconds; reaching it is reported through onInfo.
     */
    private static final int MAX_DURATION = 30 * 1000;

    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private Chronometer mChronometer;
    private Button mRecordBtn;
    private File mVideoFile;
    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_video);
        setTitleText(R.string.recorder_video_title);
        if (!openCamera()) {
            // Without a camera, cameraError has already finished the activity, so no view is set
            // up and mRecordBtn stays null.
            return;
        }
        mChronometer = (Chronometer) findViewById(R.id.recorder_time);
        mRecordBtn = (Button) findViewById(R.id.recorder_btn);
        mRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null recorder means a recording is running, so the same button stops it.
                if (mMediaRecorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        ((SurfaceView) findViewById(R.id.recorder_surface)).getHolder().addCallback(this);
    }

    /** Opens the camera turned for portrait; without one the screen reports it and closes. */
    private boolean openCamera() {
        if (Camera.getNumberOfCameras() > 0) {
            try {
                // Camera.open throws a RuntimeException when the camera is busy or cannot be
                // reached, which is handled like having no camera.
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                mCamera = null;
            }
        }
        if (mCamera == null) {
            cameraError();
            return false;
        }
        // Turns the preview 90 degrees for the portrait screen; setOrientationHint does the same
        // for the recorded file.
        mCamera.setDisplayOrientation(90);
        return true;
    }

    private void cameraError() {
        showToast(R.string.recorder_camera_error);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is null after onPause or a failed open, leaving nothing to preview.
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            cameraError();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void startRecording() {
        FileUtils.makeDirs(FileCacheUtils.APP_PATH_CACHE);
        // Named after the current time in milliseconds so each recording gets its own file.
        mVideoFile = new File(FileCacheUtils.APP_PATH_CACHE, System.currentTimeMillis() + ".mp4");
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.recorder_surface)).getHolder();
        // The camera must be unlocked before the MediaRecorder can use it; releaseRecorder locks
        // it again.
        mCamera.unlock();
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setCamera(mCamera);
        // MediaRecorder needs this order: sources, then output format, then encoders and size,
        // then output file, then prepare and start.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setVideoSize(640, 480);
        // 1024 * 1024 gives 1,048,576 bits per second.
        mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
        mMediaRecorder.setOrientationHint(90);
        mMediaRecorder.setMaxDuration(MAX_DURATION);
        mMediaRecorder.setPreviewDisplay(holder.getSurface());
        mMediaRecorder.setOutputFile(mVideoFile.getAbsolutePath());
        mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecording();
                }
            }
        });
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            discardRecording();
            return;
        }
        // The chronometer counts from the same clock reading that stopRecording uses for the
        // duration.
        mStartTime = SystemClock.elapsedRealtime();
        mChronometer.setBase(mStartTime);
        mChronometer.start();
        mRecordBtn.setText(R.string.recorder_stop);
    }

    private void stopRecording() {
        mChronometer.stop();
        // Milliseconds since start: started at 10,000 and stopped at 25,000 gives 15,000, the
        // value stored as the media store duration.
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any data was written.
            discardRecording();
            return;
        }
        releaseRecorder();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, mVideoFile.getName());
        values.put(MediaStore.Video.Media.TITLE, mVideoFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, duration);
        // The media store picks the file ("_data") itself and refuses one given to it; the
        // recording is moved there.
        Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // When the move fails the empty media store entry is deleted and the result falls back to
        // the cached file.
        if (uri != null && !moveTo(uri)) {
            getContentResolver().delete(uri, null, null);
            uri = null;
        }
        Intent intent = new Intent();
        // The caller always gets a Uri: the media store one when the move worked, otherwise a file
        // Uri of the cached recording.
        intent.putExtra("uri", uri != null ? uri : Uri.fromFile(mVideoFile));
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean moveTo(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        // Reads the path the store assigned; without a cursor or row there is no path and the move
        // fails.
        String path = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        if (cursor != null) {
            cursor.close();
        }
        // Parent folders are created first; renameTo reports failure by returning false rather
        // than throwing.
        return path != null && FileUtils.makeDirs(new File(path).getParent()) && mVideoFile.renameTo(new File(path));
    }

    private void discardRecording() {
        releaseRecorder();
        mVideoFile.delete();
        mRecordBtn.setText(R.string.recorder_start);
        showToast(R.string.recorder_failed);
    }

    private void releaseRecorder() {
        // mMediaRecorder goes null so the button starts a new recording next time, and the relock
        // hands the camera back to this activity.
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        mCamera.lock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mRecordBtn is null only when onCreate could not open the camera, so that case is not
        // retried; when the surface still exists surfaceCreated will not be called again, so the
        // preview is started by hand.
        if (mCamera == null && mRecordBtn != null && openCamera()) {
            SurfaceHolder holder = ((SurfaceView) findViewById(R.id.recorder_surface)).getHolder();
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                surfaceCreated(holder);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen mid-recording throws the clip away rather than saving it.
        if (mMediaRecorder != null) {
            mChronometer.stop();
            discardRecording();
        }
        if (mCamera != null) {
            // The camera is released so others can use it while this screen is paused; onResume
            // opens it again.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
