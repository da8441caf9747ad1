/*
 * Drives the settings dialog inside a running main activity. It checks page selection, the general
 * page's profile fields and submit, cancel and email validation, and the terms switch and row. It
 * also checks that events posted from any thread reach bus subscribers on the main thread. The
 * anonymous subscriber records one thread per delivered submit event, so the list's size counts
 * the events and its entries show where each event was delivered.
 */
package com.cyrarex.linmedia.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.cyrarex.linmedia.app.LinMediaApplication;
import com.cyrarex.linmedia.app.MainActivity;
import com.cyrarex.linmedia.app.R;
import com.cyrarex.linmedia.app.User;
import com.cyrarex.linmedia.app.event.SettingsSubmitEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings dialog and its general page, and posting from any thread. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {
    /**
     * Filled on each delivery with the delivering thread; the last test compares an entry with the
     * main looper's thread.
     */
    private final List<Thread> events = new ArrayList<>();
    private final Object subscriber = new Object() {
        @Subscribe
        public void onSubmit(SettingsSubmitEvent event) {
            events.add(Thread.currentThread());
        }
    };
    private MainActivity activity;

    @Before
    public void setUp() {
        // Set before the activity is built so its startup already sees the terms as agreed.
        User.setHasAgreedToTC(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registered after the activity exists; tearDown unregisters it so later tests' posts
        // never reach this instance.
        LinMediaApplication.getBus().register(subscriber);
    }

    @After
    public void tearDown() {
        LinMediaApplication.getBus().unregister(subscriber);
    }

    /**
     * Idles after show so the fragment transaction commits. Without that, getView would still be
     * null.
     */
    private SettingsContainerFragment open(SettingsContainerFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "test");
        idle();
        return dialog;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView text(SettingsContainerFragment dialog, int id) {
        return (TextView) dialog.getView().findViewById(id);
    }

    /**
     * Idles after the click so posted work, such as dismissal or event delivery, runs before the
     * test asserts.
     */
    private static void click(SettingsContainerFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void opensOnTheChosenPageAndIndicatorItemsSwitchPages() {
        activity.findViewById(R.id.settings_button).performClick();
        idle();
        // The settings button shows the dialog under the tag "settings", on page index 1.
        SettingsContainerFragment dialog = (SettingsContainerFragment) activity.getSupportFragmentManager().findFragmentByTag("settings");
        ViewPager pager = (ViewPager) dialog.getView().findViewById(R.id.configuration_container);
        assertEquals(1, pager.getCurrentItem());
        View third = dialog.getView().findViewById(R.id.third_setting_item);
        // An indicator click switches the pager at once, with no idle needed. It also moves the
        // selected state from the second item to the third.
        third.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(third.isSelected());
        assertFalse(dialog.getView().findViewById(R.id.second_setting_item).isSelected());

        // A dialog made for the general subpage starts at index 0, with the first indicator item
        // selected.
        SettingsContainerFragment general = open(SettingsContainerFragment.newInstance(SettingsContainerFragment.SettingsSubpage.GENERAL));
        assertEquals(0, ((ViewPager) general.getView().findViewById(R.id.configuration_container)).getCurrentItem());
        assertTrue(general.getView().findViewById(R.id.first_setting_item).isSelected());
    }

    @Test
    public void submitStoresTheProfileAndPostsOneEvent() {
        SettingsContainerFragment dialog = open(SettingsContainerFragment.newInstance(SettingsContainerFragment.SettingsSubpage.GENERAL));
        text(dialog, R.id.user_name).setText("Ada");
        text(dialog, R.id.user_email).setText("ada@example.com");
        text(dialog, R.id.user_zip_code).setText("10001");
        SeekBar seekBar = (SeekBar) dialog.getView().findViewById(R.id.reading_size_seekbar);
        // The listener is called directly. Progress 3 gives the label "Large", and the reading
        // size is stored at once, before any submit.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3, true);
        assertEquals("Large", text(dialog, R.id.reading_size_setting_text).getText().toString());
        assertEquals("READING_SIZE_LARGE", User.getReadingSize());

        // Submit stores the three fields, posts exactly one event and removes the dialog.
        click(dialog, R.id.submit_button);
        assertEquals("Ada", User.getName());
        assertEquals("ada@example.com", User.getEmail());
        assertEquals("10001", User.getZipCode());
        assertEquals(1, events.size());
        assertFalse(dialog.isAdded());

        // A new dialog reads the stored values back into its fields and puts the seek bar back at
        // 3.
        SettingsContainerFragment again = open(SettingsContainerFragment.newInstance(SettingsContainerFragment.SettingsSubpage.GENERAL));
        assertEquals("Ada", text(again, R.id.user_name).getText().toString());
        assertEquals("10001", text(again, R.id.user_zip_code).getText().toString());
        assertEquals(3, ((SeekBar) again.getView().findViewById(R.id.reading_size_seekbar)).getProgress());
        assertEquals("Large", text(again, R.id.reading_size_setting_text).getText().toString());
    }

    @Test
    public void invalidEmailAlertsAndStoresNothingWhileEmptyEmailAndCancelPass() {
        SettingsContainerFragment dialog = open(SettingsContainerFragment.newInstance(SettingsContainerFragment.SettingsSubpage.GENERAL));
        text(dialog, R.id.user_name).setText("Ada");
        // An address that fails validation shows exactly one alert titled with invalid_email. It
        // stores no fields and posts no event, so the name is still empty.
        text(dialog, R.id.user_email).setText("not-an-email");
        click(dialog, R.id.submit_button);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.invalid_email), shadowOf(alert).getTitle().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
        assertEquals("", User.getName());
        assertTrue(events.isEmpty());

        SettingsContainerFragment cancelled = open(SettingsContainerFragment.newInstance(SettingsContainerFragment.SettingsSubpage.GENERAL));
        text(cancelled, R.id.user_name).setText("Bob");
        // Cancel posts one event, which raises the count to 1, but it leaves the typed name
        // unstored.
        click(cancelled, R.id.settings_cancel_button);
        assertEquals(1, events.size());
        assertEquals("", User.getName());

        User.setEmail("old@example.com");
        // An empty email passes validation and overwrites the earlier stored address with an empty
        // one. That submit is the second event.
        SettingsContainerFragment empty = open(SettingsContainerFragment.newInstance(SettingsContainerFragment.SettingsSubpage.GENERAL));
        text(empty, R.id.user_email).setText("");
        click(empty, R.id.submit_button);
        assertEquals("", User.getEmail());
        assertEquals(2, events.size());
    }

    @Test
    public void termsSwitchIsStoredAndTheRowOpensTheTerms() {
        User.setHasAgreedToTC(false);
        SettingsContainerFragment dialog = open(SettingsContainerFragment.newInstance(SettingsContainerFragment.SettingsSubpage.GENERAL));
        Switch agree = (Switch) dialog.getView().findViewById(R.id.tc_switch);
        // Each click on the switch flips the stored agreement flag right away.
        agree.performClick();
        assertTrue(User.hasAgreedToTC());
        agree.performClick();
        assertFalse(User.hasAgreedToTC());

        View row = dialog.getView().findViewById(R.id.tc_row_btn);
        long now = SystemClock.uptimeMillis();
        // The row reacts on touch up, not down. No progress dialog exists after ACTION_DOWN, and
        // one is showing after ACTION_UP.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The dialog shown just before the progress dialog is an alert whose view is a WebView
        // loading the terms page from the stub server.
        WebView webView = (WebView) shadowOf((AlertDialog) shown.get(shown.size() - 2)).getView();
        assertEquals("http://127.0.0.1:8765/terms.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void postEventFromAnotherThreadReachesSubscribersOnTheMainThread() throws Exception {
        // After the posting thread ends, nothing has been delivered yet. Delivery happens only
        // once the main looper idles, and it happens on the main thread.
        Thread poster = new Thread(() -> LinMediaApplication.postEvent(new SettingsSubmitEvent()));
        poster.start();
        poster.join();
        assertTrue(events.isEmpty());
        idle();
        assertEquals(1, events.size());
        assertEquals(Looper.getMainLooper().getThread(), events.get(0));
    }
}
