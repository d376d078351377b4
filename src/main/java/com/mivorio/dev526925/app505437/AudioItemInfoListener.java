package com.mivorio.dev526925.app505437;

final class AudioItemInfoListener implements TrackInfoCallback {

	final Audio75057 activity;
	final AudioItem item;


	AudioItemInfoListener(Audio75057 activity, AudioItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	/**
	 * Dialog 3 is removed before dialog 2 is shown. A null info leaves artist, album and genre
	 * blank instead of null, and details are always cleared.
	 */
	@Override
	public final void onMetadataReceived(TrackInfo info) {
		this.activity.removeDialog(3);
		Audio75057.resetTrackState(this.activity);
		this.activity.trackTitle = this.item.getTitle();
		if (info != null) {
			this.activity.trackArtist = info.getArtist();
			this.activity.trackAlbum = info.getAlbum();
			this.activity.trackGenre = info.getGenre();
		} else {
			this.activity.trackArtist = "";
			this.activity.trackAlbum = "";
			this.activity.trackGenre = "";
		}

		this.activity.trackDetails = "";
		this.activity.trackExtra = this.item.getExtraInfo();
		Audio75057.prepareInfoDisplay(this.activity);
		this.activity.infoDialogRequested = true;
		Audio75057.updateInfoViews(this.activity);
		this.activity.showDialog(2);
	}
}
