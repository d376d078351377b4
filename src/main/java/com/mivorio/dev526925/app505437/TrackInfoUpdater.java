/*
 * Fills Audio75033's track info fields from a loaded TrackInfo2 and swaps dialog 3 for dialog 2.
 * Title and description always come from the item. Artist, album and year come from the result, or
 * are blank when it is null.
 */
package com.mivorio.dev526925.app505437;

final class TrackInfoUpdater implements TrackInfoListener {
    final Audio75033 activity;
    final AudioItem item;

    TrackInfoUpdater(Audio75033 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfoLoaded(TrackInfo2 ti) {
        activity.removeDialog(3);
        activity.trackInfoTitle = item.getTitle();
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
        // The flag is set before showDialog(2); DialogOkHandler and DialogCancelHandler set it
        // back to false.
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
