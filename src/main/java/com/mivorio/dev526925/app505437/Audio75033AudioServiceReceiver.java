/*
 * Turns the audio service's broadcasts into updates of the Audio75033 screen. State changes set
 * the play/pause buttons, the progress blink, the seek bar and the title. Position changes move
 * the seek bar and the time label, and text changes and errors set the title. The receiver reads
 * and writes the activity's fields and methods directly instead of keeping any state of its own.
 */
package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio75033AudioServiceReceiver extends BroadcastReceiver {
	
	/**
	 * Every update goes through this activity's fields and methods.
	 */
	final Audio75033 activity;

	public Audio75033AudioServiceReceiver(Audio75033 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Every broadcast is dropped unless the service is playing this activity's playlist, so
		// another list's playback never touches these controls.
		if (this.activity.isServicePlayingPlaylist()) {
			if ("com.mivorio.dev526925.app505437.broadcast.STATE_CHANGED".equals(action)) {
				String state = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.STATE");
				int playerType = intent.getIntExtra("com.mivorio.dev526925.app505437.extra.PLAYER_TYPE", 0);
				// The state extra is parsed by name; a missing or unknown name makes valueOf
				// throw.
				switch (PlaybackState.valueOf(state)) {
					case Preparing: {
						// A new track is starting. The title comes from the service when one is
						// bound, and the progress is set back to 0 so the old track's position
						// does not linger.
						if (this.activity.audioService != null) {
							this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
						}
						this.activity.updatePlayPauseButtons(true);
						this.activity.stopProgressBlink();
						if (this.activity.seekBar != null) {
							this.activity.seekBar.setProgress(0);
						}
						this.activity.setCurrentTime("0:00");
						break;
					}
					case Playing: {
						// Playing and Preparing both pass true to updatePlayPauseButtons and stop
						// the blink. Only Playing asks refreshSeekBar for the position.
						this.activity.refreshSeekBar();
						this.activity.updatePlayPauseButtons(true);
						this.activity.stopProgressBlink();
						break;
					}
					case Paused: {
						this.activity.updatePlayPauseButtons(false);
						// Paused is the only state that starts the progress blink.
						this.activity.startProgressBlink();
						break;
					}
					case Stopped: {
						this.activity.resetProgress();
						this.activity.updatePlayPauseButtons(false);
						this.activity.stopProgressBlink();
						// Clears the title after a stop, except when it shows the no_track
						// placeholder.
						if ((this.activity.statusText != null) && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
							this.activity.setTrackTitle("");
						}
						break;
					}
				}
				// The list is redrawn after every state broadcast.
				BaseAdapter playlistAdapter = (BaseAdapter) this.activity.getListAdapter();
				if (playlistAdapter != null) {
					playlistAdapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev526925.app505437.broadcast.POSITION_CHANGED".equals(action)) {
				if (this.activity.seekBar != null) {
					// The extra defaults to 0, so a broadcast without it puts the seek bar and
					// time label back at the start.
					int position = intent.getIntExtra("com.mivorio.dev526925.app505437.extra.SEEK_POSITION", 0);
					this.activity.seekBar.setProgress(position);
					this.activity.setCurrentTime(TimeFormatter.format(position));
				}
			} else if ("com.mivorio.dev526925.app505437.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.NOW_PLAYING_TEXT");
				// A missing or empty text shows the no_track placeholder. If there is text but the
				// service is stopped, the title is cleared unless it already shows the
				// placeholder, the same rule as the Stopped case.
				if (text == null || text.length() == 0) {
					text = this.activity.getString(R.string.no_track);
				} else if ((this.activity.audioService != null) && this.activity.audioService.getState() == PlaybackState.Stopped) {
					if ((this.activity.statusText != null) && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
						text = "";
					}
				}
				this.activity.setTrackTitle(text);
			} else if (!"com.mivorio.dev526925.app505437.broadcast.TRACK_CHANGED".equals(action)
					&& "com.mivorio.dev526925.app505437.broadcast.ERROR".equals(action)) {
				String message = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.ERROR_MESSAGE");
				// The error text replaces the title. A broadcast without a message leaves the
				// title as it is.
				if (message != null) {
					this.activity.setTrackTitle(message);
				}
			}
		}
	}
}
