package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The track info loaders as the screens start them, each result awaited on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoLoadersTest {

    private TrackInfo2 trackInfo;
    private StreamMetadata metadata;

    private static void finish(AsyncTask task) throws Exception {
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void assetTrackTagsReachTheListenerWithTheAlbumArtistForAMissingArtist() throws Exception {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "The Testers");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ALBUM, "Loopback");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_YEAR, "2024");
        AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets()
                .openFd("Audio75033/playlist_505437_526925_75033/track1.wav");
        MetadataLoader loader = new MetadataLoader(info -> trackInfo = info);
        loader.execute(afd);
        finish(loader);
        assertEquals("The Testers", trackInfo.getArtist());
        assertEquals("Loopback", trackInfo.getAlbum());
        assertEquals("2024", trackInfo.getYear());
    }

    @Test
    public void tagsOfATrackByUrl() throws Exception {
        String url = "http://localhost:8765/track3.wav";
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Null Ensemble");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Various");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_GENRE, "Ambient");
        FileInfoTask task = new UrlMetadataLoader(info -> trackInfo = info);
        task.execute(url);
        finish(task);
        assertEquals("Null Ensemble", trackInfo.getArtist());
        assertEquals("Ambient", trackInfo.getGenre());
    }

    @Test
    public void liveStreamStatusFromTheStationWhileSomeoneListens() throws Exception {
        int port = freePort();
        StubServer server = new StubServer(port, new File("stubs/files")).start();
        try (InputStream listener = new URL("http://localhost:" + port + "/stream?seconds=5").openStream()) {
            listener.read();
            RemoteInfoTask task = new RemoteInfoTask(status -> metadata = status);
            task.execute("http://localhost:" + port + "/stream");
            finish(task);
        } finally {
            server.stop();
        }
        assertEquals(1, metadata.getStatus());
        assertEquals(1, metadata.getCurrentListeners());
        assertEquals(1, metadata.getUniqueListeners());
        assertEquals(1, metadata.getPeakListeners());
        assertEquals(32, metadata.getMaxListeners());
        assertEquals(64, metadata.getBitrate());
        assertEquals("The Testers - Loopback Blues", metadata.getSongTitle());
    }

    @Test
    public void noStationGivesTheEmptyStatus() throws Exception {
        RemoteInfoTask task = new RemoteInfoTask(status -> metadata = status);
        task.execute("http://localhost:" + freePort() + "/stream");
        finish(task);
        assertSame(StreamMetadata.empty(), metadata);
    }

    @Test
    public void aCancelledFetchDeliversNothing() throws Exception {
        int port = freePort();
        StubServer server = new StubServer(port, new File("stubs/files")).start();
        try {
            RemoteInfoTask task = new RemoteInfoTask(status -> metadata = status);
            TrackInfoTask kept = task;
            task.execute("http://localhost:" + port + "/stream");
            // Fetched and waiting for the main thread when the user cancels.
            task.get(10, TimeUnit.SECONDS);
            kept.cancel(true);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
        }
        assertNull(metadata);
    }
}
