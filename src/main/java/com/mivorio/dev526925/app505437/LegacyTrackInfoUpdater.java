package com.mivorio.dev526925.app505437;

/**
 * Fills the track-info fields of Audio75036 from a lookup result, then replaces dialog 3 with
 * dialog 2.
 */
final class LegacyTrackInfoUpdater implements TrackInfoListener {
    final Audio75036 activity;
    final AudioItem item;

    LegacyTrackInfoUpdater(Audio75036 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo2 ti) {
        activity.removeDialog(3);
        activity.unlockOrientation();
        activity.trackInfoTitle = item.getTitle();
        // A null result leaves artist, album and year blank; title and description always come from the
        // item.
        if(ti != null) {
            activity.trackInfoArtist = ti.getArtist();
            activity.trackInfoAlbum = ti.getAlbum();
            activity.trackInfoYear = ti.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }

        // We have no Shoutcast metadata - empty string
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();

        // Reset the offset
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.releaseWakeLock();
        activity.showDialog(2);
    }
}
