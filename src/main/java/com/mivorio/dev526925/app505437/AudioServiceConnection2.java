package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection {
    final Audio75050 activity;

    AudioServiceConnection2(Audio75050 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // Expects a ServiceBinder whose service is an AudioService. Anything else throws
        // ClassCastException.
        this.activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.activity.serviceBound = true;
        this.activity.updateSeekBar();
        if (this.activity.audioService.getState() == PlaybackState.Paused) {
            Audio75050.startProgressBlink(this.activity);
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            Playlist newPlaylist = this.activity.audioService.getPlaylist();
            // A service with no playlist, or an empty one, is given this activity's playlist. A
            // non-empty one is adopted only if it has the same source, and is otherwise left
            // alone.
            if (newPlaylist != null && newPlaylist.size() != 0) {
                // Adopt the service's playlist instance when it holds the same list
                if (this.activity.playlist.matches(newPlaylist)) {
                    this.activity.playlist = newPlaylist;
                    this.activity.audioService.refreshPlaylist();
                    this.activity.audioService.setPlaylistMode(this.activity.getPlaylistMode());
                    this.activity.getPlaylistMode();
                    PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(newPlaylist);
                    }
                }
            } else {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.refreshPlaylist();
                this.activity.audioService.setPlaylistMode(this.activity.getPlaylistMode());
            }
            this.activity.getPlaylistMode();
            // A start requested before binding runs only now, once the playlist is in place.
            if (this.activity.refreshPending) {
                this.activity.refreshListAdapter(this.activity.getListView());
            }
        }
        this.activity.loadTask = new CacheRefreshTask4();
        this.activity.loadTask.activity = this.activity;
        this.activity.loadTask.execute();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.activity.serviceBound = false;
    }
}
