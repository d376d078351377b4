/*
 * Clears the activity's showingTrackInfo flag when the dialog it listens to is cancelled.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
 final Audio75056 activity;
 
 DialogCancelListener(Audio75056 activity)
 {
  this.activity = activity;
 }
 
 @Override
 public final void onCancel(DialogInterface dialog)
 {
  activity.showingTrackInfo = false;
 }
}
