/*
 * Removes dialog 3, clears the pending track and task, and shows dialog 2 with only the item's
 * title and description. Artist, album, year and stream fields are emptied and the scroll position
 * resets to the top.
 */
package com.mivorio.dev526925.app505437;

final class MetadataLoadFallbackTask implements Runnable {
	final Audio75050 activity;
	final AudioItem item;

	MetadataLoadFallbackTask(Audio75050 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void run() {
		activity.removeDialog(3);
		activity.pendingTrack = null;
		activity.pendingTask = null;
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
