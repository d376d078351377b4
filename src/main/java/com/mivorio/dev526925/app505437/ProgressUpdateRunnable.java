package com.mivorio.dev526925.app505437;

final class ProgressUpdateRunnable implements Runnable
{
	final Audio75050 activity;

	ProgressUpdateRunnable(final Audio75050 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// Returning without reposting ends the one-second loop.
		if (activity.audioService == null)
			return;

		// Without a seek bar there is no progress to show.
		if (activity.seekBar == null)
		{
			return;
		}

		// Update the progress.
		var progress = activity.audioService.getPosition();

		// A progress of -1 means there is no position to show.
		if (progress != -1)
		{
			// While playing, the runnable reposts itself every 1000 ms. A pause or stop ends the
			// loop.
			activity.seekBar.setProgress(progress);
			activity.setCurrentTime(TimeFormatter.format(progress));
		}
		else
		{
			// -1 still goes to the seek bar, but the label shows 0:00 rather than a formatted -1.
			activity.seekBar.setProgress(progress);
			activity.setCurrentTime("0:00");
		}

		// If the audio is playing, run again.
		if (activity.audioService.isPlaying())
			activity.seekBar.postDelayed(activity.progressRunnable, 1000L);
	}
}
