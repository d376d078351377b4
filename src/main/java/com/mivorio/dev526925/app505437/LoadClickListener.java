/*
 * Clears the activity's showingTrackInfo flag on a click of any dialog button, whatever value
 * which holds.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class LoadClickListener implements DialogInterface.OnClickListener {
	final Audio75050 activity;

	LoadClickListener(Audio75050 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showingTrackInfo = false;
	}
}
