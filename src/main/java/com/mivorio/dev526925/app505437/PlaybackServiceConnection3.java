package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection3 implements ServiceConnection {

	final Audio75058 activity;


	PlaybackServiceConnection3(Audio75058 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast holds only for a binder from the in-process service.
		this.activity.service = (AudioService) ((LocalBinder) binder).getService();
		this.activity.serviceBound = true;
		this.activity.onPlaybackServiceBound();
		Audio75058.updateControls();
		if (this.activity.service.getState() == PlaybackState.Paused) {
			Audio75058.updatePausedState(this.activity);
		}

		if (this.activity.playlist != null && this.activity.service != null) {
			Playlist servicePlaylist = this.activity.service.getPlaylist();
			// A non-empty service playlist that matches ours replaces the activity's copy and the
			// adapter's. One that does not match is left alone. An empty or null one is filled
			// from ours.
			if (servicePlaylist != null && servicePlaylist.size() != 0) {
				if (this.activity.playlist.matches(servicePlaylist)) {
					this.activity.playlist = servicePlaylist;
					this.activity.service.refreshPlaylist();
					AudioService playbackService = this.activity.service;
					Audio75058 owner = this.activity;
					playbackService.setPlaylistMode(Audio75058.getPlaylistMode());
					Audio75058 modeOwner = this.activity;
					Audio75058.getPlaylistMode();
					PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
					if (adapter != null) {
						adapter.swapPlaylist(servicePlaylist);
					}
				}
			} else {
				this.activity.service.setPlaylist(this.activity.playlist);
				this.activity.service.refreshPlaylist();
				AudioService playbackService = this.activity.service;
				Audio75058 owner = this.activity;
				playbackService.setPlaylistMode(Audio75058.getPlaylistMode());
			}

			Audio75058 owner = this.activity;
			Audio75058.getPlaylistMode();
			// Pending state is restored only after the playlist is settled.
			if (this.activity.pendingRestore) {
				Audio75058.restorePendingState(this.activity);
				Audio75058.restorePendingScroll(this.activity);
			}
		}

		// Runs even when the activity has no playlist.
		Audio75058.finishServiceConnect(this.activity);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.activity.serviceBound = false;
	}
}
