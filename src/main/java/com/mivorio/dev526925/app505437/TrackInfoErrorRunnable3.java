/*
 * Reports a failed track-info lookup by removing dialog 3 and showing the unable_to_get_track_info
 * message as a long toast.
 */
package com.mivorio.dev526925.app505437;

import android.widget.Toast;

final class TrackInfoErrorRunnable3 implements Runnable {

	final Audio75050 activity;


	TrackInfoErrorRunnable3(Audio75050 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		// Dialog 3 is removed before the toast is shown.
		Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
				.show();
	}
}
