package com.mivorio.dev526925.app505437;

import android.widget.ScrollView;

final class ScrollToPositionRunnable2 implements Runnable {

	final Audio75050 activity;
	final ScrollView scrollView;


	ScrollToPositionRunnable2(Audio75050 activity, ScrollView scrollView) {
		super();
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		// Reads trackInfoScrollY when run, not when the runnable was created.
		this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
	}
}
