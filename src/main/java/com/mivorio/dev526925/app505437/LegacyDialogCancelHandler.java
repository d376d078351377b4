/*
 * Same as DialogCancelHandler but bound to Audio75036: cancelling the dialog sets that activity's
 * showingTrackInfo back to false.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class LegacyDialogCancelHandler implements DialogInterface.OnCancelListener {
    final Audio75036 activity;

    LegacyDialogCancelHandler(Audio75036 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
