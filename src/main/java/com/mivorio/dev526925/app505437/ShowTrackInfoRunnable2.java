package com.mivorio.dev526925.app505437;

/**
 * Shows the track info dialog with only the item's title and genre, without a lookup.
 */
final class ShowTrackInfoRunnable2 implements Runnable
{
 final Audio75056 activity;
 final AudioItem item;
 
 ShowTrackInfoRunnable2(Audio75056 activity, AudioItem item)
 {
  this.activity = activity;
  this.item = item;
 }
 
 @Override
 public final void run()
 {
  // Attempt to remove the dialog.
  activity.removeDialog(3);
  activity.pendingTrackInfoItem = null;
  
  // Here infoTask is cleared before the fields are filled, the reverse of the lookup handlers.
  activity.infoTask = null;
  activity.trackInfoTitle = item.getTitle();
  activity.trackInfoArtist = "";
  activity.trackInfoAlbum = "";
  activity.trackInfoYear = "";
  activity.trackInfoShoutcast = "";
  activity.trackInfoDescription = item.getDescription();
  activity.trackInfoScrollY = 0;
  
  activity.showingTrackInfo = true;
  activity.showDialog(2);
 }
}
