package com.mivorio.dev526925.app505437;

/**
 * Shows only title and genre when no lookup result is available. Every other field is cleared.
 */
final class ShowTrackInfoRunnable implements Runnable
{
	final Audio75047 activity;
	final AudioItem item;

	ShowTrackInfoRunnable(Audio75047 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	public void run()
	{
		// Remove the wait dialog.
		activity.removeDialog(3);
		Audio75047.access$4400(activity);

		// Show only the basic track info.
		Audio75047.access$5100(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoGenre = item.getGenre();

		// Format the track info message.
		Audio75047.access$4800(activity);
		// Set before showDialog. The dialog's cancel and click listeners reset it.
		activity.showingTrackInfo = true;

		// Show the track info dialog.
		activity.showDialog(2);
	}
}
