/*
 * A click on any of the dialog's buttons, whatever its index, clears the activity's track-info
 * flag so the dialog no longer counts as showing.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

/**
 * Handle click on the dialog button
 */
final class ClickDismissListener implements DialogInterface.OnClickListener {
    private final Audio75050 audio;

    ClickDismissListener(final Audio75050 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        this.audio.showingTrackInfo = false;
    }
}
