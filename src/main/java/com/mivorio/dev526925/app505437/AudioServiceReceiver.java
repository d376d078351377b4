/*
 * Turns AudioService broadcasts into UI updates on the activity. State changes switch the play and
 * pause buttons, the time blinking, the seek bar and the title; position changes move the seek
 * bar; now-playing text and errors set the title. Every broadcast is ignored unless the service is
 * playing the activity's playlist. The activity registers it in onStart and unregisters it in
 * onStop.
 */
package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * BroadcastReceiver for AudioService into this activity.
 */
public class AudioServiceReceiver
      extends BroadcastReceiver
{
   final Audio75050 activity;

   public AudioServiceReceiver(final Audio75050 activity) {
      this.activity = activity;
   }

   // Only react when the service is playing this activity's playlist.
   @Override
   public void onReceive(final Context context,final Intent intent) {
      final String action = intent.getAction();
      final Audio75050 activity = this.activity;

      if (activity.isPlayingPlaylist()) {
         if ("com.mivorio.dev526925.app505437.broadcast.STATE_CHANGED".equals(action)) {
            // Update buttons.
            final String stateString = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.STATE");
            intent.getIntExtra("com.mivorio.dev526925.app505437.extra.PLAYER_TYPE",
                               0
            );
            // valueOf throws if the STATE extra is missing or names no PlaybackState constant.
            final PlaybackState state = PlaybackState.valueOf(stateString);
            switch (state) {
               // Preparing shows the pause button already and zeroes the bar and the time text
               // before any position arrives.
               case Preparing: {
                  if (activity.audioService != null) {
                     activity.setTrackTitle(activity.audioService.getNowPlayingText());
                  }
                  activity.updatePlayPauseVisibility(true);
                  Audio75050.stopProgressBlink(activity);
                  if (activity.seekBar != null) {
                     activity.seekBar.setProgress(0);
                  }
                  activity.setCurrentTime("0:00");
               }
               break;

               // Stopped blanks the title only when it does not already show no_track.
               case Stopped: {
                  Audio75050.resetProgress(activity);
                  activity.updatePlayPauseVisibility(false);
                  // Blinking is stopped here as in Preparing and Playing. Only Paused starts it.
                  Audio75050.stopProgressBlink(activity);
                  final String noTrack = activity.getString(R.string.no_track);
                  if (activity.statusText != null && !activity.statusText.equals(noTrack)) {
                     activity.setTrackTitle("");
                  }
               }
               break;

               // updateSeekBar sets the maximum and current time and, while playing, schedules the
               // progress task.
               case Playing: {
                  activity.updateSeekBar();
                  activity.updatePlayPauseVisibility(true);
                  Audio75050.stopProgressBlink(activity);
                  break;
               }

              // Paused is the only state that starts blinking.
              case Paused:  {
                  activity.updatePlayPauseVisibility(false);
                  Audio75050.startProgressBlink(activity);
               }
               break;
            }
            // Redraw the list to pick up the "current song" marking.
            BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
            if (listAdapter != null) {
               listAdapter.notifyDataSetChanged();
            }
         }
         else if ("com.mivorio.dev526925.app505437.broadcast.POSITION_CHANGED".equals(action)) {
            // Positions are dropped while the seek bar is null, for example after onStop nulled it
            // and before updateSeekBar finds it again.
            if (activity.seekBar != null) {
               final int position =
                  intent.getIntExtra("com.mivorio.dev526925.app505437.extra.SEEK_POSITION",
                                     0
                  );
               activity.seekBar.setProgress(position);
               activity.setCurrentTime(TimeFormatter.format(position));
            }
         }
         else if ("com.mivorio.dev526925.app505437.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String newText = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.NOW_PLAYING_TEXT");
            // Empty text becomes no_track. When stopped, non-empty text blanks the title: a title
            // of "Song" becomes "", while a title already equal to no_track is replaced by the new
            // text.
            if (newText == null || newText.length() == 0) {
               newText = activity.getString(R.string.no_track);
            }
            else {
               // When stopped, clear the status instead of showing the new text.
               if (
                  activity.audioService != null &&
                     activity.audioService.getState() == PlaybackState.Stopped)
               {
                  final String noTrack = activity.getString(R.string.no_track);
                  if (activity.statusText != null && !activity.statusText.equals(noTrack)) {
                     newText = "";
                  }
               }
            }

            activity.setTrackTitle(newText);
         }
         else if ("com.mivorio.dev526925.app505437.broadcast.ERROR".equals(action)) {
            final String error = intent.getStringExtra("com.mivorio.dev526925.app505437.extra.ERROR_MESSAGE");
            // A missing message leaves the title unchanged.
            if (error != null) {
               activity.setTrackTitle(error);
            }
         }
      }
	}

}
