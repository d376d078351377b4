/*
 * This is the button-click counterpart of the cancel listener: any button, whatever its index,
 * sets showingTrackInfo to false.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class LoadingDismissListener implements DialogInterface.OnClickListener {
    final Audio75050 screen;

    LoadingDismissListener(Audio75050 screen) {
        this.screen = screen;
    }

    // Marks the track-details dialog as closed
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        screen.showingTrackInfo = false;
    }
}
