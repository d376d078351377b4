/*
 * Fills the activity's track info fields from loaded stream metadata and opens dialog 2 after
 * removing dialog 3. Usable metadata adds the song title and a status block. Otherwise, only the
 * item title is used and the block is empty. Artist, album and year are always blanked, and scroll
 * restarts at the top.
 */
package com.mivorio.dev526925.app505437;

final class MetadataCallback2 implements MetadataListener2 {
    final Audio75050 activity;
    final AudioItem item;

    MetadataCallback2(Audio75050 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(StreamMetadata metadata) {
        this.activity.removeDialog(3);
        this.activity.pendingTrack = null;
        // The result is compared to StreamMetadata.empty() by reference, so only that instance
        // counts as no data.
        if (metadata != null && metadata != StreamMetadata.empty()) {
            String line_sep = System.getProperty("line.separator");
            // Example: item title A and song title B give A, two line separators, then B. An empty
            // song title leaves just A.
            if (metadata.getSongTitle().length() > 0) {
                this.activity.trackInfoTitle = this.item.getTitle() + line_sep + line_sep + metadata.getSongTitle();
            } else {
                this.activity.trackInfoTitle = this.item.getTitle();
            }
            // Any non-zero status reads as online.
            String status = metadata.getStatus() != 0 ? this.activity.getString(R.string.metadata_status_online) : this.activity.getString(R.string.metadata_status_offline);
            // Five lines joined by the platform line separator: status, current and unique
            // listeners, peak, maximum, and bitrate.
            this.activity.trackInfoShoutcast = status + line_sep + this.activity.getString(R.string.metadata_current_listeners, Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())) + line_sep + this.activity.getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())) + line_sep + this.activity.getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())) + line_sep + this.activity.getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate()));
        } else {
            this.activity.trackInfoTitle = this.item.getTitle();
            this.activity.trackInfoShoutcast = "";
        }
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.pendingTask = null;
        this.activity.showDialog(2);
    }
}
