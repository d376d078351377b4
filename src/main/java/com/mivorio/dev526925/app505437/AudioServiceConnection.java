/*
 * Binds the Audio75033 screen to the playback service and syncs the two when the connection opens.
 * On connect it stores the service and marks it bound. It then refreshes the seek bar, mode
 * indicators and blink state. Next it reconciles the screen's playlist with the service's, and
 * finally sets the play/pause buttons from the service state. On disconnect only the bound flag is
 * cleared; the service reference stays set.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection
        implements ServiceConnection {

    final Audio75033 audio;

    AudioServiceConnection(final Audio75033 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder iBinder) {
        // The binder must be a ServiceBinder, because the service is obtained through its
        // getService call.
        audio.audioService = (AudioService) ((ServiceBinder) iBinder).getService();
        audio.serviceBound = true;

        audio.refreshSeekBar();

        audio.updateModeIndicators();
        if (audio.audioService.getState() == PlaybackState.Paused) {
            // A paused service starts the progress blink, so paused playback is shown at once
            // after binding.
            audio.startProgressBlink();
        }
        if (audio.playlist != null) {
            if (audio.audioService != null) {
                final Playlist servicePlaylist = audio.audioService.getPlaylist();
                // A service with no playlist, or an empty one, takes the screen's playlist.
                if (servicePlaylist == null || servicePlaylist.size() == 0) {
                    audio.audioService.setPlaylist(audio.playlist);
                    audio.audioService.refreshPlaylist();
                    audio.audioService.setPlaylistMode(audio.getShuffleMode());
                } else if (audio.playlist.matches(servicePlaylist)) {
                    audio.playlist = servicePlaylist;
                    audio.audioService.refreshPlaylist();
                    audio.audioService.setPlaylistMode(audio.getShuffleMode());
                    audio.getShuffleMode();
                    final PlaylistAdapter listAdapter = (PlaylistAdapter) audio.getListAdapter();
                    if (listAdapter != null) {
                        listAdapter.setPlaylist(servicePlaylist);
                    }
                }
                audio.getShuffleMode();
                // Current track and list position are restored only when flagged.
                if (audio.playlistNeedsRestore) {
                    audio.refreshTrackList(audio.getListView());
                }
            }
        }
        // This runs after any playlist handling, so the buttons show the service's state even when
        // the screen has no playlist.
        audio.updatePlayPauseButtons(audio.audioService.isPlaying());
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        audio.serviceBound = false;
    }
}
