package com.mivorio.dev526925.app505437;

import android.view.View;

final class VisibilityBlinkTask2 implements Runnable {
	final Audio75050 activity;

	VisibilityBlinkTask2(Audio75050 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.currentTimeView != null) {
			if (activity.blinkVisible) {
				activity.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				activity.currentTimeView.setVisibility(View.INVISIBLE);
			}
			// Flipping blinkVisible each run makes successive runs alternate the time view between
			// visible and invisible.
			activity.blinkVisible = !activity.blinkVisible;
		}
	}
}
