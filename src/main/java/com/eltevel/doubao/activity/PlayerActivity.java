/*
 * Plays one video and records it in the watch history twice: at start with zero position and
 * duration, and at each pause with the player's current values.
 */
package com.eltevel.doubao.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.VideoView;

import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.model.entity.VideoItemEntity;

/**
 * Plays the video given as extra and keeps it in the watch history, with where it was left.
 */
public class PlayerActivity extends PageActivity {

    private static final String TAG = PlayerActivity.class.getSimpleName();
    private VideoView mVideoView;
    private VideoItemEntity mVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate calls onCreateContentView, so mVideoView exists from this line on.
        super.onCreate(savedInstanceState);
        mVideo = getIntent().getParcelableExtra("com.eltevel.doubao.extra_video");
        // Recorded before playback begins, so the video is in the history even if the page never
        // pauses cleanly.
        mDBProvider.saveWatchedVideo(mVideo, DouBaoApplication.SOURCE_NAME, 0, 0);
        // A missing extra makes mVideo null and fails here or in the save above.
        mVideoView.setVideoURI(Uri.parse(mVideo.getPlayUrl()));
        mVideoView.start();
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        // The player is the whole content.
        mVideoView = new VideoView(this);
        return mVideoView;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onPause() {
        // VideoView gives position and duration in milliseconds, and they are saved before the
        // base pause runs.
        mDBProvider.saveWatchedVideo(mVideo, DouBaoApplication.SOURCE_NAME,
                mVideoView.getCurrentPosition(), mVideoView.getDuration());
        super.onPause();
    }
}
