package com.mivorio.dev526925.app505437;

final class AudioItemInfoListener implements TrackInfoListener {

	final Audio75050 activity;
	final AudioItem item;


	AudioItemInfoListener(Audio75050 activity, AudioItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	/**
	 * Dialog 3 is removed before dialog 2 is shown. A null info leaves artist, album and year
	 * blank instead of null, and details are always cleared.
	 */
	@Override
	public final void onTrackInfoLoaded(TrackInfo2 info) {
		this.activity.removeDialog(3);
		this.activity.pendingTrack = null;
		this.activity.trackInfoTitle = this.item.getTitle();
		if (info != null) {
			this.activity.trackInfoArtist = info.getArtist();
			this.activity.trackInfoAlbum = info.getAlbum();
			this.activity.trackInfoYear = info.getYear();
		} else {
			this.activity.trackInfoArtist = "";
			this.activity.trackInfoAlbum = "";
			this.activity.trackInfoYear = "";
		}

		this.activity.trackInfoShoutcast = "";
		this.activity.trackInfoDescription = this.item.getDescription();
		this.activity.trackInfoScrollY = 0;
		this.activity.showingTrackInfo = true;
		this.activity.pendingTask = null;
		this.activity.showDialog(2);
	}
}
