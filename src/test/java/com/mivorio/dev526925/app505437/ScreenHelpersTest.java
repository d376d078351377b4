/*
 * Opens Audio75036 with AudioService and AudioCacheService already created and bound. The tests
 * then check its action bar and menu, the about dialog and its link, the market items with and
 * without an activity to receive them, and playback of a cached remote track.
 * ScreenHost.runServices delivers every service intent the screen starts. Each media source the
 * player is given is recorded, so a test can see which file actually played.
 */
package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * The screen helpers (action bar, default options menu, about dialog, market links, time format,
 * playback mode) as Audio75036 joins them, opened as the launcher opens it with its services run
 * as the system runs them. The title, background, paused-time blink and minute times are shown by
 * the screen tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every data source the shadow media player is asked about, in order; the last entry is the
     * most recent one played.
     */
    private final List<DataSource> played = new ArrayList<DataSource>();
    private ServiceController<AudioService> player;
    private AudioCacheService cache;
    private StubServer server;
    private Audio75036 activity;

    @Before
    public void open() throws Exception {
        // Every source reports a duration of 3,725,000 ms. That is 3725 s, or 1 h 2 min 5 s, which
        // is the "1:02:05" the download test expects.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new MediaInfo(3_725_000, 0);
        });
        // The services are created and made bindable before the activity is built, so the binds it
        // makes while starting reach them.
        cache = Robolectric.buildService(AudioCacheService.class).create().get();
        ScreenHost.bindCacheService(cache);
        player = Robolectric.buildService(AudioService.class).create();
        ScreenHost.bindAudioService(player.get());
        // Clears the playlist manager's playlist so one set by an earlier test does not carry into
        // this screen.
        Audio75036_PlaylistManager.setPlaylist(null);
        // The arrays' port: another test run may hold it for a while; then its server is used.
        server = ScreenHost.startStubServer(100, 200);
        activity = Robolectric.buildActivity(Audio75036.class).setup().get();
        // Delivers what the screen started while opening, so that work is done before any test
        // acts.
        runServices();
    }

    @After
    public void close() {
        ScreenHost.stop(server);
    }

    private void runServices() {
        // Each manager intent gets a freshly created manager whose onHandleIntent runs directly on
        // this thread.
        ScreenHost.runServices(player, Audio75036_PlaylistManager.class,
                intent -> Robolectric.buildService(Audio75036_PlaylistManager.class).create().get().onHandleIntent(intent));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theActionBarShowsUpAndTheDefaultMenuBesideTheScreensOwn() {
        // DISPLAY_HOME_AS_UP is one bit among the display options, so it is masked out instead of
        // compared with the whole value.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Menu menu = ScreenHost.actionMenu(activity.getWindow().getDecorView()).getMenu();
        assertNotNull(menu.findItem(R.id.stop));
        assertNotNull(menu.findItem(R.id.menu_market_65486));
        assertNotNull(menu.findItem(R.id.menu_market_65487));
        assertNotNull(menu.findItem(R.id.menu_about));
    }

    @Test
    public void aboutFromTheMenuShowsVersionBuildAndItsLink() {
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("Version 1.0", text(about, R.id.app_version));
        assertEquals("Build 4.6.1/334", text(about, R.id.build_version));
        assertEquals("Developed by sampledev", text(about, R.id.app_developer));
        assertEquals("Made with Mivorio", text(about, R.id.about_mivorio));
        about.findViewById(R.id.mivorio_logo).performClick();
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://profiles.example/sampledev", page.getDataString());
    }

    @Test
    public void marketLinksFromTheMenuOpenTheStoreOrSaySoWhenNothingCan() {
        shadowOf(activity).clickMenuItem(R.id.menu_market_65486);
        assertEquals("market://details?id=com.mivorio.dev526925.app505437", nextStarted().getDataString());
        // With activity checks on, starting an intent that nothing resolves throws. No activity is
        // recorded, and the screen shows its toast instead.
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_market_65487);
        assertNull(nextStarted());
        assertEquals("Unable to open the market link", ShadowToast.getTextOfLatestToast());

        // Amazon's devices get Amazon's store page, or the toast for a link Amazon has no page for.
        shadowOf(app).checkActivities(false);
        // The manufacturer is changed for the rest of this test, so both following clicks take the
        // other store's branch.
        ShadowBuild.setManufacturer("Amazon");
        shadowOf(activity).clickMenuItem(R.id.menu_market_65486);
        assertEquals("amzn://apps/com.mivorio.dev526925.app505437", nextStarted().getDataString());
        // Clears the earlier toast, so the text read next can only come from the second click.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.menu_market_65487);
        assertNull(nextStarted());
        assertEquals("Unable to open the market link", ShadowToast.getTextOfLatestToast());
    }

    /** The playback mode kept in preferences sends the remote track to its cached file. */
    @Test
    public void downloadAndPlayPlaysAnHourLongRemoteTrackFromTheCacheWithHoursShown() throws IOException {
        // Committed before the tap, so the screen reads DOWNLOAD_AND_PLAY when the row is chosen.
        app.getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", 0).edit()
                .putString("PLAYBACK_MODE", PlaybackMode.DOWNLOAD_AND_PLAY.name()).commit();
        File cached = new File(app.getCacheDir(), "track3.wav");
        // One byte is enough for the file to exist; the path and complete flag then tell the cache
        // service that the download of that URL is done.
        Files.write(cached.toPath(), new byte[] {1});
        cache.setPath("http://localhost:8765/track3.wav", cached.getPath());
        cache.setComplete("http://localhost:8765/track3.wav", true);

        ScreenHost.tapRow(activity.getListView(), 3);
        runServices();
        // The player was last given the local cached path, not the URL.
        assertEquals(DataSource.toDataSource(cached.getPath()), played.get(played.size() - 1));
        assertEquals("1:02:05", ((TextView) activity.findViewById(R.id.time_total)).getText().toString());
    }
}
