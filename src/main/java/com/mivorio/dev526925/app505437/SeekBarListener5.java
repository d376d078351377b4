/*
 * Moves the time label with user drags of the seek bar, and passes the position to the audio
 * service only while the playlist is playing.
 */
package com.mivorio.dev526925.app505437;

import android.widget.SeekBar;

final class SeekBarListener5 implements SeekBar.OnSeekBarChangeListener {

	final Audio75050 activity;


	SeekBarListener5(Audio75050 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && this.activity.audioService != null) {
			// When the playlist is not playing, only the label changes and the service position
			// stays as it was.
			if (this.activity.isPlayingPlaylist()) {
				this.activity.audioService.seekTo(progress);
			}

			this.activity.setCurrentTime(TimeFormatter.format(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
