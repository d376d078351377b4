/*
 * Cancelling the attached dialog resets showingTrackInfo on the activity to false, undoing the
 * flag set when track info is shown.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class CancelDismissListener2 implements DialogInterface.OnCancelListener {
    final Audio75050 activity;

    CancelDismissListener2(Audio75050 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.showingTrackInfo = false;
    }
}
