/*
 * Tests bind AudioService through its binder as a screen would, give it a three-item playlist (two
 * assets and then a stream), and send control intents through the controller's startCommand.
 * ShadowMediaPlayer answers every data source with the same MediaInfo of 1000 ms, so playback time
 * advances only when the paused main looper's clock is moved with idle or idleFor. Each test
 * checks the service's getters alongside the ordered broadcasts, filtered by action, that the
 * screens' receivers would see. Because the shadow keeps every broadcast sent since the test
 * began, counts such as TRACK_CHANGED accumulate across all steps of a test.
 */
package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/**
 * AudioService as a screen binds and starts it: the playlist goes in through the binder, the
 * controls arrive as the action intents it names, and what the screens' receivers read comes back
 * as broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    private static final String PACKAGE = "com.mivorio.dev526925.app505437";
    /**
     * Track length in milliseconds; playToEnd uses it to move past the end.
     */
    private static final int DURATION = 1000;

    private ServiceController<AudioService> controller;
    private AudioService service;
    private Playlist playlist;
    /**
     * Kept as a field because the provider returns this one object for every source, so a test can
     * change it before playing (a preparation delay, a scheduled error).
     */
    private MediaInfo mediaInfo;

    @Before
    public void bindService() {
        // Duration 1000 ms and preparation delay 0, so preparing completes on the first idle.
        mediaInfo = new MediaInfo(DURATION, 0);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> mediaInfo);
        Intent bind = new Intent(PACKAGE + ".audio.action.START");
        controller = Robolectric.buildService(AudioService.class, bind).create();
        // Unwrapped as the screens' service connections do.
        service = (AudioService) ((ServiceBinder) controller.get().onBind(bind)).getService();
        // Indexes 0 and 1 are assets and index 2 is the stream; the tests that go next or
        // previous, or that wrap around, depend on this order.
        playlist = new Playlist("Audio75033", "Audio75033/playlist_505437_526925_75033", Arrays.asList(
                new AudioItem("track1.wav", "Tone A 75033", "", TrackType.ASSET),
                new AudioItem("track2.wav", "Tone B 75033", "", TrackType.ASSET),
                new AudioItem("http://localhost:8765/stream", "Live 75033", "", TrackType.STREAM)),
                PlaylistLoadMode.AUTOMATIC, "Audio75033");
        service.setPlaylist(playlist);
        // Only setup calls refreshPlaylist; tests that swap in a playlist later call setPlaylist
        // alone.
        service.refreshPlaylist();
    }

    private void send(String action, int trackIndex) {
        Intent intent = new Intent(action);
        // A negative index means the intent carries no TRACK_INDEX extra, which is how pause,
        // stop, next and prev are sent.
        if (trackIndex >= 0) {
            intent.putExtra(PACKAGE + ".extra.TRACK_INDEX", trackIndex);
        }
        // The command is delivered as startCommand(0, 1), and the idle then runs whatever work the
        // service posted, including its broadcasts.
        controller.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void play(int trackIndex) {
        send(service.getPlayAction(), trackIndex);
    }

    /** Advances the clock until the playing track ends. */
    private void playToEnd() {
        // 1000 + 10 = 1010 ms, just past the end of the track, so the completion handling runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION + 10));
    }

    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The match is exact, on PACKAGE + ".broadcast." + action, and the result keeps the
            // order in which the broadcasts were sent.
            if ((PACKAGE + ".broadcast." + action).equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /** The states broadcast so far, parsed by name as the receivers parse them. */
    private List<PlaybackState> broadcastStates() {
        List<PlaybackState> states = new ArrayList<PlaybackState>();
        for (Intent intent : broadcasts("STATE_CHANGED")) {
            // valueOf throws if the STATE extra is missing or is not an enum name.
            states.add(PlaybackState.valueOf(intent.getStringExtra(PACKAGE + ".extra.STATE")));
        }
        return states;
    }

    private String lastExtra(String action, String extra) {
        List<Intent> found = broadcasts(action);
        // Returns the extra from the newest broadcast with that action; it throws if there is
        // none.
        return found.get(found.size() - 1).getStringExtra(PACKAGE + ".extra." + extra);
    }

    @Test
    public void playsTheChosenAssetAndTellsTheScreens() {
        play(1);

        assertEquals(PlaybackState.Playing, service.getState());
        assertEquals(1, playlist.getCurrentIndex());
        assertEquals("track2.wav", service.getCurrentItem().getUri());
        assertEquals(DURATION, service.getDuration());
        assertFalse(service.isStreaming());
        // Exactly two states are sent, because with a delay of 0 preparation completes during
        // play's idle.
        assertEquals(Arrays.asList(PlaybackState.Preparing, PlaybackState.Playing), broadcastStates());
        assertEquals("Tone B 75033", lastExtra("NOW_PLAYING_TEXT_CHANGED", "NOW_PLAYING_TEXT"));
        assertEquals(1, broadcasts("TRACK_CHANGED").size());
        assertEquals(PlaybackState.Playing, playlist.getPlaybackState());
    }

    @Test
    public void pausesAndResumesTheSameTrack() {
        play(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        send(service.getPauseAction(), -1);
        assertEquals(PlaybackState.Paused, service.getState());
        // 300 ms of playback pass before the pause; the next 300 ms must leave the position where
        // it stopped.
        int pausedAt = service.getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(pausedAt, service.getPosition());

        play(0);

        assertEquals(PlaybackState.Playing, service.getState());
        // Playing the same index again resumes the track: no second TRACK_CHANGED and no second
        // Preparing.
        assertEquals(1, broadcasts("TRACK_CHANGED").size());
        assertEquals(Arrays.asList(PlaybackState.Preparing, PlaybackState.Playing,
                PlaybackState.Paused, PlaybackState.Playing), broadcastStates());
    }

    @Test
    public void aPauseWhilePreparingHoldsTheTrackOnceItIsPrepared() {
        // A 100 ms delay keeps the player preparing after play's idle, so the pause arrives in
        // Preparing; once 200 ms have passed, preparation has completed but the track stays paused
        // at position 0.
        mediaInfo.setPreparationDelay(100);
        play(0);
        assertEquals(PlaybackState.Preparing, service.getState());
        send(service.getPauseAction(), -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(PlaybackState.Paused, service.getState());
        assertEquals(0, service.getPosition());
    }

    @Test
    public void seeksAndBroadcastsThePositionOnlyWithAPreparedTrack() {
        // With nothing prepared, the seek sends no POSITION_CHANGED.
        service.seekTo(400);
        assertTrue(broadcasts("POSITION_CHANGED").isEmpty());

        play(0);
        service.seekTo(400);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(400, service.getPosition());
        Intent position = broadcasts("POSITION_CHANGED").get(0);
        assertEquals(400, position.getIntExtra(PACKAGE + ".extra.SEEK_POSITION", 0));
    }

    @Test
    public void aNewRemoteTrackCountsItsPositionFromZero() throws InterruptedException {
        // Both items are REMOTE on port 8765 and no server is started here; the shadow player uses
        // the MediaInfo provider rather than the network.
        service.setPlaylist(new Playlist("remote", null, Arrays.asList(
                new AudioItem("http://localhost:8765/track3.wav", "Remote C", "", TrackType.REMOTE),
                new AudioItem("http://localhost:8765/track4.wav", "Remote D", "", TrackType.REMOTE)),
                PlaylistLoadMode.AUTOMATIC, "remote"));
        // The wrapper times a remote track on the wall clock while its player reports 0.
        play(0);
        // A real 500 ms sleep, because this position follows the wall clock and not the looper;
        // once index 1 plays, its position must start from zero again and stay under 500.
        Thread.sleep(500);
        send(service.getPauseAction(), -1);
        play(1);
        assertEquals(PlaybackState.Playing, service.getState());
        assertTrue(service.getPosition() < 500);
    }

    @Test
    public void nextAndPreviousFollowTheListAndWrapRound() {
        play(1);
        send(service.getNextAction(), -1);
        assertEquals(2, playlist.getCurrentIndex());
        assertTrue(service.isStreaming());
        assertEquals("Live 75033", service.getNowPlayingText());

        // From the last index, next wraps to 0 and prev from 0 wraps back to 2.
        send(service.getNextAction(), -1);
        assertEquals(0, playlist.getCurrentIndex());
        send(service.getPrevAction(), -1);
        assertEquals(2, playlist.getCurrentIndex());
        assertEquals(PlaybackState.Playing, service.getState());
    }

    @Test
    public void nextFollowsTheShuffledOrder() {
        play(0);
        // Shuffle is set after track 0 has started, and the order is read afterwards, so next must
        // land on order[1] and prev must return to index 0.
        service.setPlaylistMode(PlaylistMode.SHUFFLE);
        int[] order = playlist.getOrder();

        send(service.getNextAction(), -1);
        assertEquals(order[1], playlist.getCurrentIndex());
        send(service.getPrevAction(), -1);
        assertEquals(0, playlist.getCurrentIndex());
    }

    @Test
    public void theLastTrackEndingStopsOnlyWithRepeatOff() {
        // With repeat off and the last index playing, the end stops playback, clears the item and
        // reports position -1.
        service.setRepeatMode(RepeatMode.OFF);
        play(2);
        playToEnd();
        assertEquals(PlaybackState.Stopped, service.getState());
        assertNull(service.getCurrentItem());
        assertEquals(-1, service.getPosition());

        // With ALL_TRACKS, the end of index 2 wraps to 0 and playback continues.
        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        play(2);
        playToEnd();
        assertEquals(0, playlist.getCurrentIndex());
        assertEquals(PlaybackState.Playing, service.getState());

        service.setRepeatMode(RepeatMode.ONE_TRACK);
        playToEnd();
        assertEquals(0, playlist.getCurrentIndex());
        assertEquals(PlaybackState.Playing, service.getState());
        // 4 = play(2), play(2) again, the wrap to 0, and the ONE_TRACK replay of 0; the first end,
        // with repeat off, adds none.
        assertEquals(4, broadcasts("TRACK_CHANGED").size());
    }

    @Test
    public void stopsByItsIntent() {
        play(0);
        send(service.getStopAction(), -1);

        assertEquals(PlaybackState.Stopped, service.getState());
        assertNull(service.getCurrentItem());
        assertEquals(PlaybackState.Stopped, broadcastStates().get(broadcastStates().size() - 1));
        // Passes only if the service called stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void reportsAPlayerErrorAndATrackThatCannotBeOpened() {
        // The shadow raises an error with codes 1 and 0 at 200 ms into playback, and the 300 ms
        // idle carries playback past that point.
        mediaInfo.scheduleErrorAtOffset(200, 1, 0);
        play(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(PlaybackState.Stopped, service.getState());
        // The message is "Unable to play " followed by the item's title.
        assertEquals("Unable to play Tone A 75033", lastExtra("ERROR", "ERROR_MESSAGE"));

        // Same items, but under the folder "Audio75033/missing", so asset index 1 fails to open
        // instead of playing.
        service.setPlaylist(new Playlist("Audio75033", "Audio75033/missing", playlist.getItems(),
                PlaylistLoadMode.AUTOMATIC, "Audio75033"));
        play(1);

        assertEquals(PlaybackState.Stopped, service.getState());
        assertEquals("Unable to play Tone B 75033", lastExtra("ERROR", "ERROR_MESSAGE"));
        // Stopped comes before the error, so the receivers' Stopped branch does not blank it.
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The second-to-last broadcast is STATE_CHANGED, so the ERROR broadcast is the last one.
        assertEquals(PACKAGE + ".broadcast.STATE_CHANGED", all.get(all.size() - 2).getAction());
    }
}
