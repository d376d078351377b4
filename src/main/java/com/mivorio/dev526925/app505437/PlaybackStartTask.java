/*
 * Opens dialog 2 for an item using only its title and description. It removes dialog 3, clears
 * pendingTrack and pendingTask, and blanks artist, album, year and the status block. It also
 * resets scroll to the top and sets showingTrackInfo before showing.
 */
package com.mivorio.dev526925.app505437;

final class PlaybackStartTask implements Runnable {
    final Audio75050 activity;
    final AudioItem item;

    PlaybackStartTask(Audio75050 activity, AudioItem item) {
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
