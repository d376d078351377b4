/*
 * Receives stream metadata for one playlist item and turns it into the activity's track-info
 * fields, then shows the track info dialog. A null or empty metadata result falls back to the
 * item's title with no status text. Artist, album and year are blanked on every path.
 */
package com.mivorio.dev526925.app505437;

final class MetadataResultHandler2 implements MetadataListener2
{
	final Audio75050 activity;
	final AudioItem item;

	MetadataResultHandler2(Audio75050 activity, AudioItem item)
	{
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onMetadataLoaded(StreamMetadata streamMetadata)
	{
		// Remove the wait dialog.
		activity.removeDialog(3);
		activity.pendingTrack = null;

		// Populate the fields.
		if (streamMetadata != null && streamMetadata != StreamMetadata.empty())
		{
			var separator = System.getProperty("line.separator");

			// With a song title, the title reads item title, a blank line, then the song, since
			// two separators sit between them.
			if (streamMetadata.getSongTitle().length() > 0)
				activity.trackInfoTitle = item.getTitle() + separator + separator + streamMetadata.getSongTitle();
			else
				activity.trackInfoTitle = item.getTitle();

			var builder = new StringBuilder();
			// A nonzero status reads as online, zero as offline.
			builder.append(streamMetadata.getStatus() != 0 ? activity.getString(R.string.metadata_status_online) : activity.getString(R.string.metadata_status_offline));
			builder.append(separator);
			// Current and unique listeners share one formatted line.
			builder.append(activity.getString(R.string.metadata_current_listeners, streamMetadata.getCurrentListeners(), streamMetadata.getUniqueListeners()));
			builder.append(separator);
			builder.append(activity.getString(R.string.metadata_peak_listeners, streamMetadata.getPeakListeners()));
			builder.append(separator);
			builder.append(activity.getString(R.string.metadata_max_listeners, streamMetadata.getMaxListeners()));
			builder.append(separator);
			builder.append(activity.getString(R.string.metadata_bitrate, streamMetadata.getBitrate()));
			activity.trackInfoShoutcast = builder.toString();
		}
		else
		{
			// Reached for null metadata and for the StreamMetadata.empty() instance, compared by
			// reference, leaving no status text.
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();

		// A new track info opens scrolled to the top.
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.pendingTask = null;

		// Show the track info dialog.
		activity.showDialog(2);
	}
}
