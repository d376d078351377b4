/*
 * Takes loaded track info for one item, removes dialog 3, fills the activity's track-info fields
 * and shows dialog 2. A null result leaves artist, album and year empty. Title and description
 * always come from the item, and the scroll position resets to the top.
 */
package com.mivorio.dev526925.app505437;

final class MetadataLoadCallback implements TrackInfoListener {
	final Audio75050 activity;
	final AudioItem item;

	MetadataLoadCallback(Audio75050 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onTrackInfoLoaded(TrackInfo2 trackInfo) {
		activity.removeDialog(3);
		activity.pendingTrack = null;
		activity.trackInfoTitle = item.getTitle();
		if (trackInfo != null) {
			activity.trackInfoArtist = trackInfo.getArtist();
			activity.trackInfoAlbum = trackInfo.getAlbum();
			activity.trackInfoYear = trackInfo.getYear();
		} else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.pendingTask = null;
		activity.showDialog(2);
	}
}
