/*
 * Touches a dialog and shows a toast, so it must run on the main thread. removeDialog also drops
 * the dialog's saved state, so the dialog is built afresh next time.
 */
package com.mivorio.dev526925.app505437;

import android.widget.Toast;

/**
 * Closes dialog 3 and reports the failed lookup with a long toast.
 */
final
class NoTrackRunnable implements Runnable
{
	final Audio75064 activity;
	
	NoTrackRunnable(Audio75064 parentActivity)
	{
		this.activity=parentActivity;
	}
	
	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
	
}
