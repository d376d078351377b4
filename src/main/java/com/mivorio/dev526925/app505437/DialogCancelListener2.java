/*
 * Clears the activity's showingTrackInfo flag when the dialog it is attached to is cancelled,
 * undoing the flag the loaders set.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {

	final Audio75050 activity;


	DialogCancelListener2(Audio75050 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.showingTrackInfo = false;
	}
}
