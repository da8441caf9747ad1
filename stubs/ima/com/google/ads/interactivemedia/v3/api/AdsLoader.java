// Stand-in for the ad SDK (not served by any registry here): it fetches nothing and answers a
// request with a one-ad pod that shows nothing. Called members only.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    /** Answers on the main looper: an AdsManager for a tag URL, an AdErrorEvent without one. */
    public void requestAds(final AdsRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the tag URL is checked, and the request's display container is never read,
                // while IMA uses it to show the ads.
                if (TextUtils.isEmpty(request.getAdTagUrl())) {
                    for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                        listener.onAdError(new AdErrorEvent());
                    }
                } else {
                    AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager());
                    for (AdsLoadedListener listener : loadedListeners) {
                        listener.onAdsManagerLoaded(event);
                    }
                }
            }
        });
    }

    /** Content has ended; this stand-in has no post-roll ads to play. */
    public void contentComplete() {
    }
}
