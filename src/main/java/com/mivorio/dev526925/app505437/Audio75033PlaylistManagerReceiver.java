/*
 * Applies the playlist manager's results to the Audio75033 screen. A loaded or expanded playlist
 * is fetched from the manager's static field, given the screen's stored repeat and shuffle modes,
 * and shown in the list. It is handed to the service when the service was on the previous list. A
 * missing saved playlist starts an expansion, and a failed expansion hides the spinner. Only the
 * loaded case saves and restarts the paused blink, and only the expanded case hides the spinner.
 */
package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio75033PlaylistManagerReceiver extends BroadcastReceiver {
	
	final Audio75033 activity;

	public Audio75033PlaylistManagerReceiver(Audio75033 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev526925.app505437.Audio75033.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before the playlist is replaced, so the service is compared against the
			// previous list. A service holding no playlist counts as playing this one.
			boolean serviceIsPlayingPlaylist = ((this.activity.audioService != null) && ((this.activity.audioService.getPlaylist() == null) || this.activity.audioService.getPlaylist().matches(this.activity.playlist)));
			// Modes are read from preferences before the swap and reapplied, so the stored choice
			// overrides whatever the loaded playlist holds.
			RepeatMode repeatMode = this.activity.getRepeatMode();
			PlaylistMode shuffleMode = this.activity.getShuffleMode();
			// The manager publishes its static playlist before it broadcasts, so this is the list
			// the broadcast announces. Null leaves the screen as it was.
			Playlist newPlaylist = Audio75033_PlaylistManager.getPlaylist();
			if (newPlaylist != null) {
				this.activity.playlist = newPlaylist;
				this.activity.playlist.setRepeatMode(repeatMode);
				this.activity.playlist.setPlaylistMode(shuffleMode);
				this.activity.syncServicePlaylist(this.activity.playlist);
				this.activity.refreshTrackList(this.activity.getListView());
				this.activity.updateModeIndicators();
				// Saves right after loading. The expanded case below does not, since expansion is
				// requested with SAVE_AFTER_EXPANDING.
				this.activity.savePlaylist();
				// For example, if the service is bound but holds no playlist,
				// serviceIsPlayingPlaylist is true and the service takes the loaded list. If the
				// service is on another screen's list, it is left alone.
				if (serviceIsPlayingPlaylist) {
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.refreshPlaylist();
				}
				this.activity.refreshSeekBar();
				// refreshSeekBar does not start blinking, so a paused service needs it started
				// here.
				boolean serviceIsPaused = (this.activity.audioService != null) && this.activity.isServicePlayingPlaylist() && (this.activity.audioService.getState() == PlaybackState.Paused);
				if (serviceIsPaused) {
					this.activity.startProgressBlink();
				}
			}
		} else if ("com.mivorio.dev526925.app505437.Audio75033.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// No saved playlist could be loaded, so it is rebuilt from the track resources.
			this.activity.expandPlaylist();
		} else if ("com.mivorio.dev526925.app505437.Audio75033.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Same ordering as the loaded case: measured against the previous playlist before it
			// is swapped out.
			boolean serviceIsPlayingPlaylist = ((this.activity.audioService != null) && ((this.activity.audioService.getPlaylist() == null) || this.activity.audioService.getPlaylist().matches(this.activity.playlist)));
			RepeatMode repeatMode = this.activity.getRepeatMode();
			PlaylistMode shuffleMode = this.activity.getShuffleMode();
			Playlist newPlaylist = Audio75033_PlaylistManager.getPlaylist();
			if (newPlaylist != null) {
				this.activity.playlist = newPlaylist;
				this.activity.playlist.setRepeatMode(repeatMode);
				this.activity.playlist.setPlaylistMode(shuffleMode);
				this.activity.syncServicePlaylist(this.activity.playlist);
				this.activity.refreshTrackList(this.activity.getListView());
				this.activity.updateModeIndicators();
				if (serviceIsPlayingPlaylist) {
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.refreshPlaylist();
				}
			}
			// Runs even when the manager had no playlist, so the spinner is hidden after every
			// expanded broadcast.
			this.activity.hidePlaylistProgress();
		} else if (!"com.mivorio.dev526925.app505437.Audio75033.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
				&& "com.mivorio.dev526925.app505437.Audio75033.PlaylistManager.broadcast.ERROR".equals(action)) {
			// Load, save and cancel errors arrive here too, but the switch below ignores them.
			String statusStr = intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS");
			if (statusStr != null) {
				// valueOf throws on a status name outside PlaylistStatus. Only ERROR_EXPANDING is
				// acted on, by hiding the spinner.
				PlaylistStatus status = PlaylistStatus.valueOf(statusStr);
				switch (status) {
					case ERROR_EXPANDING: {
						this.activity.hidePlaylistProgress();
						break;
					}
				}
			}
		}
	}
}
