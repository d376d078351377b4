/*
 * Any dialog button click, whichever button, clears the activity's showingTrackInfo flag, marking
 * the track info as closed.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class ClickFlagListener implements DialogInterface.OnClickListener
{
	final Audio75050 activity;

	ClickFlagListener(final Audio75050 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		activity.showingTrackInfo = false;
	}
}
