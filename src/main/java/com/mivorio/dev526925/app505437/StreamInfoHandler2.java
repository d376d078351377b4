/*
 * Builds the track info for a stream from its loaded metadata, then shows dialog 2 after removing
 * dialog 3 and hiding the progress indicator. Null or empty metadata keeps only the playlist
 * item's title and no status text. Otherwise the song title is appended and a status block of five
 * separator-joined parts is built from string resources.
 */
package com.mivorio.dev526925.app505437;

final
class StreamInfoHandler2 implements MetadataListener2
{
	final Audio75064 activity;
	final AudioItem item;
	
	StreamInfoHandler2(Audio75064 parentActivity, AudioItem playlistItem)
	{
		this.activity=parentActivity;
		this.item=playlistItem;
	}

	@Override
	public final void onMetadataLoaded(StreamMetadata metadata)
	{
		activity.removeDialog(3);
		activity.hideProgressIndicator();
		if(metadata==null || metadata==StreamMetadata.empty()) {
			activity.trackInfoTitle=this.item.getTitle();
			activity.trackInfoShoutcast="";
		}
		else
		{
			// Two separators in a row leave a blank line between item and song title, so title
			// Radio with song Tune gives Radio, an empty line, then Tune.
			final String rs=System.getProperty("line.separator");
			if(metadata.getSongTitle().length()>0) {
				activity.trackInfoTitle=this.item.getTitle() + rs + rs + 
						metadata.getSongTitle();
			} else {
				activity.trackInfoTitle=this.item.getTitle();
			}
			activity.trackInfoShoutcast=
					((metadata.getStatus() != 0) ? (activity.getString(R.string.metadata_status_online)) : (activity.getString(R.string.metadata_status_offline))) + rs +
					activity.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()) + rs +
					activity.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + rs +
					activity.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + rs +
					activity.getString(R.string.metadata_bitrate, metadata.getBitrate());
		}
		// Streams never show artist, album or year; the description comes from the playlist item.
		activity.trackInfoArtist="";
		activity.trackInfoAlbum="";
		activity.trackInfoYear="";
		activity.trackInfoDescription=this.item.getDescription();
		// Zero makes ScrollRunnable5 show the new info from the top.
		activity.trackInfoScrollY=0;
		activity.showingTrackInfo=true;
		activity.resetTrackInfo();
		activity.showDialog(2);
	}
	
}
