/*
 * Fills the track info fields from loaded stream metadata for the item, clears the pending lookup
 * and dialog 3, then shows dialog 2.
 */
package com.mivorio.dev526925.app505437;

final class StreamInfoHandler implements MetadataListener2
{
 final Audio75056 activity;
 final AudioItem item;
 
 StreamInfoHandler(Audio75056 activity, AudioItem item)
 {
  this.activity = activity;
  this.item = item;
 }
 
 @Override
 public final void onMetadataLoaded(StreamMetadata info)
 {
  activity.removeDialog(3);
  activity.pendingTrackInfoItem = null;
  // The empty check compares by reference, so only that exact empty instance falls to the
  // plain-title branch.
  if (info != null && info != StreamMetadata.empty())
  {
   String newLine = System.getProperty("line.separator");
   if (info.getSongTitle().length() > 0)
   {
    // Example: item title "Radio" and song "Song" give "Radio", a blank line, then "Song".
    activity.trackInfoTitle = item.getTitle() + newLine + newLine + info.getSongTitle();
   }
   else
   {
    activity.trackInfoTitle = item.getTitle();
   }
   
   // Five lines joined by the platform line separator: online or offline by a nonzero status,
   // current and unique listeners, peak, max and bitrate.
   activity.trackInfoShoutcast = 
    (info.getStatus() != 0 ? activity.getString(R.string.metadata_status_online) :
    activity.getString(R.string.metadata_status_offline)) + newLine +
    activity.getString(R.string.metadata_current_listeners, 
     info.getCurrentListeners(),
     info.getUniqueListeners()) + newLine +
    activity.getString(R.string.metadata_peak_listeners, info.getPeakListeners()) + 
    newLine +
    activity.getString(R.string.metadata_max_listeners, info.getMaxListeners()) +
    newLine +
    activity.getString(R.string.metadata_bitrate, info.getBitrate());
  }
  else
  {
   activity.trackInfoTitle = item.getTitle();
   activity.trackInfoShoutcast = "";
  }
  
  activity.trackInfoAlbum = "";
  activity.trackInfoArtist = "";
  activity.trackInfoYear = "";
  activity.trackInfoDescription = item.getDescription();
  activity.trackInfoScrollY = 0;
  activity.showingTrackInfo = true;
  activity.infoTask = null;
  activity.showDialog(2);
 }
}
