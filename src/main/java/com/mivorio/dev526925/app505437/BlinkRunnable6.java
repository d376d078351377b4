package com.mivorio.dev526925.app505437;

import android.widget.TextView;

/**
 * Each run flips the time label between visible and hidden, using loadingPlaylist as the blink
 * phase.
 */
final class BlinkRunnable6 implements Runnable
{
 final Audio75056 activity;
 
 BlinkRunnable6(Audio75056 activity)
 {
  this.activity = activity;
 }
 
 @Override
 public final void run()
 {
  boolean s;
  
  if (activity.timeCurrent != null)
  {
   if (activity.blinkVisible)
   {
    activity.timeCurrent.setVisibility(TextView.VISIBLE);
   }
   else
   {
    activity.timeCurrent.setVisibility(TextView.INVISIBLE);
   }
   // Inverting the flag makes the next run show the opposite state.
   s = activity.blinkVisible;
   s = !s;
   activity.blinkVisible = s;
  }   
 }
}
