/*
 * startTracking checks the remote opt status, keeps the ad ids and holds the player only through a
 * WeakReference, so the tracker never keeps a released player alive. dispatchEvent writes each
 * event as one JSON log line until finishTracking sets stopped. Nothing here resets stopped, so
 * one tracker serves one ad. handler, firedEvents and playerRef are package-visible for
 * subclasses, and handler is bound to the main looper.
 */
package com.ixdenor.analytics.mobile.one;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base for video ad trackers: tracks one player for the partner while the remote settings say ON,
 * and writes each event to the log (there is no analytics back-end here).
 */
abstract class BaseVideoTracker<T> {
    static final String EVENT_TAG = "MoatAdEvents";
    /**
     * The three midway marks in playback order: first quartile, midpoint, third quartile.
     */
    static final MoatAdEventType[] QUARTILE_EVENTS = {MoatAdEventType.AD_EVT_FIRST_QUARTILE,
            MoatAdEventType.AD_EVT_MID_POINT, MoatAdEventType.AD_EVT_THIRD_QUARTILE};

    final Handler handler = new Handler(Looper.getMainLooper());
    final Map<MoatAdEventType, Integer> firedEvents = new HashMap<>();
    /**
     * The reference starts empty, so playerRef.get() yields null before startTracking and again
     * after finishTracking clears it.
     */
    WeakReference<T> playerRef = new WeakReference<>(null);
    private final String partnerCode;
    private Map<String, String> adIds;
    private boolean stopped;

    BaseVideoTracker(final String partnerCode) {
        this.partnerCode = partnerCode;
    }

    /** Tracks the player only while the remote settings say ON; else returns false. */
    public boolean startTracking(final Map<String, String> adIds, final T player, final View view) {
        // When the opt status is anything but ON, the tracker is finished at once, so every later
        // dispatchEvent is dropped.
        if (SdkSettings.getInstance().getRemoteConfig().getOptStatus() != SdkSettings.OptStatus.ON) {
            finishTracking();
            return false;
        }
        // VolumeMonitor must be started before any MoatAdEvent built with the one-argument
        // constructor reads the volume.
        VolumeMonitor.start(view.getContext());
        this.adIds = adIds;
        playerRef = new WeakReference<>(player);
        return true;
    }

    public abstract void stopTracking();

    boolean isStopped() {
        return stopped;
    }

    void finishTracking() {
        stopped = true;
        playerRef.clear();
    }

    /** The end counts as reached within the last second of the ad: position >= duration - 1000. */
    boolean hasReachedEnd(final int position, final int duration) {
        // Example: for a 30000 ms ad, position 29000 counts as the end and 28999 does not.
        return position >= duration - 1000;
    }

    void dispatchEvent(final MoatAdEvent event) {
        if (isStopped()) {
            return;
        }
        final JSONObject json = buildEventJson(event);
        Log.i(EVENT_TAG, json.toString());
        // COMPLETE and STOPPED end tracking after they are logged, so nothing after them is
        // logged.
        if (event.eventType == MoatAdEventType.AD_EVT_COMPLETE || event.eventType == MoatAdEventType.AD_EVT_STOPPED) {
            finishTracking();
        }
    }

    /**
     * Subclasses may override this; the base version writes, for example, type AD_EVT_MID_POINT
     * with position 15000, volume 0.5, the ad ids and the partner code.
     */
    protected JSONObject buildEventJson(final MoatAdEvent event) {
        final Map<String, Object> json = new HashMap<>();
        json.put("type", event.eventType.name());
        json.put("position", event.position);
        json.put("volume", event.volume);
        json.put("adIds", new JSONObject(adIds));
        json.put("partnerCode", partnerCode);
        return new JSONObject(json);
    }
}
