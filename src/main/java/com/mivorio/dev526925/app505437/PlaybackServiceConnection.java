package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Class to handle connection between the player and the playback service
 * 
 */
final class PlaybackServiceConnection implements ServiceConnection {

    /**The player that uses this connection.*/
    final Audio75033 player;

    /**
     * Constructor.
     * 
     * @param activity the player
     */
    PlaybackServiceConnection(final Audio75033 activity) {
        player = activity;
    }

    /* (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
     */
    public void onServiceConnected(final ComponentName className, final IBinder rawBinder) {
        // Get a reference to the service
        player.audioService = (AudioService) ((ServiceBinder) rawBinder).getService();
        // Marked bound before the controls are updated and refreshed.
        player.serviceBound = true;
        player.refreshSeekBar();
        player.updateModeIndicators();

        if (player.audioService.getState() == PlaybackState.Paused) {
            // Restore the paused state if appropriate
            player.startProgressBlink();
        }
        
        // Check playlist status
        if (player.playlist != null && player.audioService != null) {
            // Get the current playlist
            Playlist playlistTemp = player.audioService.getPlaylist();
            // A missing or empty service playlist is replaced with the player's own, and the
            // service's order is set to match the player's.
            if (playlistTemp == null || playlistTemp.size() == 0) {
                
                // But the service has no playlist - set to ours & refresh
                player.audioService.setPlaylist(player.playlist);
                player.audioService.refreshPlaylist();
                
                // Make sure the correct playback order is set up
                player.audioService.setPlaylistMode(player.getShuffleMode());
            } else {
                
                // The service has a playlist - check if it is different
                if (player.playlist.differsFrom(playlistTemp)) {
                    
                    // Otherwise the service's playlist wins: the player adopts it, and the list
                    // adapter is rebound so the list shows what the service holds.
                    player.playlist = playlistTemp;
                    player.audioService.refreshPlaylist();
                    
                    // Make sure the correct playback order is set up
                    player.audioService.setPlaylistMode(player.getShuffleMode());
                    player.getShuffleMode();

                    // Update list adapter if necessary
                    PlaylistAdapter adapter = (PlaylistAdapter) 
                            player.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(player.playlist);
                    }
                }
            }
            player.getShuffleMode();
            // A pending restore brings back the current track and the list position.
            if (player.playlistNeedsRestore) {
                player.refreshTrackList(player.getListView());
            }
        }

        // Update the UI to reflect current state of audio service
        player.updatePlayPauseButtons(player.audioService.isPlaying());
    }

    /* (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
     */
    public void onServiceDisconnected(final ComponentName className) {
        // Only the flag is cleared here; the service reference is left in place.
        player.serviceBound = false;
    }
}
