/*
 * Ends a failed track-info fetch: dialog 3 is dismissed and a long toast reports the failure; no
 * activity fields are changed.
 */
package com.mivorio.dev526925.app505437;

import android.widget.Toast;

final class UnableToGetInfoRunnable2 implements Runnable
{
	final Audio75050 activity;

	UnableToGetInfoRunnable2(final Audio75050 activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		// Remove the wait dialog.
		activity.removeDialog(3);

		// Display an error message.
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
