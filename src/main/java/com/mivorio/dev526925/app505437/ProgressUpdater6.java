/*
 * Copies the service's playback position to the seek bar and time label. While the service is
 * playing, it reposts activity.seekUpdater after 1000 ms, so the display updates about once a
 * second.
 */
package com.mivorio.dev526925.app505437;

final class ProgressUpdater6 implements Runnable
{
 final Audio75056 activity;
 
 ProgressUpdater6(Audio75056 activity)
 {
  this.activity = activity;
 }
 
 @Override
 public final void run()
 {
  int pos;
  
  if (activity.audioService != null)
  {
   if (activity.seekBar != null)
   {
    pos = activity.audioService.getPosition();
    if (pos != -1)
    {
     activity.seekBar.setProgress(pos);
     activity.setCurrentTime(TimeFormatter.format(pos));
    }
    else
    {
     activity.seekBar.setProgress(pos);
     activity.setCurrentTime("0:00");
    }
    
    if (activity.audioService.isPlaying())
    {
     activity.seekBar.postDelayed(activity.seekUpdater, 1000);  
    }
   }
   else
   {
    // Without a seek bar (the screen is stopped) nothing is reposted.
   }
  }
 }
}
