/*
 * Turns user drags of the seek bar into seeks on the activity's audio service and updates the
 * shown elapsed time; programmatic progress changes are ignored.
 */
package com.mivorio.dev526925.app505437;

import android.widget.SeekBar;

final class SeekBarProgressListener2 implements SeekBar.OnSeekBarChangeListener
{
	final Audio75050 activity;

	SeekBarProgressListener2(final Audio75050 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser)
	{
		if (!fromUser || activity.audioService == null)
			return;

		// If we're currently playing the playlist, we need to seek.
		if (activity.isPlayingPlaylist())
			activity.audioService.seekTo(progress);

		// The label updates even when no seek happens because the playlist isn't playing.
		activity.setCurrentTime(TimeFormatter.format(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
