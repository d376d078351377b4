/*
 * On cancel of the attached dialog, stops a running info task with interruption allowed, drops it
 * and its pending item, and removes dialog 3. With no task running, nothing happens.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
    final Audio75056 activity;

    CancelTaskListener(Audio75056 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.activity.infoTask != null) {
            this.activity.infoTask.cancel(true);
            this.activity.infoTask = null;
            this.activity.pendingTrackInfoItem = null;
            this.activity.removeDialog(3);
        }
    }
}
