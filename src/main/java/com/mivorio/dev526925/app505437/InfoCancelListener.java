/*
 * Writes the activity's showingTrackInfo field directly, so the flag ends up false on every cancel
 * path of the dialog it is attached to.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when the track info dialog is cancelled, for example with the back key.
 */
final
class InfoCancelListener implements DialogInterface.OnCancelListener
{
	final Audio75064 activity;
	
	InfoCancelListener(Audio75064 parentActivity)
	{
		this.activity=parentActivity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		activity.showingTrackInfo=false;
	}
	
}
