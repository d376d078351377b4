/*
 * Shows dialog 2 for an item with no loaded track information, taking only title and description
 * from the item; dialog 3 and the pending track and task are cleared first.
 */
package com.mivorio.dev526925.app505437;

final class AudioItemInfoRunnable2 implements Runnable {

	final Audio75050 activity;
	final AudioItem item;


	AudioItemInfoRunnable2(Audio75050 activity, AudioItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		this.activity.pendingTrack = null;
		this.activity.pendingTask = null;
		this.activity.trackInfoTitle = this.item.getTitle();
		this.activity.trackInfoArtist = "";
		this.activity.trackInfoAlbum = "";
		this.activity.trackInfoYear = "";
		this.activity.trackInfoShoutcast = "";
		this.activity.trackInfoDescription = this.item.getDescription();
		this.activity.trackInfoScrollY = 0;
		this.activity.showingTrackInfo = true;
		this.activity.showDialog(2);
	}
}
