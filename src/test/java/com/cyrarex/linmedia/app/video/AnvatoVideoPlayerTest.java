/*
 * Runs the video player activity with a channel and title in its intent. It checks pre-roll ad
 * handling, playback buttons, closing and reopening, fullscreen toggling, missing extras, no
 * network and back press. The SDK's actions and the analytics calls are read back from their log
 * tags, so each assertion compares ordered log messages. NoAdPlayer uses a subclass to force the
 * ad-failure path.
 */
package com.cyrarex.linmedia.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.anvato.androidsdk.integration.AnvatoSDK;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.cyrarex.linmedia.app.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The video player activity with the ad and video SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AnvatoVideoPlayerTest {

    /** Its ad request has no tag URL, which the ad stand-in answers with an error, as on no fill. */
    public static class NoAdPlayer extends AnvatoVideoPlayer {
        @Override
        protected AdsRequest buildAdsRequest(String descriptionUrl) {
            // Keeps everything else the parent builds, so the blank tag URL is the only
            // difference.
            AdsRequest request = super.buildAdsRequest(descriptionUrl);
            request.setAdTagUrl("");
            return request;
        }
    }

    private static AnvatoVideoPlayer start() {
        return start(AnvatoVideoPlayer.class);
    }

    /**
     * Both extras are needed; an activity built without them finishes at once. The idle lets the
     * ad flow and the SDK start run before the test looks.
     */
    private static <T extends AnvatoVideoPlayer> T start(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra(AnvatoVideoPlayer.CHANNEL, "c38").putExtra(AnvatoVideoPlayer.TITLE, "Evening news");
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button button(AnvatoVideoPlayer activity, int id) {
        return (Button) activity.findViewById(id);
    }

    private static void click(AnvatoVideoPlayer activity, int id) {
        button(activity, id).performClick();
        idle();
    }

    /**
     * Returns the messages logged under one tag, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void playsTheChannelAfterThePreRollAdAndRelabelsPauseResume() {
        AnvatoVideoPlayer activity = start();
        String tagUrl = activity.buildAdsRequest("").getAdTagUrl();
        // The tag URL carries a size parameter and the station's ad id as a path segment.
        assertTrue(tagUrl.contains("sz=9x1000") && tagUrl.contains("/" + activity.getString(R.string.station_ad_id) + "/"));
        // After the pre-roll, the video holder is hidden and the SDK has played the channel
        // exactly once.
        assertEquals(View.GONE, activity.findViewById(R.id.videoHolder).getVisibility());
        assertEquals(List.of("Playing c38"), logs("AnvatoSDK"));
        Button pauseResume = button(activity, R.id.btn_pauseResume);
        assertTrue(pauseResume.isEnabled());
        assertEquals("Pause", pauseResume.getText().toString());

        click(activity, R.id.btn_pauseResume);
        assertEquals("Play", pauseResume.getText().toString());
        click(activity, R.id.btn_pauseResume);
        assertEquals("Pause", pauseResume.getText().toString());
        // Stop relabels the button "Play" and disables it. The analytics log records start and
        // stop with the intent's title.
        click(activity, R.id.btn_stopVideo);
        assertEquals("Play", pauseResume.getText().toString());
        assertFalse(pauseResume.isEnabled());
        assertEquals(List.of("Video start: Evening news", "Video stop: Evening news"), logs("CompositeAnalytics"));
    }

    @Test
    public void aFailedAdRequestStillPlaysTheChannelAndLaterAdsStartNoSecondSdk() {
        AnvatoVideoPlayer activity = start(NoAdPlayer.class);
        assertEquals(View.GONE, activity.findViewById(R.id.videoHolder).getVisibility());
        assertEquals(List.of("Playing c38"), logs("AnvatoSDK"));

        // An ad event that arrives after playback has started must not start the channel a second
        // time, so the log still holds one entry.
        activity.onAdEvent(new AdEvent(AdEvent.AdEventType.COMPLETED));
        idle();
        assertEquals(List.of("Playing c38"), logs("AnvatoSDK"));
    }

    @Test
    public void vodButtonsPlayTheirIdsAndCloseOpenRestartsTheSdk() {
        AnvatoVideoPlayer activity = start();
        assertEquals("830306", button(activity, R.id.btn_playAdVod1).getText().toString());
        assertEquals(View.VISIBLE, button(activity, R.id.btn_playAdVod2).getVisibility());
        // Only the first two VOD buttons are shown; buttons 3 and 7 are gone.
        assertEquals(View.GONE, button(activity, R.id.btn_playAdVod3).getVisibility());
        assertEquals(View.GONE, button(activity, R.id.btn_playAdVod7).getVisibility());
        click(activity, R.id.btn_playAdVod1);
        // The first log entry is the channel, so the VOD id is the second entry.
        assertEquals("Playing 830306", logs("AnvatoSDK").get(1));

        // Close relabels itself "Open" and disables pause and stop. Opening again restarts the SDK
        // on the channel, which becomes the third log entry.
        click(activity, R.id.btn_close);
        assertEquals("Open", button(activity, R.id.btn_close).getText().toString());
        assertFalse(button(activity, R.id.btn_pauseResume).isEnabled());
        assertFalse(button(activity, R.id.btn_stopVideo).isEnabled());
        click(activity, R.id.btn_close);
        assertEquals("Close", button(activity, R.id.btn_close).getText().toString());
        assertEquals("Playing c38", logs("AnvatoSDK").get(2));
        assertTrue(button(activity, R.id.btn_stopVideo).isEnabled());
    }

    @Test
    public void aTapOnThePlayerTogglesFullscreen() {
        AnvatoVideoPlayer activity = start();
        View player = activity.findViewById(R.id.anvatoPlayer);
        player.performClick();
        idle();
        // The first tap sets the window's fullscreen flag and the view's fullscreen system UI
        // flag. The second tap leaves only the immersive flag.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((player.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        player.performClick();
        idle();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE, player.getSystemUiVisibility());
    }

    @Test
    public void noExtrasFinishesAndNoNetworkShowsTheMessageWithoutAnAd() {
        assertTrue(Robolectric.buildActivity(AnvatoVideoPlayer.class).setup().get().isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity shows the message and keeps the video holder
        // visible, and the SDK never plays.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AnvatoVideoPlayer activity = start();
        assertEquals("No internet connection?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoHolder).getVisibility());
        assertTrue(logs("AnvatoSDK").isEmpty());
    }

    @Test
    public void backPressClosesTheSdk() throws Exception {
        AnvatoVideoPlayer activity = start();
        // Reads the private field by name, so renaming that field breaks this test.
        Field field = AnvatoVideoPlayer.class.getDeclaredField("anvPlayerSDK");
        field.setAccessible(true);
        AnvatoSDK sdk = (AnvatoSDK) field.get(activity);
        activity.onBackPressed();
        assertEquals("closed", sdk.video.getStatus().optString("state"));
    }
}
