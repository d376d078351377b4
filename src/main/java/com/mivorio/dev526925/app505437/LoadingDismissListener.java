package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

/**
 * The same handling applies whichever dialog button was pressed.
 */
final class LoadingDismissListener implements DialogInterface.OnClickListener {
    final Audio75050 screen;

    LoadingDismissListener(Audio75050 screen2) {
        screen = screen2;
    }

    // Marks the track-details dialog as closed
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        screen.showingTrackInfo = false;
    }
}
