/*
 * Brings the cache service's per-track states in line with the screen's playlist and playback, off
 * the UI thread. For each item with a cache entry, it drops the complete flag when caching is off
 * or the track is not cached, re-requests queued downloads and stops stale playing or streaming
 * marks. The service's current item is then marked streaming, playing or paused. The result tells
 * whether anything changed, and only then does onPostExecute refresh the list adapter.
 */
package com.mivorio.dev526925.app505437;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask2 extends AsyncTask
{
 /**
  * Must be assigned before the task runs, because doInBackground reads it without a null check.
  */
 Audio75036 activity;

 @Override
 protected final Object doInBackground(Object[] params)
 {
  int size;
  AudioItem item;
  CacheItem cacheItem;
  String key;
  CacheState state;
  boolean changesMade;
  boolean thisIsPlaylist;
  boolean thisIsCurrentItem;
  boolean cachingEnabled;
  boolean queueDownloads;
  AudioItem currentItem;
  
  if (activity.playlist == null || activity.audioCacheService == null)
  {
   // Nothing to update without the playlist and the cache service.
   changesMade = false;
  }
  else
  {
   cachingEnabled = CacheSettings.isCacheEnabled();
      
   queueDownloads = CacheSettings.isQueueEnabled();
   
   changesMade = false;
   
   // Without an audio service, only the complete-flag check runs, in the else branch below.
   if (activity.audioService != null)
   {
    // When the screen shows a different playlist, no item is marked playing, streaming or paused,
    // because that block needs thisIsPlaylist.
    thisIsPlaylist = activity.playlist.matches(activity.audioService.getPlaylist());
    
    if (thisIsPlaylist)
    {
     currentItem = activity.audioService.getCurrentItem();
    }
    else
    {
     // Not the service's playlist, so no item is the current one.
     currentItem = AudioItem.empty();
    }   
    
    size = activity.playlist.size();
    // isCancelled is checked before each item, so a cancelled task stops between items.
    for (int i = 0 ; i < size && !isCancelled() ; i++)
    {
     item = activity.playlist.getItem(i);
     if (item != null)
     {
      key = item.getUri();
      thisIsCurrentItem = item.isSameAs(currentItem);
      if (activity.audioCacheService.contains(key))
      {
       cacheItem = activity.audioCacheService.getItem(key);
       // Complete items lose that state unless their cached file is still there.
       if (cacheItem.isComplete() && (!cachingEnabled || !activity.isTrackCached(key)))
       {
        activity.audioCacheService.setComplete(key, false);
        changesMade = true;
       }
       
       state = cacheItem.getState();
       // Queued entries are requested only for downloadable items that are not live streams.
       if (queueDownloads && state == CacheState.QUEUED)
       {
        if (item.isDownloadable() && !item.getTrackType().isLiveStream())
        {
         activity.audioCacheService.requestDownload(item.getUri(), false, false);
        }
       }
       else if (state == CacheState.PLAYING || state == CacheState.STREAMING)
       {
        // Example: a track left PLAYING while another item is current becomes STOPPED. The current
        // item keeps its mark here and gets a fresh one just below.
        if (!thisIsPlaylist || !thisIsCurrentItem)
        {
         activity.audioCacheService.setStatus(key, CacheState.STOPPED);
         changesMade = true;
        }
       }
      }
      
      if (thisIsPlaylist)
      {
       if (thisIsCurrentItem)
       {
        // A current item that is neither playing nor paused keeps whatever status it already had.
        if (activity.audioService.isPlaying())
        {
         if (activity.audioService.isStreaming())
         {
          activity.audioCacheService.setStatus(key, CacheState.STREAMING);
          changesMade = true;
         }
         else
         {
          activity.audioCacheService.setStatus(key, CacheState.PLAYING);
          changesMade = true;
         }
        }
        else if (activity.audioService.isPaused())
        {
         activity.audioCacheService.setStatus(key, CacheState.PAUSED);
         changesMade = true;
        }
       }
      }      
     }
    }
   }
   else
   {
    size = activity.playlist.size();
    for (int i = 0 ; i < size && !isCancelled() ; i++)
    {
     item = activity.playlist.getItem(i);
     if (item != null)
     {
      key = item.getUri();
      if (activity.audioCacheService.contains(key))
      {
       cacheItem = activity.audioCacheService.getItem(key);
       
       // Complete items lose that state unless their cached file is still there.
       if (cacheItem.isComplete() && (!cachingEnabled || !activity.isTrackCached(key)))
       {
        activity.audioCacheService.setComplete(key, false);
        changesMade = true;
       }
      }
     }
    }
   }
  }
  // Always a non-null Boolean, so the unboxing in onPostExecute cannot fail.
  return new Boolean(changesMade);
 }

 @Override
 protected final void onCancelled()
 {
  
 }

 @Override
 protected final void onPostExecute(Object result)
 {
  Boolean changesMade = (Boolean)result;
  
  // A cancelled task or a pass with no changes leaves the list untouched.
  if (!isCancelled() && changesMade)
  {
   BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
   if (adapter != null)
   {
    adapter.notifyDataSetChanged();
   }
  }
 }
}
