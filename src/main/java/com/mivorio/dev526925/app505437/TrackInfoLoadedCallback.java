package com.mivorio.dev526925.app505437;

/**
 * Fills the track-details dialog from loaded track info, then shows it.
 */
final class TrackInfoLoadedCallback implements TrackInfoListener {
    final AudioItem item;
    final PlayerActivity2 screen;

    TrackInfoLoadedCallback(PlayerActivity2 screen2, AudioItem item2) {
        screen = screen2;
        item = item2;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo2 trackinfo2) {
        screen.removeDialog(3);
        PlayerActivity2.clearLoadingState(screen);
        String text = item.getTitle();
        screen.dialogTitle = text;
		// Complete track info popup construction and present the dialog.
        if (trackinfo2 != null) {
            // When info is present, artist, album and genre are stored as returned. A null info
            // leaves all three empty.
            String s = trackinfo2.getArtist();
            screen.dialogArtist = s;
            s = trackinfo2.getAlbum();
            screen.dialogAlbum = s;
            s = trackinfo2.getGenre();
            screen.dialogGenre = s;
        } else {
            screen.dialogArtist = "";
            screen.dialogAlbum = "";
            screen.dialogGenre = "";
        }
        // This path has no stream data, so the metadata text is always empty.
        screen.dialogMetadata = "";
        text = item.getDescription();
        screen.dialogInfo = text;
        PlayerActivity2.prepareTrackDialog(screen);
        screen.dialogVisible = true;
        PlayerActivity2.resetTrackDialog(screen);
		// Show the track-details popup.
        screen.showDialog(2);
    }
}
