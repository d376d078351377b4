/*
 * Handles the playlist manager's broadcasts by swapping in a new playlist and reconciling it with
 * the playing service. LOADED and EXPANDED both take the manager's static current playlist,
 * reapply the activity's stored repeat and playlist modes, and make it activity.playlist. When the
 * service's playlist matches, the new list takes over its current index and playback state before
 * the service is handed it. The list view and indicators are then refreshed; LOADED also saves the
 * playlist, rebuilds the seek bar and restores the paused blink. NOT_LOADED starts expansion,
 * which reports back through EXPANDED, and ERROR hides the spinner on ERROR_EXPANDING.
 */
package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies playlist manager results to the activity and keeps the service's playlist in step.
 */
public class Audio75056PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * Set once in the constructor; every branch reads and replaces state on this activity.
     */
    final Audio75056 activity;

    public Audio75056PlaylistManagerReceiver(Audio75056 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev526925.app505437.Audio75056.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before activity.playlist is replaced. It is true when the service has no
            // playlist or holds one matching the old list, and it decides at the end whether the
            // new list is pushed to the service.
            boolean playlistIsCurrent = activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null ||
                            activity.audioService.getPlaylist().matches(activity.playlist));

            // Stored modes override whatever the loaded file carries.
            final RepeatMode repeatMode = activity.getRepeatMode();
            final PlaylistMode playlistMode = activity.getPlaylistMode();

            // The playlist is read from the manager's static state, not from the intent; null
            // skips everything below in this branch.
            Playlist loadedPlaylist = Audio75056_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                if (activity.audioService != null && loadedPlaylist != null) {
                    // The service keeps its playlist when it plays a different one
                    boolean findTrack = true;
                    Playlist servicePlaylist = activity.audioService.getPlaylist();
                    if (servicePlaylist != null) {
                        Playlist.checkState();
                        // When the service holds a differing copy of the same playlist, its
                        // current track is located in the loaded list. The old index is used if it
                        // still points at the playing item; otherwise the item is matched, and
                        // then its URI. An index that is not found leaves the loaded list's
                        // current index unchanged.
                        if (!servicePlaylist.matches(activity.playlist)) {
                            findTrack = servicePlaylist.matches(loadedPlaylist);
                            if (findTrack) {
                                int index = servicePlaylist.getCurrentIndex();
                                if (index == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(index),
                                        activity.audioService.getCurrentItem())) {
                                    index = -1;
                                    AudioItem currentTrack = activity.audioService.getCurrentItem();
                                    if (currentTrack != null) {
                                        index = loadedPlaylist.indexOf(currentTrack);
                                        if (index == -1) index = loadedPlaylist.indexOfUri(currentTrack.getUri());
                                    }
                                }
                                if (loadedPlaylist.isValidIndex(index)) {
                                    loadedPlaylist.setCurrentIndex(index);
                                }
                            }
                        }
                        // The loaded list takes the service's playback state whenever the service
                        // keeps it, including when the service's playlist matched directly.
                        if (findTrack) loadedPlaylist.setPlaybackState(activity.audioService.getState());
                    }
                    // findTrack is also still true when the service had no playlist, so an idle
                    // service is given the loaded list.
                    if (findTrack) {
                        activity.audioService.setPlaylist(loadedPlaylist);
                        activity.audioService.refreshPlaylist();
                    }
                }

                // Rows are redrawn after the playback state has been copied onto the list.
                activity.updateList(activity.getListView());

                // The modes are read again from the same activity getters whose values were just
                // applied to the playlist.
                activity.updateShuffleIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                // Saved again so the stored file carries the modes applied above.
                activity.savePlaylist();

                // Traces for the flag computed against the old list: no service gives false, a
                // service with a null playlist gives true, and a non-matching service playlist
                // gives false. When it is true, the list may be pushed to the service a second
                // time.
                if (playlistIsCurrent) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }

                // Rebuilt after the service has been given the new list.
                activity.updateSeekBar();

                // A paused service resumes the time blinking after the seek bar is rebuilt.
                if ((activity.audioService != null) && activity.isServicePlayingPlaylist() &&
                        activity.audioService.getState() == PlaybackState.Paused) {
                    // The ticker is null-checked separately because this path runs outside the
                    // state broadcasts.
                    if (activity.progressTicker != null) activity.progressTicker.startBlinking();
                }
            }
        } else if ("com.mivorio.dev526925.app505437.Audio75056.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // No saved copy could be loaded, so the playlist is built from resources instead.
            activity.expandPlaylist();
        } else if ("com.mivorio.dev526925.app505437.Audio75056.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            // Same flow as PLAYLIST_LOADED, but without saving or blinking. The manager was asked
            // to save after expanding.
            boolean playlistIsCurrent = activity.audioService != null &&
                    (activity.audioService.getPlaylist() == null ||
                            activity.audioService.getPlaylist().matches(activity.playlist));

            // As in PLAYLIST_LOADED, the modes are read before the swap and reapplied to the
            // expanded list.
            final RepeatMode repeatMode = activity.getRepeatMode();
            final PlaylistMode playlistMode = activity.getPlaylistMode();

            // Null keeps the old playlist; only the spinner is hidden below.
            Playlist loadedPlaylist = Audio75056_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                if (activity.audioService != null && loadedPlaylist != null) {
                    // The service keeps its playlist when it plays a different one
                    boolean findTrack = true;
                    Playlist servicePlaylist = activity.audioService.getPlaylist();
                    if (servicePlaylist != null) {
                        Playlist.checkState();
                        if (!servicePlaylist.matches(activity.playlist)) {
                            findTrack = servicePlaylist.matches(loadedPlaylist);
                            if (findTrack) {
                                int index = servicePlaylist.getCurrentIndex();
                                if (index == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(index),
                                        activity.audioService.getCurrentItem())) {
                                    index = -1;
                                    AudioItem currentTrack = activity.audioService.getCurrentItem();
                                    if (currentTrack != null) {
                                        index = loadedPlaylist.indexOf(currentTrack);
                                        if (index == -1) index = loadedPlaylist.indexOfUri(currentTrack.getUri());
                                    }
                                }
                                if (loadedPlaylist.isValidIndex(index)) {
                                    loadedPlaylist.setCurrentIndex(index);
                                }
                            }
                        }
                        // The same reconciliation as PLAYLIST_LOADED: the service gets the
                        // expanded list when it had none or already held a matching one.
                        if (findTrack) loadedPlaylist.setPlaybackState(activity.audioService.getState());
                    }
                    if (findTrack) {
                        activity.audioService.setPlaylist(loadedPlaylist);
                        activity.audioService.refreshPlaylist();
                    }
                }

                // Rows and indicators are refreshed before any second push to the service.
                activity.updateList(activity.getListView());

                activity.updateShuffleIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());

                // This uses the flag computed before the swap, as in PLAYLIST_LOADED.
                if (playlistIsCurrent) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
            }
            // The spinner is hidden even when no playlist came back.
            activity.hideRefreshProgress();
        } else if ("com.mivorio.dev526925.app505437.Audio75056.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
        } else if ("com.mivorio.dev526925.app505437.Audio75056.PlaylistManager.broadcast.ERROR".equals(action)) {
            // A null status extra is ignored.
            String statusName = intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS");
            if (statusName != null) {
                // The status extra must be a PlaylistStatus name. Only ERROR_EXPANDING is acted
                // on, by hiding the spinner.
                PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                // Statuses other than ERROR_EXPANDING fall out of the switch with no effect.
                switch (status) {
                    case ERROR_EXPANDING: {
                        activity.hideRefreshProgress();
                        break;
                    }
                }
            }
        }
    }

}
