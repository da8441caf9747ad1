/*
 * Checks the ad-playback trackers, the remote settings that gate them and the exception logger.
 * The trackers poll the player on the main looper and log each sent event as JSON under an event
 * tag. These tests advance the looper clock and read back the event types. The settings are a
 * process-wide singleton, so each test resets them by reflection before it constructs a tracker.
 */
package com.ixdenor.analytics.mobile.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.cyrarex.linmedia.app.TestServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Ad-playback tracking and the remote settings it obeys. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTrackerTest {
    private static final String AD = "http://127.0.0.1:8765/ads/ad.mp4";
    private final Context context = RuntimeEnvironment.getApplication();
    private final View view = new View(context);

    /**
     * Advances the main looper clock. The shadow media player's position and the tracker's
     * scheduled polls both follow that clock.
     */
    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Keeps only the part after AD_EVT_ of each logged type. A message without that pattern is
     * left whole.
     */
    private static List<String> sent() {
        return ShadowLog.getLogsForTag(BaseVideoTracker.EVENT_TAG).stream()
                .map(log -> log.msg.replaceAll(".*\"type\":\"AD_EVT_([A-Z_]+)\".*", "$1"))
                .collect(Collectors.toList());
    }

    private MediaPlayer playingAd() throws Exception {
        // Registers an 8000 ms duration with no preparation delay, so prepare and start complete
        // at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AD), new ShadowMediaPlayer.MediaInfo(8000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(AD);
        player.prepare();
        player.start();
        return player;
    }

    /** Puts the process-wide settings back to a state: as at start (fetched false), or given. */
    private static void settings(RemoteConfig config, boolean fetched) throws Exception {
        // Sets the two private fields on the singleton. A null config reads as OFF, and fetched
        // false makes the next tracker fetch again.
        for (String name : new String[] {"remoteConfig", "fetchStarted"}) {
            Field field = SdkSettings.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(SdkSettings.getInstance(), name.equals("remoteConfig") ? config : fetched);
        }
    }

    /**
     * Constructing the tracker starts the fetch. The server runs only until the settings read ON,
     * and the fetched settings then outlast it.
     */
    private MediaPlayerTracker trackerWithSettingsFetched() throws Exception {
        settings(new RemoteConfig(null), false);
        TestServer.start();
        try {
            MediaPlayerTracker tracker = new MediaPlayerTracker(context, "partner-1");
            TestServer.waitFor(() -> SdkSettings.getInstance().getRemoteConfig().getOptStatus() == SdkSettings.OptStatus.ON);
            return tracker;
        } finally {
            TestServer.stop();
        }
    }

    @Test
    public void tracksStartQuartilesPauseVolumeAndCompletion() throws Exception {
        MediaPlayerTracker tracker = trackerWithSettingsFetched();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Starting at volume 0 lets the later raise to maximum produce VOLUME_CHANGE.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        MediaPlayer player = playingAd();
        assertTrue(tracker.startTracking(Collections.singletonMap("adId", "ad-9"), player, view));
        // At 6500 of 8000 ms, the marks at 2000, 4000 and 6000 have passed. The pause and resume
        // give PAUSED and PLAYING, and the volume raise gives VOLUME_CHANGE. Then 6500 + 400 +
        // 1500 = 8400 ms played, which reaches the end, so PAUSED and COMPLETE follow.
        play(6500);
        player.pause();
        play(400);
        player.start();
        play(400);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        play(1500);
        tracker.stopTracking();
        assertEquals(List.of("START", "FIRST_QUARTILE", "MID_POINT", "THIRD_QUARTILE", "PAUSED", "PLAYING",
                "VOLUME_CHANGE", "PAUSED", "COMPLETE"), sent());
        // The first event carries the adId from the metadata map.
        assertTrue(ShadowLog.getLogsForTag(BaseVideoTracker.EVENT_TAG).get(0).msg.contains("ad-9"));

        ShadowLog.clear();
        // This tracker reuses the settings already fetched while the server is down.
        MediaPlayerTracker midway = new MediaPlayerTracker(context, "partner-1");
        MediaPlayer second = playingAd();
        assertTrue(midway.startTracking(Collections.singletonMap("adId", "ad-10"), second, view));
        // At 3000 ms, only the first quartile at 2000 has passed. Stopping sends STOPPED, and the
        // extra second afterwards sends nothing.
        play(3000);
        midway.stopTracking();
        play(1000);
        assertEquals(List.of("START", "FIRST_QUARTILE", "STOPPED"), sent());
    }

    @Test
    public void settingsOffOrServerDownStopTracking() throws Exception {
        // No server runs, so the fetch fails. The wait ends on the settings log line, and tracking
        // is then refused.
        settings(new RemoteConfig(null), false);
        ShadowLog.setLoggable(SdkSettings.LOG_TAG, Log.DEBUG);
        MediaPlayerTracker tracker = new MediaPlayerTracker(context, "partner-1");
        TestServer.waitFor(() -> !ShadowLog.getLogsForTag(SdkSettings.LOG_TAG).isEmpty());
        assertFalse(tracker.startTracking(Collections.singletonMap("adId", "ad-9"), playingAd(), view));

        // Marked as fetched with "off", this tracker is refused at once without fetching. Two
        // seconds later neither tracker has sent anything.
        settings(new RemoteConfig("{\"sa\":\"off\"}"), true);
        MediaPlayerTracker off = new MediaPlayerTracker(context, "partner-1");
        assertFalse(off.startTracking(Collections.singletonMap("adId", "ad-9"), playingAd(), view));
        play(2000);
        tracker.stopTracking();
        off.stopTracking();
        assertTrue(sent().isEmpty());
    }

    @Test
    public void sixFailedPollsInARowEndTracking() throws Exception {
        settings(new RemoteConfig("{\"sa\":\"on\"}"), true);
        final int[] polls = {0};
        // Every poll throws, while the player reports that it is playing and has a duration.
        PlayerTracker<Object> tracker = new PlayerTracker<Object>("partner-1") {
            @Override
            protected Integer getPosition() {
                polls[0]++;
                throw new IllegalStateException("no position");
            }

            @Override
            protected boolean isPlaying() {
                return true;
            }

            @Override
            protected Integer getDuration() {
                return 8000;
            }
        };
        Object player = new Object();
        assertTrue(tracker.startTracking(Collections.singletonMap("adId", "ad-9"), player, view));
        // At the 200 ms default interval, 1000 ms gives 5 failed polls and tracking goes on. The
        // sixth poll, at 1200 ms, ends it.
        play(1000);
        assertEquals(5, polls[0]);
        assertFalse(tracker.isStopped());
        play(1000);
        assertEquals(6, polls[0]);
        assertTrue(tracker.isStopped());
    }

    @Test
    public void remoteConfigRules() {
        // Only "on" opts in; any other value, or no config at all, is OFF.
        assertEquals(SdkSettings.OptStatus.ON, new RemoteConfig("{\"sa\":\"on\"}").getOptStatus());
        assertEquals(SdkSettings.OptStatus.OFF, new RemoteConfig("{\"sa\":\"no\"}").getOptStatus());
        assertEquals(SdkSettings.OptStatus.OFF, new RemoteConfig(null).getOptStatus());
        // An interval is kept only when it lies in range and "sa" is on. 1001, 99 or a missing
        // opt-in give the 200 ms default.
        assertEquals(500, new RemoteConfig("{\"sa\":\"on\",\"in\":500}").getInterval());
        assertEquals(200, new RemoteConfig("{\"sa\":\"on\",\"in\":1001}").getInterval());
        assertEquals(200, new RemoteConfig("{\"sa\":\"on\",\"in\":99}").getInterval());
        assertEquals(200, new RemoteConfig("{\"in\":500}").getInterval());
        int sdk = android.os.Build.VERSION.SDK_INT;
        // A list under "ob" that contains the running SDK level turns tracking off; a list without
        // it leaves tracking on.
        assertEquals(SdkSettings.OptStatus.OFF, new RemoteConfig("{\"sa\":\"on\",\"ob\":[21," + sdk + "]}").getOptStatus());
        assertEquals(SdkSettings.OptStatus.ON, new RemoteConfig("{\"sa\":\"on\",\"ob\":[21]}").getOptStatus());

        // Some "sa" values select variants. One selects only A; another selects both A and B and
        // still counts as ON.
        RemoteConfig variantA = new RemoteConfig("{\"sa\":\"369972af07628c2c19ca28cd09fc354e455c2e2d\"}");
        assertTrue(variantA.isVariantA() && !variantA.isVariantB());
        RemoteConfig variantAB = new RemoteConfig("{\"sa\":\"8f1d08a2d6496191a5ebae8f0590f513e2619489\"}");
        assertTrue(variantAB.isVariantA() && variantAB.isVariantB());
        assertEquals(SdkSettings.OptStatus.ON, variantAB.getOptStatus());
    }

    @Test
    public void exceptionsReachTheLogOnlyWhileLoggingIsOn() {
        // The logger writes nothing until its tag is loggable at DEBUG.
        ExceptionLogger.logException(new IllegalStateException("hidden"));
        assertTrue(ShadowLog.getLogsForTag(SdkSettings.LOG_TAG).isEmpty());
        ShadowLog.setLoggable(SdkSettings.LOG_TAG, Log.DEBUG);
        ExceptionLogger.logException(new IllegalStateException("shown"));
        assertTrue(ShadowLog.getLogsForTag(SdkSettings.LOG_TAG).get(0).msg.contains("shown"));
    }
}
