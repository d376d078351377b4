package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

/**
 * On cancelling dialog 3 it stops the track info task, allowing interruption, then tidies up. Does
 * nothing if no task exists.
 */
final
class TaskCancelListener2 implements DialogInterface.OnCancelListener
{
	final Audio75061 activity;
	
	TaskCancelListener2(Audio75061 parentActivity)
	{
		this.activity=parentActivity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		if(activity.trackInfoTask!=null)
		{
			activity.trackInfoTask.cancel(true);
			Audio75061.resetTrackInfo(activity);
			Audio75061.hideProgressIndicator(activity);
			activity.removeDialog(3);
		}
	}
	
}
