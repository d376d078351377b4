/*
 * Reads the parent activity from the package manager's record of a running activity's manifest
 * entry. Callers get null both when no parent is declared and when the activity is not listed.
 */
package com.mivorio.dev526925.app505437;

import android.app.Activity;
import android.content.pm.PackageManager;

final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * The parent activity that the manifest names for the activity, or null when it names none.
     */
    static String getParentActivity(final Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).parentActivityName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
