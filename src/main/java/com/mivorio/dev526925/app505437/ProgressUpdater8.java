package com.mivorio.dev526925.app505437;

/**
 * Refreshes the seek bar and the time text, and reposts itself every second while the service is
 * playing.
 */
final
class ProgressUpdater8 implements Runnable
{
	final Audio75064 activity;
	
	ProgressUpdater8(Audio75064 parentActivity)
	{
		this.activity=parentActivity;
	}
	
	@Override
	public final void run() 
	{
		// Update the seek bar and the current time text.
		if(activity.audioService!=null)
		{
			// Check for the presence of the seek bar.
			// If one does not exists then the update
			// must only be performed once.
			if(activity.seekBar!=null)
			{
				final int position=activity.audioService.getPosition();
				// -1 means the service has no position, and the time text then shows "0:00".
				if(position!=-1)
				{
					// If the audio service has a valid position, 
					// set the position on the seek bar
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(TimeFormatter.format(position));
				}
				else
				{
					activity.seekBar.setProgress(position);
					activity.setCurrentTime("0:00");
				}
				// Only continue updating the progress bar
				// if the audio service is playing.
				if(activity.audioService.isPlaying())
				{
					// Schedule another update in 1 second
					activity.seekBar.postDelayed(activity.progressUpdater, 1000);
				}
			}
			else
			{
				// Without a seek bar (the screen is stopped) nothing is rescheduled.
			}
		}
	}
	
}
