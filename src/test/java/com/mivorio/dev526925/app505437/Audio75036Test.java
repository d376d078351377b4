/*
 * Drives the Audio75036 screen under Robolectric with a real AudioService and AudioCacheService
 * bound before it opens. A fresh playlist manager is built for each started intent. Each test acts
 * on the screen, then runServices hands the queued intents on until none is left, and the
 * assertions read both the views and the services. Setup clears the static playlist before
 * building the activity so no earlier test's list leaks in. Track info runs through the screen's
 * resolveTask, and the cache refresh on return is checked against AudioCacheService.
 */
package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Screen Audio75036 opened as the launcher opens it, on its own arrays (two asset tones, the live
 * stream and the remote playlist, which makes the list expandable), with the services it starts
 * and binds run as the system runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio75036Test {

    /**
     * Prefix of the preferences file name under which the screen saves its modes.
     */
    private static final String PACKAGE = "com.mivorio.dev526925.app505437";

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AudioService> player;
    private AudioCacheService cache;
    private StubServer server;
    private ActivityController<Audio75036> controller;
    private Audio75036 activity;

    @Before
    public void setUp() throws IOException, InterruptedException {
        // Every source reports 125000 ms: 125 s is 2 min 5 s, hence the total time 2:05.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(125000, 0));
        player = Robolectric.buildService(AudioService.class).create();
        // Both services are bound before the activity exists, so the screen's bind calls reach
        // these instances.
        ScreenHost.bindAudioService(player.get());
        cache = Robolectric.buildService(AudioCacheService.class).create().get();
        ScreenHost.bindCacheService(cache);
        Audio75036_PlaylistManager.setPlaylist(null);
        // The arrays' port: another test run may hold it for a while; then its server is used.
        server = ScreenHost.startStubServer(100, 200);
        // setup() takes the screen through create, start and resume, and makes it visible.
        controller = Robolectric.buildActivity(Audio75036.class).setup();
        activity = controller.get();
        runServices();
    }

    @After
    public void tearDown() {
        ScreenHost.stop(server);
    }

    /** Runs the services the screen started, as the system would, until none is left. */
    private void runServices() {
        // A new manager is built for each intent, so nothing kept in a manager's fields carries
        // from one intent to the next.
        ScreenHost.runServices(player, Audio75036_PlaylistManager.class,
                intent -> Robolectric.buildService(Audio75036_PlaylistManager.class).create().get().onHandleIntent(intent));
    }

    private String text(int id) {
        return ScreenHost.text(activity, id);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private int indicator(int id) {
        return ScreenHost.drawableOf(activity, id);
    }

    private void tapRow(int position) {
        ScreenHost.tapRow(activity.getListView(), position);
        runServices();
    }

    /** Chooses an item of a row's context menu: its group says which action, its id the row. */
    private void contextItem(int group, int position) {
        // Runs services afterwards, because some context actions start a service whose effect the
        // test then checks.
        ScreenHost.chooseContextItem(activity, group, position);
        runServices();
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        runServices();
    }

    /** The refresh item in the action bar, standing as the spinner while the manager works. */
    private boolean showsSpinner() {
        View refresh = activity.getWindow().getDecorView().findViewById(R.id.refresh);
        // isShown also requires every ancestor to be visible, so a ProgressBar that exists but is
        // hidden does not count as the spinner.
        return refresh instanceof ProgressBar && refresh.isShown();
    }

    @Test
    public void opensWithItsRowsExpandedFromTheRemotePlaylist() {
        ListView list = activity.getListView();
        // Five rows: two tones, the stream, and the remote playlist expanded into two remote
        // files.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Tone A 75036", ((AudioItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Mivorio Radio", ((AudioItem) list.getAdapter().getItem(2)).getTitle());
        assertEquals("http://localhost:8765/track3.wav", ((AudioItem) list.getAdapter().getItem(3)).getUri());
        assertEquals(View.VISIBLE, visibility(R.id.play));
        assertEquals(View.GONE, visibility(R.id.pause));
    }

    @Test
    public void aTappedRowPlaysThroughTheServiceWithTitleTimesAndControlsFollowing() {
        tapRow(1);
        AudioService service = player.get();
        assertEquals(PlaybackState.Playing, service.getState());
        // The asset's URI is the bare file name as given in the array.
        assertEquals("track2.wav", service.getCurrentItem().getUri());
        assertEquals("Tone B 75036", text(R.id.track_title));
        assertEquals("2:05", text(R.id.time_total));
        assertEquals(View.GONE, visibility(R.id.play));
        assertEquals(View.VISIBLE, visibility(R.id.pause));

        // 3500 ms of looper time truncates to 3 s, shown as 0:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("0:03", text(R.id.time_current));

        activity.findViewById(R.id.pause).performClick();
        runServices();
        assertEquals(PlaybackState.Paused, service.getState());
        assertEquals(View.VISIBLE, visibility(R.id.play));

        // From paused row 1, next moves to row 2, the live stream.
        activity.findViewById(R.id.next).performClick();
        runServices();
        assertEquals("Mivorio Radio", text(R.id.track_title));
    }

    @Test
    public void shuffleAndRepeatFromTheMenuAndTheIndicators() {
        menu(R.id.shuffle_mode_on);
        assertEquals(R.drawable.ic_indicator_shuffle_on, indicator(R.id.indicator_shuffle));
        assertEquals(PlaylistMode.SHUFFLE, activity.playlist.getPlaylistMode());
        // Repeat is set to ALL from the menu, so the indicator tap below starts from ALL_TRACKS.
        menu(R.id.repeat_mode_all);
        assertEquals(R.drawable.ic_indicator_repeat_all, indicator(R.id.indicator_repeat));
        assertEquals(RepeatMode.ALL_TRACKS, player.get().getRepeatMode());

        activity.findViewById(R.id.indicator_repeat_box).performClick();
        // Here a tap steps ALL_TRACKS to off and shows a toast. Compare Audio75033, where a tap
        // steps ONE_TRACK to ALL_TRACKS.
        assertEquals(R.drawable.ic_indicator_repeat_off, indicator(R.id.indicator_repeat));
        assertEquals(activity.getString(R.string.repeat_is_off), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.indicator_shuffle_box).performClick();
        assertEquals(R.drawable.ic_indicator_shuffle_off, indicator(R.id.indicator_shuffle));
        // Mode 0 is Context.MODE_PRIVATE. Turning shuffle off is saved as the plain name
        // SEQUENTIAL.
        assertEquals("SEQUENTIAL", app.getSharedPreferences(PACKAGE + ".AudioActivity", 0).getString("PLAYLIST_MODE", null));
    }

    @Test
    public void stopFromTheMenuStopsPlaybackAndClearsTheControls() {
        tapRow(0);
        // Stopping clears the title and resets the elapsed time, even though a track was playing.
        menu(R.id.stop);
        assertEquals(PlaybackState.Stopped, player.get().getState());
        assertEquals("", text(R.id.track_title));
        assertEquals("0:00", text(R.id.time_current));
        assertEquals(View.VISIBLE, visibility(R.id.play));
    }

    /** Wide enough for the refresh item to stand in the action bar. */
    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void refreshExpandsThroughThePlaylistManagerWithTheSpinner() {
        // Clicked without runServices, so the expand intent stays queued and the spinner still
        // shows after idling.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsSpinner());

        // Running the expand removes the spinner, keeps five rows and leaves the manager's status
        // SAVED.
        runServices();
        assertFalse(showsSpinner());
        assertEquals(5, activity.getListView().getAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Audio75036_PlaylistManager.getStatus(activity));
    }

    @Test
    public void trackInfoOfTheStreamShowsTheStationStatus() throws Exception {
        // Row 2 is the live stream. A dialog must appear at once, before the background read
        // finishes.
        contextItem(6, 2);
        assertNotNull(ShadowDialog.getLatestDialog());
        ((AsyncTask<?, ?, ?>) activity.resolveTask).get(10, TimeUnit.SECONDS);
        // The task has finished. Idling delivers its result, which replaces the progress dialog
        // with the info dialog.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title text holds the stream title followed by a blank line.
        assertTrue(((TextView) dialog.findViewById(R.id.title_text)).getText().toString().startsWith("Mivorio Radio\n\n"));
        assertTrue(((TextView) dialog.findViewById(R.id.shoutcast_text)).getText().toString()
                .startsWith(activity.getString(R.string.metadata_status_online)));
        assertEquals("Live stream from the station", ((TextView) dialog.findViewById(R.id.description_text)).getText().toString());
    }

    @Test
    public void setAsRingtoneNeedsStorageAndAPhoneAndTakesNoLiveStream() {
        Robolectric.setupContentProvider(SetRingtoneServiceTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        // Without a phone radio this screen offers the ringtone entry but refuses it with a toast.
        // Audio75033 drops the entry instead.
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        contextItem(1, 0);
        assertEquals(activity.getString(R.string.unable_to_set_ringtone_on_wifi), ShadowToast.getTextOfLatestToast());
        // With a GSM radio the same request succeeds and sets the default ringtone.
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        contextItem(1, 0);
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        // Row 2 is the live stream. The alarm stays unset, and the toast names the alarm sound
        // through a format argument.
        contextItem(3, 2);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
        assertEquals(activity.getString(R.string.unable_to_set_live_stream, activity.getString(R.string.alarm_sound)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFromTheRowAndFromTheActionBar() {
        contextItem(4, 0);
        // Read from the application shadow.
        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(activity.getString(R.string.listening_to, "Tone A 75036"), shared.getStringExtra(Intent.EXTRA_TEXT));

        // After playing row 1, the menu share uses the playing track's title.
        tapRow(1);
        menu(R.id.share);
        shared = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getString(R.string.listening_to, "Tone B 75036"), shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsItsDialog() {
        menu(R.id.menu_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The about dialog must contain the version view, which confirms its custom layout was
        // inflated.
        assertNotNull(about.findViewById(R.id.app_version));
    }

    @Test
    public void goToTheCurrentTrackSaysThereIsNone() {
        tapRow(0);
        // Playing row 0 is not enough for this screen: the toast still says there is no current
        // track.
        menu(R.id.goto_current_track);
        assertEquals(activity.getString(R.string.no_current_track), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCacheRefreshOnReturnMarksThePlayingTrackAndUnmarksAMissingFile() {
        // Running AsyncTasks as soon as they are submitted makes the cache refresh finish within
        // the lifecycle calls below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tapRow(0);
        // Marks track2 complete although no file for it was written, so the refresh should find it
        // missing and unmark it.
        cache.setComplete("track2.wav", true);
        // Leaving the screen and returning triggers the cache refresh.
        controller.pause().stop().start().resume();
        runServices();

        // The playing track1 is marked PLAYING, and track2 loses its complete flag because its
        // file is missing.
        assertEquals(CacheState.PLAYING, cache.getStatus("track1.wav"));
        assertFalse(cache.getItem("track2.wav").isComplete());
    }

    @Test
    public void stateIsKeptAcrossRecreation() {
        tapRow(1);
        menu(R.id.repeat_mode_single);
        // Recreation must keep the rows, the playing title and state, the repeat-one indicator and
        // the current index.
        controller.recreate();
        activity = controller.get();
        runServices();

        assertEquals(5, activity.getListView().getAdapter().getCount());
        assertEquals("Tone B 75036", text(R.id.track_title));
        assertEquals(View.VISIBLE, visibility(R.id.pause));
        assertEquals(R.drawable.ic_indicator_repeat_one, indicator(R.id.indicator_repeat));
        assertEquals(1, activity.playlist.getCurrentIndex());
    }
}
