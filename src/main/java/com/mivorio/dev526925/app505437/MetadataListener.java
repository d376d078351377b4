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
				Audio75050 target = this.activity;
				StringBuilder title = (new StringBuilder(String.valueOf(this.item
						.getTitle()))).append(separator).append(separator);
				target.trackInfoTitle = title.append(metadata.getSongTitle()).toString();
			} else {
				this.activity.trackInfoTitle = this.item.getTitle();
			}

			// Stream status and listener statistics, one per line
			Audio75050 detailsTarget = this.activity;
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

			StringBuilder builder = details.append(status).append(separator);
			Audio75050 source = this.activity;
			Object[] formatArgs = new Object[2];
			int value = metadata.getCurrentListeners();
			byte first = 0;
			Object firstValue = Integer.valueOf(value);
			formatArgs[first] = firstValue;
			byte second = 1;
			value = metadata.getUniqueListeners();
			Object secondValue = Integer.valueOf(value);
			formatArgs[second] = secondValue;
			StringBuilder next = builder.append(source.getString(
					R.string.metadata_current_listeners, formatArgs)).append(separator);
			Audio75050 nextSource = this.activity;
			formatArgs = new Object[1];
			value = metadata.getPeakListeners();
			Object boxed = Integer.valueOf(value);
			formatArgs[first] = boxed;
			builder = next.append(nextSource
					.getString(R.string.metadata_peak_listeners, formatArgs))
					.append(separator);
			source = this.activity;
			formatArgs = new Object[1];
			value = metadata.getMaxListeners();
			boxed = Integer.valueOf(value);
			formatArgs[first] = boxed;
			next = builder.append(source.getString(R.string.metadata_max_listeners,
					formatArgs)).append(separator);
			nextSource = this.activity;
			formatArgs = new Object[second];
			value = metadata.getBitrate();
			boxed = Integer.valueOf(value);
			formatArgs[first] = boxed;
			builder = next.append(nextSource.getString(R.string.metadata_bitrate, formatArgs));
			detailsTarget.trackInfoShoutcast = builder.toString();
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
