/*
 * setCompleteCallback installs the view's single OnCompletionListener, so it replaces any listener
 * set earlier and is itself replaced by a later setOnCompletionListener call. The callback is used
 * without a null check, so it must be non-null.
 */
package com.cyrarex.linmedia.app.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * A VideoView that tells its CompleteCallback when playback completes.
 */
public class TrackingVideoView extends VideoView {

    public interface CompleteCallback {
        void onComplete();

        void onPlaybackProgress(int percentage);
    }

    public TrackingVideoView(Context context) {
        super(context);
    }

    public void setCompleteCallback(final CompleteCallback callback) {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.onComplete();
            }
        });
    }
}
