/*
 * Removes dialog 3, then shows a long toast, with the activity as context, saying that track info
 * could not be fetched.
 */
package com.mivorio.dev526925.app505437;

import android.widget.Toast;

/**
 * Show "Unable to get track info" toast
 */
final class UnableToGetInfoToast implements Runnable {
    private final Audio75050 audio;

    UnableToGetInfoToast(final Audio75050 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
