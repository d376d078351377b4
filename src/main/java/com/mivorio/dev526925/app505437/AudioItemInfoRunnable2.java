package com.mivorio.dev526925.app505437;

final class AudioItemInfoRunnable2 implements Runnable {

	final Audio75058 activity;
	final AudioItem item;


	AudioItemInfoRunnable2(Audio75058 activity, AudioItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		Audio75058.resetTrackState(this.activity);
		Audio75058.updateInfoViews(this.activity);
		this.activity.trackTitle = this.item.getTitle();
		this.activity.trackArtist = "";
		this.activity.trackAlbum = "";
		this.activity.trackGenre = "";
		this.activity.trackDetails = "";
		this.activity.trackExtra = this.item.getExtraInfo();
		Audio75058.prepareInfoDisplay(this.activity);
		this.activity.infoDialogRequested = true;
		this.activity.showDialog(2);
	}
}
