// Stand-in for the ad SDK (not served by any registry here): it fetches nothing and answers a
// request with a one-ad pod that shows nothing. Called members only.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {

    public enum AdEventType { LOADED, CONTENT_PAUSE_REQUESTED, COMPLETED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    private final AdEventType type;

    public AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }
}
