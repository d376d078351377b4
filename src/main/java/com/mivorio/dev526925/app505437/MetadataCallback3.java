/*
 * Turns stream metadata for one item into the activity's track-info fields and then opens dialog
 * 2. It first removes dialog 3 and clears the pending track. It then builds the title and a
 * multi-line status text, or falls back to the item's title and empty status text when no metadata
 * arrived. Artist, album and year are always blanked, the description comes from the item, and the
 * scroll resets to the top. The showing flag is set and the pending task cleared before the dialog
 * opens.
 */
package com.mivorio.dev526925.app505437;

/**
 * Displays shoutcast metadata
 */
final class MetadataCallback3 implements MetadataListener2 {
    private final Audio75050 audio;
    private final AudioItem item;

    MetadataCallback3(final Audio75050 audio, final AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    /**
     * Metadata available
     *
     * @param data Metadata
     */
    @Override
    public final void onMetadataLoaded(final StreamMetadata data) {
        this.audio.removeDialog(3);
        this.audio.pendingTrack = null;

        // Both null and the shared empty instance count as missing metadata, and the empty check
        // compares by reference.
        if (data != null && data != StreamMetadata.empty()) {
            final String separator = System.getProperty("line.separator");
            //noinspection ConstantConditions
            if (data.getSongTitle().length() > 0) {
                this.audio.trackInfoTitle = this.item.getTitle() + separator +
                        separator + data.getSongTitle();
            } else {
                this.audio.trackInfoTitle = this.item.getTitle();
            }
            // A nonzero status reads as online; the listener counts, peak, maximum and bitrate
            // each follow on their own line.
            this.audio.trackInfoShoutcast = (data.getStatus() != 0 ?
                    this.audio.getString(R.string.metadata_status_online) :
                    this.audio.getString(R.string.metadata_status_offline))
                    + separator +
                    this.audio.getString(R.string.metadata_current_listeners,
                            data.getCurrentListeners(),
                            data.getUniqueListeners()) + separator +
                    this.audio.getString(R.string.metadata_peak_listeners,
                            data.getPeakListeners()) + separator +
                    this.audio.getString(R.string.metadata_max_listeners,
                            data.getMaxListeners()) + separator +
                    this.audio.getString(R.string.metadata_bitrate, data.getBitrate());
        } else {
            this.audio.trackInfoTitle = this.item.getTitle();
            this.audio.trackInfoShoutcast = "";
        }
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        this.audio.trackInfoScrollY = 0;

        this.audio.showingTrackInfo = true;
        this.audio.pendingTask = null;

        this.audio.showDialog(2);
    }
}
