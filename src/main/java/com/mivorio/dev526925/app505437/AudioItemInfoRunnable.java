package com.mivorio.dev526925.app505437;

final class AudioItemInfoRunnable implements Runnable {
	final Audio75057 activity;
	final AudioItem item;


	AudioItemInfoRunnable(Audio75057 activity, AudioItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		Audio75057.resetTrackState(this.activity);
		Audio75057.updateInfoViews(this.activity);
		this.activity.trackTitle = this.item.getTitle();
		this.activity.trackArtist = "";
		this.activity.trackAlbum = "";
		this.activity.trackGenre = "";
		this.activity.trackDetails = "";
		this.activity.trackExtra = this.item.getExtraInfo();
		Audio75057.prepareInfoDisplay(this.activity);
		this.activity.infoDialogRequested = true;
		this.activity.showDialog(2);
	}
}
