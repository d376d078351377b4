package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Audio service binding for Audio75064. On connect it syncs the activity's playlist with the one
 * held by the service.
 */
final
class AudioServiceConnection5 implements ServiceConnection
{
	final Audio75064 activity;
	
	AudioServiceConnection5(Audio75064 parentActivity)
	{
		this.activity=parentActivity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		// The binder must be a ServiceBinder, or this cast throws.
		activity.audioService=(AudioService)((ServiceBinder)service).getService();
		activity.serviceBound=true;
		activity.updateSeekBar();
		// If the player is paused then update the buttons to match the current player state
		if(activity.audioService.getState()==PlaybackState.Paused)
		{
			activity.updatePlayPauseButtons(false);
		}
		if(activity.playlist!=null && activity.audioService!=null)
		{
			// Sync the activity's playlist with the service's playlist
			final Playlist servicePlaylist=activity.audioService.getPlaylist();
			// A non-empty service playlist wins. The activity adopts it, and the list adapter is
			// pointed at it as well.
			if(servicePlaylist!=null && servicePlaylist.size()!=0)
			{
				// Check if the playlists are different
				if(activity.playlist.differsFrom(servicePlaylist)==true)
				{
					activity.playlist=servicePlaylist;
					activity.audioService.refreshPlaylist();
					activity.audioService.setPlaylistMode(activity.getPlaylistMode());
					activity.getPlaylistMode();
					final PlaylistAdapter listAdapter=(PlaylistAdapter)activity.getListAdapter();
					if(listAdapter!=null) listAdapter.setPlaylist(servicePlaylist);
				}
			}
			else
			{
				// A missing or empty service playlist is replaced by the activity's own playlist.
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refreshPlaylist();
				activity.audioService.setPlaylistMode(activity.getPlaylistMode());
			}
			activity.getPlaylistMode();
			// The playing track is restored before the list position.
			if(activity.pendingPlaylistLoad==true)
			{
				// Restore the playing track and the list position.
				activity.refreshList(activity.getListView());
			}
		}
		activity.refreshUi();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		// Only the flag is cleared; audioService still holds its last reference.
		activity.serviceBound=false;
	}

}
