/*
 * Nine package-private ad event constants; each ordinal follows its declaration position here.
 */
package com.ixdenor.analytics.mobile.one;

enum MoatAdEventType {
    AD_EVT_START,
    AD_EVT_FIRST_QUARTILE,
    AD_EVT_MID_POINT,
    AD_EVT_THIRD_QUARTILE,
    AD_EVT_PLAYING,
    AD_EVT_PAUSED,
    AD_EVT_VOLUME_CHANGE,
    AD_EVT_COMPLETE,
    AD_EVT_STOPPED
}
