package com.mivorio.dev526925.app505437;

import android.widget.Toast;

final class ToastErrorTask implements Runnable {
    final Audio75050 activity;

    ToastErrorTask(Audio75050 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG, so the failure message stays up longer.
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
    }
}
