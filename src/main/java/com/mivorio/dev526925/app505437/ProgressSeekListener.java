/*
 * Handles user drags on the progress bar while an audio service is bound. It seeks only when this
 * screen's playlist is the one playing, but always updates the shown time. Progress changes made
 * by code are ignored.
 */
package com.mivorio.dev526925.app505437;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final Audio75050 activity;

	ProgressSeekListener(Audio75050 activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && activity.audioService != null) {
			if (activity.isPlayingPlaylist()) {
				activity.audioService.seekTo(progress);
			}
			activity.setCurrentTime(TimeFormatter.format(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
