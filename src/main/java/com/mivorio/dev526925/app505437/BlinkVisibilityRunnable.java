/*
 * Each run shows or hides the activity's current-time view according to blinkVisible, then flips
 * that flag; with no view, nothing changes.
 */
package com.mivorio.dev526925.app505437;

import android.view.View;

final class BlinkVisibilityRunnable implements Runnable
{
	final Audio75050 activity;

	BlinkVisibilityRunnable(final Audio75050 activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		if (activity.currentTimeView != null)
		{
			if (activity.blinkVisible)
				activity.currentTimeView.setVisibility(View.VISIBLE);
			else
				activity.currentTimeView.setVisibility(View.INVISIBLE);

			activity.blinkVisible = !activity.blinkVisible;
		}
	}
}
