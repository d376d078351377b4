package com.mivorio.dev526925.app505437;

import android.widget.SeekBar;

final class SeekBarListener5 implements SeekBar.OnSeekBarChangeListener {

	final Audio75057 activity;


	SeekBarListener5(Audio75057 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags seek. Progress set from code arrives with fromUser false. The label
		// follows the thumb even when seeking is refused.
		if (fromUser && this.activity.service != null) {
			if (this.activity.canSeek()) {
				this.activity.service.seekTo(progress);
			}

			Audio75057.setPositionText(this.activity,
					Audio75057.formatTime(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
