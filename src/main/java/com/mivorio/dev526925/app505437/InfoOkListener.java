/*
 * Paired with InfoCancelListener, so showingTrackInfo is cleared whether the dialog is left by a
 * button or by cancelling.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo on any dialog button; which is ignored.
 */
final
class InfoOkListener implements DialogInterface.OnClickListener
{
	final Audio75064 activity;
	
	InfoOkListener(Audio75064 parentActivity)
	{
		this.activity=parentActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.showingTrackInfo=false;
	}
	
}
