package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stores the bound player service on the screen and reconciles the playlists on both sides.
 */
final class PlayerServiceConnection2 implements ServiceConnection {
    final PlayerActivity2 screen;

    PlayerServiceConnection2(PlayerActivity2 screen2) {
        screen = screen2;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The binder must be a ServiceBinder, or this cast throws.
        screen.playerService = (AudioService) ((ServiceBinder) ibinder).getService();
        screen.playerConnected = true;
        screen.onPlayerConnected();
        PlayerActivity2.refreshPlaybackUi();
        // Progress updates are only started here for a paused player.
        if (screen.playerService.getState() == PlaybackState.Paused) {
            PlayerActivity2.startProgressUpdates(screen);
        }
        if (screen.playlist != null && screen.playerService != null) {
            Playlist currentList = screen.playerService.getPlaylist();
            // If the service has no playlist or an empty one, the screen's playlist is pushed to
            // the service instead.
            if (currentList != null && currentList.size() != 0) {
				// Adopt the service's playlist when it is compatible with this one.
                if (screen.playlist.isCompatibleWith(currentList)) {
                    // A non-empty service playlist that is not compatible leaves both sides
                    // unchanged.
                    screen.playlist = currentList;
                    screen.playerService.notifyPlaylistChanged();
                    screen.playerService.setPlaybackOrder(PlayerActivity2.getPlaybackOrder());
                    PlayerActivity2.getPlaybackOrder();
                    PlaylistAdapter playlistAdapter = (PlaylistAdapter) screen.getListAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(currentList);
                    }
                }
            } else {
                screen.playerService.setPlaylist(screen.playlist);
                screen.playerService.notifyPlaylistChanged();
                screen.playerService.setPlaybackOrder(PlayerActivity2.getPlaybackOrder());
            }
            PlayerActivity2.getPlaybackOrder();
            // Restore runs after the playlist is settled, so it applies to the adopted list.
            if (screen.restorePending) {
                PlayerActivity2.restorePlaylistState(screen);
                PlayerActivity2.restoreScrollPosition(screen);
            }
        }
        // Runs on every path, including when there is no playlist.
        PlayerActivity2.updateControls(screen);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        screen.playerConnected = false;
    }
}
