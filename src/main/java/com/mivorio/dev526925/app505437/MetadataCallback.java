package com.mivorio.dev526925.app505437;

/**
 * Provides a callback for getting metadata information
 * 
 */
final class MetadataCallback implements MetadataListener2 {

    /**The activity that's using this callback.*/
    final Audio75033 audio;
    /**The item previously selected by the user.*/
    final AudioItem item;

    /* (non-Javadoc)
     * @see MetadataListener2#onMetadataLoaded(StreamMetadata)
     */
    public void onMetadataLoaded(final StreamMetadata data) {

        // It's now safe to remove the "Fetching information" dialog
        audio.removeDialog(3);
        audio.pendingInfoItem = null;

        // Set the dialog parameters based on what we got back
        if (data != null && data != StreamMetadata.empty()) {
            final String newLine = System.getProperty("line.separator");
            // A non-empty song title is appended after a blank line, e.g. "Title", blank line,
            // "Song".
            if (data.getSongTitle().length() > 0) {
                audio.trackInfoTitle = item.getTitle() 
                        + newLine + newLine + data.getSongTitle();
            } else {
                audio.trackInfoTitle = item.getTitle();
            }

            // Any nonzero status counts as online.
            String status = data.getStatus() != 0 ? 
                    audio.getString(R.string.metadata_status_online) : 
                        audio.getString(R.string.metadata_status_offline);
            // Extra info has five lines: status, current and unique listeners, peak listeners, max
            // listeners and bitrate, joined with the platform line separator.
            audio.trackInfoShoutcast = status + newLine + 
                    audio.getString(R.string.metadata_current_listeners, 
                            data.getCurrentListeners(), 
                            data.getUniqueListeners()) 
                    + newLine + 
                    audio.getString(R.string.metadata_peak_listeners, 
                            data.getPeakListeners())
                            + newLine + 
                            audio.getString(R.string.metadata_max_listeners, 
                                    data.getMaxListeners()) 
                                    + newLine +
                                    audio.getString(R.string.metadata_bitrate, 
                                            data.getBitrate());
        } else {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";

        }
        // Artist, album and year are always blank on this path.
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();

        // Set the dialog fields, prepare and show the dialog
        audio.trackInfoScrollY = 0;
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
    MetadataCallback(final Audio75033 activity, 
            final AudioItem audioItem) {
        audio = activity;
        item = audioItem;
    }

}
