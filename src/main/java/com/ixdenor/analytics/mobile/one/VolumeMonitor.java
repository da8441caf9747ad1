/*
 * start keeps only the application context, so an activity reached through the tracked view is not
 * retained. start must run before getVolume.
 */
package com.ixdenor.analytics.mobile.one;

import android.content.Context;
import android.media.AudioManager;

/**
 * The device's media volume, read through the context that tracking started with.
 */
class VolumeMonitor {
    private static Context context;

    static void start(final Context trackingContext) {
        context = trackingContext.getApplicationContext();
    }

    /** The media volume as a fraction from 0 to 1. */
    static double getVolume() {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Example: level 5 out of a maximum of 15 gives about 0.33.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / (double) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
