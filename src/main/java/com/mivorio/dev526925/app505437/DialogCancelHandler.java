/*
 * Sets the activity's showingTrackInfo flag back to false when the dialog it listens to is
 * cancelled.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class DialogCancelHandler implements DialogInterface.OnCancelListener {
    final Audio75033 activity;

    DialogCancelHandler(Audio75033 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
