/*
 * videoView fills the layout, and uiContainer is added after it so that it draws on top for the ad
 * UI. contentPlaying is set by play and cleared only by pauseContent. savedPosition carries the
 * position across a pause: pauseContent saves and then pauses, and resumeContent seeks back and
 * then plays. For example, pausing at 42000 ms and resuming seeks to 42000 before starting again.
 */
package com.cyrarex.linmedia.app.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * The native player of the video activity: a TrackingVideoView with the ad UI container above it.
 */
public class NativeDemoPlayer extends FrameLayout implements VideoAdPlayer {

    private final TrackingVideoView videoView;
    private final FrameLayout uiContainer;
    private boolean contentPlaying;
    private int savedPosition;

    public NativeDemoPlayer(Context context) {
        super(context);
        videoView = new TrackingVideoView(context);
        uiContainer = new FrameLayout(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(uiContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewGroup getUiContainer() {
        return uiContainer;
    }

    public void setCompletionCallback(TrackingVideoView.CompleteCallback callback) {
        videoView.setCompleteCallback(callback);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        videoView.setOnPreparedListener(listener);
    }

    public boolean isContentPlaying() {
        return contentPlaying;
    }

    public void play() {
        contentPlaying = true;
        videoView.start();
    }

    public void pauseContent() {
        savePosition();
        pauseVideo();
        contentPlaying = false;
    }

    public void resumeContent() {
        // Seeking before play makes playback restart from the saved position instead of wherever
        // the view currently stands.
        restorePosition();
        play();
    }

    public void savePosition() {
        // VideoView reports positions in milliseconds.
        savedPosition = videoView.getCurrentPosition();
    }

    public void restorePosition() {
        videoView.seekTo(savedPosition);
    }

    public void pauseVideo() {
        videoView.pause();
    }
}
