/*
 * Clears the activity's showingTrackInfo flag when the dialog it is attached to is cancelled.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class LoadCancelListener implements DialogInterface.OnCancelListener {
	final Audio75050 activity;

	LoadCancelListener(Audio75050 activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}
