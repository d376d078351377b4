/*
 * Drives the track-info action of Audio75036 under Robolectric. Each test installs a three-row
 * playlist whose stream and remote rows point at a localhost port chosen for that test, chooses
 * the action for one row, waits on the activity's resolveTask and then inspects the latest dialog.
 * Tags come from ShadowMediaMetadataRetriever, keyed by the asset's transformed descriptor or by
 * the remote URL. The stream test runs StubServer on that port with one listener connected, while
 * the cancel test plays the station itself with a bare ServerSocket that accepts but never
 * answers.
 */
package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * Track info from Audio75036's context menu, on a playlist whose station runs on a port of the
 * test's own (the arrays' station is shared with other test runs): asset and URL tags, the
 * station's status in full or missing, and a fetch cancelled from its progress dialog. The
 * stream's info with the arrays' station is in the screen tests.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {

    /**
     * Built anew before each test in open(); the tests both assign and read its fields directly.
     */
    private Audio75036 activity;

    /** Opened with the player and the cache bound as the system binds them; the playlist manager is left idle. */
    @Before
    public void open() {
        // Both services are bound before the activity is built, so they are in place by the time
        // setup() runs its lifecycle.
        ScreenHost.bindCacheService(Robolectric.buildService(AudioCacheService.class).create().get());
        ScreenHost.bindAudioService(Robolectric.buildService(AudioService.class).create().get());
        activity = Robolectric.buildActivity(Audio75036.class).setup().get();
    }

    /**
     * Binding port 0 lets the OS pick a free port, and the socket is closed on return so
     * StubServer can bind that number later; a test that starts no server gets a port where
     * nothing listens.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The screen's playlist, as its manager would hand it over: a tone, a station and a remote track. */
    private void playlistOn(int port) {
        // Row 0 is the asset, row 1 the stream and row 2 the remote track, the indexes the tests
        // pass in; the remote URL must match the one tagged in remoteTrackTagsByItsUrl exactly,
        // since the shadow retriever looks metadata up by that string.
        activity.playlist = new Playlist("Audio75036", "Audio75036/playlist_505437_526925_75036", Arrays.asList(
                new AudioItem("track1.wav", "Tone A", "A short test tone", TrackType.ASSET),
                new AudioItem("http://localhost:" + port + "/stream", "Quiet Radio", "On air", TrackType.STREAM),
                new AudioItem("http://localhost:" + port + "/track3.wav", "Remote tone C", "", TrackType.REMOTE)),
                PlaylistLoadMode.AUTOMATIC, Audio75036.class.getName());
    }

    /** Chooses "Track info" in a row's context menu: its group is the job, its id the row. */
    private void chooseTrackInfo(int row) {
        ScreenHost.chooseContextItem(activity, 6, row);
    }

    /** Chooses "Track info" for a row and waits for the fetch to answer. */
    private Dialog trackInfo(int row) throws Exception {
        chooseTrackInfo(row);
        // The ProgressDialog must be the latest dialog straight after the choice, before the fetch
        // has been waited on.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ((AsyncTask<?, ?, ?>) activity.resolveTask).get(10, TimeUnit.SECONDS);
        // get() waits only for the background work; the result is delivered through the paused
        // main looper, so idling it makes the dialog read next the one shown from the result.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // Fails the test with an exception if the id is missing from the dialog or is not a
        // TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void assetTagsWithTheAlbumArtistForAMissingArtist() throws Exception {
        // Every file descriptor, whatever its offset, maps to the key "asset", so the metadata
        // below is found however the activity opens track1.wav.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        // No artist key is added, so the artist assertion passes only if the album artist stands
        // in for the missing artist.
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "The Testers");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ALBUM, "Loopback");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_YEAR, "2024");
        playlistOn(freePort());
        Dialog info = trackInfo(0);
        assertEquals("Tone A", text(info, R.id.title_text));
        assertEquals("The Testers", text(info, R.id.artist_text));
        assertEquals("Loopback", text(info, R.id.album_text));
        assertEquals("2024", text(info, R.id.year_text));
        assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
    }

    @Test
    public void remoteTrackTagsByItsUrl() throws Exception {
        int port = freePort();
        String url = "http://localhost:" + port + "/track3.wav";
        // Artist and album artist are both set and the artist is expected, so the album artist is
        // used only when the artist is absent.
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Null Ensemble");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Various");
        playlistOn(port);
        Dialog info = trackInfo(2);
        assertEquals("Null Ensemble", text(info, R.id.artist_text));
        // No album is added for this URL, so its view is expected hidden rather than shown empty.
        assertEquals(View.GONE, info.findViewById(R.id.album_text).getVisibility());
    }

    @Test
    public void streamShowsTheStationsStatusInTheOrderItGivesIt() throws Exception {
        int port = freePort();
        playlistOn(port);
        // Files come from stubs/files relative to the working directory; each stream connection
        // moves songIndex on by one modulo the song count, so with the one listener below the
        // title is entry 1 of songs.txt, or entry 0 if it has one line.
        StubServer station = new StubServer(port, new File("stubs/files")).start();
        Dialog info;
        try (InputStream listener = new URL("http://localhost:" + port + "/stream?seconds=5").openStream()) {
            // Reading a byte means the server has already counted this listener, which is why the
            // status reports 1 listener and 1 unique.
            listener.read();
            info = trackInfo(1);
        } finally {
            // Stopping in finally frees the port and the stream thread even if the wait for the
            // fetch times out.
            station.stop();
        }
        assertEquals("Quiet Radio\n\nThe Testers - Loopback Blues", text(info, R.id.title_text));
        // The status line read is 1,1,1,32,1,64 then the song: current, status, peak, max, unique
        // and bitrate, shown here as online, 1 (1 unique), peak 1, max 32 and 64 kbps.
        assertEquals("Stream is online\nListeners: 1 (1 unique)\nPeak listeners: 1\nMax listeners: 32\nBitrate: 64 kbps",
                text(info, R.id.shoutcast_text));
    }

    /** The app's answer when the station's server is not there: the stream's own title and description. */
    @Test
    public void withoutTheStationTheStreamShowsItsTitleAlone() throws Exception {
        // The port's socket is already closed and nothing else binds it, so the status fetch finds
        // no server.
        playlistOn(freePort());
        Dialog info = trackInfo(1);
        assertTrue(info.isShowing());
        assertEquals("Quiet Radio", text(info, R.id.title_text));
        assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
        assertEquals("On air", text(info, R.id.description_text));
    }

    @Test
    public void aFetchCancelledFromItsProgressDialogShowsNothingWhenItEnds() throws Exception {
        // A real single-thread executor lets the fetch block in its socket read on its own thread
        // while the test cancels on the main one; shutting it down later is how the test waits for
        // that fetch to end.
        ExecutorService fetcher = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(fetcher);
        try (ServerSocket station = new ServerSocket(0)) {
            // Bounds accept() to ten seconds so the test fails rather than hangs if the fetch
            // never connects.
            station.setSoTimeout(10000);
            playlistOn(station.getLocalPort());
            chooseTrackInfo(1);
            Dialog progress = ShadowDialog.getLatestDialog();
            // accept() returning shows the fetch is under way before the cancel; closing this
            // socket at the end of the block ends the fetch's read.
            try (Socket fetch = station.accept()) {
                // The station has not answered when the user cancels; then it hangs up.
                progress.cancel();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        fetcher.shutdown();
        assertTrue(fetcher.awaitTermination(10, TimeUnit.SECONDS));
        // Runs whatever the ended task posted to the main thread, so the assertions see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the progress dialog was ever shown, so the ended fetch opened no info dialog, and
        // the cancelled progress dialog is no longer showing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.showingTrackInfo);
    }
}
