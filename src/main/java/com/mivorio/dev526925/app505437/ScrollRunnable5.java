/*
 * Scrolls the given view to the activity's trackInfoScrollY, read when run rather than when built,
 * with x kept at 0.
 */
package com.mivorio.dev526925.app505437;

import android.widget.ScrollView;

final
class ScrollRunnable5 implements Runnable
{
	final Audio75064 activity;
	final ScrollView view;
	
	ScrollRunnable5(Audio75064 parentActivity, ScrollView scrollView)
	{
		this.activity=parentActivity;
		this.view=scrollView;
	}
	
	@Override
	public final void run()
	{
		view.scrollTo(0, activity.trackInfoScrollY);
	}
	
}
