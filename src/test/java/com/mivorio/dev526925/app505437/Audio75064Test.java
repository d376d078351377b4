/*
 * Drives Audio75064 under Robolectric and judges it by its adapter, view visibility, drawables,
 * toasts, dialogs, started intents and the preference file named by PREFS. AudioService and
 * AudioCacheService are created and bound before the activity is set up, so the screen meets live
 * service instances. Every user step is followed by runServices, which hands queued intents to a
 * newly created playlist manager per intent until none are left. Tests that need an in-between
 * state act through Robolectric directly and run the services afterwards; these include the
 * refresh spinner and a fetch that never runs.
 */
package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Audio75064 opened as the launcher opens it, on its own arrays; the services it starts and binds
 * (its playlist manager, AudioService) are run as the system runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio75064Test {

    /**
     * Preference file the screen writes playback modes to, read back under the PLAYLIST_MODE and
     * REPEAT_MODE keys.
     */
    private static final String PREFS = "com.mivorio.dev526925.app505437.AudioActivity";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AudioService> service;
    /**
     * Kept so the cache test can read the states of track1.wav and track2.wav.
     */
    private AudioCacheService cache;
    private StubServer server;
    private ActivityController<Audio75064> controller;
    private Audio75064 screen;

    /** The stand-in server on the arrays' port (waiting a little for another test's to close, else using that one). */
    @Before
    public void openScreen() throws Exception {
        server = ScreenHost.startStubServer(50, 100);
        // Every source lasts 61000 ms with no preparation delay, shown as 1:01.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(61000, 0));
        service = Robolectric.buildService(AudioService.class).create();
        // Both services are bound before setup() runs create, start and resume, so bindings made
        // in those callbacks reach the instances the tests inspect.
        ScreenHost.bindAudioService(service.get());
        cache = Robolectric.buildService(AudioCacheService.class).create().get();
        ScreenHost.bindCacheService(cache);
        controller = Robolectric.buildActivity(Audio75064.class).setup();
        screen = controller.get();
        // Handles the intents sent during creation, so the rows exist before any test reads them.
        runServices();
    }

    @After
    public void stopServer() {
        ScreenHost.stop(server);
    }

    /** Runs what the screen started until nothing is left, and delivers the broadcasts. */
    private void runServices() {
        // Each intent gets a freshly created manager, so no instance field carries from one intent
        // to the next.
        ScreenHost.runServices(service, Audio75064_PlaylistManager.class,
                intent -> Robolectric.buildService(Audio75064_PlaylistManager.class).create().get().onHandleIntent(intent));
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ScreenHost.text(screen, id);
    }

    private int drawableOf(int id) {
        return ScreenHost.drawableOf(screen, id);
    }

    private void tapRow(int position) {
        ScreenHost.tapRow(screen.getListView(), position);
        runServices();
    }

    private void menu(int id) {
        shadowOf(screen).clickMenuItem(id);
        runServices();
    }

    /** Opens the row's context menu as a long press does and picks its item of that group. */
    private void contextItem(int position, int group) {
        // A real ContextMenuBuilder is filled by the screen's own onCreateContextMenu, with no
        // target view and position used as both row and id. Arguments are row first, group second,
        // the reverse of Audio75056Test's helper. The first item of a matching group is selected;
        // if the row offers none, the AssertionError names both numbers.
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        screen.onCreateContextMenu(menu, screen.getListView(),
                new AdapterView.AdapterContextMenuInfo(null, position, position));
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getGroupId() == group) {
                screen.onContextItemSelected(menu.getItem(i));
                return;
            }
        throw new AssertionError("no item of group " + group + " for row " + position);
    }

    /** Waits for the track info fetch the screen started, then shows its dialog. */
    private AlertDialog trackInfoDialog() throws Exception {
        ((AsyncTask<?, ?, ?>) screen.trackInfoTask).get(10, TimeUnit.SECONDS);
        // The get above blocks up to 10 s and throws TimeoutException if the fetch is slower.
        // Idling the main looper then delivers the task's result so the dialog appears.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The action bar's refresh item: the spinner is its action view while the manager runs. */
    private android.view.MenuItem refreshItem(View view) {
        return ScreenHost.actionMenu(view).getMenu().findItem(R.id.refresh);
    }

    @Test
    public void opensWithTheRowsOfItsExpandedPlaylistAndItsControls() {
        ListView list = screen.getListView();
        // Read from the adapter, not from row views: five items, with the stream at 2 and the last
        // remote tone at 4.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Tone A 75064", ((AudioItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Mivorio Radio", ((AudioItem) list.getAdapter().getItem(2)).getTitle());
        assertEquals("Remote tone D", ((AudioItem) list.getAdapter().getItem(4)).getTitle());
        assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
        assertEquals(View.GONE, view(R.id.pause).getVisibility());
        assertFalse(view(R.id.seekbar).isEnabled());
        assertEquals(R.drawable.audio75064_background_image, drawableOf(R.id.background_image));
    }

    @Test
    public void aTappedRowPlaysThroughTheServiceWithTitleTimesAndControls() {
        tapRow(1);
        assertTrue(service.get().isPlaying());
        assertEquals("Tone B 75064", text(R.id.track_title));
        assertEquals("1:01", text(R.id.time_total));
        assertEquals(View.GONE, view(R.id.play).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.pause).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("0:02", text(R.id.time_current));
        // Progress tracks playback time: about 2000 after 2.1 s, with 100 of tolerance.
        assertEquals(2000, ((SeekBar) view(R.id.seekbar)).getProgress(), 100);

        view(R.id.pause).performClick();
        runServices();
        assertEquals(PlaybackState.Paused, service.get().getState());
        assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
        // Right after pause the current time is hidden, and 500 ms later it is shown again.
        assertEquals(View.INVISIBLE, view(R.id.time_current).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, view(R.id.time_current).getVisibility());

        view(R.id.next).performClick();
        runServices();
        assertEquals("Mivorio Radio", text(R.id.track_title));
        // Once playing again on the next track, the current time stays visible.
        assertEquals(View.VISIBLE, view(R.id.time_current).getVisibility());
    }

    @Test
    public void shuffleAndRepeatFromTheMenuAndTheIndicatorsAreKept() {
        tapRow(0);
        menu(R.id.shuffle_mode_on);
        menu(R.id.repeat_mode_all);
        assertEquals(PlaylistMode.SHUFFLE, service.get().getPlaylistMode());
        assertEquals(RepeatMode.ALL_TRACKS, service.get().getRepeatMode());
        assertEquals(R.drawable.ic_indicator_shuffle_on, drawableOf(R.id.indicator_shuffle));
        assertEquals(R.drawable.ic_indicator_repeat_all, drawableOf(R.id.indicator_repeat));
        // Shuffle is stored under its enum name.
        assertEquals("SHUFFLE", app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("PLAYLIST_MODE", null));

        // Indicator clicks act without runServices; their toasts and drawables are checked at
        // once.
        view(R.id.indicator_shuffle_box).performClick();
        assertEquals("Shuffle is off", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_indicator_shuffle_off, drawableOf(R.id.indicator_shuffle));
        view(R.id.indicator_repeat_box).performClick();
        assertEquals("Repeat is off", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_indicator_repeat_off, drawableOf(R.id.indicator_repeat));
        // One click from ALL_TRACKS gives OFF, both in the preference and in the service.
        assertEquals("OFF", app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("REPEAT_MODE", null));
        assertEquals(RepeatMode.OFF, service.get().getRepeatMode());
    }

    @Test
    public void stopFromTheMenuStopsPlayback() {
        tapRow(0);
        menu(R.id.stop);
        assertTrue(service.get().isIdle());
        assertEquals("", text(R.id.track_title));
        assertEquals("0:00", text(R.id.time_current));
        assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
    }

    @Test
    public void refreshExpandsTheRemoteEntryAgainWithTheSpinner() {
        android.view.MenuItem refresh = refreshItem(screen.getWindow().getDecorView());
        // Null while idle. Clicking refresh makes a ProgressBar the action view at once, before
        // the manager runs, and runServices clears it again.
        assertNull(refresh.getActionView());
        shadowOf(screen).clickMenuItem(R.id.refresh);
        assertTrue(refresh.getActionView() instanceof ProgressBar);
        runServices();
        assertNull(refresh.getActionView());
        assertEquals(5, screen.getListView().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Audio75064_PlaylistManager.getStatus(screen));
    }

    @Test
    public void trackInfoDialogShowsTheLiveStatusOfTheStream() throws Exception {
        // Row 2 is the stream. Group 6 shows a ProgressDialog first, then trackInfoDialog waits
        // for the fetch.
        contextItem(2, 6);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        AlertDialog info = trackInfoDialog();
        assertTrue(info.isShowing());
        assertTrue(((TextView) info.findViewById(R.id.title_text)).getText().toString().startsWith("Mivorio Radio\n\n"));
        assertEquals("Live stream from the station", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
        String status = ((TextView) info.findViewById(R.id.shoutcast_text)).getText().toString();
        assertTrue(status, status.startsWith("Stream is online"));
        // The status starts with the online state and ends with the bitrate line.
        assertTrue(status, status.endsWith("Bitrate: 64 kbps"));
        // After the positive button and an idle, the screen no longer marks track info as showing.
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.showingTrackInfo);
    }

    @Test
    public void cancellingTheProgressDialogDropsTheFetch() {
        // The fetch is still waiting to run when the user cancels.
        ShadowPausedAsyncTask.overrideExecutor(fetchLater -> { });
        // With tasks dropped, the fetch is created but never runs. Cancelling the progress dialog
        // must cancel it, clear trackInfoTask and showingTrackInfo, and close the dialog.
        contextItem(2, 6);
        // Taken before cancelling, because the screen sets this field to null.
        AsyncTask<?, ?, ?> fetch = (AsyncTask<?, ?, ?>) screen.trackInfoTask;
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fetch.isCancelled());
        assertNull(screen.trackInfoTask);
        assertFalse(screen.showingTrackInfo);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void setAsSoundStartsTheRingtoneServiceAndRefusesTheStream() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        contextItem(1, 2);
        // getNextStartedService removes the intent it returns, so the later null shows the stream
        // choice started nothing new.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SetRingtoneService.class.getName(), started.getComponent().getClassName());
        // Every extra key is the service's class name followed by a dot and the field name.
        String extra = "com.mivorio.dev526925.app505437.SetRingtoneService.";
        assertEquals("track2.wav", ((AudioItem) started.getParcelableExtra(extra + "AUDIO_ITEM")).getUri());
        assertEquals("Audio75064/playlist_505437_526925_75064", started.getStringExtra(extra + "AUDIO_FOLDER"));
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, started.getIntExtra(extra + "RINGTONE_TYPE", -1));

        // Group 3 on row 2, the stream, is refused with a toast instead of starting the service.
        contextItem(2, 3);
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.unable_to_set_live_stream), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheRowOrTheTrackPlaying() {
        // Row 3 is a remote tone, so the shared text carries its URL after the title.
        contextItem(3, 4);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Listening to Remote tone C http://localhost:8765/track3.wav", sent.getStringExtra(Intent.EXTRA_TEXT));

        tapRow(1);
        // The menu share sends the track playing, row 1, with no URL appended.
        menu(R.id.share);
        assertEquals("Listening to Tone B 75064",
                shadowOf(screen).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsItsDialog() {
        menu(R.id.menu_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("About Mivorio Audio", shadowOf(about).getTitle().toString());
    }

    @Test
    public void goToCurrentTrackAnswersWithItsToast() {
        // Nothing was played in this test, so there is no current track to jump to.
        menu(R.id.goto_current_track);
        assertEquals("No current track", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void comingBackRunsTheCacheRefreshTaskOnTheTrackPlaying() throws Exception {
        tapRow(0);
        // Walks the activity out of and back to resumed while row 0 plays.
        controller.pause().stop().restart().resume();
        runServices();
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round so
        // results posted from other threads are delivered. The loop exits as soon as track1.wav
        // reaches PLAYING.
        for (int i = 0; i < 100 && cache.getItem("track1.wav").getState() != CacheState.PLAYING; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(CacheState.PLAYING, cache.getItem("track1.wav").getState());
        // Only the track playing changes state; row 1's track stays NONE.
        assertEquals(CacheState.NONE, cache.getItem("track2.wav").getState());
    }

    @Test
    public void stateIsKeptAcrossRecreation() throws Exception {
        tapRow(1);
        menu(R.id.shuffle_mode_on);
        // The info of row 0 is opened and its fetch awaited before recreating, so the new instance
        // must bring that dialog back showing without another wait.
        contextItem(0, 6);
        trackInfoDialog();
        controller.recreate();
        screen = controller.get();
        runServices();
        assertEquals(5, screen.getListView().getAdapter().getCount());
        assertEquals("Tone B 75064", text(R.id.track_title));
        assertEquals(View.VISIBLE, view(R.id.pause).getVisibility());
        assertEquals(R.drawable.ic_indicator_shuffle_on, drawableOf(R.id.indicator_shuffle));
        assertTrue(screen.showingTrackInfo);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // Unlike the stream's title, the asset row's title is exactly the track name.
        assertEquals("Tone A 75064", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        assertEquals("A short test tone", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
    }
}

