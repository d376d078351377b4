/*
 * Shows track info for an item from the item alone. It removes dialog 3, clears the pending track
 * and task, and fills the title and description from the item. Artist, album, year and status text
 * are blanked and the scroll returns to the top. The showing flag is set before dialog 2 opens.
 */
package com.mivorio.dev526925.app505437;

/**
 * Show track info
 */
final class ShowTrackRunnable implements Runnable {
    final AudioItem item;
    final Audio75050 audio;

    ShowTrackRunnable(final Audio75050 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.pendingTrack = null;
        this.audio.pendingTask = null;
        this.audio.trackInfoTitle = this.item.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        this.audio.trackInfoScrollY = 0;
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
