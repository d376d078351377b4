/*
 * Clears the screen's showingTrackInfo flag when the attached dialog is cancelled, for example by
 * the back key.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {
    final Audio75050 screen;

    LoadingCancelListener(Audio75050 screen) {
        this.screen = screen;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        screen.showingTrackInfo = false;
    }
}
