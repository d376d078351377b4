/*
 * Drives the Audio75050 screen under Robolectric at a width of 411dp. Its support action bar, its
 * refresh spinner and its blinking elapsed time while paused are checked by walking the view tree.
 * The server is held in a static field, started only while that field is null and stopped once
 * after all tests. Each test otherwise rebuilds AudioService and AudioCacheService, clears the
 * static playlist and opens the screen. runServices hands each started intent to a manager created
 * from that same intent. Track info is checked for both a cancelled read and a dialog prepared
 * again after recreation.
 */
package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.AfterClass;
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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Audio75050 opened as the launcher opens it, on a phone wide enough for the refresh item to sit in
 * the action bar, with the services it starts run as the system runs them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class Audio75050Test {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Static so one server serves every test in the class. It is stopped only in stopServing.
     */
    private static StubServer server;
    private ServiceController<AudioService> audio;
    private AudioCacheService cache;
    private ActivityController<Audio75050> controller;
    private Audio75050 activity;

    @AfterClass
    public static void stopServing() {
        ScreenHost.stop(server);
    }

    /**
     * The stand-in server on the arrays' port, started once, or the one another test runs there
     * (asked again before each test, in case that one has gone).
     */
    @Before
    public void open() throws IOException, InterruptedException {
        // Only started while the field is still null, which in practice means only before the
        // first test of the class.
        if (server == null) {
            server = ScreenHost.startStubServer(1, 0);
        }
        // Every source reports 3000 ms, which gives a total of 0:03 and a seek bar maximum of
        // 3000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(3000, 0));
        audio = Robolectric.buildService(AudioService.class).create();
        ScreenHost.bindAudioService(audio.get());
        cache = Robolectric.buildService(AudioCacheService.class).create().get();
        ScreenHost.bindCacheService(cache);
        Audio75050_PlaylistManager.setPlaylist(null);
        controller = Robolectric.buildActivity(Audio75050.class).setup();
        activity = controller.get();
        runServices();
    }

    /** Runs the services the screen started, as the system would, until none is left. */
    private void runServices() {
        ScreenHost.runServices(audio, Audio75050_PlaylistManager.class,
                intent -> Robolectric.buildService(Audio75050_PlaylistManager.class, intent).create().get().onHandleIntent(intent));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is used.
        return (T) activity.findViewById(id);
    }

    private String text(int id) {
        return ScreenHost.text(activity, id);
    }

    /** Long-press menu item of a row, as onCreateContextMenu makes it (group = action, id = row). */
    private void contextItem(int group, int row) {
        // Does not run services itself. A caller that needs a started service to act, such as
        // setting a ringtone, calls runServices afterwards.
        ScreenHost.chooseContextItem(activity, group, row);
    }

    private void tapRow(int row) {
        ScreenHost.tapRow(activity.getListView(), row);
        runServices();
    }

    private int drawableOf(int imageViewId) {
        return ScreenHost.drawableOf(activity, imageViewId);
    }

    /** The indeterminate spinner the refresh item shows in the action bar, if any. */
    private static boolean hasSpinner(View view) {
        // Searches the tree depth first and stops at the first indeterminate ProgressBar that is
        // shown, with all its ancestors visible.
        if (view instanceof ProgressBar && ((ProgressBar) view).isIndeterminate() && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasSpinner(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void opensWithTheRowsOfItsExpandedPlaylistAndItsControls() {
        ListAdapter rows = activity.getListAdapter();
        assertEquals(5, rows.getCount());
        View row = rows.getView(3, null, activity.getListView());
        assertEquals("Remote tone C", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Mivorio Radio", ((AudioItem) rows.getItem(2)).getTitle());
        assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
        assertEquals(View.GONE, view(R.id.pause).getVisibility());
        assertFalse(view(R.id.seekbar).isEnabled());
        // A drawable must already be set on the background image when the screen opens.
        assertNotNull(this.<ImageView>view(R.id.background_image).getDrawable());
        assertEquals("Mivorio Audio", activity.getSupportActionBar().getTitle().toString());
        assertFalse(hasSpinner(activity.getWindow().getDecorView()));
    }

    @Test
    public void aTappedRowPlaysInTheServiceWithTitleTimesAndControlsFollowing() {
        tapRow(1);
        assertEquals(PlaybackState.Playing, audio.get().getState());
        assertEquals("Tone B 75050", audio.get().getCurrentItem().getTitle());
        assertEquals("Tone B 75050", text(R.id.track_title));
        assertEquals("0:03", text(R.id.time_total));
        // The seek bar's maximum equals the track's duration in milliseconds.
        assertEquals(3000, this.<SeekBar>view(R.id.seekbar).getMax());
        assertEquals(View.GONE, view(R.id.play).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.pause).getVisibility());

        // 1100 ms truncates to 1 s, shown as 0:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("0:01", text(R.id.time_current));
        assertEquals(View.VISIBLE, view(R.id.time_current).getVisibility());

        view(R.id.pause).performClick();
        runServices();
        assertEquals(PlaybackState.Paused, audio.get().getState());
        assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
        // Paused, the elapsed time blinks.
        assertEquals(View.INVISIBLE, view(R.id.time_current).getVisibility());
        // Half a second later the blink has turned the elapsed time back on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, view(R.id.time_current).getVisibility());

        view(R.id.next).performClick();
        runServices();
        assertEquals("Mivorio Radio", text(R.id.track_title));
        // After moving to the stream, the elapsed time is visible again 500 ms on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, view(R.id.time_current).getVisibility());
    }

    @Test
    public void shuffleAndRepeatFromMenuAndIndicatorsAreKept() {
        shadowOf(activity).clickMenuItem(R.id.shuffle_mode_on);
        assertEquals(R.drawable.ic_indicator_shuffle_on, drawableOf(R.id.indicator_shuffle));
        assertEquals(PlaylistMode.SHUFFLE, activity.playlist.getPlaylistMode());

        view(R.id.indicator_repeat_box).performClick();
        // Starting from off, a tap on the repeat indicator steps to repeat-one and announces it
        // with a toast.
        assertEquals("Repeating current song", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_indicator_repeat_one, drawableOf(R.id.indicator_repeat));
        shadowOf(activity).clickMenuItem(R.id.repeat_mode_all);
        assertEquals(R.drawable.ic_indicator_repeat_all, drawableOf(R.id.indicator_repeat));

        view(R.id.indicator_shuffle_box).performClick();
        assertEquals(R.drawable.ic_indicator_shuffle_off, drawableOf(R.id.indicator_shuffle));
        // The screen's own getters must agree with the indicators after the taps.
        assertEquals(PlaylistMode.SEQUENTIAL, activity.getPlaylistMode());
        assertEquals(RepeatMode.ALL_TRACKS, activity.getRepeatMode());
    }

    @Test
    public void stopFromTheMenuStopsTheService() {
        tapRow(0);
        shadowOf(activity).clickMenuItem(R.id.stop);
        // The stop intent only takes effect once it is run.
        runServices();
        assertEquals(PlaybackState.Stopped, audio.get().getState());
        assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
        assertEquals("0:00", text(R.id.time_current));
        assertEquals("", text(R.id.track_title));
    }

    @Test
    public void refreshExpandsThePlaylistAgainWithTheSpinner() {
        shadowOf(activity).clickMenuItem(R.id.refresh);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasSpinner(activity.getWindow().getDecorView()));
        // Peeking leaves the intent queued. Its action shows that refresh goes through the
        // manager's expand request.
        assertTrue(shadowOf(app).peekNextStartedService().getAction().endsWith("PlaylistManager.action.EXPAND"));

        runServices();
        assertFalse(hasSpinner(activity.getWindow().getDecorView()));
        assertEquals(5, activity.getListAdapter().getCount());
        assertEquals(PlaylistStatus.SAVED, Audio75050_PlaylistManager.getStatus(activity));
    }

    @Test
    public void trackInfoShowsTheStationStatusAfterTheProgressDialogOrNothingOnceCancelled() throws Exception {
        // The asset's tags are still being read when the user cancels.
        ShadowPausedAsyncTask.overrideExecutor(reading -> { });
        // The no-op executor never runs the read, so the task stays pending while the progress
        // dialog shows.
        contextItem(6, 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Cancelling the dialog must cancel the task and clear both pendingTask and pendingTrack,
        // so no late result can open an info dialog.
        progress.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.pendingTask == null && activity.pendingTrack == null);

        // Reset drops the no-op executor so that the stream's read actually runs.
        ShadowPausedAsyncTask.reset();
        contextItem(6, 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((AsyncTask<?, ?, ?>) activity.pendingTask).get(10, TimeUnit.SECONDS);
        // Idling delivers the finished task's result, which replaces the progress dialog with the
        // info dialog.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertTrue(((TextView) info.findViewById(R.id.title_text)).getText().toString().startsWith("Mivorio Radio"));
        assertTrue(((TextView) info.findViewById(R.id.shoutcast_text)).getText().toString().contains("Bitrate: 64 kbps"));
        assertEquals("Live stream from the station", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
    }

    @Test
    public void anAssetsTrackInfoPreparedAgainAfterRotationBeforeThePlaylistIsBackShowsItsTitle() {
        // The read never runs, so the progress dialog is still up when the screen is recreated.
        ShadowPausedAsyncTask.overrideExecutor(reading -> { });
        contextItem(6, 0);
        controller.recreate();
        activity = controller.get();
        // Android prepares the restored progress dialog again while the playlist still reloads.
        activity.onPrepareDialog(3, new ProgressDialog(activity));
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title_text);
        assertEquals("Tone A 75050", title.getText().toString());
    }

    @Test
    public void setAsRingtoneHandsTheTrackToSetRingtoneService() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(SetRingtoneServiceTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
        contextItem(1, 0);
        // Needed here because contextItem does not run services, and the ringtone is set by a
        // started service.
        runServices();
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        contextItem(3, 2);
        // Row 2 is the stream, and the refusal toast is compared as literal text.
        assertEquals("A live stream can't be set as a sound", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesThePlayingTrackAndALongPressedRow() {
        tapRow(0);
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("Listening to Tone A 75050", shared.getStringExtra(Intent.EXTRA_TEXT));

        // Row 2 is the stream, so its shared text adds the stream URL after the title.
        contextItem(4, 2);
        shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("Listening to Mivorio Radio http://localhost:8765/stream", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutAndGoToTheCurrentTrack() {
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(activity).clickMenuItem(R.id.goto_current_track);
        // Compared as literal text.
        assertEquals("No current track", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCacheRefreshOnReturnMarksThePlayingTrackAndUnmarksAMissingFile() throws Exception {
        tapRow(0);
        cache.setComplete("track2.wav", true);
        // Leaving the screen and returning starts loadTask, the cache refresh.
        controller.pause().stop().start().resume();
        runServices();
        // No executor override here, so the refresh runs on its own and is awaited with a 10 s
        // limit.
        activity.loadTask.get(10, TimeUnit.SECONDS);

        // The playing track1 is marked PLAYING, and track2 loses its complete flag because no file
        // backs it.
        assertEquals(CacheState.PLAYING, cache.getStatus("track1.wav"));
        assertFalse(cache.getItem("track2.wav").isComplete());
    }

    @Test
    public void stateIsKeptAcrossRecreation() {
        tapRow(1);
        shadowOf(activity).clickMenuItem(R.id.shuffle_mode_on);
        // Recreation must keep the rows, the playing title and state, the enabled seek bar and the
        // shuffle indicator.
        controller.recreate();
        activity = controller.get();
        runServices();

        assertEquals(5, activity.getListAdapter().getCount());
        assertEquals("Tone B 75050", text(R.id.track_title));
        assertEquals(View.VISIBLE, view(R.id.pause).getVisibility());
        assertTrue(view(R.id.seekbar).isEnabled());
        assertEquals(R.drawable.ic_indicator_shuffle_on, drawableOf(R.id.indicator_shuffle));
        assertEquals(PlaybackState.Playing, audio.get().getState());
    }
}
