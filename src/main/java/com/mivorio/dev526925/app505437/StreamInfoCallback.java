package com.mivorio.dev526925.app505437;

/**
 * Fills the activity's info fields from the fetched track details, then shows dialog 2.
 */
final class StreamInfoCallback implements TrackInfoListener {
    final Audio75039 activity;
    final AudioItem item;

    StreamInfoCallback(Audio75039 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onInfo(TrackInfo2 trackInfo) {
        this.activity.removeDialog(3);
        Audio75039.access$4400(this.activity);
        this.activity.infoTitle = this.item.getTitle();
        // A null result still opens the dialog. Artist, album and genre are then left empty rather
        // than kept from an earlier item.
        if (trackInfo != null) {
            this.activity.infoArtist = trackInfo.getArtist();
            this.activity.infoAlbum = trackInfo.getAlbum();
            this.activity.infoGenre = trackInfo.getGenre();
        } else {
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoGenre = "";
        }
        this.activity.infoStatus = "";
        this.activity.infoDescription = this.item.getDescription();
        Audio75039.access$4800(this.activity);
        this.activity.infoDialogShowing = true;
        Audio75039.access$5100(this.activity);
        this.activity.showDialog(2);
    }
}
