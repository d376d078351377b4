/*
 * whichButton is ignored, so every button of the dialog clears the activity's showingTrackInfo
 * flag.
 */
package com.mivorio.dev526925.app505437;

import android.content.DialogInterface;

final class DialogClickListener3 implements DialogInterface.OnClickListener
{
 final Audio75056 activity;
 
 DialogClickListener3(Audio75056 activity)
 {
  this.activity = activity;
 }
 
 @Override
 public final void onClick(DialogInterface dialog, int whichButton)
 {
  activity.showingTrackInfo = false;
 }
}
