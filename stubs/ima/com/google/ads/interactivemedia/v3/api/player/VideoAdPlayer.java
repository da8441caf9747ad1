// Stand-in for the ad SDK (not served by any registry here): it fetches nothing and answers a
// request with a one-ad pod that shows nothing. Called members only.
package com.google.ads.interactivemedia.v3.api.player;

/** The player that would show the ads; this stand-in's ads show nothing. */
public interface VideoAdPlayer {
}
