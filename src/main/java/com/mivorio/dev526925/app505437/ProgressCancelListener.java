/*
 * Cancel handler for dialog 3 that stops the running track info task and clears the screen's track
 * info state.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

/**
 * On cancelling dialog 3 it stops the track info task, allowing interruption, then tidies up. Does
 * nothing if no task exists.
 */
final
class ProgressCancelListener implements DialogInterface.OnCancelListener
{
	final Audio75064 activity;
	
	ProgressCancelListener(Audio75064 parentActivity)
	{
		this.activity=parentActivity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		if(activity.trackInfoTask!=null)
		{
			activity.trackInfoTask.cancel(true);
			activity.resetTrackInfo();
			activity.hideProgressIndicator();
			// removeDialog drops the dialog from the activity's cache, so the next showDialog(3)
			// builds it anew.
			activity.removeDialog(3);
		}
	}
	
}
