/*
 * Binds the video screen's views onto a VideoViewActivity: after the base binder fills the
 * inherited top-bar fields, it looks up the video view and progress bar by id and casts them into
 * the activity's fields, and unbind clears them again.
 */
package com.lanmevan.doctor.ui.video;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class VideoViewActivity$$ViewBinder<T extends VideoViewActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // A layout without this id makes binding fail at once rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.video_view, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_view, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mVideoView = null;
    target.mProgressBar = null;
  }
}
