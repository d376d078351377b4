package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class CancelTaskListener3 implements DialogInterface.OnCancelListener {
    final PlayerActivity2 screen;

    CancelTaskListener3(PlayerActivity2 screen2) {
        screen = screen2;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        // With no load task, the cancel does nothing here and dialog 3 is not removed.
        if (screen.loadTask != null) {
            // Passing true allows the running task's thread to be interrupted.
            screen.loadTask.cancel(true);
            PlayerActivity2.resetTrackDialog(screen);
            PlayerActivity2.clearLoadingState(screen);

            screen.removeDialog(3);
        }
    }
}
