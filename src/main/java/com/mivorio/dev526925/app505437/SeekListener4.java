package com.mivorio.dev526925.app505437;

import android.widget.SeekBar;

/**
 * Only user moves seek, and only while a playlist item plays. Programmatic progress updates are
 * ignored.
 */
final
class SeekListener4 implements SeekBar.OnSeekBarChangeListener
{
	final Audio75064 activity;
	
	SeekListener4(Audio75064 parentActivity)
	{
		this.activity=parentActivity;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Check for a null service to avoid problems later
		// if the service becomes unbound.
		if(fromUser==true && activity.audioService!=null)
		{
			// Set the service's position
			// The position needs to be reset only if the player is playing
			// an item from the playlist.
			if(activity.isPlayingPlaylist()==true) activity.audioService.seekTo(progress);
			// The time text follows the thumb even when no seek is made.
			activity.setCurrentTime(TimeFormatter.format(progress));
		}
	}

	/**
	 * Tracking start and stop need no work.
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}

}
