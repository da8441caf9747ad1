/*
 * Only the listener type for play and pause presses is declared here; the class has no members of
 * its own.
 */
package com.cyrarex.linmedia.app.video.exoplayer;

/**
 * The ExoPlayer-based player; LinPlayerControl tells its PlayPauseListener of play and pause.
 */
public class DemoPlayer {

    public interface PlayPauseListener {
        void playPress();

        void pausePress();
    }
}
