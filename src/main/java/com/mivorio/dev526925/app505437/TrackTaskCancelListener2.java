/*
 * Cancelling its dialog stops any pending track-info task with interruption allowed, clears the
 * pending task and track, and removes dialog 3; with none pending it does nothing.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class TrackTaskCancelListener2 implements DialogInterface.OnCancelListener {

	final Audio75050 activity;


	TrackTaskCancelListener2(Audio75050 activity) {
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
