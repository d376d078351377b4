package com.mivorio.dev526925.app505437;

/**
 * Shows only title and genre when no lookup result is available. Every other field is cleared.
 */
final class ShowTrackInfoRunnable implements Runnable
{
	final Audio75050 activity;
	final AudioItem item;

	ShowTrackInfoRunnable(Audio75050 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	public void run()
	{
		// Remove the wait dialog.
		activity.removeDialog(3);
		activity.pendingTrack = null;

		// Show only the basic track info.
		activity.pendingTask = null;
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();

		// A new track info opens scrolled to the top.
		activity.trackInfoScrollY = 0;
		// Set before showDialog. The dialog's cancel and click listeners reset it.
		activity.showingTrackInfo = true;

		// Show the track info dialog.
		activity.showDialog(2);
	}
}
