package com.mivorio.dev526925.app505437;

/**
 * Same result as a null lookup in LegacyTrackInfoUpdater: only title and description are filled, then
 * dialog 3 is replaced by dialog 2.
 */
final class LegacyTrackInfoFallbackTask implements Runnable {
    final Audio75036 activity;
    final AudioItem item;

    LegacyTrackInfoFallbackTask(Audio75036 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.unlockOrientation();
        activity.releaseWakeLock();

        // Give basic info without some of the fields
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
