package com.mivorio.dev526925.app505437;

final class ProgressUpdater7 implements Runnable {

	final Audio75058 activity;


	ProgressUpdater7(Audio75058 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.service != null) {
			if (this.activity.seekBar != null) {
				int position = this.activity.service.getPosition();
				// -1 means there is no position, so the label shows 0:00.
				if (position != -1) {
					this.activity.seekBar.setProgress(position);
					Audio75058 owner = this.activity;
					Audio75058.setPositionText(owner,
							Audio75058.formatTime(position));
				} else {
					this.activity.seekBar.setProgress(position);
					Audio75058.setPositionText(this.activity, "0:00");
				}

				// Reschedules itself once a second only while playing; any other state ends the
				// loop.
				if (this.activity.service.isPlaying()) {
					this.activity.seekBar.postDelayed(this.activity.progressUpdater,
							1000L);
				}

			} else {
				// With no seek bar, the controls are refreshed instead.
				Audio75058.updateControls();
			}
		}
	}
}
