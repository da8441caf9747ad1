// Stand-in for the video platform SDK (not served by any registry here): it keeps the player's
// state and posts its events on the main looper, but decodes and shows no video. Called members only.
package com.anvato.androidsdk.integration;

import android.os.Bundle;

public class AnvatoGlobals {

    public enum DataEvent { SDK_READY }

    public enum VideoEvent {
        VIDEO_STARTED, VIDEO_PAUSED, VIDEO_RESUMED, VIDEO_ENDED, VIDEO_PLAYLIST_COMPLETED,
        VIDEOVIEW_FULLSCREEN_ON_REQUESTED, VIDEOVIEW_FULLSCREEN_OFF_REQUESTED,
        STREAMINFO_ADPOD_STARTED, CHROMECAST_CONNECTED
    }

    public enum VideoType { VIDEO_TYPE_MCP }

    public interface AnvatoDataEventListener {
        boolean onDataEvent(DataEvent event, String message, Bundle bundle);
    }

    public interface AnvatoVideoEventListener {
        boolean onVideoEvent(VideoEvent event, Bundle bundle);
    }
}
