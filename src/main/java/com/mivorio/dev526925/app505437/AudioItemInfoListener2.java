package com.mivorio.dev526925.app505437;

final class AudioItemInfoListener2 implements TrackInfoCallback {

	final Audio75058 activity;
	final AudioItem item;


	AudioItemInfoListener2(Audio75058 activity, AudioItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onMetadataReceived(TrackInfo info) {
		this.activity.removeDialog(3);
		Audio75058.resetTrackState(this.activity);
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
		Audio75058.prepareInfoDisplay(this.activity);
		this.activity.infoDialogRequested = true;
		Audio75058.updateInfoViews(this.activity);
		this.activity.showDialog(2);
	}
}
