/*
 * Drives the Audio75033 screen end to end under Robolectric. Each test taps rows, menu items or
 * context menu entries. It then uses runServices to pump the started intents through a real
 * AudioService and one playlist manager, and checks both the views and the service state. Order
 * matters in setup: the media info provider, the cleared playlist and the service bindings must be
 * in place before the activity is built, because the screen reads and binds them while it opens.
 * Everything runs on the paused main looper, so idle() or runServices() must follow an action
 * before its effects can be seen.
 */
package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.mivorio.dev526925.app505437.ScreenHost.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Audio75033 opened as the launcher opens it, on its own arrays; the intents it starts reach
 * AudioService, its playlist manager and SetRingtoneService as the system would hand them on.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio75033Test {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AudioService> audio;
    /**
     * A single manager instance answers every intent in this class, so state it keeps in fields
     * lasts for the whole test.
     */
    private Audio75033_PlaylistManager manager;
    private StubServer server;
    private ActivityController<Audio75033> controller;
    private Audio75033 activity;

    /**
     * Starts the stand-in server on the arrays' port (waiting a little for another test's to close,
     * else using that one), then the screen.
     */
    @Before
    public void openScreen() throws IOException, InterruptedException {
        server = ScreenHost.startStubServer(50, 100);
        // Every data source reports a duration of 61000 ms: 61 s is 1 min 1 s, which is why the
        // total time reads 1:01.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(61000, 0));
        // setPlaylist is static, so whatever an earlier test left there would otherwise carry over
        // into this screen. Null clears it.
        Audio75033_PlaylistManager.setPlaylist(null);
        audio = Robolectric.buildService(AudioService.class).create();
        // Binding before the activity is built lets the screen's bind calls reach this very
        // service instance, whatever intent they use.
        ScreenHost.bindAudioServiceForEveryIntent(audio.get());
        manager = Robolectric.buildService(Audio75033_PlaylistManager.class).create().get();
        controller = Robolectric.buildActivity(Audio75033.class).setup();
        activity = controller.get();
        // Opening the screen queues work for the services, including expanding the remote
        // playlist. Running it here is why the list already holds five rows when a test starts.
        runServices();
    }

    @After
    public void stopServer() {
        // Stops the server after each test so the next openScreen can start one again on the same
        // port.
        ScreenHost.stop(server);
    }

    /** Hands each intent the screen started to its service, and the broadcasts back, until none is left. */
    private void runServices() {
        // Each started intent goes to the same manager's onHandleIntent, and broadcasts come back
        // until the queue is empty.
        ScreenHost.runServices(audio, Audio75033_PlaylistManager.class, manager::onHandleIntent);
    }

    private ListView list() {
        return activity.getListView();
    }

    private String text(int id) {
        return ScreenHost.text(activity, id);
    }

    private boolean shown(int id) {
        // Only VISIBLE counts as shown. INVISIBLE and GONE both read as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void play(int row) {
        ScreenHost.tapRow(list(), row);
        // The tap only queues a play intent. The service starts playing only once this step has
        // run it.
        runServices();
    }

    private void clickMenuItem(int id) {
        shadowOf(activity).clickMenuItem(id);
        runServices();
    }

    /** Long-presses a row and picks the context menu entry with that title. */
    private void chooseFromContextMenu(int row, int titleId) {
        list().getChildAt(row).performLongClick();
        // The context menu is shown as a dialog posted to the looper, so it exists only after
        // idling.
        idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView entries = menu.getListView();
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            // Compares titles with the resolved string resource, so the lookup works in any locale
            // that resources support.
            if (((MenuItem) entries.getAdapter().getItem(i)).getTitle().equals(activity.getString(titleId))) {
                shadowOf(menu).clickOnItem(i);
                runServices();
                return;
            }
        }
        // Reached only when no entry has that title, so a missing menu entry fails loudly instead
        // of passing silently.
        fail("no context menu entry " + activity.getString(titleId));
    }

    private int indicator(int id) {
        return ScreenHost.drawableOf(activity, id);
    }

    /** The refresh action's view: the spinner while the playlist is being refreshed. */
    private View refreshActionView() {
        // Null while no refresh is running. While the manager works, the refresh item's action
        // view is the spinner.
        return ScreenHost.actionMenu(activity.getWindow().getDecorView()).getMenu().findItem(R.id.refresh).getActionView();
    }

    @Test
    public void opensWithItsRowsTheRemotePlaylistExpandedAndIdleControls() {
        // Five rows: the screen's arrays hold two tones, the stream and a remote playlist, and
        // that playlist expands into two remote files, giving 2 + 1 + 2.
        assertEquals(5, list().getAdapter().getCount());
        assertEquals("Tone A 75033", ((TextView) list().getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Live stream from the station",
                ((TextView) list().getChildAt(2).findViewById(android.R.id.text2)).getText().toString());
        assertEquals("http://localhost:8765/track3.wav", ((AudioItem) list().getAdapter().getItem(3)).getUri());
        assertEquals("Remote tone D", ((AudioItem) list().getAdapter().getItem(4)).getTitle());
        assertTrue(shown(R.id.play));
        assertFalse(shown(R.id.pause));
        assertFalse(activity.findViewById(R.id.seekbar).isEnabled());
        // No spinner is left, because the expansion queued on open already finished inside
        // runServices.
        assertNull(refreshActionView());
    }

    @Test
    public void aTappedRowPlaysInTheServiceWithTitleTimesAndControlsFollowing() {
        play(1);
        assertEquals(PlaybackState.Playing, audio.get().getState());
        assertEquals("Tone B 75033", text(R.id.track_title));
        assertEquals("1:01", text(R.id.time_total));
        assertTrue(shown(R.id.pause));
        assertFalse(shown(R.id.play));

        // Advancing 2.1 s of main-looper time lets the periodic position update run. 2100 ms
        // truncates to 2 s, shown as 0:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("0:02", text(R.id.time_current));
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        assertTrue(seekBar.isEnabled());
        // Passes fromUser true, which is the case in which the screen seeks the service. 30000 ms
        // then formats as 0:30.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        idle();
        assertEquals(30000, audio.get().getPosition());
        assertEquals("0:30", text(R.id.time_current));

        // Pausing leaves the track loaded, so next and prev below move from a paused state.
        activity.findViewById(R.id.pause).performClick();
        runServices();
        assertEquals(PlaybackState.Paused, audio.get().getState());
        assertTrue(shown(R.id.play));

        // From paused row 1, next moves to row 2, the live stream, and prev returns to row 1 with
        // playback running again.
        activity.findViewById(R.id.next).performClick();
        runServices();
        assertEquals("Mivorio Radio", text(R.id.track_title));
        assertEquals(2, activity.playlist.getCurrentIndex());
        activity.findViewById(R.id.prev).performClick();
        runServices();
        assertEquals("Tone B 75033", text(R.id.track_title));
        assertTrue(shown(R.id.pause));
    }

    @Test
    public void shuffleAndRepeatFromTheMenuAndTheIndicators() {
        play(0);
        // Each menu click is followed by runServices so the mode change reaches AudioService
        // before the asserts.
        clickMenuItem(R.id.shuffle_mode_on);
        clickMenuItem(R.id.repeat_mode_single);
        assertEquals(R.drawable.ic_indicator_shuffle_on, indicator(R.id.indicator_shuffle));
        assertEquals(R.drawable.ic_indicator_repeat_one, indicator(R.id.indicator_repeat));
        assertEquals(PlaylistMode.SHUFFLE, audio.get().getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, audio.get().getRepeatMode());

        // A tap on the repeat indicator steps ONE_TRACK to ALL_TRACKS. A tap on the shuffle
        // indicator turns shuffle off and announces it with a toast.
        activity.findViewById(R.id.indicator_repeat_box).performClick();
        assertEquals(R.drawable.ic_indicator_repeat_all, indicator(R.id.indicator_repeat));
        activity.findViewById(R.id.indicator_shuffle_box).performClick();
        assertEquals(activity.getString(R.string.audio_shuffle_is_off), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_indicator_shuffle_off, indicator(R.id.indicator_shuffle));
        assertEquals(RepeatMode.ALL_TRACKS, audio.get().getRepeatMode());
        // The mode is saved under the AudioActivity preferences name, not this screen's, as the
        // plain enum name.
        assertEquals("SEQUENTIAL", app.getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity",
                Context.MODE_PRIVATE).getString("PLAYLIST_MODE", null));
    }

    @Test
    public void stopFromTheMenuStopsTheServiceAndResetsTheControls() {
        play(0);
        // Stopping clears the title to an empty string, resets the elapsed time to 0:00 and puts
        // the play button back.
        clickMenuItem(R.id.stop);
        assertEquals(PlaybackState.Stopped, audio.get().getState());
        assertEquals("", text(R.id.track_title));
        assertEquals("0:00", text(R.id.time_current));
        assertTrue(shown(R.id.play));
        assertFalse(shown(R.id.pause));
    }

    @Test
    public void refreshExpandsTheListThroughItsManagerWithTheSpinner() {
        // Clicked without runServices, so the expand intent stays queued and the spinner can be
        // seen before it runs.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        idle();
        assertTrue(refreshActionView() instanceof ProgressBar);
        // Running the queued expand saves the playlist and removes the spinner, and the row count
        // stays at five.
        runServices();
        assertNull(refreshActionView());
        assertEquals(PlaylistStatus.SAVED, Audio75033_PlaylistManager.getStatus(activity));
        assertEquals(5, list().getAdapter().getCount());

        // This second refresh is never run. Instead an ERROR broadcast carrying ERROR_EXPANDING
        // shows that the failure path also removes the spinner.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        activity.sendBroadcast(new Intent("com.mivorio.dev526925.app505437.Audio75033.PlaylistManager.broadcast.ERROR")
                .putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS", "ERROR_EXPANDING"));
        idle();
        assertNull(refreshActionView());
    }

    @Test
    public void trackInfoOfTheStreamShowsTheStationStatus() throws Exception {
        // Row 2 is the live stream. Its info is loaded by a background task, and a progress dialog
        // stands while that task runs.
        chooseFromContextMenu(2, R.string.audio_context_menu_track_info);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown instanceof ProgressDialog));
        ((AsyncTask<?, ?, ?>) activity.infoLoadTask).get(10, TimeUnit.SECONDS);
        // The task has finished on its executor. Idling delivers its result on the main thread,
        // which replaces the progress dialog with the info dialog.
        idle();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        String title = ((TextView) info.findViewById(R.id.title_text)).getText().toString();
        // The pattern requires the stream title, two line breaks, then text that starts with a
        // non-space character.
        assertTrue(title, title.matches("Mivorio Radio\\R\\R\\S.*"));
        String station = ((TextView) info.findViewById(R.id.shoutcast_text)).getText().toString();
        // The station status text must begin with the online message and end with the bitrate the
        // server reports.
        assertTrue(station, station.startsWith("Stream is online") && station.endsWith("Bitrate: 64 kbps"));

        ((AlertDialog) info).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button must both dismiss the dialog and clear showingTrackInfo, so a later
        // recreation will not reopen it.
        idle();
        assertFalse(info.isShowing() || activity.showingTrackInfo);
    }

    @Test
    public void setAsSoundGoesThroughSetRingtoneServiceAfterItsChecks() {
        // Mounted external storage and a MediaStore provider are what SetRingtoneService needs
        // before it can store a sound.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(SetRingtoneServiceTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
        chooseFromContextMenu(1, R.string.audio_context_menu_notification_sound);
        // Row 1 is an asset tone, so the default notification sound now points at a stored entry.
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));

        // The live stream is refused with a toast, and the default alarm sound stays unset.
        chooseFromContextMenu(2, R.string.audio_context_menu_alarm_sound);
        assertEquals(activity.getString(R.string.unable_to_set_live_stream), ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, even an asset row is refused, this time with the no-storage
        // toast.
        chooseFromContextMenu(0, R.string.audio_context_menu_alarm_sound);
        assertEquals(activity.getString(R.string.unable_to_set_no_external_storage), ShadowToast.getTextOfLatestToast());

        // With no phone radio the ringtone entry is left out of the context menu altogether rather
        // than offered and refused.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        list().getChildAt(0).performLongClick();
        idle();
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            assertFalse(((MenuItem) entries.getAdapter().getItem(i)).getTitle()
                    .equals(activity.getString(R.string.audio_context_menu_ringtone)));
        }
    }

    @Test
    public void shareSendsWhatIsPlayingOrTheChosenRowWithItsLink() {
        play(0);
        // With no row long-pressed, the menu share uses the playing track. For an asset that is
        // the title alone.
        clickMenuItem(R.id.share);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Listening to Tone A 75033", sent.getStringExtra(Intent.EXTRA_TEXT));

        // For the stream row the shared text adds the stream's URL after the title.
        chooseFromContextMenu(2, R.string.audio_context_menu_share);
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Listening to Mivorio Radio http://localhost:8765/stream", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsItsDialogAndGoToCurrentTrackSaysThereIsNone() {
        clickMenuItem(R.id.menu_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(activity.getString(R.string.about_dialog_title, activity.getString(R.string.app_name)),
                shadowOf((AlertDialog) about).getTitle().toString());

        // No track has been played in this test, so going to the current track only shows a toast.
        clickMenuItem(R.id.goto_current_track);
        assertEquals(activity.getString(R.string.no_current_track), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playbackModesListTitleAndTrackInfoAreKeptAcrossRecreation() throws Exception {
        // Track info is opened for row 0 while row 1 plays, so recreation has to keep the playing
        // index and the open dialog apart.
        play(1);
        clickMenuItem(R.id.shuffle_mode_on);
        chooseFromContextMenu(0, R.string.audio_context_menu_track_info);
        ((AsyncTask<?, ?, ?>) activity.infoLoadTask).get(10, TimeUnit.SECONDS);
        idle();
        // Recreation must restore the rows, the playing title, the shuffle indicator, the playing
        // state, the current index and the open info dialog.
        controller.recreate();
        activity = controller.get();
        runServices();
        assertEquals(5, list().getAdapter().getCount());
        assertEquals("Tone B 75033", text(R.id.track_title));
        assertEquals(R.drawable.ic_indicator_shuffle_on, indicator(R.id.indicator_shuffle));
        assertTrue(shown(R.id.pause));
        assertTrue(activity.isServicePlayingPlaylist());
        assertEquals(1, activity.playlist.getCurrentIndex());
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Tone A 75033", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        assertEquals("A short test tone", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
        // For an asset the station status section is hidden entirely, not left empty.
        assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
    }
}
