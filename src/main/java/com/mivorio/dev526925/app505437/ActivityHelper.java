/*
 * Gives every screen one start-up call to make after LifecycleHelper.onCreate. setup has an empty
 * body and leaves the activity untouched.
 */
package com.mivorio.dev526925.app505437;

import android.app.Activity;

/**
 * Stand-in: the per-screen start-up hook the screens call at the end of onCreate, after
 * LifecycleHelper.onCreate. Its work belonged to the ad and analytics services, which are not
 * rebuilt, so it does nothing.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void setup(final Activity activity) {
    }
}
