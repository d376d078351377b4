/*
 * Drives Audio75056 end to end under Robolectric and checks only what its views, dialogs, toasts
 * and broadcasts show. Setup starts the server, fixes every media source at 61000 ms, creates
 * AudioService and one playlist manager, and registers share targets. Only then does it build the
 * activity, so the screen finds all of them as it is created. Each interaction helper follows its
 * tap, menu click or context choice with runServices, which hands the intents the screen sent to
 * the services until none remain. Tests that must see an in-between state, such as the refresh
 * spinner, call Robolectric directly and run the services afterwards.
 */
package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Audio75056 opened as the launcher opens it, on its own arrays: the services it starts run as
 * the system would run them (AudioService bound and started, the playlist manager handling its
 * intents against the stand-in server), and every check reads what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
// A phone wide enough for the refresh item to sit in the action bar beside the share item.
@Config(qualifiers = "w411dp-h800dp")
public class Audio75056Test {

    /**
     * Prefix of the shared preference file that the repeat test reads, as PACKAGE +
     * ".AudioActivity".
     */
    private static final String PACKAGE = "com.mivorio.dev526925.app505437";

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AudioService> audio;
    /**
     * One manager instance handles every intent of every runServices call in a test, so anything
     * it keeps in its fields carries from one intent to the next.
     */
    private Audio75056_PlaylistManager manager;
    private StubServer server;
    private ActivityController<Audio75056> controller;
    private Audio75056 activity;

    @Before
    public void open() throws Exception {
        // Started before the services and the activity exist; close stops it after each test,
        // including one that fails.
        server = ScreenHost.startStubServer(1, 0);
        // Every source reports a 61000 ms duration with no preparation delay, which is why a
        // playing track shows 1:01 as its total (61 s is 1 min 1 s).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(61000, 0));
        audio = Robolectric.buildService(AudioService.class).create();
        // Bound before setup(), which takes the activity through create, start and resume, so any
        // binding in those callbacks reaches this instance, the one the tests read state from.
        ScreenHost.bindAudioServiceForEveryIntent(audio.get());
        manager = Robolectric.buildService(Audio75056_PlaylistManager.class).create().get();
        // Apps that take the share intent, there before the menu hands it to the provider.
        ShareActionProviderTest.registerShareTargets(app);
        controller = Robolectric.buildActivity(Audio75056.class).setup();
        activity = controller.get();
        // Without this, the intents sent during creation stay queued and the rows are not there
        // when a test reads them.
        runServices();
    }

    @After
    public void close() {
        ScreenHost.stop(server);
    }

    /** Hands each intent the screen started to its service, until none is left. */
    private void runServices() {
        ScreenHost.runServices(audio, Audio75056_PlaylistManager.class, manager::onHandleIntent);
    }

