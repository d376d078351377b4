package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Defines callbacks for service binding, passed to bindService().
 */
final class PlayerServiceConnection3 implements ServiceConnection
{
	/**
	 * Binds the audio service and reconciles its playlist with this activity's.
	 */
	final Audio75050 activity;

	PlayerServiceConnection3(final Audio75050 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service)
	{
		// We've bound to AudioService, cast the IBinder and get the AudioService instance
		ServiceBinder binder = (ServiceBinder) service;
		// Both fields are set before anything below reads audioService.
		this.activity.audioService = (AudioService)binder.getService();
		this.activity.serviceBound = true;

		// Update the user info on the seek bar.
		activity.updateSeekBar();

		// Only a paused service blinks the elapsed time.
		if (this.activity.audioService.getState() == PlaybackState.Paused)
		{
			Audio75050.startProgressBlink(activity);
		}

		// If we've got a playlist and a service, check for the current playlist.
		if (activity.playlist != null && activity.audioService != null)
		{
			// If the service already has a playlist, use that.
			var servicePlaylist = activity.audioService.getPlaylist();
			// An empty service adopts this activity's playlist. A non-empty one that differs
			// replaces the activity's, so the service's playlist wins.
			if (servicePlaylist == null || servicePlaylist.size() == 0)
			{
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refreshPlaylist();
				this.activity.audioService.setPlaylistMode(activity.getPlaylistMode());
			}
			else if (activity.playlist.differsFrom(servicePlaylist))
			{
				// This is a different playlist. We need to use it.
				activity.playlist = servicePlaylist;

				activity.audioService.refreshPlaylist();
				activity.audioService.setPlaylistMode(activity.getPlaylistMode());
				activity.getPlaylistMode();

				// Update the UI.
				var adapter = (PlaylistAdapter)activity.getListAdapter();
				if (adapter != null)
				{
					// Keeps the list showing the playlist the service now plays.
					adapter.setPlaylist(servicePlaylist);
				}
			}

			activity.getPlaylistMode();

			// If we were in the middle of a refresh return to normal mode.
			if (activity.refreshPending)
			{
				activity.refreshListAdapter(activity.getListView());
			}
		}

		// Runs on every connect, whether or not a playlist was present.
		activity.loadTask = new CacheRefreshTask4();
		activity.loadTask.activity = activity;
		activity.loadTask.execute();
	}

	/**
	 * Only the bound flag is cleared here. audioService still holds the old instance.
	 */
	@Override
	public void onServiceDisconnected(final ComponentName className)
	{
		// This is called if the service crashes or is killed.
		activity.serviceBound = false;
	}
}
