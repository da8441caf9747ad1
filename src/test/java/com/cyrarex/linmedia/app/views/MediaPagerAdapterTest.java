/*
 * Runs the media pager in a real ViewPager inside a running activity. Images load from the stub
 * server, and video pages open the video player activity with the item's URL and the adapter's
 * title. The first test waits until all pages exist and the image has loaded, and tells the video
 * pages apart by their child count. The second covers positions past the list end and unsupported
 * item types.
 */
package com.cyrarex.linmedia.app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;
import com.cyrarex.linmedia.app.MainActivity;
import com.cyrarex.linmedia.app.TestServer;
import com.cyrarex.linmedia.app.video.AnvatoVideoPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The media pager on a ViewPager in a running activity. */
@RunWith(RobolectricTestRunner.class)
public class MediaPagerAdapterTest {
    /**
     * Both point at the stub server that TestServer serves from its data directory.
     */
    private static final String IMAGE = "http://127.0.0.1:8765/images/photo.png";
    private static final String VIDEO = "http://127.0.0.1:8765/videos/clip.mp4";

    @Test
    public void showsImageAndVideoPagesAndOpensTheVideo() throws Exception {
        // The finally block stops the server even when an assertion fails, so the next start can
        // bind the port again.
        TestServer.start();
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Three items: an image, a video with a preview image, and a video without one.
            MediaPagerAdapter adapter = new MediaPagerAdapter(activity, Arrays.asList(
                    new MediaPagerAdapter.Item(IMAGE, MediaPagerAdapter.Item.IMAGE),
                    new MediaPagerAdapter.Item(VIDEO, MediaPagerAdapter.Item.VIDEO, IMAGE),
                    new MediaPagerAdapter.Item(VIDEO + "?2", MediaPagerAdapter.Item.VIDEO)));
            adapter.setTitle("Storm footage");
            adapter.setArticleUrl("http://127.0.0.1:8765/articles/storm.html");
            ViewPager pager = new ViewPager(activity);
            // With the default limit of 1, a pager at page 0 builds only pages 0 and 1. A limit of
            // 2 builds all three at once as children.
            pager.setOffscreenPageLimit(2);
            pager.setAdapter(adapter);
            activity.setContentView(pager);

            List<View> pages = new ArrayList<>();
            // Rebuilds the list on each poll, since children are added as the pager lays out. It
            // ends once there are three and the network image has a drawable.
            TestServer.waitFor(() -> {
                pages.clear();
                for (int i = 0; i < pager.getChildCount(); i++) pages.add(pager.getChildAt(i));
                return pages.size() == 3 && ((ImageView) find(pages, NetworkImageView.class)).getDrawable() != null;
            });

            ViewGroup withPreview = null, withoutPreview = null;
            for (View page : pages) {
                if (page instanceof FrameLayout) {
                    // The video page with a preview holds three children: the video, the preview
                    // and a click target. The other video frame holds fewer.
                    if (((ViewGroup) page).getChildCount() == 3) withPreview = (ViewGroup) page;
                    else withoutPreview = (ViewGroup) page;
                }
            }
            VideoView video = (VideoView) withPreview.getChildAt(0);
            View preview = withPreview.getChildAt(1);
            assertEquals(View.GONE, video.getVisibility());
            assertEquals(View.VISIBLE, preview.getVisibility());
            assertEquals(View.VISIBLE, withoutPreview.getChildAt(0).getVisibility());

            // The third child starts playback. It shows the video, hides the preview and starts
            // the player activity.
            withPreview.getChildAt(2).performClick();
            assertEquals(View.VISIBLE, video.getVisibility());
            assertEquals(View.GONE, preview.getVisibility());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(AnvatoVideoPlayer.class.getName(), started.getComponent().getClassName());
            assertEquals(VIDEO, started.getStringExtra(AnvatoVideoPlayer.CHANNEL));
            assertEquals("Storm footage", started.getStringExtra(AnvatoVideoPlayer.TITLE));

            // After the video reports an error, a later click on that page starts no activity. The
            // page without a preview still opens its own URL through its second child.
            shadowOf(video).getOnErrorListener().onError(null, 1, 0);
            adapter.instantiateItem(new FrameLayout(activity), 2);
            withPreview.getChildAt(2).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            withoutPreview.getChildAt(1).performClick();
            assertEquals(VIDEO + "?2", shadowOf(activity).getNextStartedActivity().getStringExtra(AnvatoVideoPlayer.CHANNEL));
        } finally {
            TestServer.stop();
        }
    }

    /**
     * Returns the first page of the given type, or fails the test.
     */
    private static View find(List<View> pages, Class<?> type) {
        for (View page : pages) if (type.isInstance(page)) return page;
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void placeholderPastTheEndAndOtherTypesRefused() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaPagerAdapter adapter = new MediaPagerAdapter(activity,
                Arrays.asList(new MediaPagerAdapter.Item(IMAGE, 7)));
        FrameLayout container = new FrameLayout(activity);
        // Position 1 is past the end of a one-item list and yields a placeholder image that has a
        // drawable.
        assertTrue(((ImageView) adapter.instantiateItem(container, 1)).getDrawable() != null);
        try {
            // Position 0 holds type 7, which the adapter rejects with a message naming the type.
            adapter.instantiateItem(container, 0);
            throw new AssertionError("type 7 accepted");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("7"));
        }
    }
}
