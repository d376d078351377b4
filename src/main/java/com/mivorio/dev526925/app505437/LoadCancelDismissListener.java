/*
 * On dialog cancel, calls cancel(true) on any pending task, clears the pending task and track, and
 * removes dialog 3. Without a pending task nothing happens.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class LoadCancelDismissListener implements DialogInterface.OnCancelListener {
	final Audio75050 activity;

	LoadCancelDismissListener(Audio75050 activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.pendingTask != null) {
			activity.pendingTask.cancel(true);
			activity.pendingTask = null;
			activity.pendingTrack = null;
			activity.removeDialog(3);
		}
	}
}
