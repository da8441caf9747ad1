/*
 * Turns periodic readings of a video player's position, duration and playing flag, plus a
 * VolumeMonitor volume reading, into ad events for the base tracker. startTracking schedules a
 * poller on the inherited handler, and every 200 ms it calls updatePlaybackState, which stores the
 * latest position and playback state and dispatches at most one event per sample. The poller calls
 * finishTracking once the player reference is cleared, tracking is stopped, an update returns
 * false or an exception escapes. Subclasses supply the readings through getPosition, getDuration
 * and isPlaying. buildEventJson fills in or corrects an event's position from the last poll and
 * turns a complete event into a stopped one when playback has not reached the end.
 */
package com.ixdenor.analytics.mobile.one;

import android.view.View;

import java.util.Map;

import org.json.JSONObject;

abstract class PlayerTracker<PlayerOrIMAAd> extends BaseVideoTracker<PlayerOrIMAAd> {
    /**
     * Highest position seen by polling; Integer.MIN_VALUE means no sample yet.
     */
    private int maxReportedPosition;
    int duration;
    /**
     * Last position stored by polling, used as the fallback when an event's own position is unset
     * or unusable.
     */
    private int position;
    /**
     * NaN until the first full sample, so the first sample can never count as a volume change.
     */
    private double lastVolume;
    /**
     * Consecutive exceptions in updatePlaybackState, reset to zero by each successful full sample.
     */
    private int failureCount;
    private PlaybackState state;

    PlayerTracker(final String partnerCode) {
        super(partnerCode);
        maxReportedPosition = Integer.MIN_VALUE;
        duration = Integer.MIN_VALUE;
        position = Integer.MIN_VALUE;
        lastVolume = Double.NaN;
        failureCount = 0;
        state = PlaybackState.UNINITIALIZED;
    }

