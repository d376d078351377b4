package com.mivorio.dev526925.app505437;

import android.app.Activity;

/**
 * Helper class that determines at runtime whether we should be using the "Home" icon as
 * an "Up" icon.
 *
 */
public final class HomeAsUpHelper
{
	/**
	 * The result is computed once per helper and cached. Later calls ignore their arguments.
	 */
	private boolean homeAsUpChecked;

	private boolean homeAsUpResult;

	/**
	 * Checks whether we should use the Home icon as an "Up" icon.
	 * @param context The context.
	 * @param showHomeIcon The Home icon setting; "none" if the Home icon should not be shown.
	 * @return true if we should use the Home button as an "Up" icon.
	 */
	public final boolean shouldUseHomeAsUp(final Activity context, final String showHomeIcon)
	{
		if (!this.homeAsUpChecked)
		{

			// True when the Home icon is shown at all, or when the activity has a parent even if
			// the icon setting is "none".
			this.homeAsUpResult = !"none".equals(showHomeIcon) || ActivityUtils.getParentActivity(context) != null;
			this.homeAsUpChecked = true;
		}
		return this.homeAsUpResult;
	}
}
