/*
 * Removes dialog 3 and shows a long toast saying the track information could not be obtained.
 */
package com.mivorio.dev526925.app505437;

import android.widget.Toast;

final class TrackInfoErrorRunnable22 implements Runnable {

	final Audio75050 activity;


	TrackInfoErrorRunnable22(Audio75050 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
				.show();
	}
}
