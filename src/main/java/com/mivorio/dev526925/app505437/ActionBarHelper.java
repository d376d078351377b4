/*
 * Static helpers the screens call around their action bar: the theme and app-name lookups feed the
 * title, setupActionBar and applyTheme configure the bar once, updateActionBar sets the title
 * again on each start, and handleOptionsItem dispatches the shared menu items. The class holds no
 * state, so its methods may be called in any order. handleOptionsItem depends on the calling
 * screen to answer dialog id 0.
 */
package com.mivorio.dev526925.app505437;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Sets up a screen's action bar (home button, title) and handles the items of the default options
 * menu (res/menu/default_options_menu.xml): the two market links and the about dialog.
 */
public final class ActionBarHelper {

    /** The screens' dialog id for the about dialog (their onCreateDialog builds it for 0). */
    private static final int ABOUT_DIALOG = 0;

    private ActionBarHelper() {
    }

    /**
     * The theme style of a screen: the theme resource its manifest entry names, else the
     * application's theme.
     */
    public static int getThemeStyle(final Context context) {
        // Only an Activity has a component name to look up. Any other context falls straight
        // through to the application's theme.
        if (context instanceof Activity) {
            try {
                // getThemeResource gives the activity's own theme when its manifest entry sets
                // one, and otherwise the application's theme.
                return context.getPackageManager()
                        .getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
                // Not in the manifest: the application's theme applies.
            }
        }
        return context.getApplicationInfo().theme;
    }

    /** The app name shown in the action bar and in the share text; it is the same under every theme style. */
    public static String getAppName(final Context context, final int themeStyle) {
        // themeStyle is not read, so every call returns the same string resource.
        return context.getString(R.string.app_name);
    }

    /**
     * @param homeButtonEnabled whether the home icon responds to taps
     * @param homeAsUp whether the home icon shows as an "Up" icon (HomeAsUpHelper decides)
     */
    public static void setupActionBar(final ActionBar actionBar, final boolean homeButtonEnabled,
            final boolean homeAsUp) {
        actionBar.setHomeButtonEnabled(homeButtonEnabled);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /** Shows the app name as the title of the screen's action bar. */
    public static void applyTheme(final Activity activity, final ActionBar actionBar, final int themeStyle) {
        actionBar.setDisplayShowTitleEnabled(true);
        // The title is switched on first, since setTitle shows nothing while the bar's display
        // options hide titles.
        actionBar.setTitle(getAppName(activity, themeStyle));
    }

    /** Called from onStart: shows the app name again as the title. */
    public static void updateActionBar(final ActionBar actionBar, final int themeStyle) {
        if (actionBar != null) {
            // A screen without an action bar passes null, and then nothing changes.
            actionBar.setTitle(getAppName(actionBar.getThemedContext(), themeStyle));
        }
    }

    /**
     * Handles the default options menu's items: the market links run Market65486 or Market65487,
     * about shows the screen's about dialog.
     *
     * @return true when the item was one of them
     */
    public static boolean handleOptionsItem(final Activity activity, final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.menu_market_65486) {
            // The item's title is passed on together with the class name, so the menu label
            // travels with the launch.
            ActivityLauncher.launchActivityByName(activity, "Market65486", String.valueOf(item.getTitle()));
        } else if (id == R.id.menu_market_65487) {
            ActivityLauncher.launchActivityByName(activity, "Market65487", String.valueOf(item.getTitle()));
        } else if (id == R.id.menu_about) {
            // showDialog makes the framework call the screen's onCreateDialog for this id the
            // first time, and it reuses that dialog afterwards.
            activity.showDialog(ABOUT_DIALOG);
        } else {
            return false;
        }
        // True tells the caller the selection was consumed, so the item should not be handled
        // again.
        return true;
    }
}
