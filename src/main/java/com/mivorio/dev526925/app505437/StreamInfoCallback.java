/*
 * Shows dialog 2 for an item once its track info has loaded. It removes dialog 3, clears
 * pendingTrack and pendingTask, and takes the title and description from the item and artist,
 * album and year from the result. The status block is always blank here.
 */
package com.mivorio.dev526925.app505437;

final class StreamInfoCallback implements TrackInfoListener {
    final Audio75050 activity;
    final AudioItem item;

    StreamInfoCallback(Audio75050 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo2 trackInfo) {
        this.activity.removeDialog(3);
        this.activity.pendingTrack = null;
        this.activity.trackInfoTitle = this.item.getTitle();
        // A null result still opens the dialog. Artist, album and year are then left empty rather
        // than kept from an earlier item.
        if (trackInfo != null) {
            this.activity.trackInfoArtist = trackInfo.getArtist();
            this.activity.trackInfoAlbum = trackInfo.getAlbum();
            this.activity.trackInfoYear = trackInfo.getYear();
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        // Scroll is reset to 0, so the restore in ScrollRunnable starts at the top for each new
        // item.
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.pendingTask = null;
        this.activity.showDialog(2);
    }
}
