/*
 * Any button on the attached dialog, whatever its which value, clears showingTrackInfo on the
 * activity, the same as a cancel does.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final Audio75050 activity;

    DialogClickListener(Audio75050 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.showingTrackInfo = false;
    }
}
