package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

/**
 * Handle cancellation of the dialog
 */
final class CancelTaskListener4 implements DialogInterface.OnCancelListener {
    /**
     * Cancels a running track-info fetch when its progress dialog is cancelled.
     */
    private final Audio75052 audio;

    CancelTaskListener4(final Audio75052 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        // Nothing is done if no fetch was started.
        if (this.audio.trackInfoTask != null) {
            // Passing true also interrupts the worker thread.
            this.audio.trackInfoTask.cancel(true);
            Audio75052.updateTrackInfoViews(this.audio);
            Audio75052.clearTrackInfoState(this.audio);
            this.audio.removeDialog(3);
        }
    }
}
