/*
 * Scrolls the given view to x 0 and the activity's trackInfoScrollY. The value is read when run,
 * not when built.
 */
package com.mivorio.dev526925.app505437;

import android.widget.ScrollView;

final class ScrollToPositionTask implements Runnable {
	final Audio75050 activity;
	final ScrollView scrollView;

	ScrollToPositionTask(Audio75050 activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
