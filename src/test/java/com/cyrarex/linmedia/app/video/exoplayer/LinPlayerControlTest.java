/*
 * Tests the player control on the plain JVM, with no Robolectric runner. Start and pause first set
 * the wrapped player's play-when-ready flag and then tell the optional listener. Seeking in both
 * directions stays refused until setSeekability allows it.
 */
package com.cyrarex.linmedia.app.video.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer.ExoPlayer;

import org.junit.Test;

/** The player control. */
public class LinPlayerControlTest {

    @Test
    public void startAndPauseReachThePlayerThenTheListener() {
        ExoPlayer player = new ExoPlayer();
        LinPlayerControl control = new LinPlayerControl(player);
        StringBuilder heard = new StringBuilder();
        control.setPlayPauseListener(new DemoPlayer.PlayPauseListener() {
            @Override
            public void playPress() {
                // Records the flag as seen inside the callback. "play:true" therefore proves the
                // player was updated before the listener ran.
                heard.append("play:").append(player.getPlayWhenReady()).append(' ');
            }

            @Override
            public void pausePress() {
                heard.append("pause:").append(player.getPlayWhenReady());
            }
        });
        control.start();
        control.pause();
        assertEquals("play:true pause:false", heard.toString());

        // A null listener is accepted, and start and pause still reach the player.
        control.setPlayPauseListener(null);
        control.start();
        assertTrue(player.getPlayWhenReady());
        control.pause();
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void seekingIsRefusedUntilAllowed() {
        LinPlayerControl control = new LinPlayerControl(new ExoPlayer());
        // One setting governs both directions: both are refused at first and both follow each
        // setSeekability call.
        assertFalse(control.canSeekBackward() || control.canSeekForward());
        control.setSeekability(true);
        assertTrue(control.canSeekBackward() && control.canSeekForward());
        control.setSeekability(false);
        assertFalse(control.canSeekBackward() || control.canSeekForward());
    }
}
