package com.mivorio.dev526925.app505437;

/**
 * Provides a callback for getting track information
 * 
 */
final class TrackInfoCallback implements TrackInfoListener {

    /**The activity that's using this callback.*/
    final Audio75038 audio;
    /**The item previously selected by the user.*/
    final AudioItem item;

    /* (non-Javadoc)
     * @see TrackInfoListener#onTrackInfo(TrackInfo2)
     */
    public void onTrackInfo(final TrackInfo2 data) {

        // It's now safe to remove the "Fetching information" dialog
        audio.removeDialog(3);
        // Dialog state is cleared before the new field values are set.
        Audio75038.clearDialogState(audio);

        // Set the dialog parameters based on what we got back
        audio.itemTitle = item.getTitle();
        // Without track data, artist, album and genre are blanked so values from an earlier item
        // do not carry over.
        if (data != null) {
            audio.trackArtist = data.getArtist();
            audio.trackAlbum = data.getAlbum();
            audio.trackGenre = data.getGenre();
        } else {
            audio.trackArtist = "";
            audio.trackAlbum = "";
            audio.trackGenre = "";
        }
        audio.extraInfo = "";
        audio.itemDetails = item.getDetails();

        // Set the dialog fields, prepare and show the dialog
        Audio75038.fillDialogFields(audio);
        // Set before showing. ResetFlagOnCancelListener and ResetFlagOnClickListener clear it
        // again.
        audio.dialogShown = true;
        Audio75038.prepareDialog(audio);
        audio.showDialog(2);
    }
    
    /**
     * Constructor.
     * 
     * @param activity the activity that's using this callback
     * @param audioItem the item that the user initially requested
     */
    TrackInfoCallback(final Audio75038 activity, 
            final AudioItem audioItem) {
        audio = activity;
        item = audioItem;
    }


}
