/*
 * When the dialog is cancelled, clears the activity's track-info flag so that the info dialog no
 * longer counts as showing.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

/**
 * Handle cancellation of the dialog
 */
final class CancelDialogListener implements DialogInterface.OnCancelListener {
    private final Audio75050 audio;

    CancelDialogListener(final Audio75050 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        this.audio.showingTrackInfo = false;
    }
}
