/*
 * When its dialog is cancelled, cancels the pending track-info task, interrupting it if running,
 * then clears the pending task and track and removes dialog 3. With no pending task it does
 * nothing.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class TrackTaskCancelListener implements DialogInterface.OnCancelListener {

	final Audio75050 activity;


	TrackTaskCancelListener(Audio75050 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (this.activity.pendingTask != null) {
			this.activity.pendingTask.cancel(true);
			this.activity.pendingTask = null;
			this.activity.pendingTrack = null;
			this.activity.removeDialog(3);
		}

	}
}
