/*
 * Turns stream metadata for one item into the activity's track-info fields and shows them in
 * dialog 2 after removing dialog 3. Usable metadata appends the song title to the item title and
 * builds a status text from the listener, peak, maximum and bitrate figures. Null or empty
 * metadata leaves only the item title. Artist, album and year are always cleared.
 */
package com.mivorio.dev526925.app505437;

final class MetadataUpdateCallback implements MetadataListener2 {
	final Audio75050 activity;
	final AudioItem item;

	MetadataUpdateCallback(Audio75050 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onMetadataLoaded(StreamMetadata metadata) {
		activity.removeDialog(3);
		activity.pendingTrack = null;
		// The != test compares references, so only the exact object returned by
		// StreamMetadata.empty() counts as empty here.
		if ((metadata != null) && (metadata != StreamMetadata.empty())) {
			final String lines = System.getProperty("line.separator");
			final String streamName = metadata.getSongTitle();
			// getSongTitle must not return null. The stream name follows the title after a blank line
			// only when it is non-empty.
			if (streamName.length() > 0) {
				activity.trackInfoTitle = item.getTitle() + lines + lines + streamName;
			} else {
				activity.trackInfoTitle = item.getTitle();
			}
			final int statusResId;
			// Any nonzero status selects the online text, and only 0 selects the offline text.
			if (metadata.getStatus() != 0) {
				statusResId = R.string.metadata_status_online;
			} else {
				statusResId = R.string.metadata_status_offline;
			}
			// Each value goes through a format string resource, and lines are joined by the system
			// line separator.
			activity.trackInfoShoutcast = new StringBuilder().append(
					activity.getString(statusResId)).append(lines).append(activity.getString(
					R.string.metadata_current_listeners, metadata.getCurrentListeners(),
					metadata.getUniqueListeners())).append(lines).append(activity.getString(
					R.string.metadata_peak_listeners, metadata.getPeakListeners())).append(
					lines).append(activity.getString(R.string.metadata_max_listeners,
					metadata.getMaxListeners())).append(lines).append(activity.getString(
					R.string.metadata_bitrate, metadata.getBitrate())).toString();
		} else {
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.pendingTask = null;
		activity.showDialog(2);
	}
}
