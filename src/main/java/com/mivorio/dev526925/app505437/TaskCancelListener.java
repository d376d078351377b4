/*
 * When the dialog is cancelled during a lookup, this cancels infoTask and clears it, the pending
 * item and dialog 3. With no lookup running, it does nothing.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener
{
 final Audio75056 activity;
 
 TaskCancelListener(Audio75056 activity)
 {
  this.activity = activity;
 }
 
 @Override
 public final void onCancel(DialogInterface dialog)
 {
  if (activity.infoTask != null)
  {
   activity.infoTask.cancel(true);
   activity.infoTask = null;
   activity.pendingTrackInfoItem = null;
   activity.removeDialog(3);
  }
 }
}
