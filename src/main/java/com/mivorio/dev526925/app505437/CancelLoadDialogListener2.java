/*
 * On dialog cancel, cancels any pending task, clears pendingTask and pendingTrack, and removes
 * dialog 3; with no pending task it does nothing.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class CancelLoadDialogListener2 implements DialogInterface.OnCancelListener
{
	final Audio75050 activity;

	CancelLoadDialogListener2(final Audio75050 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		if (activity.pendingTask != null)
		{
			activity.pendingTask.cancel(true);
			activity.pendingTask = null;
			activity.pendingTrack = null;
			activity.removeDialog(3);
		}
	}
}
