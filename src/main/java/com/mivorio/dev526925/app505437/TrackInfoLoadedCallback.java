package com.mivorio.dev526925.app505437;

/**
 * Fills the track-details dialog from loaded track info, then shows it.
 */
final class TrackInfoLoadedCallback implements TrackInfoListener {
    final AudioItem item;
    final Audio75050 screen;

    TrackInfoLoadedCallback(Audio75050 screen, AudioItem item) {
        this.screen = screen;
        this.item = item;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo2 trackinfo2) {
        screen.removeDialog(3);
        screen.pendingTrack = null;
        screen.trackInfoTitle = item.getTitle();
		// Complete track info popup construction and present the dialog.
        if (trackinfo2 != null) {
            // When info is present, artist, album and year are stored as returned. A null info
            // leaves all three empty.
            screen.trackInfoArtist = trackinfo2.getArtist();
            screen.trackInfoAlbum = trackinfo2.getAlbum();
            screen.trackInfoYear = trackinfo2.getYear();
        } else {
            screen.trackInfoArtist = "";
            screen.trackInfoAlbum = "";
            screen.trackInfoYear = "";
        }
        // This path has no stream data, so the metadata text is always empty.
        screen.trackInfoShoutcast = "";
        screen.trackInfoDescription = item.getDescription();
        screen.trackInfoScrollY = 0;
        screen.showingTrackInfo = true;
        screen.pendingTask = null;
		// Show the track-details popup.
        screen.showDialog(2);
    }
}
