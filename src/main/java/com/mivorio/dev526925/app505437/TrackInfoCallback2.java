package com.mivorio.dev526925.app505437;

/**
 * Fills the track-info fields from fetched tags and opens dialog 2.
 */
final class TrackInfoCallback2 implements TrackInfoListener {
    final AudioItem item;
    final Audio75052 audio;

    TrackInfoCallback2(final Audio75052 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    /**
     * Track info available
     *
     * @param info Track info
     */
    @Override
    public final void onTrackInfo(final TrackInfo2 info) {
        // Dialog 3 is removed first, so it is never left open under dialog 2.
        this.audio.removeDialog(3);
        Audio75052.clearTrackInfoState(this.audio);
        this.audio.trackInfoTitle = this.item.getTitle();
        // A null result still opens the dialog, with only title and genre filled.
        if (info != null) {
            this.audio.trackInfoArtist = info.getArtist();
            this.audio.trackInfoAlbum = info.getAlbum();
            this.audio.trackInfoYear = info.getYear();
        } else {
            this.audio.trackInfoArtist = "";
            this.audio.trackInfoAlbum = "";
            this.audio.trackInfoYear = "";
        }
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoGenre = this.item.getGenre();
        Audio75052.prepareTrackInfo(this.audio);
        // The flag and views are set before showDialog(2), so the dialog is built from the new
        // values.
        this.audio.showingTrackInfo = true;
        Audio75052.updateTrackInfoViews(this.audio);
        this.audio.showDialog(2);
    }
}
