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
    final Audio75038 player;

    /**
     * Constructor.
     * 
     * @param activity the player
     */
    PlaybackServiceConnection(final Audio75038 activity) {
        player = activity;
    }

    /* (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
     */
    public void onServiceConnected(final ComponentName className, final IBinder rawBinder) {
        // Get a reference to the service
        player.service = (AudioService) ((ServiceBinder) rawBinder).getService();
        // Marked bound before the controls are updated and refreshed.
        player.serviceBound = true;
        player.updateControls();
        player.refreshControls();

        if (player.service.getState() == PlaybackState.Paused) {
            // Restore the paused state if appropriate
            player.restorePausedState();
        }
        
        // Check playlist status
        if (player.playlist != null && player.service != null) {
            // Get the current playlist
            Playlist playlistTemp = player.service.getPlaylist();
            // A missing or empty service playlist is replaced with the player's own, and the
            // service's order is set to match the player's.
            if (playlistTemp == null || playlistTemp.size() == 0) {
                
                // But the service has no playlist - set to ours & refresh
                player.service.setPlaylist(player.playlist);
                player.service.refresh();
                
                // Make sure the correct playback order is set up
                player.service.setPlaybackOrder(player.getPlaybackOrder());
            } else {
                
                // The service has a playlist - check if it is different
                if (player.playlist.differsFrom(playlistTemp)) {
                    
                    // Otherwise the service's playlist wins: the player adopts it, and the list
                    // adapter is rebound so the list shows what the service holds.
                    player.playlist = playlistTemp;
                    player.service.refresh();
                    
                    // Make sure the correct playback order is set up
                    player.service.setPlaybackOrder(player.getPlaybackOrder());
                    player.getPlaybackOrder();

                    // Update list adapter if necessary
                    PlaylistAdapter adapter = (PlaylistAdapter) 
                            player.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(player.playlist);
                    }
                }
            }
            player.getPlaybackOrder();
            // A pending restore sets the track first and then the position, because the position
            // applies within the restored track.
            if (player.pendingRestore) {
                player.restoreTrack();
                player.restorePosition();
            }
        }

        // Update the UI to reflect current state of audio service
        player.onServiceBound();
    }

    /* (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
     */
    public void onServiceDisconnected(final ComponentName className) {
        // Only the flag is cleared here; the service reference is left in place.
        player.serviceBound = false;
    }
}
