/*
 * Dispatches each AudioService broadcast on its action string. STATE_CHANGED sets the play/pause
 * buttons, the progress ticker's blinking, the seek bar, the time text and the title for the new
 * state, then redraws the list rows. POSITION_CHANGED moves the seek bar and the time text,
 * NOW_PLAYING_TEXT_CHANGED and ERROR set the title, and TRACK_CHANGED ends the chain with no
 * effect. The receiver reads the service, views and ticker as activity fields, and it guards each
 * use because any of them may be null.
 */
package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Mirrors AudioService broadcasts into the activity's controls. Every broadcast is ignored unless
 * the service holds this activity's playlist, so playback from another screen does not touch these
 * controls.
 */
public class Audio75056AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Set once in the constructor; all branches read and update this activity's fields.
     */
    final Audio75056 activity;

    public Audio75056AudioServiceReceiver(Audio75056 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (activity.isServicePlayingPlaylist()) {
            if ("com.mivorio.dev526925.app505437.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.STATE");
                intent.getIntExtra("com.mivorio.dev526925.app505437.extra.PLAYER_TYPE", 0);

                // The state extra must be a PlaybackState name; valueOf throws on null or unknown
                // text. States not listed here change no controls, but the list still redraws.
                PlaybackState playbackState = PlaybackState.valueOf(stateName);
                switch(playbackState) {
                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        // Pausing is the only state that starts the ticker blinking; Playing,
                        // Preparing and Stopped all stop it.
                        if (activity.progressTicker != null) {
                            activity.progressTicker.startBlinking();
                        }
                    break;
                    case Playing:
                        activity.updateSeekBar();
                        activity.updatePlayPauseButtons(true);
                        // The time text is made visible right after the ticker stops, and both
                        // steps are skipped unless the ticker and the time view both exist.
                        if ((activity.progressTicker != null) &&
                                (activity.timeCurrent != null)) {
                            activity.progressTicker.stopBlinking();
                            activity.timeCurrent.setVisibility(View.VISIBLE);
                        }
                    break;
                    // Preparing already shows the pause button and resets the time to 0:00 before
                    // audio starts.
                    case Preparing:
                        // The title is taken from the service at once, so the new item's name
                        // shows while it prepares.
                        if (activity.audioService != null)
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        activity.updatePlayPauseButtons(true);
                        if ((activity.progressTicker != null) &&
                                (activity.timeCurrent != null)) {
                            activity.progressTicker.stopBlinking();
                            activity.timeCurrent.setVisibility(View.VISIBLE);
                        }
                        if (activity.seekBar != null) activity.seekBar.setProgress(0);

                        activity.setCurrentTime("0:00");
                    break;
                    case Stopped:
                        // Looked up again because onStop clears the field.
                        if (activity.seekBar == null) activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);

                        // Progress and time go back to the start as in Preparing, but the buttons
                        // show the not-playing state.
                        if (activity.seekBar != null) activity.seekBar.setProgress(0);
                        activity.setCurrentTime("0:00");
                        activity.updatePlayPauseButtons(false);
                        if ((activity.progressTicker != null) &&
                                (activity.timeCurrent != null)) {
                            activity.progressTicker.stopBlinking();
                            activity.timeCurrent.setVisibility(View.VISIBLE);
                        }
                        // Any status text except the no_track placeholder is cleared.
                        if ((activity.statusText != null) && !activity.statusText.equals(
                                activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                    break;
                }

                // getListAdapter is cast to BaseAdapter to reach notifyDataSetChanged; a null
                // adapter is skipped.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
            } else if ("com.mivorio.dev526925.app505437.broadcast.POSITION_CHANGED".equals(action)) {
                // Position updates are dropped while the seek bar is not found.
                if (activity.seekBar != null) {
                    // A missing extra defaults to 0; a value of 65000 sets progress 65000 and the
                    // text TimeFormatter.format(65000), so bar and text agree.
                    int newPosition = intent.getIntExtra("com.mivorio.dev526925.app505437.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(newPosition);
                    activity.setCurrentTime(TimeFormatter.format(newPosition));
                } else {
                    final Audio75056 audio = activity;
                }
            } else if ("com.mivorio.dev526925.app505437.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                final Audio75056 audio = activity;

                String newText = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.NOW_PLAYING_TEXT");
                // Empty text becomes the no_track placeholder. While the service is stopped, a
                // real title is blanked instead, unless the status is already the placeholder.
                if ((newText == null) || (newText.length() == 0)) {
                    newText = activity.getString(R.string.no_track);
                } else {
                    if ((activity.audioService != null) &&
                            (activity.audioService.getState() == PlaybackState.Stopped) &&
                            (activity.statusText != null) && !activity.statusText.equals(
                            activity.getString(R.string.no_track))) {
                        newText = "";
                    }
                }
                // Traces: a null or empty text shows no_track, "Song" while Stopped with status
                // "Song" shows an empty title, and "Song" while Playing shows "Song".
                activity.setTrackTitle(newText);
            } else if ("com.mivorio.dev526925.app505437.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("com.mivorio.dev526925.app505437.broadcast.ERROR".equals(action)) {
                // Reached only for ERROR; a null message leaves the title unchanged.
                String errorMessage = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.ERROR_MESSAGE");
                if (errorMessage != null) activity.setTrackTitle(errorMessage);
            }
        }
    }
}
