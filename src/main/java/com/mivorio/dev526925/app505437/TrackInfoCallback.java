package com.mivorio.dev526925.app505437;

/**
 * Provides a callback for getting track information
 * 
 */
final class TrackInfoCallback implements TrackInfoListener {

    /**The activity that's using this callback.*/
    final Audio75033 audio;
    /**The item previously selected by the user.*/
    final AudioItem item;

    /* (non-Javadoc)
     * @see TrackInfoListener#onTrackInfoLoaded(TrackInfo2)
     */
    public void onTrackInfoLoaded(final TrackInfo2 data) {

        // It's now safe to remove the "Fetching information" dialog
        audio.removeDialog(3);
        // Dialog state is cleared before the new field values are set.
        audio.pendingInfoItem = null;

        // Set the dialog parameters based on what we got back
        audio.trackInfoTitle = item.getTitle();
        // Without track data, artist, album and year are blanked so values from an earlier item
        // do not carry over.
        if (data != null) {
            audio.trackInfoArtist = data.getArtist();
            audio.trackInfoAlbum = data.getAlbum();
            audio.trackInfoYear = data.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();

        // Set the dialog fields, prepare and show the dialog
        audio.trackInfoScrollY = 0;
        // Set before showing. ResetFlagOnCancelListener and ResetFlagOnClickListener clear it
        // again.
        audio.showingTrackInfo = true;
        audio.infoLoadTask = null;
        audio.showDialog(2);
    }
    
    /**
     * Constructor.
     * 
     * @param activity the activity that's using this callback
     * @param audioItem the item that the user initially requested
     */
    TrackInfoCallback(final Audio75033 activity, 
            final AudioItem audioItem) {
        audio = activity;
        item = audioItem;
    }


}
