package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

/**
 * Does nothing unless infoLoadTask is set; cancel(true) may interrupt the running task, then dialog
 * 3 is removed.
 */
final class LoadCancelHandler implements DialogInterface.OnCancelListener {
    final Audio75033 activity;

    LoadCancelHandler(Audio75033 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if(activity.infoLoadTask != null) {
            activity.infoLoadTask.cancel(true);
            // Hide dialog
            activity.removeDialog(3);
        }
    }
}
