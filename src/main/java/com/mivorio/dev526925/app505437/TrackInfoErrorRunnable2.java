/*
 * Removes dialog 3 and shows the unable_to_get_track_info string as a long toast.
 */
package com.mivorio.dev526925.app505437;

import android.widget.Toast;

final class TrackInfoErrorRunnable2 implements Runnable
{
 final Audio75056 activity;
 
 TrackInfoErrorRunnable2(Audio75056 activity)
 {
  this.activity = activity;
 }
 
 @Override
 public final void run()
 {
  activity.removeDialog(3);
  Toast.makeText(activity, R.string.unable_to_get_track_info, 
   Toast.LENGTH_LONG).show();
 }
}
