/*
 * Reacts to binding with the playback service by storing it on the activity, refreshing the seek
 * bar and mode indicators, and reconciling the activity's playlist with the one the service holds.
 * When the service has no tracks, the activity's list is pushed to it. When the service holds a
 * different list, the activity adopts it and points its adapter at it. Disconnection only clears
 * the bound flag, and the service reference stays set.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection3 implements ServiceConnection {
    final Audio75033 audio;

    AudioServiceConnection3(final Audio75033 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(final ComponentName name,
                                         final IBinder service) {
        // The binder must be a ServiceBinder wrapping an AudioService, or the casts throw
        // ClassCastException.
        this.audio.audioService =
                (AudioService) ((ServiceBinder) service).getService();
        this.audio.serviceBound = true;
        this.audio.refreshSeekBar();
        this.audio.updateModeIndicators();
        // The current-time blink starts only if the service already reports Paused at the moment
        // of connection.
        if (this.audio.audioService.getState() == PlaybackState
                .Paused) {
            this.audio.startProgressBlink();
        }

        if (this.audio.playlist != null && this.audio.audioService != null) {
            final Playlist currentPlaylist =
                    this.audio.audioService.getPlaylist();
            // A missing or empty service playlist means the activity's list wins, and it is handed
            // over together with the current shuffle mode.
            if (currentPlaylist == null || currentPlaylist.size() == 0)
                {
                    this.audio.audioService.setPlaylist(this.audio.playlist);
                    this.audio.audioService.refreshPlaylist();
                    this.audio.audioService.setPlaylistMode(this.audio
                            .getShuffleMode());
                } else if (this.audio.playlist.differsFrom
                            (currentPlaylist)) {
                    // Here the service's list wins, so the activity replaces its own and rebinds
                    // the adapter so that the rows match what will play.
                    this.audio.playlist = currentPlaylist;
                    this.audio.audioService.refreshPlaylist();
                    this.audio.audioService.setPlaylistMode(this.audio
                            .getShuffleMode());
                    this.audio.getShuffleMode();

                    final PlaylistAdapter adapter =
                            (PlaylistAdapter) this.audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(currentPlaylist);
                    }
                }
            this.audio.getShuffleMode();

            // The track list view is rebuilt only when the restore flag is set.
            if (this.audio.playlistNeedsRestore) {
                this.audio.refreshTrackList(this.audio.getListView());
            }
        }
        // Runs whether or not the activity had a playlist, so the buttons always end up matching
        // the service's playing state.
        this.audio.updatePlayPauseButtons(this.audio.audioService.isPlaying());
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        this.audio.serviceBound = false;
    }
}
