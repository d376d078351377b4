/*
 * Fallback when fetching track info fails: closes the progress dialog and opens dialog 2 with the
 * item's own title and description in place of fetched details.
 */
package com.mivorio.dev526925.app505437;

/**
 * Shows the track info dialog with only title and description.
 */
final
class ShowInfoFailedRunnable implements Runnable
{
	final Audio75064 activity;
	final AudioItem item;
	
	ShowInfoFailedRunnable(Audio75064 parentActivity, AudioItem playlistItem)
	{
		this.activity=parentActivity;
		this.item=playlistItem;
	}
	
	@Override
	public final void run()
	{
		// removeDialog closes dialog 3 and also drops it from the activity's cache.
		activity.removeDialog(3);
		activity.hideProgressIndicator();
		// Here resetTrackInfo runs before the fields are filled, unlike the callbacks, which run
		// it after the scroll reset.
		activity.resetTrackInfo();
		activity.trackInfoTitle=this.item.getTitle();
		// Only the title and description are shown.
		activity.trackInfoArtist="";
		activity.trackInfoAlbum="";
		activity.trackInfoYear="";
		activity.trackInfoShoutcast="";
		activity.trackInfoDescription=this.item.getDescription();
		// The offset is reset to 0, so the new text starts scrolled to the top.
		activity.trackInfoScrollY=0;
		activity.showingTrackInfo=true;
		activity.showDialog(2);					
	}
	
}
