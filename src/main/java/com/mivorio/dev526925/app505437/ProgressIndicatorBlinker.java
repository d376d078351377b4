package com.mivorio.dev526925.app505437;

final class ProgressIndicatorBlinker implements Runnable {

	final Audio75050 activity;


	ProgressIndicatorBlinker(Audio75050 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Shows the current flag (0 is VISIBLE, 4 is INVISIBLE), then flips it, so runs alternate.
		// It does not reschedule itself.
		if (this.activity.currentTimeView != null) {
			if (this.activity.blinkVisible) {
				this.activity.currentTimeView.setVisibility(0);
			} else {
				this.activity.currentTimeView.setVisibility(4);
			}

			ProgressIndicatorBlinker blinker = this;
			boolean nextVisible;
			if (this.activity.blinkVisible) {
				nextVisible = false;
			} else {
				nextVisible = true;
			}

			blinker.activity.blinkVisible = nextVisible;
		}
	}
}
