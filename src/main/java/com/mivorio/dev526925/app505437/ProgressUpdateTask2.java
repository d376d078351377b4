/*
 * Copies the audio service's position to the seek bar and time label. It then reposts
 * activity.progressRunnable one second later while isPlaying holds, so updates continue only
 * during playback.
 */
package com.mivorio.dev526925.app505437;

/**
 * Task to update the play progress
 */
final class ProgressUpdateTask2 implements Runnable {
	final Audio75050 activity;

	ProgressUpdateTask2(Audio75050 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				int pos = activity.audioService.getPosition();

				// A position of -1 still goes to the seek bar, but the label shows 0:00.
				if (pos != -1) {
					activity.seekBar.setProgress(pos);
					activity.setCurrentTime(TimeFormatter.format(pos));
				} else {
					activity.seekBar.setProgress(pos);
					activity.setCurrentTime("0:00");
				}

				if (activity.audioService.isPlaying()) {
					activity.seekBar.postDelayed(activity.progressRunnable, 1000);
				}
			}
		}
	}
}
