/*
 * Any button press on the dialog sets showingTrackInfo back to false, whatever index arrives in
 * which, just as DialogCancelHandler does on cancel.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class DialogOkHandler implements
                                DialogInterface.OnClickListener {
    final Audio75033 activity;

    DialogOkHandler(Audio75033 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
