package com.mivorio.dev526925.app505437;

/**
 * Shows dialog 2 with track tags once the lookup finishes.
 */
final class TrackInfoResultHandler implements TrackInfoListener
{
	final Audio75050 activity;
	final AudioItem item;

	TrackInfoResultHandler(Audio75050 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onTrackInfoLoaded(TrackInfo2 trackInfo)
	{
		// Remove the wait dialog.
		activity.removeDialog(3);
		activity.pendingTrack = null;

		// Populate the fields.
		activity.trackInfoTitle = item.getTitle();
		// A null result still shows the dialog, with artist, album and year empty.
		if (trackInfo != null)
		{
			activity.trackInfoArtist = trackInfo.getArtist();
			activity.trackInfoAlbum = trackInfo.getAlbum();
			activity.trackInfoYear = trackInfo.getYear();
		}
		else
		{
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		// Tracks have no stream stats, so this is cleared to hide any left from a stream.
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();

		// A new track info opens scrolled to the top.
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.pendingTask = null;

		// Show the track info dialog.
		activity.showDialog(2);
	}
}
