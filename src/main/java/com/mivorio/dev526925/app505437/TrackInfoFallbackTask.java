/*
 * Replaces dialog 3 with dialog 2 showing only the item's title and description. It blanks artist,
 * album, year and the Shoutcast text, matching a null result in TrackInfoUpdater.
 */
package com.mivorio.dev526925.app505437;

final class TrackInfoFallbackTask implements Runnable {
    final Audio75033 activity;
    final AudioItem item;

    TrackInfoFallbackTask(Audio75033 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);

        // Give basic info without some of the fields
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        // The scroll offset starts at the top for each new dialog.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
