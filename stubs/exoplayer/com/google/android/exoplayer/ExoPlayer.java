// Stand-in for ExoPlayer r1's player (no registry here serves it): a player that holds its
// play-when-ready state and renders nothing. Called members only.
package com.google.android.exoplayer;

/**
 * A class here, while ExoPlayer r1's ExoPlayer is an interface.
 */
public class ExoPlayer {

    private boolean playWhenReady;

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }
}
