/*
 * Tests call the playlist manager's onHandleIntent directly with SAVE, LOAD, EXPAND or CANCEL
 * intents naming Audio75064_playlist.json, then check the last broadcast together with the
 * manager's static playlist and status. The playlist lives in static state, so it is cleared in
 * setUp and each test sets it before acting. Playlists are built with PlaylistExpander, either
 * from the screen's resource arrays, whose remote entries need a server on
 * StubServer.DEFAULT_PORT, or from explicit arrays pointing at a server on a free port.
 */
package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/** The refresh job through Audio75064's playlist manager, as the screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    /**
     * Actions and broadcasts carry the Audio75064 segment; extras, defined on the next line, use
     * the PlaylistManager prefix without it.
     */
    private static final String PREFIX = "com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.";
    private static final String EXTRA = "com.mivorio.dev526925.app505437.PlaylistManager.extra.";
    /**
     * Saved under the app's files directory, the same location getFileStreamPath returns in the
     * tests.
     */
    private static final String FILE = "Audio75064_playlist.json";

    private final Application app = RuntimeEnvironment.getApplication();
    private Audio75064_PlaylistManager manager;
    private StubServer server;

    @Before
    public void setUp() {
        manager = Robolectric.buildService(Audio75064_PlaylistManager.class).create().get();
        // The playlist is static, so it is cleared to keep one test's playlist out of the next.
        Audio75064_PlaylistManager.setPlaylist(null);
    }

    @After
    public void tearDown() {
        // server is null when no server was started, or when startServer found the port already
        // bound.
        if (server != null)
            server.stop();
    }

    private Intent intent(String action) {
        // Every intent names the manager explicitly and carries the same FILENAME extra.
        return new Intent(PREFIX + "action." + action, null, app, Audio75064_PlaylistManager.class)
                .putExtra(EXTRA + "FILENAME", FILE);
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    private Playlist screenPlaylist() throws IOException {
        // The server is started before build() so that remote entries in the arrays can be
        // reached.
        startServer();
        return new PlaylistExpander(app).setFolder("Audio75064/playlist_505437_526925_75064")
                .setTracks(app, R.array.Audio75064_track_files, R.array.Audio75064_track_titles,
                        R.array.Audio75064_track_descriptions, R.array.Audio75064_track_types)
                .setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(PlaylistMode.SEQUENTIAL)
                .setRepeatMode(RepeatMode.ALL_TRACKS).setOwner("com.mivorio.dev526925.app505437.Audio75064").build();
    }

    /** The stand-in server on the arrays' port, or the one another test already runs there. */
    private void startServer() throws IOException {
        try {
            server = new StubServer(StubServer.DEFAULT_PORT, new File("stubs/files"));
            server.start();
        } catch (BindException alreadyServed) {
            server = null;
        }
    }

    @Test
    public void savedPlaylistLoadsBackFresh() throws Exception {
        Playlist saved = screenPlaylist();
        // Index 1 is set before saving so that the test can check the loaded copy keeps it.
        saved.setCurrentIndex(1);
        Audio75064_PlaylistManager.setPlaylist(saved);
        manager.onHandleIntent(intent("SAVE"));
        assertEquals(PREFIX + "broadcast.PLAYLIST_SAVED", lastBroadcast().getAction());
        assertEquals(PlaylistStatus.SAVED, Audio75064_PlaylistManager.getStatus(manager));

        // Cleared so the playlist seen after LOAD must come from the file.
        Audio75064_PlaylistManager.setPlaylist(null);
        manager.onHandleIntent(intent("LOAD"));
        assertEquals(PREFIX + "broadcast.PLAYLIST_LOADED", lastBroadcast().getAction());
        assertEquals(PlaylistStatus.FRESH, Audio75064_PlaylistManager.getStatus(manager));
        Playlist loaded = Audio75064_PlaylistManager.getPlaylist();
        assertTrue(loaded.matches(saved));
        assertEquals(1, loaded.getCurrentIndex());
        assertEquals(RepeatMode.ALL_TRACKS, loaded.getRepeatMode());
        assertEquals(TrackType.STREAM, loaded.getItem(2).getTrackType());
    }

    @Test
    public void staleOrMissingCopyIsNotLoaded() throws Exception {
        Audio75064_PlaylistManager.setPlaylist(screenPlaylist());
        manager.onHandleIntent(intent("SAVE"));
        File file = app.getFileStreamPath(FILE);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The saved timestamp is moved 90,000,000 ms (25 hours) back, which makes the copy older
        // than LOAD accepts, so it reports STALE.
        json.put("timestamp", System.currentTimeMillis() - 90000000L);
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));

        manager.onHandleIntent(intent("LOAD"));
        assertEquals(PREFIX + "broadcast.PLAYLIST_NOT_LOADED", lastBroadcast().getAction());
        assertEquals("STALE", lastBroadcast().getStringExtra(EXTRA + "STATUS"));

        // With the file deleted, the next LOAD reports NOT_FOUND in the same STATUS extra.
        assertTrue(file.delete());
        manager.onHandleIntent(intent("LOAD"));
        assertEquals("NOT_FOUND", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
    }

    @Test
    public void remotePlaylistExpandsIntoItsTracksAndIsSaved() throws Exception {
        startServer();
        // The playlist has no tracks yet; EXPAND supplies the four array ids to fill it.
        Audio75064_PlaylistManager.setPlaylist(new PlaylistExpander(app)
                .setFolder("Audio75064/playlist_505437_526925_75064").setPlaylistMode(PlaylistMode.SEQUENTIAL)
                .setRepeatMode(RepeatMode.OFF).setOwner("com.mivorio.dev526925.app505437.Audio75064").build());
        // With SAVE_AFTER_EXPANDING set, one call sends PLAYLIST_EXPANDED and then PLAYLIST_SAVED,
        // so SAVED is the last broadcast.
        manager.onHandleIntent(intent("EXPAND").putExtra(EXTRA + "FILES_RES_ID", R.array.Audio75064_track_files)
                .putExtra(EXTRA + "TITLES_RES_ID", R.array.Audio75064_track_titles)
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audio75064_track_descriptions)
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audio75064_track_types)
                .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(PREFIX + "broadcast.PLAYLIST_EXPANDED", sent.get(sent.size() - 2).getAction());
        assertEquals(PREFIX + "broadcast.PLAYLIST_SAVED", lastBroadcast().getAction());
        Playlist expanded = Audio75064_PlaylistManager.getPlaylist();
        // The arrays expand into five items: index 0 stays a bare asset name, and index 3 is an
        // absolute URL on port 8765.
        assertEquals(5, expanded.size());
        assertEquals("track1.wav", expanded.getUriAt(0));
        assertEquals("http://localhost:8765/track3.wav", expanded.getUriAt(3));
        assertEquals("Remote tone D", expanded.getItem(4).getTitle());
        assertTrue(expanded.getItem(4).isDownloadable());
        assertTrue(app.getFileStreamPath(FILE).exists());
    }

    @Test
    public void cancelAnswersTheNextLoadAndExpandWithOneErrorEach() {
        // CANCEL is delivered through onStartCommand rather than onHandleIntent, and it determines
        // the result of the LOAD that follows.
        manager.onStartCommand(intent("CANCEL"), 0, 1);
        manager.onHandleIntent(intent("LOAD"));
        assertEquals(PREFIX + "broadcast.ERROR", lastBroadcast().getAction());
        assertEquals("CANCELLED_LOADING", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
        assertEquals(PlaylistStatus.CANCELLED_LOADING, Audio75064_PlaylistManager.getStatus(manager));

        Audio75064_PlaylistManager.setPlaylist(new PlaylistExpander("id", "folder").build());
        // Counting broadcasts before the call shows that the cancelled expand sends exactly one
        // broadcast.
        int sent = shadowOf(app).getBroadcastIntents().size();
        manager.onHandleIntent(intent("EXPAND"));
        assertEquals(sent + 1, shadowOf(app).getBroadcastIntents().size());
        assertEquals("CANCELLED_EXPANDING", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
        assertEquals(PlaylistStatus.CANCELLED_EXPANDING, Audio75064_PlaylistManager.getStatus(manager));
    }

    @Test
    public void plsIsExpandedAndAFailedOrCancelledFetchGivesNoPlaylist() throws Exception {
        int port;
        // Port 0 makes the system choose a free port; the socket is closed before StubServer binds
        // that same port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new StubServer(port, new File("stubs/files"));
        server.start();
        String base = "http://localhost:" + port + "/";
        // One empty string, reused for descriptions and, in the later cases, for titles.
        String[] one = { "" };
        PlaylistExpander pls = new PlaylistExpander("id", "folder")
                .addTracks(new String[] { base + "playlist.pls" }, new String[] { "Remote" }, one, new String[] { "playlist" });
        Playlist playlist = pls.build();
        assertEquals(base + "track3.wav", playlist.getUriAt(0));
        assertEquals("Remote tone C", playlist.getItem(0).getTitle());
        assertEquals("http://localhost:8765/track4.wav", playlist.getUriAt(1));

        PlaylistExpander missing = new PlaylistExpander("id", "folder")
                .addTracks(new String[] { base + "none.m3u" }, one, one, new String[] { "playlist" });
        // A fetch the server cannot satisfy makes build() return null, and leaves the expander
        // neither running nor cancelled.
        assertNull(missing.build());
        assertTrue(!missing.isRunning() && !missing.isCancelled());

        PlaylistExpander cancelled = new PlaylistExpander("id", "folder")
                .addTracks(new String[] { base + "playlist.m3u" }, one, one, new String[] { "playlist" });
        // A cancel before build() makes build() return null, and isCancelled stays true
        // afterwards.
        cancelled.cancel();
        assertNull(cancelled.build());
        assertTrue(cancelled.isCancelled());
    }
}
