/*
 * Applies user drags of the seek bar to the service position and the time label.
 */
package com.mivorio.dev526925.app505437;

import android.widget.SeekBar;

final class SeekBarListener4 implements SeekBar.OnSeekBarChangeListener
{
 final Audio75056 activity;
 
 SeekBarListener4(Audio75056 activity)
 {
  this.activity = activity;
 }
 
 @Override
 public final void onProgressChanged(SeekBar bar, int progress, 
  boolean fromUser)
 {
  // fromUser keeps setProgress calls from the position updater from seeking. The label follows the
  // drag even when the service is on another playlist.
  if (fromUser && activity.audioService != null)
  {
   if (activity.isServicePlayingPlaylist())
   {
    activity.audioService.seekTo(progress);
   }
   activity.setCurrentTime(TimeFormatter.format(progress));
  }
 }

 @Override
 public final void onStartTrackingTouch(SeekBar bar)
 {
 }

 @Override
 public final void onStopTrackingTouch(SeekBar bar)
 {
 }
}
