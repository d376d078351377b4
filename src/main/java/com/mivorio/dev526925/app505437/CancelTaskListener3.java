/*
 * When the dialog is cancelled, this cancels the screen's pending task with interruption, clears
 * the pending task and track, and removes dialog 3.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class CancelTaskListener3 implements DialogInterface.OnCancelListener {
    final Audio75050 screen;

    CancelTaskListener3(Audio75050 screen) {
        this.screen = screen;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no pending task, nothing is cleared and no dialog is removed.
        if (screen.pendingTask != null) {
            screen.pendingTask.cancel(true);
            screen.pendingTask = null;
            screen.pendingTrack = null;

            screen.removeDialog(3);
        }
    }
}
