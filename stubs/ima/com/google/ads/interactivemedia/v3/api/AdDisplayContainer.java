// Stand-in for the ad SDK (not served by any registry here): it fetches nothing and answers a
// request with a one-ad pod that shows nothing. Called members only.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {

    /**
     * These fields are never read here, while IMA renders the ads into them.
     */
    private VideoAdPlayer player;
    private ViewGroup adContainer;

    public void setPlayer(VideoAdPlayer player) {
        this.player = player;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }
}
