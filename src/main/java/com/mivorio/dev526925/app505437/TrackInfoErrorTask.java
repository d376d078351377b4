/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string.
 */
package com.mivorio.dev526925.app505437;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable {
	final Audio75050 activity;

	TrackInfoErrorTask(Audio75050 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
