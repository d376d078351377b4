/*
 * Any click on its dialog, whichever button, sets the activity's showingTrackInfo flag back to
 * false.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class DialogOkListener2 implements DialogInterface.OnClickListener {

	final Audio75050 activity;


	DialogOkListener2(Audio75050 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.showingTrackInfo = false;
	}
}
