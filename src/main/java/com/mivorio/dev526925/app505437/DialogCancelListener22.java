/*
 * Resets showingTrackInfo to false on cancel of its dialog, the counterpart of the loaders setting
 * it before showing dialog 2.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class DialogCancelListener22 implements DialogInterface.OnCancelListener {

	final Audio75050 activity;


	DialogCancelListener22(Audio75050 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.showingTrackInfo = false;
	}
}
