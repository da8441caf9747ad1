/*
 * The three overrides read the position, the playing state and the duration straight from the
 * MediaPlayer held since startTracking, in milliseconds as MediaPlayer reports them.
 */
package com.ixdenor.analytics.mobile.one;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Tracks an ad played by an android.media.MediaPlayer: create it, then call startTracking when
 * the ad starts and stopTracking when it ends.
 */
public class MediaPlayerTracker extends PlayerTracker<MediaPlayer> {

    /** Starts the one fetch of the remote settings, which tracking needs. */
    public MediaPlayerTracker(final Context context, final String partnerCode) {
        super(partnerCode);
        // fetch starts the download only once per process, so further trackers add no requests.
        // The application context keeps the fetch thread from holding an activity.
        SdkSettings.getInstance().fetch(context.getApplicationContext());
    }

    @Override
    protected Integer getPosition() {
        return playerRef.get().getCurrentPosition();
    }

    @Override
    protected boolean isPlaying() {
        return playerRef.get().isPlaying();
    }

    @Override
    protected Integer getDuration() {
        return playerRef.get().getDuration();
    }
}
