package com.mivorio.dev526925.app505437;

import android.view.View;

final class ProgressIndicatorBlinker implements Runnable {

	final Audio75050 activity;


	ProgressIndicatorBlinker(Audio75050 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Shows the view while the flag is set, then flips the flag, so runs alternate.
		// It does not reschedule itself.
		if (this.activity.currentTimeView != null) {
			if (this.activity.blinkVisible) {
				this.activity.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				this.activity.currentTimeView.setVisibility(View.INVISIBLE);
			}

			this.activity.blinkVisible = !this.activity.blinkVisible;
		}
	}
}
