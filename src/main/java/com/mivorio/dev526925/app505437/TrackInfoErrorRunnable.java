/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched; the pending
 * task and track fields stay as they were.
 */
package com.mivorio.dev526925.app505437;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
    final Audio75050 screen;

    TrackInfoErrorRunnable(Audio75050 screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.removeDialog(3);
        Toast.makeText(screen, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
