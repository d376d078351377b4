/*
 * Wires the bound audio service into Audio75036. On connect it stores the service, syncs the seek
 * bar and buttons, reconciles the playlists, then starts the cache refresh task. On disconnect
 * only serviceBound is cleared, so audioService keeps its last reference.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {
    final Audio75036 activity;

    PlayerServiceConnection(Audio75036 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = (AudioService) ((LocalBinder) service).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();

        // Only the Paused state triggers a button update here.
        if(activity.audioService.getState() == PlaybackState.Paused) {
            activity.updatePlayPauseButtons(false);
        }

        // We'll replace the NowPlaying playlist with the current one
        // if it differs
        if(activity.playlist != null && activity.audioService != null) {
            final Playlist sp = activity.audioService.getPlaylist();
            // If we don't have a playing selection on the service,
            // we'll assign the view's version to it
            if(sp == null || sp.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refreshPlaylist();
                activity.audioService.setPlaylistMode(activity.getShuffleMode());
            } else if(activity.playlist.differsFrom(sp)) {
                // If new, replace
                activity.playlist = sp;
                // When both playlists have entries and differ, the service's list has replaced the
                // activity's; the adapter gets it too so the view matches.
                activity.audioService.refreshPlaylist();
                activity.audioService.setPlaylistMode(activity.getShuffleMode());

                // And notify
                final PlaylistAdapter pa = (PlaylistAdapter) activity
                        .getListAdapter();
                if(pa != null) {
                    pa.setPlaylist(sp);
                }
            }

            // With pendingSelection set, the list view is updated only once the playlist is
            // settled.
            if(activity.pendingSelection) {
                activity.updatePlaylistView(activity.getListView());
            }
        }

        // This call comes after reconciliation, so the task starts with the settled
        // activity.playlist.
        activity.startCacheRefreshTask();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }
}
