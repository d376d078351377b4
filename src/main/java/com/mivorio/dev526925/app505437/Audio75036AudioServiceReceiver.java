/*
 * Dispatches each intent on its action string and turns the extras into calls on the activity's
 * controls. STATE_CHANGED switches on a PlaybackState name and sets the play/pause buttons, the
 * time blink, the seek bar and the title, then redraws the list rows. POSITION_CHANGED moves the
 * seek bar and the time text, NOW_PLAYING_TEXT_CHANGED and ERROR set the title, and every other
 * action is dropped. The receiver reads the activity's audioService, seekBar and statusText fields
 * directly, and each of those is null-checked before use.
 */
package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Forwards player broadcasts to the activity's controls.
 */
public class Audio75036AudioServiceReceiver extends BroadcastReceiver
{
  /**
   * Set once in the constructor; every branch reads and drives this activity's fields and views.
   */
  final Audio75036 activity;
  
  public Audio75036AudioServiceReceiver(Audio75036 activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // Every broadcast is ignored unless the service is playing this activity's playlist, so
    // another playlist cannot drive these controls.
    if (this.activity.isServicePlayingPlaylist())
    {
      if ("com.mivorio.dev526925.app505437.broadcast.STATE_CHANGED"
        .equals(action))
      {
        String stateName = intent
          .getStringExtra("com.mivorio.dev526925.app505437.extra.STATE");
        intent.getIntExtra("com.mivorio.dev526925.app505437.extra.PLAYER_TYPE", 0);
        // A missing or unknown state name is ignored.
        if (stateName == null) {
          return;
        }
        PlaybackState state;
        try
        {
          // valueOf needs the exact, case-sensitive constant name: "Paused" maps to Paused, while
          // "paused" throws and the catch below returns.
          state = PlaybackState.valueOf(stateName);
        }
        catch (IllegalArgumentException e)
        {
          return;
        }
        switch (state)
        {
        // Preparing already shows the pause button and resets the position to 0:00.
        case Preparing:
          if (this.activity.audioService != null) {
            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
          }
          this.activity.updatePlayPauseButtons(true);
          this.activity.stopTimeBlink();
          if (this.activity.seekBar != null) {
            this.activity.seekBar.setProgress(0);
          }
          this.activity.setCurrentTime("0:00");
          break;
        // Progress is reset through resetSeekBar here, whereas Preparing sets progress and the
        // 0:00 text inline.
        case Stopped:
          this.activity.resetSeekBar();
          this.activity.updatePlayPauseButtons(false);
          this.activity.stopTimeBlink();
          // The title is cleared on stop unless it already shows the no_track placeholder.
          if ((this.activity.statusText != null) && 
            (!this.activity.statusText.equals(this.activity
              .getString(R.string.no_track)))) {
            this.activity.setTrackTitle("");
          }
          break;
        case Playing:
          // Playing refreshes the seek bar through updateSeekBar instead of setting progress to 0
          // as Preparing does.
          this.activity.updateSeekBar();
          this.activity.updatePlayPauseButtons(true);
          this.activity.stopTimeBlink();
          break;
        // Paused is the only state that starts the time blink; every other handled state stops it,
        // so the time blinks only while paused.
        case Paused:
          this.activity.updatePlayPauseButtons(false);
          this.activity.startTimeBlink();
          break;
        // Any other PlaybackState constant changes no control, but the adapter below is still
        // notified.
        default:
          break;
        }
        // Rows are redrawn after every state change so they reflect the new state.
        BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      }
      else if ("com.mivorio.dev526925.app505437.broadcast.POSITION_CHANGED"
        .equals(action))
      {
        // Position updates are dropped while there is no seek bar; a missing extra defaults to 0.
        if (this.activity.seekBar != null)
        {
          int seekPosition = intent
            .getIntExtra(
            "com.mivorio.dev526925.app505437.extra.SEEK_POSITION", 
            0);
          this.activity.seekBar.setProgress(seekPosition);
          // The same position value feeds both the bar progress and the text from
          // TimeFormatter.format, so the two stay in step.
          this.activity.setCurrentTime(TimeFormatter
            .format(seekPosition));
        }
      }
      else if ("com.mivorio.dev526925.app505437.broadcast.NOW_PLAYING_TEXT_CHANGED"
        .equals(action))
      {
        String nowPlayingText = intent
          .getStringExtra("com.mivorio.dev526925.app505437.extra.NOW_PLAYING_TEXT");
        // Empty text becomes the no_track placeholder. While the service is stopped, a real text
        // is blanked unless the placeholder is already shown.
        if ((nowPlayingText == null) || (nowPlayingText.length() == 0)) {
          nowPlayingText = this.activity.getString(R.string.no_track);
        }
        else if ((this.activity.audioService != null)
          && (this.activity.audioService.getState() == PlaybackState.Stopped)
          && (this.activity.statusText != null)
          && (!this.activity.statusText.equals(this.activity
            .getString(R.string.no_track)))) {
          nowPlayingText = "";
        }
        this.activity.setTrackTitle(nowPlayingText);
      }
      else if (!"com.mivorio.dev526925.app505437.broadcast.TRACK_CHANGED"
        .equals(action)
        && "com.mivorio.dev526925.app505437.broadcast.ERROR"
        .equals(action))
      {
        // TRACK_CHANGED fails the first test and is ignored, so only ERROR reaches this branch.
        String errorMessage = intent
          .getStringExtra("com.mivorio.dev526925.app505437.extra.ERROR_MESSAGE");
        // A null message leaves the current title unchanged.
        if (errorMessage != null) {
          this.activity.setTrackTitle(errorMessage);
        }
      }
    }
  }
}
