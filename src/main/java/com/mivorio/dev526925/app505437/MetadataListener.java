package com.mivorio.dev526925.app505437;

final class MetadataListener implements MetadataListener2 {

	final Audio75050 activity;
	final AudioItem item;


	MetadataListener(Audio75050 activity, AudioItem item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(StreamMetadata metadata) {
		// Dialog 3 is removed first. Null or the empty() result gives the plain title and no
		// details. Artist, album and year are always blank here.
		this.activity.removeDialog(3);
		this.activity.pendingTrack = null;
		if (metadata != null && metadata != StreamMetadata.empty()) {
			String separator = System.getProperty("line.separator");
			// With a song title, the two parts are split by a blank line. For example, "Radio" and
			// "Tune" give "Radio", two separators, then "Tune".
			if (metadata.getSongTitle().length() > 0) {
				this.activity.trackInfoTitle = this.item.getTitle() + separator + separator
						+ metadata.getSongTitle();
			} else {
				this.activity.trackInfoTitle = this.item.getTitle();
			}

			// Stream status and listener statistics, one per line
			// Five entries, each followed by a separator except the last: status, then current and
			// unique listeners, then peak, max and bitrate.
			StringBuilder details = new StringBuilder();
			String status;
			// Any nonzero stream status reads as online.
			if (metadata.getStatus() != 0) {
				status = this.activity.getString(R.string.metadata_status_online);
			} else {
				status = this.activity.getString(R.string.metadata_status_offline);
			}

			details.append(status).append(separator)
					.append(this.activity.getString(R.string.metadata_current_listeners,
							metadata.getCurrentListeners(), metadata.getUniqueListeners()))
					.append(separator)
					.append(this.activity.getString(R.string.metadata_peak_listeners,
							metadata.getPeakListeners()))
					.append(separator)
					.append(this.activity.getString(R.string.metadata_max_listeners,
							metadata.getMaxListeners()))
					.append(separator)
					.append(this.activity.getString(R.string.metadata_bitrate, metadata.getBitrate()));
			this.activity.trackInfoShoutcast = details.toString();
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
