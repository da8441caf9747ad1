// Stand-in for the video platform SDK (not served by any registry here): it keeps the player's
// state and posts its events on the main looper, but decodes and shows no video. Called members only.
package com.anvato.androidsdk.integration;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anvato.androidsdk.player.AnvatoPlayerUI;
import com.anvato.androidsdk.util.AnvtLog;

import java.util.Collections;

import org.json.JSONObject;

public class AnvatoSDK {

    public final Video video = new Video();
    public final Anvato anvato = new Anvato();
    public final Chromecast ccast = new Chromecast();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AnvatoGlobals.AnvatoVideoEventListener videoListener;
    private String state = "idle";
    private boolean pausedByLifecycle;

    private AnvatoSDK(AnvatoGlobals.AnvatoVideoEventListener videoListener) {
        this.videoListener = videoListener;
    }

    /** A new SDK; SDK_READY follows on the main looper. */
    public static AnvatoSDK getInstance(Context context, final AnvatoGlobals.AnvatoDataEventListener dataListener,
                                        AnvatoGlobals.AnvatoVideoEventListener videoListener) {
        final AnvatoSDK sdk = new AnvatoSDK(videoListener);
        sdk.handler.post(() -> dataListener.onDataEvent(AnvatoGlobals.DataEvent.SDK_READY, "", new Bundle()));
        return sdk;
    }

    public void sendVideoEvent(final AnvatoGlobals.VideoEvent event) {
        if (!state.equals("closed")) {
            handler.post(() -> videoListener.onVideoEvent(event, new Bundle()));
        }
    }

    private void change(String from, String to, AnvatoGlobals.VideoEvent event) {
        if (from.contains(state)) {
            state = to;
            sendVideoEvent(event);
        }
    }

    public void onPause() {
        pausedByLifecycle = state.equals("started");
        video.pause();
    }

    public void onResume() {
        if (pausedByLifecycle) {
            video.resume();
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {
        anvato.close();
    }

    public class Video {

        private AnvatoPlayerUI playerUI;

        public void initPlayer(Context context, AnvatoPlayerUI playerUI) {
            this.playerUI = playerUI;
            playerUI.setSdk(AnvatoSDK.this);
        }

        /** False for an empty id; else the video starts. */
        public boolean load(String id, AnvatoGlobals.VideoType type) throws AnvatoSDKException {
            if (playerUI == null) {
                throw new AnvatoSDKException("initPlayer has not been called");
            }
            if (TextUtils.isEmpty(id)) {
                return false;
            }
            state = "started";
            AnvtLog.d("AnvatoSDK", "Playing " + id);
            sendVideoEvent(AnvatoGlobals.VideoEvent.VIDEO_STARTED);
            return true;
        }

        public void pause() {
            change("started", "paused", AnvatoGlobals.VideoEvent.VIDEO_PAUSED);
        }

        public void resume() {
            change("paused", "started", AnvatoGlobals.VideoEvent.VIDEO_RESUMED);
        }

        public void stop() {
            change("started paused", "stopped", AnvatoGlobals.VideoEvent.VIDEO_ENDED);
        }

        public JSONObject getStatus() {
            return new JSONObject(Collections.singletonMap("state", state));
        }
    }

    public class Anvato {

        public boolean close() {
            state = "closed";
            handler.removeCallbacksAndMessages(null);
            if (video.playerUI != null) {
                video.playerUI.setSdk(null);
            }
            return true;
        }
    }

    public class Chromecast {

        /** No cast device here: nothing is sent. */
        public boolean sendCustomMessage(String message) {
            return false;
        }
    }
}
