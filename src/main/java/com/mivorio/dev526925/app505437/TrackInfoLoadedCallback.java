package com.mivorio.dev526925.app505437;

/**
 * Fills the track-details dialog from loaded track info, then shows it.
 */
final class TrackInfoLoadedCallback implements TrackInfoListener {
    final AudioItem item;
    final Audio75050 screen;

    TrackInfoLoadedCallback(Audio75050 screen2, AudioItem item2) {
        screen = screen2;
        item = item2;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo2 trackinfo2) {
        screen.removeDialog(3);
        screen.pendingTrack = null;
        String text = item.getTitle();
        screen.trackInfoTitle = text;
		// Complete track info popup construction and present the dialog.
        if (trackinfo2 != null) {
            // When info is present, artist, album and year are stored as returned. A null info
            // leaves all three empty.
            String s = trackinfo2.getArtist();
            screen.trackInfoArtist = s;
            s = trackinfo2.getAlbum();
            screen.trackInfoAlbum = s;
            s = trackinfo2.getYear();
            screen.trackInfoYear = s;
        } else {
            screen.trackInfoArtist = "";
            screen.trackInfoAlbum = "";
            screen.trackInfoYear = "";
        }
        // This path has no stream data, so the metadata text is always empty.
        screen.trackInfoShoutcast = "";
        text = item.getDescription();
        screen.trackInfoDescription = text;
        screen.trackInfoScrollY = 0;
        screen.showingTrackInfo = true;
        screen.pendingTask = null;
		// Show the track-details popup.
        screen.showDialog(2);
    }
}
