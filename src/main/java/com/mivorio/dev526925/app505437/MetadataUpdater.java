/*
 * Fills the Audio75036 info fields from stream metadata, then swaps dialog 3 for dialog 2 after
 * unlocking orientation and releasing the wake lock. A usable result adds the song title and a
 * status text of five lines. A null result, or the object from empty(), yields just the item's
 * title and an empty status text.
 */
package com.mivorio.dev526925.app505437;

final class MetadataUpdater implements MetadataListener2 {
    final Audio75036 activity;
    final AudioItem item;

    MetadataUpdater(Audio75036 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(StreamMetadata ti) {
        activity.removeDialog(3);
        activity.unlockOrientation();
        // This is a reference comparison, so only the exact object empty() returns is treated as
        // having no metadata.
        if(ti != null && ti != StreamMetadata.empty()) {
            final String lineSeparator = System.getProperty("line.separator");
            final String tiTitle = ti.getSongTitle();
            // An empty song title keeps the plain item title; otherwise "Station" and "Song"
            // become "Station", a blank line, "Song".
            if(tiTitle.length() > 0) {
                activity.trackInfoTitle = item.getTitle() + lineSeparator
                        + lineSeparator
                        + tiTitle;
            } else {
                activity.trackInfoTitle = item.getTitle();
            }

            String sd = "";

            // Status 0 means offline and any other value online; the listener counts and bitrate
            // follow, one per line.
            sd = ti.getStatus() != 0 ?
                    activity.getString(R.string.metadata_status_online) : activity
                    .getString(R.string.metadata_status_offline);
            sd += lineSeparator;

            sd += activity.getString(R.string.metadata_current_listeners,
                    ti.getCurrentListeners(),
                    ti.getUniqueListeners());
            sd += lineSeparator;

            sd += activity.getString(R.string.metadata_peak_listeners,
                    ti.getPeakListeners());
            sd += lineSeparator;

            sd += activity.getString(R.string.metadata_max_listeners,
                    ti.getMaxListeners());
            sd += lineSeparator;

            sd += activity.getString(R.string.metadata_bitrate,
                    Integer.valueOf(ti.getBitrate()));

            activity.trackInfoShoutcast = sd;
        } else {
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        }

        // These fields stay blank on every path because stream metadata carries none of them.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.releaseWakeLock();
        activity.showDialog(2);
    }
}
