package com.mivorio.dev526925.app505437;

/**
 * Provides a callback for getting metadata information
 * 
 */
final class MetadataCallback implements MetadataListener2 {

    /**The activity that's using this callback.*/
    final Audio75039 audio;
    /**The item previously selected by the user.*/
    final AudioItem item;

    /* (non-Javadoc)
     * @see MetadataListener2#onMetadata(StreamMetadata)
     */
    public void onMetadata(final StreamMetadata data) {

        // It's now safe to remove the "Fetching information" dialog
        audio.removeDialog(3);
        Audio75039.clearDialogState(audio);

        // Set the dialog parameters based on what we got back
        if (data != null && data != StreamMetadata.empty()) {
            final String newLine = System.getProperty("line.separator");
            // A non-empty description is appended after a blank line, e.g. "Title", blank line,
            // "Description".
            if (data.getDescription().length() > 0) {
                audio.itemTitle = item.getTitle() 
                        + newLine + newLine + data.getDescription();
            } else {
                audio.itemTitle = item.getTitle();
            }

            // Any nonzero online value counts as online.
            String status = data.getOnline() != 0 ? 
                    audio.getString(R.string.metadata_status_online) : 
                        audio.getString(R.string.metadata_status_offline);
            // Extra info has five lines: status, current listeners with limit, peak listeners, max
            // listeners and bitrate, joined with the platform line separator.
            audio.extraInfo = status + newLine + 
                    audio.getString(R.string.metadata_current_listeners, 
                            data.getCurrentListeners(), 
                            data.getListenerLimit()) 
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
            audio.itemTitle = item.getTitle();
            audio.extraInfo = "";

        }
        // Artist, album and genre are always blank on this path.
        audio.trackArtist = "";
        audio.trackAlbum = "";
        audio.trackGenre = "";
        audio.itemDetails = item.getDetails();

        // Set the dialog fields, prepare and show the dialog
        Audio75039.fillDialogFields(audio);
        audio.dialogShown = true;
        Audio75039.prepareDialog(audio);
        audio.showDialog(2);
    }
    
    /**
     * Constructor.
     * 
     * @param activity the activity that's using this callback
     * @param audioItem the item that the user initially requested
     */
    MetadataCallback(final Audio75039 activity, 
            final AudioItem audioItem) {
        audio = activity;
        item = audioItem;
    }

}
