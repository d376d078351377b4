/*
 * Reacts to the playlist manager's broadcasts by replacing the activity's playlist and keeping the
 * service in step. Both the loaded and the expanded result take the manager's static playlist,
 * reapply the activity's stored repeat and shuffle modes, install it as activity.playlist, redraw
 * the list and mode indicators, and push it to the service when the service's old playlist allowed
 * that. A not-loaded result starts expansion, and expansion later reports back through
 * PLAYLIST_EXPANDED. An ERROR carrying ERROR_EXPANDING hides the progress indicator, and
 * PLAYLIST_SAVED changes nothing.
 */
package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies playlist manager results to the activity.
 */
public class Audio75036PlaylistManagerReceiver extends BroadcastReceiver
{
  final Audio75036 activity;
  
  public Audio75036PlaylistManagerReceiver(Audio75036 activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.broadcast.PLAYLIST_LOADED"
      .equals(action))
    {
      // Decided before the playlist is replaced: the service is synced only if it has no playlist
      // or its playlist matches the activity's old one.
      boolean syncService = true;
      // Because && binds tighter than ||, the flag is cleared when there is no service, or when
      // the service holds a playlist that fails matches. For example, a service with a null
      // playlist keeps it true.
      if ((this.activity.audioService == null) || 
        (this.activity.audioService.getPlaylist() != null) && 
        (!this.activity.audioService.getPlaylist().matches(this.activity.playlist)))
      {
    	  syncService = false;
      }
      // Stored modes override those in the loaded playlist.
      RepeatMode repeatMode = this.activity.getRepeatMode();
      PlaylistMode shuffleMode = this.activity.getShuffleMode();
      Playlist loadedPlaylist = Audio75036_PlaylistManager.getPlaylist();
      if (loadedPlaylist != null)
      {
    	  this.activity.playlist = loadedPlaylist;
    	  this.activity.playlist.setRepeatMode(repeatMode);
    	  this.activity.playlist.setPlaylistMode(shuffleMode);
        // Called for every loaded playlist, whatever the syncService flag says.
        this.activity.syncServicePlaylist(this.activity.playlist);
        this.activity.updatePlaylistView(this.activity.getListView());
        this.activity.updateModeIndicators();
        // A freshly loaded playlist is written back through the manager.
        this.activity.savePlaylist();
        if (syncService) {
        	// audioService is known to be non-null here, because syncService stays true only if it
        	// was non-null at the check above.
        	this.activity.audioService.setPlaylist(this.activity.playlist);
        	this.activity.audioService.refreshPlaylist();
        }
        this.activity.updateSeekBar();
        // The blink restarts only when the service is paused on this playlist; other states leave
        // blinking as it was.
        if ((this.activity.audioService != null) && (this.activity.isServicePlayingPlaylist()) && 
        		(this.activity.audioService.getState() == PlaybackState.Paused))
        {
        	this.activity.startTimeBlink();
        }
      }
    }
    else if ("com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
      .equals(action))
    {
      // No saved playlist could be loaded, so it is rebuilt from the resources.
      this.activity.expandPlaylist();
    }
    else if ("com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
      .equals(action))
    {
      // The same sync test as for PLAYLIST_LOADED, made against the playlist that is about to be
      // replaced.
      boolean syncService = true;
      if ((this.activity.audioService == null) || 
        (this.activity.audioService.getPlaylist() != null) && 
        (!this.activity.audioService.getPlaylist().matches(this.activity.playlist)))
      {
    	  syncService = false;
      }
      RepeatMode repeatMode = this.activity.getRepeatMode();
      PlaylistMode shuffleMode = this.activity.getShuffleMode();
      Playlist loadedPlaylist = Audio75036_PlaylistManager.getPlaylist();
      if (loadedPlaylist != null)
      {
    	  this.activity.playlist = loadedPlaylist;
    	  this.activity.playlist.setRepeatMode(repeatMode);
    	  this.activity.playlist.setPlaylistMode(shuffleMode);
        this.activity.syncServicePlaylist(this.activity.playlist);
        this.activity.updatePlaylistView(this.activity.getListView());
        this.activity.updateModeIndicators();
        // Unlike PLAYLIST_LOADED, this path does not save the playlist or touch the seek bar and
        // blink.
        if (syncService) {
        	this.activity.audioService.setPlaylist(this.activity.playlist);
        	this.activity.audioService.refreshPlaylist();
        }
      }
      // Progress is hidden even when the manager returned no playlist.
      this.activity.hideRefreshProgress();
    }
    else if (!"com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.broadcast.PLAYLIST_SAVED"
      .equals(action)
      && "com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.broadcast.ERROR"
      .equals(action))
    {
      // PLAYLIST_SAVED fails the first test, so only ERROR gets here; its STATUS extra must name a
      // PlaylistStatus.
      String errorMessage = intent
        .getStringExtra(
        "com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS");
      if (errorMessage != null)
      {
        PlaylistStatus error;
        try
        {
          error = PlaylistStatus
            .valueOf(errorMessage);
        }
        catch (IllegalArgumentException e)
        {
          // An unknown status name is ignored.
          return;
        }
        switch (error)
        {
        // Only a failed expansion needs the progress indicator hidden; every other status falls to
        // default with no effect.
        case ERROR_EXPANDING: 
          this.activity.hideRefreshProgress();
          break;
        default: 
        	break;
        }
      }
    }
  }

}
