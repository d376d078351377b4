/*
 * Receives loaded track info for one item. It removes dialog 3, clears the pending track and fills
 * the activity's track-info fields, then opens dialog 2. Artist, album and year come from the info
 * when it is non-null and are blanked otherwise. The title and description always come from the
 * item, and the status text is always empty. The scroll resets, the showing flag is set and the
 * pending task is cleared before the dialog opens.
 */
package com.mivorio.dev526925.app505437;

final class TrackInfoCallback2 implements TrackInfoListener {
    final AudioItem item;
    final Audio75050 audio;

    TrackInfoCallback2(final Audio75050 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    /**
     * Track info available
     *
     * @param info Track info
     */
    @Override
    public final void onTrackInfoLoaded(final TrackInfo2 info) {
        this.audio.removeDialog(3);
        this.audio.pendingTrack = null;
        this.audio.trackInfoTitle = this.item.getTitle();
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
        this.audio.trackInfoDescription = this.item.getDescription();
        this.audio.trackInfoScrollY = 0;
        this.audio.showingTrackInfo = true;
        this.audio.pendingTask = null;
        this.audio.showDialog(2);
    }
}
