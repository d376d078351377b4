/*
 * Tests send action intents straight to the cache service's onStartCommand, then take whichever
 * helper service it queued, build it, and run its onHandleIntent on the test thread. After each
 * step the main looper is idled so that the helper's broadcasts are recorded. Every test gets a
 * StubServer on port 8791 serving stubs/files, a mounted external storage state, and AsyncTasks
 * that run inline. Assertions read the most recent broadcast action and the service's per-URI
 * status, path, item and file.
 */
package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The download cache as the screens drive it: intents to AudioCacheService, whose helper services
 * (FileDownloader, AudioCacheSaver, AudioCacheLoader) are run as the system would run them, with
 * downloads served by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * Each action, extra and broadcast name is PREFIX plus a segment, for example PREFIX +
     * "AudioCache.action.DOWNLOAD" or PREFIX + "extra.FROM_URI".
     */
    private static final String PREFIX = "com.mivorio.dev526925.app505437.";
    private static final int PORT = 8791;
    /**
     * Built from PORT so that it points at the server started in setUp; stubs/files/track3.wav
     * must exist, because the first test compares the downloaded file with it byte for byte.
     */
    private static final String TRACK = "http://localhost:" + PORT + "/track3.wav";

    private final Application app = RuntimeEnvironment.getApplication();
    private stubserver.StubServer server;
    private ServiceController<AudioCacheService> controller;
    private AudioCacheService service;

    @Before
    public void setUp() throws Exception {
        // The server is stopped in tearDown, which frees port 8791 for the next test's setUp.
        server = new stubserver.StubServer(PORT, new File("stubs/files")).start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With Runnable::run as the executor, any AsyncTask the cache starts runs on the calling
        // thread, so it has finished by the time the call that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        startCacheService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void startCacheService() {
        // create() runs onCreate only; start commands are delivered by send(). This is also called
        // partway through a test to obtain a fresh instance.
        controller = Robolectric.buildService(AudioCacheService.class).create();
        service = controller.get();
    }

    private void send(String action, String extra, String value) {
        Intent intent = new Intent(PREFIX + "AudioCache.action." + action, null, app, AudioCacheService.class);
        intent.putExtra(PREFIX + "extra." + extra, value);
        // Flags 0 and startId 1 are used on every call; the idle then runs any main-looper work
        // that the command posted.
        service.onStartCommand(intent, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the helper service that AudioCacheService started, then delivers its broadcasts. */
    private void runStartedService() throws Exception {
        // Each call takes the next queued start intent, so it must be called once per helper the
        // service started; if none is queued this returns null and the next line throws.
        Intent started = shadowOf(app).getNextStartedService();
        // The class comes from the intent's component, so the same code runs FileDownloader,
        // AudioCacheSaver or AudioCacheLoader; asSubclass throws if the name is not a Service.
        Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
        Service helper = Robolectric.buildService(type, started).create().get();
        // onHandleIntent is protected on IntentService, hence setAccessible; invoking it
        // reflectively does the helper's work synchronously on the test thread, and it only works
        // when the helper extends IntentService.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(helper, started);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked; this throws if nothing has been broadcast yet.
        return sent.get(sent.size() - 1).getAction();
    }

    private void download(String uri) throws Exception {
        send("DOWNLOAD", "FROM_URI", uri);
        runStartedService();
    }

    @Test
    public void downloadFetchesTheTrackOnceThenAnswersAlreadyInCache() throws Exception {
        download(TRACK);

        File file = new File(service.getPath(TRACK));
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/track3.wav").toPath()), Files.readAllBytes(file.toPath()));
        assertTrue(service.getItem(TRACK).isComplete());
        assertEquals(CacheState.DOWNLOADED, service.getStatus(TRACK));
        assertEquals(PREFIX + "AudioCache.broadcast.DOWNLOADED", lastBroadcast());

        // The track is already cached, so the service answers with a broadcast alone; the start
        // queue, emptied by the first download, stays empty.
        send("DOWNLOAD", "FROM_URI", TRACK);
        assertEquals(PREFIX + "AudioCache.broadcast.ALREADY_IN_CACHE", lastBroadcast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aTrackTheServerDoesNotHaveEndsInError() throws Exception {
        // No missing.wav exists in stubs/files, so the helper's fetch fails.
        String missing = "http://localhost:" + PORT + "/missing.wav";
        download(missing);

        assertEquals(CacheState.ERROR, service.getStatus(missing));
        assertFalse(service.isCached(missing));
        // A failed download must leave no partial file behind.
        assertFalse(new File(service.getPath(missing)).exists());
        assertEquals(PREFIX + "AudioCache.broadcast.ERROR", lastBroadcast());
    }

    @Test
    public void deleteRemovesTheFileAndTheItem() throws Exception {
        download(TRACK);
        File file = new File(service.getPath(TRACK));

        // Delete is handled inside onStartCommand, so no helper is run afterwards.
        send("DELETE", "FROM_URI", TRACK);

        assertFalse(file.exists());
        assertFalse(service.contains(TRACK));
        assertEquals(PREFIX + "AudioCache.broadcast.DELETED", lastBroadcast());
    }

    @Test
    public void aSavedCacheLoadsIntoANewService() throws Exception {
        download(TRACK);
        String path = service.getPath(TRACK);
        send("SAVE_CACHE", "FILENAME", "test_cache.dat");
        runStartedService();
        assertEquals(PREFIX + "AudioCache.broadcast.SAVED", lastBroadcast());
        // Destroying the first instance means the new one starts empty, so anything it knows about
        // TRACK must come from test_cache.dat.
        controller.destroy();

        startCacheService();
        send("LOAD_CACHE", "FILENAME", "test_cache.dat");
        runStartedService();

        assertEquals(PREFIX + "AudioCache.broadcast.LOADED", lastBroadcast());
        assertTrue(service.isCached(TRACK));
        // The loaded cache keeps the file path recorded at download time.
        assertEquals(path, service.getPath(TRACK));
        assertEquals(CacheState.DOWNLOADED, service.getStatus(TRACK));
    }
}
