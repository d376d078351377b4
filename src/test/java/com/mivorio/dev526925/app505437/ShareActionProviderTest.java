/*
 * Opens a screen with the share item and registers two activities that accept plain-text
 * ACTION_SEND. It checks that the chooser lists both, and that picking one starts it with the
 * share text. The choice must be written to a history file, which a freshly loaded model then
 * ranks first. The history is written off the main thread, so checks on it poll with await.
 */
package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ShareActionProviderTest {
    /**
     * Two activities known only to the shadow package manager, so the share intent resolves to
     * exactly these two targets.
     */
    static final ComponentName MAIL = new ComponentName("org.example.mail", "org.example.mail.Compose");
    static final ComponentName CHAT = new ComponentName("org.example.chat", "org.example.chat.Send");

    /**
     * A screen that sets up the share item the way the player screens do, under a history name of
     * its own: the model registry is static and outlives each test's application.
     */
    public static class ShareScreen extends SherlockActivity {
        ShareActionProvider provider;

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            getSupportMenuInflater().inflate(R.menu.audio_list_options_menu, menu);
            provider = (ShareActionProvider) menu.findItem(R.id.share).getActionProvider();
            provider.setShareHistoryFileName("share_test_history.xml");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "Listening to Tone A");
            provider.setShareIntent(intent);
            return super.onCreateOptionsMenu(menu);
        }
    }

    static void registerShareTargets(Context context) {
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        for (ComponentName target : new ComponentName[] {MAIL, CHAT}) {
            packageManager.addActivityIfNotPresent(target);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            // The filter holds ACTION_SEND, CATEGORY_DEFAULT and text/plain, so the share intent
            // resolves to these activities.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                // A literal type never raises this; it becomes an AssertionError only because the
                // exception is checked.
                throw new AssertionError(e);
            }
            packageManager.addIntentFilterForActivity(target, filter);
        }
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first and answers the first view of the type, or null when there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, while the model's executor works. */
    static void await(BooleanSupplier condition) throws Exception {
        // At most 500 rounds of 10 ms, about 5 s. Each round idles the main looper so results
        // posted from the executor are delivered. The final assertion fails the test if time ran
        // out.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void shareItemListsTargetsAndAChoiceStartsItAndRanksItFirst() throws Exception {
        registerShareTargets(RuntimeEnvironment.getApplication());
        ShareScreen screen = Robolectric.buildActivity(ShareScreen.class).setup().get();
        // Idles so the menu is built and the provider's view is in the decor before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.provider);
        ActivityChooserView chooser = find(screen.getWindow().getDecorView(), ActivityChooserView.class);
        assertNotNull(chooser);

        // Clicking the chooser view opens a dialog that lists the targets.
        chooser.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // The second of the two unchosen targets is chosen, so ranking it first is the history's doing.
        ActivityInfo second = ((ResolveInfo) list.getAdapter().getItem(1)).activityInfo;
        ComponentName chosen = new ComponentName(second.packageName, second.name);
        shadowOf(list).performItemClick(1);

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(chosen, started.getComponent());
        assertEquals("Listening to Tone A", started.getStringExtra(Intent.EXTRA_TEXT));
        File history = new File(screen.getFilesDir(), "share_test_history.xml");
        // The file can exist before its content is final, hence the contains check.
        await(() -> history.exists() && new String(readAll(history)).contains(chosen.flattenToString()));

        // Next time: without ".xml" the name is another registry entry over the same file, which it loads.
        ActivityChooserModel reloaded = ActivityChooserModel.getInstance(screen, "share_test_history");
        reloaded.setIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        // Both targets are still listed after reloading; only their ranking changes.
        assertEquals(2, reloaded.getActivityCount());
        // The default changes only once the loaded history is applied, so this is polled too.
        await(() -> chosen.getClassName().equals(reloaded.getDefaultActivity().activityInfo.name));
    }

    static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            // An unreadable or absent file reads as empty, so await keeps polling instead of
            // failing.
            return new byte[0];
        }
    }
}
