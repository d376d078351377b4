/*
 * Removes dialog 3 and shows unable_to_get_track_info as a long toast. showingTrackInfo stays as
 * it was and dialog 2 is not opened.
 */
package com.mivorio.dev526925.app505437;

import android.widget.Toast;

final class LegacyTrackInfoErrorToast implements Runnable {
    final Audio75036 activity;

    LegacyTrackInfoErrorToast(Audio75036 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
