/*
 * When its dialog is cancelled, stops resolveTask if one is set, frees the wake lock and
 * orientation lock, and removes dialog 3. With no task set, nothing happens at all.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class LegacyLoadCancelHandler implements DialogInterface.OnCancelListener {
    final Audio75036 activity;

    LegacyLoadCancelHandler(Audio75036 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if(activity.resolveTask != null) {
            activity.resolveTask.cancel(true);
            // Unlock orientation change and release wake lock
            activity.releaseWakeLock();
            activity.unlockOrientation();
            // Hide dialog
            activity.removeDialog(3);
        }
    }
}
