/*
 * Scrolls the given ScrollView to the activity's trackInfoScrollY, read when run rather than when
 * built, with x fixed at 0.
 */
package com.mivorio.dev526925.app505437;

import android.widget.ScrollView;

final class ScrollToOffsetTask implements Runnable
{
	final Audio75050 activity;
	final ScrollView scrollView;

	ScrollToOffsetTask(final Audio75050 activity, final ScrollView scrollView)
	{
		this.activity = activity;
		this.scrollView = scrollView;
	}

	public void run()
	{
		this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
	}
}
