package com.mivorio.dev526925.app505437;

import android.widget.SeekBar;

final class SeekBarListener22 implements SeekBar.OnSeekBarChangeListener {

	final Audio75058 activity;


	SeekBarListener22(Audio75058 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && this.activity.service != null) {
			if (this.activity.canSeek()) {
				this.activity.service.seekTo(progress);
			}

			Audio75058.setPositionText(this.activity,
					Audio75058.formatTime(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
