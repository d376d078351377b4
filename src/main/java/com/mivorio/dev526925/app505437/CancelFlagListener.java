/*
 * On dialog cancel, clears the activity's showingTrackInfo flag, marking the track info as no
 * longer shown.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class CancelFlagListener implements DialogInterface.OnCancelListener
{
	final Audio75050 activity;

	CancelFlagListener(final Audio75050 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		activity.showingTrackInfo = false;
	}
}
