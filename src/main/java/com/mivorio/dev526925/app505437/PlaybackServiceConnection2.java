package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2 implements ServiceConnection {
	final Audio75052 activity;

	PlaybackServiceConnection2(Audio75052 activity) {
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
		Audio75052.updateControls();
		final PlaybackState state = activity.audioService.getPlaybackState();
		// A paused service resumes as soon as this screen binds.
		if (state == PlaybackState.Paused) {
			Audio75052.resumePlayback(activity);
		}
		if ((activity.playlist != null) && (activity.audioService != null)) {
			final Playlist servicePlaylist = activity.audioService.getPlaylist();
			// An absent or empty service playlist is filled from this screen. Otherwise
			// shouldReplace decides whether the screen and its adapter take the service's
			// playlist.
			if ((servicePlaylist == null) || (servicePlaylist.size() == 0)) {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.reloadPlaylist();
				activity.audioService.setCurrentIndex(Audio75052.getCurrentTrackIndex());
			} else if (activity.playlist.shouldReplace(servicePlaylist)) {
				activity.playlist = servicePlaylist;
				activity.audioService.reloadPlaylist();
				activity.audioService.setCurrentIndex(Audio75052.getCurrentTrackIndex());
				Audio75052.getCurrentTrackIndex();
				final PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}
			Audio75052.getCurrentTrackIndex();
			// Saved list and playback position are restored only when a playlist exists and
			// shouldRestoreState is set.
			if (activity.shouldRestoreState) {
				Audio75052.restorePlaylistState(activity);
				Audio75052.restorePlaybackPosition(activity);
			}
		}
		Audio75052.updateButtons(activity);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the flag is cleared; audioService keeps its last reference.
		activity.serviceBound = false;
	}
}
