package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {

    /** Joins the helpers as the screens' onCreate, options menu and onCreateDialog do. */
    public static class Screen extends SherlockListActivity {
        Menu menu;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.audio_list);
            int themeStyle = ActionBarHelper.getThemeStyle(this);
            ActionBar actionBar = getSupportActionBar();
            ActionBarHelper.setupActionBar(actionBar, false, new HomeAsUpHelper().shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeStyle);
            ImageLoader.loadImage((ImageView) findViewById(R.id.background_image), getResources(),
                    R.drawable.audio75033_background_image);
            LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
            ActivityHelper.setup(this);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
            this.menu = menu;
            return super.onCreateOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }

        @Override
        protected Dialog onCreateDialog(int id) {
            return id == 0 ? AboutDialog.createAboutDialog(this) : super.onCreateDialog(id);
        }
    }

    private static Screen open() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void screenGetsItsActionBarMenuAndBackground() {
        Screen screen = open();
        ActionBar actionBar = screen.getSupportActionBar();
        assertEquals("Mivorio Audio", String.valueOf(actionBar.getTitle()));
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertNotNull(screen.menu.findItem(R.id.menu_market_65486));
        assertNotNull(screen.menu.findItem(R.id.menu_market_65487));
        assertNotNull(screen.menu.findItem(R.id.menu_about));
        assertNotNull(((ImageView) screen.findViewById(R.id.background_image)).getDrawable());
    }

    @Test
    public void aboutFromTheMenuShowsVersionBuildAndLinks() {
        Screen screen = open();
        assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_about));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 1.0", text(dialog, R.id.app_version));
        assertEquals("Build 4.6.1/334", text(dialog, R.id.build_version));
        assertEquals("Developed by sampledev", text(dialog, R.id.app_developer));
        assertEquals("Made with Mivorio", text(dialog, R.id.about_mivorio));
        dialog.findViewById(R.id.mivorio_logo).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://profiles.example/sampledev", page.getDataString());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void marketLinksFromTheMenuOpenTheStoreOrSaySoWhenNothingCan() {
        Screen screen = open();
        assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_market_65486));
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.mivorio.dev526925.app505437", link.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(screen).clickMenuItem(R.id.menu_market_65487);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Unable to open the market link", ShadowToast.getTextOfLatestToast());

        // Amazon's devices get Amazon's store page, or the toast for a link Amazon has no page for.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        ShadowBuild.setManufacturer("Amazon");
        new Market65486().runIntent(screen);
        assertEquals("amzn://apps/com.mivorio.dev526925.app505437",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        ShadowToast.reset();
        new Market65487().runIntent(screen);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Unable to open the market link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pausedTimeBlinksUntilStopped() {
        TextView currentTime = new TextView(RuntimeEnvironment.getApplication());
        ProgressTicker ticker = new ProgressTicker(() -> currentTime.setVisibility(
                currentTime.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE));
        ticker.startBlinking();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, currentTime.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, currentTime.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, currentTime.getVisibility());
        ticker.stopBlinking();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, currentTime.getVisibility());
    }

    @Test
    public void seekBarTimesShowMinutesAndSecondsAndHoursFromAnHourOn() {
        assertEquals("0:00", TimeFormatter.format(0));
        assertEquals("1:05", TimeFormatter.format(65_999));
        assertEquals("10:00", TimeFormatter.format(600_000));
        assertEquals("1:02:05", TimeFormatter.format(3_725_000));
    }

    @Test
    public void playbackModeComesFromPreferencesAndDefaultsToStreaming() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(PlaybackMode.STREAM, PodcastPreferences.getPlaybackMode(context));
        android.content.SharedPreferences prefs = context.getSharedPreferences(
                "com.mivorio.dev526925.app505437.AudioActivity", Context.MODE_PRIVATE);
        prefs.edit().putString("PLAYBACK_MODE", "DOWNLOAD_AND_PLAY").commit();
        assertEquals(PlaybackMode.DOWNLOAD_AND_PLAY, PodcastPreferences.getPlaybackMode(context));
        prefs.edit().putString("PLAYBACK_MODE", "SOMETHING_ELSE").commit();
        assertEquals(PlaybackMode.STREAM, PodcastPreferences.getPlaybackMode(context));
    }
}
