package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection3 implements ServiceConnection {

	final Audio75050 activity;


	PlaybackServiceConnection3(Audio75050 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast holds only for a binder from the in-process service.
		this.activity.audioService = (AudioService) ((LocalBinder) binder).getService();
		this.activity.serviceBound = true;
		this.activity.updateSeekBar();
		if (this.activity.audioService.getState() == PlaybackState.Paused) {
			Audio75050.startProgressBlink(this.activity);
		}

		if (this.activity.playlist != null && this.activity.audioService != null) {
			Playlist servicePlaylist = this.activity.audioService.getPlaylist();
			// A non-empty service playlist that matches ours replaces the activity's copy and the
			// adapter's. One that does not match is left alone. An empty or null one is filled
			// from ours.
			if (servicePlaylist != null && servicePlaylist.size() != 0) {
				if (this.activity.playlist.matches(servicePlaylist)) {
					this.activity.playlist = servicePlaylist;
					this.activity.audioService.refreshPlaylist();
					AudioService playbackService = this.activity.audioService;
					Audio75050 owner = this.activity;
					playbackService.setPlaylistMode(owner.getPlaylistMode());
					Audio75050 modeOwner = this.activity;
					modeOwner.getPlaylistMode();
					PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(servicePlaylist);
					}
				}
			} else {
				this.activity.audioService.setPlaylist(this.activity.playlist);
				this.activity.audioService.refreshPlaylist();
				AudioService playbackService = this.activity.audioService;
				Audio75050 owner = this.activity;
				playbackService.setPlaylistMode(owner.getPlaylistMode());
			}

			Audio75050 owner = this.activity;
			owner.getPlaylistMode();
			// Pending state is restored only after the playlist is settled.
			if (this.activity.refreshPending) {
				this.activity.refreshListAdapter(this.activity.getListView());
			}
		}

		// Runs even when the activity has no playlist.
		this.activity.loadTask = new CacheRefreshTask4();
		this.activity.loadTask.activity = this.activity;
		this.activity.loadTask.execute();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.activity.serviceBound = false;
	}
}
