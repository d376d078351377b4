package com.mivorio.dev526925.app505437;

/**
 * Provides a fallback for getting track information in cases
 * where this is not possible by ordinary means
 * 
 */
final class TrackInfoFallback implements Runnable {

    /**The activity that's using this callback.*/
    final Audio75033 audio;
    /**The item previously selected by the user.*/
    final AudioItem item;

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // It's now safe to remove the "Fetching info" dialog
        audio.removeDialog(3);
        // On this path the dialog is prepared before its fields are filled, unlike in
        // TrackInfoCallback.
        audio.pendingInfoItem = null;
        audio.infoLoadTask = null;

        // Set the dialog parameters based on what we got back
        audio.trackInfoTitle = item.getTitle();
        // No track data exists on this path, so artist, album, year and extra info are always
        // blank.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();

        // Set the fields and show the dialog
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
    
    /**
     * Constructor.
     * 
     * @param activity the activity that's using this callback
     * @param audioItem the item that the user initially requested
     */
    TrackInfoFallback(final Audio75033 activity, 
            final AudioItem audioItem) {
        audio = activity;
        item = audioItem;
    }

}
