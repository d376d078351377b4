package com.mivorio.dev526925.app505437;

/**
 * Provides a fallback for getting track information in cases
 * where this is not possible by ordinary means
 * 
 */
final class TrackInfoFallback implements Runnable {

    /**The activity that's using this callback.*/
    final Audio75038 audio;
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
        Audio75038.clearDialogState(audio);
        Audio75038.prepareDialog(audio);

        // Set the dialog parameters based on what we got back
        audio.itemTitle = item.getTitle();
        // No track data exists on this path, so artist, album, genre and extra info are always
        // blank.
        audio.trackArtist = "";
        audio.trackAlbum = "";
        audio.trackGenre = "";
        audio.extraInfo = "";
        audio.itemDetails = item.getDetails();

        // Set the fields and show the dialog
        Audio75038.fillDialogFields(audio);
        audio.dialogShown = true;
        audio.showDialog(2);
    }
    
    /**
     * Constructor.
     * 
     * @param activity the activity that's using this callback
     * @param audioItem the item that the user initially requested
     */
    TrackInfoFallback(final Audio75038 activity, 
            final AudioItem audioItem) {
        audio = activity;
        item = audioItem;
    }

}
