package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class TrackTaskCancelListener2 implements DialogInterface.OnCancelListener {

	final Audio75058 activity;


	TrackTaskCancelListener2(Audio75058 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (this.activity.refreshTask != null) {
			this.activity.refreshTask.cancel(true);
			Audio75058.updateInfoViews(this.activity);
			Audio75058.resetTrackState(this.activity);
			this.activity.removeDialog(3);
		}

	}
}
