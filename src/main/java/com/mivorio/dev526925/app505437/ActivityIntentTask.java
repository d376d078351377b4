/*
 * Wraps one startActivity call in a Runnable, so the launch can be handed to a runner. The
 * activity and the intent are fixed when the task is built.
 */
package com.mivorio.dev526925.app505437;

import android.app.Activity;
import android.content.Intent;

/** Starts an intent from an activity; ActivityLauncher runs it through LifecycleHelper.execute. */
final class ActivityIntentTask implements Runnable {

    private final Activity activity;

    private final Intent intent;

    ActivityIntentTask(final Activity activity, final Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivity(intent);
    }
}
