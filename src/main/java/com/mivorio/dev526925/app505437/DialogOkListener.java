/*
 * Clears showingTrackInfo whenever a button of its dialog is clicked; the which argument is
 * ignored, so every button does this.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {

	final Audio75050 activity;


	DialogOkListener(Audio75050 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.showingTrackInfo = false;
	}
}
