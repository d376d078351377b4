package com.mivorio.dev526925.app505437;

/**
 * Track info callback. When info is null, artist, album and year are blanked instead of filled.
 */
final
class TrackInfoHandler implements TrackInfoCallback
{
	final Audio75061 activity;
	final AudioItem item;
	
	TrackInfoHandler(Audio75061 parentActivity, AudioItem playlistItem)
	{
		this.activity=parentActivity;
		this.item=playlistItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo info)
	{
		activity.removeDialog(3);
		Audio75061.hideProgressIndicator(activity);
		activity.trackInfoTitle=this.item.getTitle();
		if(info!=null)
		{
			activity.trackInfoArtist=info.getArtist();
			activity.trackInfoAlbum=info.getAlbum();
			activity.trackInfoYear=info.getYear();
		}
		else
		{
			activity.trackInfoArtist="";
			activity.trackInfoAlbum="";
			activity.trackInfoYear="";
		}
		// This handler never shows the stream listener block.
		activity.trackInfoShoutcast="";
		activity.trackInfoGenre=item.getGenre();
		Audio75061.prepareTrackInfoDialog(activity);
		activity.showingTrackInfo=true;
		Audio75061.resetTrackInfo(activity);
		// Dialog 3 is closed above before dialog 2 is shown.
		activity.showDialog(2);
	}
	
}
