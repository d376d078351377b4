/*
 * Receives stream metadata for one item and fills the screen's track-info fields before showing
 * dialog 2. It first removes dialog 3 and clears the pending track. It then builds either the
 * plain title or the title plus a song line, along with a multi-line status text. Artist, album
 * and year are always blanked, and pendingTask is cleared just before the dialog appears.
 */
package com.mivorio.dev526925.app505437;

final class MetadataLoadedCallback implements MetadataListener2 {
    final AudioItem item;
    final Audio75050 screen;

    MetadataLoadedCallback(Audio75050 screen, AudioItem item) {
        this.screen = screen;
        this.item = item;
    }

	// Called when the stream metadata has been fetched.
    @Override
    public final void onMetadataLoaded(StreamMetadata streammetadata) {
        screen.removeDialog(3);
        screen.pendingTrack = null;
        // Null or the shared empty metadata falls back to the item's title with no status text;
        // the empty check compares references.
        if (streammetadata == null || streammetadata == StreamMetadata.empty()) {
            screen.trackInfoTitle = item.getTitle();
            screen.trackInfoShoutcast = "";
        } else {
            String sLineSeparator = System.getProperty("line.separator");
            
            // For example, title "A" and song "B" give "A", a blank line, then "B", while an empty
            // song title keeps only "A".
            if (streammetadata.getSongTitle().length() > 0) {
                screen.trackInfoTitle = (new StringBuilder()).append(item.getTitle()).append(sLineSeparator).append(sLineSeparator).append(streammetadata.getSongTitle()).toString();
            } else {
                screen.trackInfoTitle = item.getTitle();
            }
            // The text has five lines joined by the platform line separator: online or offline
            // (any nonzero status counts as online), current and unique listeners, peak, max, and
            // bitrate.
            screen.trackInfoShoutcast = (new StringBuilder()).append((streammetadata.getStatus() != 0 ? screen.getString(R.string.metadata_status_online) : screen.getString(R.string.metadata_status_offline))).append(sLineSeparator).append(screen.getString(R.string.metadata_current_listeners, Integer.valueOf(streammetadata.getCurrentListeners()), Integer.valueOf(streammetadata.getUniqueListeners()))).append(sLineSeparator).append(screen.getString(R.string.metadata_peak_listeners, Integer.valueOf(streammetadata.getPeakListeners()))).append(sLineSeparator).append(screen.getString(R.string.metadata_max_listeners, Integer.valueOf(streammetadata.getMaxListeners()))).append(sLineSeparator).append(screen.getString(R.string.metadata_bitrate, Integer.valueOf(streammetadata.getBitrate()))).toString();
        }
        screen.trackInfoArtist = "";
        screen.trackInfoAlbum = "";
        screen.trackInfoYear = "";
        screen.trackInfoDescription = item.getDescription();
        // ScrollRunnable3 scrolls to this value, so 0 opens the details at the top.
        screen.trackInfoScrollY = 0;
        screen.showingTrackInfo = true;
        screen.pendingTask = null;
		// Show the track-details popup.
        screen.showDialog(2);
    }
}
