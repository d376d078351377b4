/*
 * Applies the playlist manager's results to the activity. A loaded or expanded playlist replaces
 * the activity's one, takes the saved repeat and shuffle modes, is merged into the audio service
 * and shown; a loaded one is also saved back. A failed load starts an expansion, and an expansion
 * error hides the spinner.
 */
package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlaylistManagerReceiver
      extends BroadcastReceiver
{
   final Audio75050 activity;

   public PlaylistManagerReceiver(final Audio75050 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(
      final Context context,
      final Intent intent
   )
   {
      final String action = intent.getAction();
      if ("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
         // Update the service's playlist only if it has none or is playing this one.
         final boolean updateAudioPlaylist = activity.audioService != null &&
            (activity.audioService.getPlaylist() == null ||
            activity.audioService.getPlaylist().matches(activity.playlist));

         // Read from preferences before the new list is installed, so the new list keeps the
         // user's saved modes rather than its own.
         final RepeatMode repeatMode = activity.getRepeatMode();
         final PlaylistMode playlistMode = activity.getPlaylistMode();
         final Playlist newPlaylist = Audio75050_PlaylistManager.getPlaylist();
         if (newPlaylist != null) {
            activity.playlist = newPlaylist;
            activity.playlist.setRepeatMode(repeatMode);
            activity.playlist.setPlaylistMode(playlistMode);
            Audio75050.mergePlaylist(activity, activity.playlist);
            activity.refreshListAdapter(activity.getListView());
            Audio75050.refreshIcons(activity);
            // The loaded list is written back to the JSON file, as an expansion already does
            // through SAVE_AFTER_EXPANDING.
            activity.savePlaylist();

            if (updateAudioPlaylist) {
               activity.audioService.setPlaylist(activity.playlist);
               activity.audioService.refreshPlaylist();
            }
            activity.updateSeekBar();
            // After a load, blinking is started if the service is paused on this playlist.
            if (
               activity.audioService != null &&
                  activity.isPlayingPlaylist() &&
                  activity.audioService.getState() == PlaybackState.Paused)
            {
               Audio75050.startProgressBlink(activity);
            }
         }
      }
      else if ("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
         // A playlist that could not be loaded is rebuilt by expansion, which shows the spinner.
         activity.expandPlaylist();
      }
      else if ("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
         final boolean updateAudioPlaylist = activity.audioService != null &&
            (activity.audioService.getPlaylist() == null ||
            activity.audioService.getPlaylist().matches(activity.playlist));

         final RepeatMode repeatMode = activity.getRepeatMode();
         final PlaylistMode playlistMode = activity.getPlaylistMode();
         final Playlist newPlaylist = Audio75050_PlaylistManager.getPlaylist();
         if (newPlaylist != null) {
            activity.playlist = newPlaylist;
            activity.playlist.setRepeatMode(repeatMode);
            activity.playlist.setPlaylistMode(playlistMode);
            Audio75050.mergePlaylist(activity, activity.playlist);
            activity.refreshListAdapter(activity.getListView());
            Audio75050.refreshIcons(activity);

            if (updateAudioPlaylist) {
               activity.audioService.setPlaylist(activity.playlist);
               activity.audioService.refreshPlaylist();
            }
         }
         // Runs even when the manager returned no playlist, so the spinner never stays up after an
         // expansion broadcast.
         activity.hideProgress();
      }
      else if ("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.broadcast.ERROR".equals(action)) {
         final String errorString =
            intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS");
         if (errorString != null) {
            // valueOf throws for a status name that is not a PlaylistStatus constant; only
            // ERROR_EXPANDING is acted on.
            final PlaylistStatus errorStatus = PlaylistStatus.valueOf(errorString);
            switch (errorStatus) {
               case ERROR_EXPANDING: {
                  // Hide the progress spinner.
                  activity.hideProgress();
               }
               break;
            }
         }
      }
   }
}
