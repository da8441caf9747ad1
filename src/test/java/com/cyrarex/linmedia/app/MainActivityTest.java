/*
 * Robolectric tests run the app against TestServer, whose data the assertions name: three
 * front-page headlines, the second of them with a live stream, and two headlines for category 20.
 * Each test waits with TestServer.waitFor because the requests run on Volley's threads.
 * Preferences start empty in each test, so the terms count as not agreed unless a test sets them.
 */
package com.cyrarex.linmedia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;



import com.cyrarex.linmedia.app.presenter.CategoryDisplayStep;
import com.cyrarex.linmedia.app.presenter.MainPresenter;
import com.cyrarex.linmedia.app.video.AnvatoVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app's start and the front-page headlines; also README's start command. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * serverUp is set only once startServer succeeds, so stopServer leaves alone a test that never
     * started a server.
     */
    private boolean serverUp;

    @After
    public void stopServer() {
        if (serverUp) TestServer.stop();
    }

    /** Launches the manifest's launcher activity, as Android does. */
    private Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so by the time launch
        // returns the activity is resumed and its bus handler is registered.
        return Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * The adapter's items are the headline titles that showHeadlines added, in list order.
     */
    private static List<String> rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.headlines_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((String) list.getAdapter().getItem(i));
        return rows;
    }

    private void startServer() throws Exception {
        TestServer.start();
        serverUp = true;
    }

    @Test
    public void showsTheFrontPageHeadlinesAndOpensALiveStream() throws Exception {
        startServer();
        // Agreeing first makes onCreate load the front page instead of showing the intro dialog.
        User.setHasAgreedToTC(true);
        final Activity activity = launch();
        TestServer.waitFor(() -> !rows(activity).isEmpty());
        System.out.println("Main screen shows: " + rows(activity));
        assertEquals("City council approves new bridge", rows(activity).get(0));
        assertEquals(3, rows(activity).size());

        ListView list = (ListView) activity.findViewById(R.id.headlines_list);
        // Row 0's headline has no stream URL, so this click must start nothing.
        list.performItemClick(null, 0, 0);
        // Idling runs the main-thread post made by postEvent and then the ActivityEvent's
        // callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 has a stream, so an AnvatoVideoPlayer intent is expected, with the stream URL
        // under CHANNEL and the title under TITLE.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnvatoVideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/live/evening.m3u8", video.getStringExtra(AnvatoVideoPlayer.CHANNEL));
        assertEquals("Watch live: Evening news", video.getStringExtra(AnvatoVideoPlayer.TITLE));
    }

    @Test
    public void introDialogUntilTermsAreAgreedThenSubmitLoadsTheFrontPage() throws Exception {
        startServer();
        final MainActivity activity = (MainActivity) launch();
        // "settings" is MainActivity's SETTINGS tag. The dialog is present because the terms are
        // not agreed yet, and no request has been made, so the list is empty.
        DialogFragment intro = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("settings");
        assertNotNull(intro);
        assertTrue(rows(activity).isEmpty());
        // Submit is expected to lead to a SettingsSubmitEvent, which onSettingsSubmit turns into
        // loadFrontPage.
        intro.getView().findViewById(R.id.submit_button).performClick();
        TestServer.waitFor(() -> !rows(activity).isEmpty());
        assertEquals(3, rows(activity).size());
    }

    @Test
    public void serverDownLogsTheErrorAndLeavesTheListEmpty() throws Exception {
        // No server is started, so the navigation request fails. ApiAccess then logs under its
        // TAG, and no callback runs.
        User.setHasAgreedToTC(true);
        Activity activity = launch();
        TestServer.waitFor(() -> ShadowLog.getLogsForTag("ApiAccess").size() > 0);
        assertTrue(rows(activity).isEmpty());
    }

    @Test
    public void onlyTheLaterStepsHeadlinesReachTheList() throws Exception {
        startServer();
        // The terms are not agreed here, so the activity's own presenter loads nothing and only
        // the two steps below can fill the list.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainPresenter presenter = new MainPresenter(activity);
        new CategoryDisplayStep(presenter, 10).run();
        // The second run makes step 20 current, so step 10's headlines are expected to be dropped
        // whenever they arrive.
        new CategoryDisplayStep(presenter, 20).run();
        TestServer.waitFor(() -> !rows(activity).isEmpty());
        // The pause and the idle give step 10's response time to come back, so the assertions show
        // that it did not replace step 20's two rows.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Library reopens after renovation", rows(activity).get(0));
        assertEquals(2, rows(activity).size());
    }
}
