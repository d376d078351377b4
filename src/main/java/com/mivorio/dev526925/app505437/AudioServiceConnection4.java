/*
 * Binds the playback screen to the audio service. On connect it stores the service, marks the link
 * live, refreshes the seek bar and starts the time blink when playback is paused. It then
 * reconciles the screen's playlist with the service's, runs a pending list update once and
 * refreshes the shuffle and repeat indicators. On disconnect it only clears serviceConnected.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection4 implements ServiceConnection
{
 final Audio75056 activity;
 
 AudioServiceConnection4(Audio75056 activity)
 {
  this.activity = activity;
 }
 
 @Override
 public final void onServiceConnected(ComponentName name, 
  IBinder service)
 {
  ServiceBinder mediaBinder;
  Playlist svcPlaylist;
  
  // The binder must be a ServiceBinder, or this cast throws.
  mediaBinder = (ServiceBinder)service;
  activity.audioService = (AudioService)mediaBinder.getService();
  activity.serviceConnected = true; 
  activity.updateSeekBar();
  
  if (activity.audioService.getState() == PlaybackState.Paused)
  {
   activity.progressTicker.startBlinking();
  }
  
  if (activity.playlist != null && activity.audioService != null)
  {
   svcPlaylist = activity.audioService.getPlaylist();
   // A missing or empty service playlist receives the screen's playlist and mode. Otherwise, a
   // service playlist that differs replaces the screen's playlist and the adapter's.
   if (svcPlaylist == null || svcPlaylist.size() == 0)
   {
    activity.audioService.setPlaylist(activity.playlist);
    activity.audioService.refreshPlaylist();
    activity.audioService.setPlaylistMode(activity.getPlaylistMode());
   }
   else
   {
    if (activity.playlist.differsFrom(svcPlaylist))
    {
     activity.playlist = svcPlaylist;
     activity.audioService.refreshPlaylist();
     
     activity.audioService.setPlaylistMode(activity.getPlaylistMode());
     activity.getPlaylistMode();
     PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
     if (adapter != null)
     {
      adapter.setPlaylist(svcPlaylist);
     }
    }
   }
   activity.getPlaylistMode();
   
   // updateList runs only when startPending is set. Clearing the flag keeps a later reconnect from
   // running it again.
   if (activity.startPending)
   {
    activity.updateList(activity.getListView());
    activity.startPending = false;
   }
  }
  activity.updateShuffleIndicator(activity.getPlaylistMode());
  activity.updateRepeatIndicator(activity.getRepeatMode());
 }

 @Override
 public final void onServiceDisconnected(ComponentName name)
 {
  activity.serviceConnected = false;
 }
}
