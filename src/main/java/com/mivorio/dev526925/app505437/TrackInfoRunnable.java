package com.mivorio.dev526925.app505437;

/**
 * Shows the track info dialog with only title and genre.
 */
final
class TrackInfoRunnable implements Runnable
{
	final Audio75061 activity;
	final AudioItem item;
	
	TrackInfoRunnable(Audio75061 parentActivity, AudioItem playlistItem)
	{
		this.activity=parentActivity;
		this.item=playlistItem;
	}
	
	@Override
	public final void run()
	{
		activity.removeDialog(3);
		Audio75061.hideProgressIndicator(activity);
		// Here resetTrackInfo runs before the fields are filled, unlike the callbacks, which run
		// it after prepareTrackInfoDialog.
		Audio75061.resetTrackInfo(activity);
		activity.trackInfoTitle=this.item.getTitle();
		// Only the title and genre are shown.
		activity.trackInfoArtist="";
		activity.trackInfoAlbum="";
		activity.trackInfoYear="";
		activity.trackInfoShoutcast="";
		activity.trackInfoGenre=this.item.getGenre();
		Audio75061.prepareTrackInfoDialog(activity);
		activity.showingTrackInfo=true;
		activity.showDialog(2);					
	}
	
}