    /**
     * Titles as the list shows them, read from each row's text1 view rather than from the adapter.
     */
    private List<String> rows() {
        List<String> titles = new ArrayList<String>();
        for (View row : ScreenHost.rows(activity.getListView())) {
            titles.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        return titles;
    }

    private String text(int id) {
        return ScreenHost.text(activity, id);
    }

    private boolean shown(int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void tapRow(int position) {
        ScreenHost.tapRow(activity.getListView(), position);
        runServices();
    }

    /** A context menu choice as onCreateContextMenu makes it: the group is the job, the id the row. */
    private void contextItem(int group, int position) {
        ScreenHost.chooseContextItem(activity, group, position);
        runServices();
    }

    private void menu(int id) {
        // Goes through the activity's own options-menu handling, then lets the services act on
        // whatever the item sent.
        shadowOf(activity).clickMenuItem(id);
        runServices();
    }

    private boolean spinnerShown() {
        return findProgressBar(activity.getWindow().getDecorView()) != null;
    }

    /**
     * Depth-first search for the first shown ProgressBar. SeekBar is a ProgressBar subclass, so it
     * is skipped; otherwise the player's seek bar would always count as a spinner. isShown also
     * fails when any ancestor is hidden, so a spinner inside a hidden parent is not found.
     */
    private static ProgressBar findProgressBar(View view) {
        if (view instanceof ProgressBar && !(view instanceof SeekBar) && view.isShown()) return (ProgressBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ProgressBar found = findProgressBar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void opensWithItsRowsAndControls() {
        // Compared as a list, so row order matters as well as the titles.
        assertEquals(List.of("Tone A 75056", "Tone B 75056", "Mivorio Radio", "Remote tone C",
                "Remote tone D"), rows());
        assertTrue(shown(R.id.play));
        assertFalse(shown(R.id.pause));
        // Nothing plays yet, so the seek bar starts disabled.
        assertFalse(activity.findViewById(R.id.seekbar).isEnabled());
        assertNotNull(find(activity.getWindow().getDecorView(), ActivityChooserView.class));
        assertFalse(spinnerShown());
    }

    @Test
    public void aTappedRowPlaysWithTitleTimesAndControlsFollowing() {
        // Row 1 is Tone B; the title and the 1:01 total come from the 61000 ms set in setup.
        tapRow(1);
        assertEquals(PlaybackState.Playing, audio.get().getState());
        assertEquals("Tone B 75056", text(R.id.track_title));
        assertEquals("1:01", text(R.id.time_total));
        assertTrue(shown(R.id.pause));
        assertFalse(shown(R.id.play));
        // 2.1 s of main-looper time lets the screen's timed updates run, and 2100 ms elapsed
        // displays as 0:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("0:02", text(R.id.time_current));

        activity.findViewById(R.id.pause).performClick();
        runServices();
        assertEquals(PlaybackState.Paused, audio.get().getState());
        assertTrue(shown(R.id.play));

        // Next from row 1 lands on row 2, the stream, and the pause button shows again even though
        // playback was paused before.
        activity.findViewById(R.id.next).performClick();
        runServices();
        assertEquals("Mivorio Radio", text(R.id.track_title));
        assertTrue(shown(R.id.pause));
    }

    @Test
    public void shuffleAndRepeatFromMenuAndIndicators() {
        tapRow(0);
        menu(R.id.shuffle_mode_on);
        assertEquals(R.drawable.ic_indicator_shuffle_on, drawableOf(R.id.indicator_shuffle));
        assertEquals(PlaylistMode.SHUFFLE, audio.get().getPlaylistMode());
        // The indicator box is checked without runServices: its drawable and toast change at once.
        activity.findViewById(R.id.indicator_shuffle_box).performClick();
        assertEquals(R.drawable.ic_indicator_shuffle_off, drawableOf(R.id.indicator_shuffle));
        assertEquals("Shuffle is off", ShadowToast.getTextOfLatestToast());

        menu(R.id.repeat_mode_all);
        assertEquals(R.drawable.ic_indicator_repeat_all, drawableOf(R.id.indicator_repeat));
        // From all, one click on the repeat indicator gives off and a second gives ONE_TRACK. That
        // last mode is also written to REPEAT_MODE under its enum name.
        activity.findViewById(R.id.indicator_repeat_box).performClick();
        assertEquals(R.drawable.ic_indicator_repeat_off, drawableOf(R.id.indicator_repeat));
        assertEquals("Repeat is off", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.indicator_repeat_box).performClick();
        assertEquals(RepeatMode.ONE_TRACK, audio.get().getRepeatMode());
        assertEquals("ONE_TRACK", app.getSharedPreferences(PACKAGE + ".AudioActivity", 0)
                .getString("REPEAT_MODE", null));
    }

    @Test
    public void stopFromTheMenu() {
        tapRow(0);
        // After stop, the title is cleared and the current time is back at 0:00.
        menu(R.id.stop);
        assertEquals(PlaybackState.Stopped, audio.get().getState());
        assertTrue(shown(R.id.play));
        assertFalse(shown(R.id.pause));
        assertEquals("0:00", text(R.id.time_current));
        assertEquals("", text(R.id.track_title));
    }

    @Test
    public void refreshExpandsTheRemotePlaylistWithTheSpinner() {
        // Clicked directly instead of through menu(), so the spinner can be seen before the
        // services run; the idle lets the screen show it.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(spinnerShown());
        runServices();
        assertFalse(spinnerShown());
        int expanded = 0;
        // Broadcasts are matched by action suffix. Two expansions are expected, and the list still
        // holds five rows afterwards.
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            if (sent.getAction().endsWith("PlaylistManager.broadcast.PLAYLIST_EXPANDED")) expanded++;
        assertEquals(2, expanded);
        assertEquals(5, rows().size());
    }

    @Test
    public void trackInfoOfTheStreamShowsTheStationStatus() throws Exception {
        // Group 6 on row 2, the stream. A ProgressDialog appears first, and await waits until a
        // later dialog replaces it as the latest.
        contextItem(6, 2);
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog info = ShadowDialog.getLatestDialog();
        String title = ((TextView) info.findViewById(R.id.title_text)).getText().toString();
        assertTrue(title, title.startsWith("Mivorio Radio"));
        String status = ((TextView) info.findViewById(R.id.shoutcast_text)).getText().toString();
        assertTrue(status, status.startsWith("Stream is online"));
        assertEquals("Live stream from the station",
                ((TextView) info.findViewById(R.id.description_text)).getText().toString());
        // The pending item is cleared once the info dialog is up.
        assertNull(activity.pendingTrackInfoItem);
    }

    @Test
    public void anAssetsTrackInfoPreparedAgainAfterRotationBeforeThePlaylistIsBackShowsItsTitle() {
        // Every AsyncTask run after this is dropped, so no background result arrives for the rest
        // of the test.
        ShadowPausedAsyncTask.overrideExecutor(reading -> { });
        contextItem(6, 0);
        // recreate builds a new activity instance, so the field is refreshed from the controller.
        controller.recreate();
        activity = controller.get();
        // Android prepares the restored progress dialog again while the playlist still reloads.
        activity.onPrepareDialog(3, new ProgressDialog(activity));
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title_text);
        assertEquals("Tone A 75056", title.getText().toString());
    }

    @Test
    public void setAsRingtoneHandsTheTrackToSetRingtoneService() {
        // The registered MediaStore provider keeps the inserted rows where the test can count
        // them. Storage is reported as mounted before any choice is made.
        SetRingtoneServiceTest.MediaStoreStandIn media =
                Robolectric.setupContentProvider(SetRingtoneServiceTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        contextItem(1, 0);
        assertEquals("Tone A 75056", media.rows.get(0).getAsString(MediaStore.MediaColumns.TITLE));
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        // With no phone radio, the second choice inserts nothing, the count stays at 1, and a
        // toast gives the reason.
        contextItem(1, 1);
        assertEquals(1, media.rows.size());
        assertEquals(app.getString(R.string.unable_to_set_ringtone_on_wifi), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFromTheActionBarAndTheRow() throws Exception {
        // The chooser view opens an AlertDialog listing the targets registered in setup; picking
        // entry 0 starts the share activity.
        find(activity.getWindow().getDecorView(), ActivityChooserView.class).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("Listening to Mivorio Audio", shared.getStringExtra(Intent.EXTRA_TEXT));

        // Group 4 on row 1 sends an ACTION_SEND naming that row's track.
        contextItem(4, 1);
        shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("Listening to Tone B 75056", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutAndGoToTheCurrentTrack() {
        menu(R.id.menu_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("About Mivorio Audio", shadowOf((AlertDialog) about).getTitle().toString());

        // Nothing was played in this test, so there is no current track to jump to.
        menu(R.id.goto_current_track);
        assertEquals("No current track", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stateIsKeptAcrossRecreation() {
        tapRow(1);
        menu(R.id.shuffle_mode_on);
        // After a play and shuffle, the new instance must show the same title, pause button and
        // shuffle indicator while the service keeps playing.
        controller.recreate();
        activity = controller.get();
        // Handles the intents the new instance sent while it was created.
        runServices();
        assertEquals(5, rows().size());
        assertEquals("Tone B 75056", text(R.id.track_title));
        assertTrue(shown(R.id.pause));
        assertEquals(R.drawable.ic_indicator_shuffle_on, drawableOf(R.id.indicator_shuffle));
        assertEquals(PlaybackState.Playing, audio.get().getState());
    }

    private int drawableOf(int id) {
        return ScreenHost.drawableOf(activity, id);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return ShareActionProviderTest.find(view, type);
    }

    private static void await(BooleanSupplier condition) throws Exception {
        ShareActionProviderTest.await(condition);
    }
}
