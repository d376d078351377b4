package com.mivorio.dev526925.app505437;

import android.widget.Toast;

final class ToastErrorTask2 implements Runnable {
    final Audio75050 activity;

    ToastErrorTask2(Audio75050 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        // The long duration keeps the failure message up longer.
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
