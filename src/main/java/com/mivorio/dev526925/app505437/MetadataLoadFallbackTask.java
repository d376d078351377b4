package com.mivorio.dev526925.app505437;

/**
 * Shows dialog 2 with only title and genre, the same fields the callback keeps for a null result.
 */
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
		Audio75050.clearTrackInfo(activity);
		Audio75050.resetLoadState(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoGenre = item.getGenre();
		Audio75050.updateTrackInfoViews(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
