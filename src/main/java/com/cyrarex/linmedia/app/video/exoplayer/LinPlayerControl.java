/*
 * Wraps an ExoPlayer in the library's PlayerControl adapter, adding a switch for whether seeking
 * is allowed and a listener that hears of play and pause presses. Each press first reaches the
 * player through the superclass and is only then reported to the listener.
 */
package com.cyrarex.linmedia.app.video.exoplayer;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.PlayerControl;

public class LinPlayerControl extends PlayerControl{

    /**
     * Starts false, so both seek directions report unavailable until setSeekability(true) is
     * called; one flag governs backward and forward alike.
     */
    private boolean canSeek;

    private DemoPlayer.PlayPauseListener mPlayPauseListener;

    public LinPlayerControl(ExoPlayer player) {
        super(player);
    }

    @Override
    public boolean canSeekBackward() {
        return canSeek;
    }

    @Override
    public boolean canSeekForward() {
        return canSeek;
    }

    public void setSeekability(boolean seekability){
        canSeek = seekability;
    }

    public void setPlayPauseListener(DemoPlayer.PlayPauseListener playPauseListener){
        this.mPlayPauseListener = playPauseListener;
    }

    @Override
    public void pause(){
        // The player is paused before the listener is told, and without a listener the press just
        // pauses.
        super.pause();
        if ( mPlayPauseListener != null){
            mPlayPauseListener.pausePress();
        }
    }

    @Override
    public void start(){
        super.start();
        if (mPlayPauseListener != null){
            mPlayPauseListener.playPress();
        }
    }
}
