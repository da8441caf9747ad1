// Stand-in for the ad SDK (not served by any registry here): it fetches nothing and answers a
// request with a one-ad pod that shows nothing. Called members only.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();

    AdsManager() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void init() {
        send(AdEvent.AdEventType.LOADED);
    }

    /** Plays the one-ad pod: it shows nothing, so it completes at once. */
    public void start() {
        send(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED, AdEvent.AdEventType.COMPLETED,
                AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        errorListeners.clear();
        eventListeners.clear();
    }

    /**
     * All the types of one call reach the listeners in a single main-looper turn, while IMA spaces
     * these events over the ad's playback.
     */
    private void send(final AdEvent.AdEventType... types) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AdEvent.AdEventType type : types) {
                    for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) {
                        listener.onAdEvent(new AdEvent(type));
                    }
                }
            }
        });
    }
}
