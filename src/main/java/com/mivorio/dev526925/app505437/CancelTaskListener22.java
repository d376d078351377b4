/*
 * When the dialog is cancelled, interrupts a running track-info task, resets the track info and
 * removes dialog 3. With no task running, it does nothing.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class CancelTaskListener22 implements DialogInterface.OnCancelListener {
    private final Audio75064 audio;

    CancelTaskListener22(final Audio75064 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        if (this.audio.trackInfoTask != null) {
            this.audio.trackInfoTask.cancel(true);
            this.audio.resetTrackInfo();
            this.audio.removeDialog(3);
        }
    }
}
