package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class TrackTaskCancelListener implements DialogInterface.OnCancelListener {

	final Audio75057 activity;


	TrackTaskCancelListener(Audio75057 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Does nothing when there is no task. cancel(true) may interrupt the task before the views
		// and state are reset.
		if (this.activity.refreshTask != null) {
			this.activity.refreshTask.cancel(true);
			Audio75057.updateInfoViews(this.activity);
			Audio75057.resetTrackState(this.activity);
			this.activity.removeDialog(3);
		}

	}
}
