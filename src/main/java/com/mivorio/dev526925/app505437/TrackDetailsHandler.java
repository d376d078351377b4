/*
 * Fills the track info fields from a loaded TrackInfo2 for the item, clears the pending lookup and
 * dialog 3, then shows dialog 2 scrolled to the top.
 */
package com.mivorio.dev526925.app505437;

final class TrackDetailsHandler implements TrackInfoListener
{
 final Audio75056 activity;
 final AudioItem item;
 
 TrackDetailsHandler(Audio75056 activity, AudioItem item)
 {
  this.activity = activity;
  this.item = item;
 }
 
 @Override
 public final void onTrackInfoLoaded(TrackInfo2 info)
 {
  activity.removeDialog(3);
  activity.pendingTrackInfoItem = null;
  activity.trackInfoTitle = item.getTitle();
  // A null result still opens the dialog, with empty artist, album and year.
  if (info != null)
  {
   activity.trackInfoArtist = info.getArtist();
   activity.trackInfoAlbum = info.getAlbum();
   activity.trackInfoYear = info.getYear();
  }
  else
  {
   activity.trackInfoArtist = "";
   activity.trackInfoAlbum = "";
   activity.trackInfoYear = "";
  }
  activity.trackInfoShoutcast = "";
  activity.trackInfoDescription = item.getDescription();
  activity.trackInfoScrollY = 0;
  activity.showingTrackInfo = true;
  activity.infoTask = null;
  activity.showDialog(2);
 }
}
