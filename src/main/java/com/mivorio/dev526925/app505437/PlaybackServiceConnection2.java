package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2 implements ServiceConnection {
	final Audio75050 activity;

	PlaybackServiceConnection2(Audio75050 activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Bound to the audio service, cast the IBinder and keep the service instance
		ServiceBinder binder = (ServiceBinder) service;
		// Set before the calls below, which read audioService.
		activity.audioService = (AudioService) binder.getService();
		activity.serviceBound = true;
		activity.updateSeekBar();
		final PlaybackState state = activity.audioService.getState();
		// A paused service blinks the elapsed time as soon as this screen binds.
		if (state == PlaybackState.Paused) {
			Audio75050.startProgressBlink(activity);
		}
		if ((activity.playlist != null) && (activity.audioService != null)) {
			final Playlist servicePlaylist = activity.audioService.getPlaylist();
			// An absent or empty service playlist is filled from this screen. Otherwise
			// differsFrom decides whether the screen and its adapter take the service's
			// playlist.
			if ((servicePlaylist == null) || (servicePlaylist.size() == 0)) {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refreshPlaylist();
				activity.audioService.setPlaylistMode(activity.getPlaylistMode());
			} else if (activity.playlist.differsFrom(servicePlaylist)) {
				activity.playlist = servicePlaylist;
				activity.audioService.refreshPlaylist();
				activity.audioService.setPlaylistMode(activity.getPlaylistMode());
				activity.getPlaylistMode();
				final PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}
			activity.getPlaylistMode();
			// Saved list and playback position are restored only when a playlist exists and
			// refreshPending is set.
			if (activity.refreshPending) {
				activity.refreshListAdapter(activity.getListView());
			}
		}
		Audio75050.refreshIcons(activity);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the flag is cleared; audioService keeps its last reference.
		activity.serviceBound = false;
	}
}
