/*
 * Updates an Audio75064's seek bar and time label from the service's playback position. It reposts
 * progressUpdater every 1000 ms only while the service is playing, so updates stop once playback
 * stops.
 */
package com.mivorio.dev526925.app505437;

final class ProgressUpdater7 implements Runnable {

	final Audio75064 activity;


	ProgressUpdater7(Audio75064 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.audioService != null) {
			if (this.activity.seekBar != null) {
				int position = this.activity.audioService.getPosition();
				// A position of -1 shows "0:00" instead of a formatted time, but the bar still
				// receives -1.
				if (position != -1) {
					this.activity.seekBar.setProgress(position);
					this.activity.setCurrentTime(TimeFormatter.format(position));
				} else {
					this.activity.seekBar.setProgress(position);
					this.activity.setCurrentTime("0:00");
				}

				if (this.activity.audioService.isPlaying()) {
					this.activity.seekBar.postDelayed(this.activity.progressUpdater,
							1000L);
				}

			} else {
				// Without a seek bar (the screen is stopped) nothing is rescheduled.
			}
		}
	}
}
