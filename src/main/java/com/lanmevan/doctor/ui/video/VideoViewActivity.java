/*
 * Plays a video from a URL passed in the starting intent, with a standard media controller, and
 * closes itself when playback ends. getStartIntent packs the URL under the "url" extra, onCreate
 * reads it back, and initVideoView starts playback; the progress bar stays visible until the
 * player reports it is prepared.
 */
package com.lanmevan.doctor.ui.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.Bind;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.util.StringUtil;

/**
 * 视频详情界面
 */
public class VideoViewActivity extends BaseTopActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, View.OnTouchListener {
    @Bind(R.id.video_view)
    VideoView mVideoView;
    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;
    private String url;

    public static Intent getStartIntent(Context context, String url) {
        Intent intent = new Intent(context, VideoViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_layout);
        setTitleText(R.string.recorder_video_title);
        url = getIntent().getStringExtra("url");
        initVideoView();
    }

    private void initVideoView() {
        // With a null or empty URL nothing is started and the progress bar is never hidden.
        if (!StringUtil.isNullOrEmpty(url)) {
            Uri uri = Uri.parse(url);
            //设置视频控制器
            mVideoView.setMediaController(new MediaController(mActivity));
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnCompletionListener(this);
            mVideoView.setOnTouchListener(this);
            //设置显示视频显示在SurfaceView上
            mVideoView.setVideoURI(uri);
            // Calling start before the player is prepared only records the request; playback
            // begins once it is ready, which also triggers onPrepared.
            mVideoView.start();
            mVideoView.requestFocus();
        }
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mVideoView != null) {
            mVideoView = null;
        }
        // Reaching the end of the video closes the screen, so the video plays only once.
        finish();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the VideoView's own handling, which shows or hides
        // the media controller.
        return false;
    }
}
