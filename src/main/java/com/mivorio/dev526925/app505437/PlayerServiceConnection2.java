/*
 * Attaches the screen to the audio service on bind. It stores the service, updates the seek bar
 * and starts the blink for a paused player, then reconciles playlists. A non-empty matching
 * service playlist replaces the screen's playlist and the adapter's. A missing or empty one is
 * replaced by the screen's playlist. Icons are refreshed at the end. Disconnect only clears
 * serviceBound and leaves audioService set.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2 implements ServiceConnection {
    final Audio75050 screen;

    PlayerServiceConnection2(Audio75050 screen) {
        this.screen = screen;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        screen.audioService = (AudioService) ((ServiceBinder) ibinder).getService();
        screen.serviceBound = true;
        screen.updateSeekBar();
        // The elapsed time blinks only for a paused player.
        if (screen.audioService.getState() == PlaybackState.Paused) {
            Audio75050.startProgressBlink(screen);
        }
        if (screen.playlist != null && screen.audioService != null) {
            Playlist currentList = screen.audioService.getPlaylist();
            // A non-empty service playlist that does not match is left alone, and neither side is
            // replaced.
            if (currentList != null && currentList.size() != 0) {
				// Adopt the service's playlist when it is compatible with this one.
                if (screen.playlist.matches(currentList)) {
                    screen.playlist = currentList;
                    screen.audioService.refreshPlaylist();
                    screen.audioService.setPlaylistMode(screen.getPlaylistMode());
                    screen.getPlaylistMode();
                    PlaylistAdapter playlistAdapter = (PlaylistAdapter) screen.getListAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(currentList);
                    }
                }
            } else {
                screen.audioService.setPlaylist(screen.playlist);
                screen.audioService.refreshPlaylist();
                screen.audioService.setPlaylistMode(screen.getPlaylistMode());
            }
            screen.getPlaylistMode();
            // The adapter refresh runs after reconciliation, so it sees whichever list was
            // adopted.
            if (screen.refreshPending) {
                screen.refreshListAdapter(screen.getListView());
            }
        }
        Audio75050.refreshIcons(screen);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        screen.serviceBound = false;
    }
}
