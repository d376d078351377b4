package com.mivorio.dev526925.app505437;

final class ProgressIndicatorBlinker implements Runnable {

	final Audio75058 activity;


	ProgressIndicatorBlinker(Audio75058 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Shows the current flag (0 is VISIBLE, 4 is INVISIBLE), then flips it, so runs alternate.
		// It does not reschedule itself.
		if (this.activity.indicator != null) {
			if (this.activity.indicatorVisible) {
				this.activity.indicator.setVisibility(0);
			} else {
				this.activity.indicator.setVisibility(4);
			}

			ProgressIndicatorBlinker blinker = this;
			boolean nextVisible;
			if (this.activity.indicatorVisible) {
				nextVisible = false;
			} else {
				nextVisible = true;
			}

			blinker.activity.indicatorVisible = nextVisible;
		}
	}
}
