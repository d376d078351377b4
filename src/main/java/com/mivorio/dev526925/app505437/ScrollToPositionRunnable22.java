/*
 * Scrolls the given ScrollView to x 0 and the activity's trackInfoScrollY, which the loaders reset
 * to 0 before showing dialog 2.
 */
package com.mivorio.dev526925.app505437;

import android.widget.ScrollView;

final class ScrollToPositionRunnable22 implements Runnable {

	final Audio75050 activity;
	final ScrollView scrollView;


	ScrollToPositionRunnable22(Audio75050 activity, ScrollView scrollView) {
		super();
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
	}
}
