/*
 * Fills the activity's track info fields from the loaded tag data of a playlist item, then shows
 * dialog 2 after removing dialog 3 and hiding the progress indicator.
 */
package com.mivorio.dev526925.app505437;

final
class TrackInfoHandler implements TrackInfoListener
{
	final Audio75064 activity;
	final AudioItem item;
	
	TrackInfoHandler(Audio75064 parentActivity, AudioItem playlistItem)
	{
		this.activity=parentActivity;
		this.item=playlistItem;
	}

	@Override
	public final void onTrackInfoLoaded(TrackInfo2 info)
	{
		activity.removeDialog(3);
		activity.hideProgressIndicator();
		activity.trackInfoTitle=this.item.getTitle();
		if(info!=null)
		{
			activity.trackInfoArtist=info.getArtist();
			activity.trackInfoAlbum=info.getAlbum();
			activity.trackInfoYear=info.getYear();
		}
		else
		{
			// A null result leaves empty strings, so no values from a previously shown track
			// remain.
			activity.trackInfoArtist="";
			activity.trackInfoAlbum="";
			activity.trackInfoYear="";
		}
		activity.trackInfoShoutcast="";
		activity.trackInfoDescription=item.getDescription();
		activity.trackInfoScrollY=0;
		activity.showingTrackInfo=true;
		activity.resetTrackInfo();
		activity.showDialog(2);
	}
	
}
