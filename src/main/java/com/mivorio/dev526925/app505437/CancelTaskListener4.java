/*
 * When the dialog is cancelled, cancels the pending task with interruption, clears both the
 * pending task and the pending track, and removes dialog 3. With no pending task, it does nothing.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

/**
 * Handle cancellation of the dialog
 */
final class CancelTaskListener4 implements DialogInterface.OnCancelListener {
    private final Audio75050 audio;

    CancelTaskListener4(final Audio75050 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        if (this.audio.pendingTask != null) {
            this.audio.pendingTask.cancel(true);
            this.audio.pendingTask = null;
            this.audio.pendingTrack = null;
            this.audio.removeDialog(3);
        }
    }
}
