/*
 * BaseVideoTracker.buildEventJson reads the fields. eventType and position stay mutable, while
 * volume is fixed at construction.
 */
package com.ixdenor.analytics.mobile.one;

/**
 * One ad event; UNSET_POSITION means the position is read when the event is sent.
 */
class MoatAdEvent {
    static final Integer UNSET_POSITION = Integer.MIN_VALUE;

    MoatAdEventType eventType;
    Integer position;
    final double volume;

    MoatAdEvent(final MoatAdEventType eventType, final Integer position, final double volume) {
        this.eventType = eventType;
        this.position = position;
        this.volume = volume;
    }

    MoatAdEvent(final MoatAdEventType eventType) {
        // The volume is read here at construction, so VolumeMonitor.start must already have run.
        this(eventType, UNSET_POSITION, VolumeMonitor.getVolume());
    }
}
