/*
 * Static hooks that each screen calls from its matching lifecycle method. Only onCreate and
 * execute do any work; the others return at once. The singleton instance holds no state, so
 * getInstance adds nothing to the static calls.
 */
package com.mivorio.dev526925.app505437;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * The screens' lifecycle hooks. onCreate hands the screen's content layout to the ad stand-ins
 * (AdContainer), which show nothing. The other hooks kept the ad and analytics services in step
 * with the screen; those services are not rebuilt, so the hooks have nothing to do.
 */
public final class LifecycleHelper {

    private static final LifecycleHelper INSTANCE = new LifecycleHelper();

    private LifecycleHelper() {
    }

    public static LifecycleHelper getInstance() {
        return INSTANCE;
    }

    /** Runs a task for the activity on its main thread (at once when called there). */
    public static void execute(final Activity activity, final Runnable task) {
        // Called off the main thread, this only queues the task, so callers must not assume it has
        // run when this returns.
        activity.runOnUiThread(task);
    }

    public static void onCreate(final Activity activity, final LinearLayout contentLayout) {
        AdContainer.show(activity, contentLayout);
    }

    public static void onStart(final Activity activity) {
    }

    public static void onRestart() {
    }

    public static void onResume(final Activity activity) {
    }

    public static void onPause(final Activity activity) {
    }

    public static void onStop(final Activity activity) {
    }

    public static void onDestroy(final Activity activity) {
    }

    public static void onBackPressed(final Activity activity) {
    }
}