    // Polls the player every 200 ms until it is gone, tracking stops or an update fails.
    private void startPolling() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (PlayerTracker.this.playerRef.get() == null || PlayerTracker.this.isStopped()) {
                        PlayerTracker.this.finishTracking();
                        return;
                    }
                    if (PlayerTracker.this.updatePlaybackState()) {
                        PlayerTracker.this.handler.postDelayed(this, 200L);
                    }
                    else {
                        PlayerTracker.this.finishTracking();
                    }
                } catch (Exception ex) {
                    // An exception from a poll ends tracking and is logged rather than rethrown
                    // off the handler.
                    PlayerTracker.this.finishTracking();
                    ExceptionLogger.logException(ex);
                }
            }
        };
        // The first poll runs 200 ms after start, and each run reposts itself only while
        // updatePlaybackState returns true.
        handler.postDelayed(runnable, 200L);
    }

    @Override
    protected JSONObject buildEventJson(final MoatAdEvent moatAdEvent) {
        Integer position = moatAdEvent.position;
        if (moatAdEvent.position.equals(MoatAdEvent.UNSET_POSITION)) {
            try {
                position = this.getPosition();
            }
            catch (Exception ex) {
                position = this.position;
            }
            moatAdEvent.position = position;
        }
        // A negative position, or a zero position on a complete event after polling saw progress,
        // is replaced by the stored position; for example, a complete event at 0 after polls
        // stored 7800 is reported at 7800.
        if (position < 0 || (position == 0 && moatAdEvent.eventType == MoatAdEventType.AD_EVT_COMPLETE && this.position > 0)) {
            position = this.position;
            moatAdEvent.position = position;
        }
        if (moatAdEvent.eventType == MoatAdEventType.AD_EVT_COMPLETE) {
            // Complete is kept only when both position and duration are known and hasReachedEnd
            // accepts them; otherwise the state becomes STOPPED and the event is sent as a stopped
            // event.
            if (position != Integer.MIN_VALUE && duration != Integer.MIN_VALUE && this.hasReachedEnd(position, this.duration)) {
                this.state = PlaybackState.COMPLETED;
            }
            else {
                this.state = PlaybackState.STOPPED;
                moatAdEvent.eventType = MoatAdEventType.AD_EVT_STOPPED;
            }
        }
        return super.buildEventJson(moatAdEvent);
    }

    @Override
    public boolean startTracking(final Map<String, String> adIds, final PlayerOrIMAAd playerOrIMAAd, final View view) {
        try {
            // Polling is scheduled before the base class starts tracking; a failure here is only
            // logged and does not prevent tracking from starting.
            this.startPolling();
        }
        catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return super.startTracking(adIds, playerOrIMAAd, view);
    }

    /**
     * Returns whether the poller should run again; it stays false when the player is gone or
     * tracking has stopped.
     */
    boolean updatePlaybackState() {
        boolean keepPolling = false;
        if (this.playerRef.get() != null && !this.isStopped()) {
            try {
                final int position = getPosition();
                // A negative reading after a non-negative one is ignored and leaves keepPolling
                // false, so polling ends.
                if (this.position < 0 || position >= 0) {
                    this.position = position;
                    // Position 0 is treated as not yet started: polling continues without reading
                    // duration, volume or state.
                    if (position == 0) {
                        keepPolling = true;
                    }
                    else {
                        final int duration = getDuration();
                        final boolean playing = this.isPlaying();
                        final double quarterDuration = duration / 4.0;
                        final double volume = VolumeMonitor.getVolume();
                        MoatAdEventType moatAdEventType = null;
                        if (position > this.maxReportedPosition) {
                            this.maxReportedPosition = position;
                        }
                        // The duration is captured once, from the first sample with a non-zero
                        // position.
                        if (this.duration == Integer.MIN_VALUE) {
                            this.duration = duration;
                        }
                        if (playing) {
                            if (this.state == PlaybackState.UNINITIALIZED) {
                                moatAdEventType = MoatAdEventType.AD_EVT_START;
                                this.state = PlaybackState.PLAYING;
                            }
                            else if (this.state == PlaybackState.PAUSED) {
                                moatAdEventType = MoatAdEventType.AD_EVT_PLAYING;
                                this.state = PlaybackState.PLAYING;
                            }
                            else {
                                // Each quartile event is reported only once
                                final int quartile = (int)Math.floor(position / quarterDuration) - 1;
                                if (quartile > -1 && quartile < 3) {
                                    moatAdEventType = PlayerTracker.QUARTILE_EVENTS[quartile];
                                    if (!firedEvents.containsKey(moatAdEventType)) {
                                        firedEvents.put(moatAdEventType, 1);
                                    }
                                    else {
                                        moatAdEventType = null;
                                    }
                                }
                            }
                        }
                        else if (this.state != PlaybackState.PAUSED) {
                            moatAdEventType = MoatAdEventType.AD_EVT_PAUSED;
                            this.state = PlaybackState.PAUSED;
                        }
                        boolean dispatch = moatAdEventType != null;
                        // A volume change is reported only when no other event fires in this
                        // sample; for example, going from 0.50 to 0.58 differs by 0.08 and
                        // triggers it.
                        if (!dispatch && !Double.isNaN(this.lastVolume) && Math.abs(this.lastVolume - volume) > 0.05) {
                            moatAdEventType = MoatAdEventType.AD_EVT_VOLUME_CHANGE;
                            dispatch = true;
                        }
                        if (dispatch) {
                            this.dispatchEvent(new MoatAdEvent(moatAdEventType, position, volume));
                        }
                        // The volume baseline moves with every full sample, so a slow drift of
                        // under 0.05 per poll never triggers an event.
                        this.lastVolume = volume;
                        this.failureCount = 0;
                        keepPolling = true;
                    }
                }
            }
            catch (Exception ex) {
                // Tolerate a few consecutive failures before giving up
                // The old count is compared, so failures one to five keep polling and the sixth
                // consecutive failure stops it.
                keepPolling = this.failureCount++ < 5;
            }
        }
        return keepPolling;
    }

    protected abstract Integer getPosition();

    protected abstract boolean isPlaying();

    protected abstract Integer getDuration();

    PlaybackState getState() {
        return this.state;
    }

    @Override
    public void stopTracking() {
        try {
            // Completion is reported as a complete event; any exception is logged instead of
            // thrown.
            this.dispatchEvent(new MoatAdEvent(MoatAdEventType.AD_EVT_COMPLETE));
        }
        catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * UNINITIALIZED moves to PLAYING on the first playing sample, PLAYING and PAUSED alternate
     * during polling, and STOPPED or COMPLETED are set only when a complete event is built.
     */
    protected enum PlaybackState
    {
        UNINITIALIZED,
        PAUSED,
        PLAYING,
        STOPPED,
        COMPLETED;
    }
}
