/*
 * Listens for the two broadcasts of the ringtone service started by setAsSound and tells a
 * successful set from an error by the intent's action.
 */
package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetRingtoneReceiver
   extends BroadcastReceiver
{
   final Audio75050 activity;

   public SetRingtoneReceiver(final Audio75050 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(
      final Context context,
      final Intent intent
   )
   {
      final String action = intent.getAction();
      if ("com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_SET".equals(action)) {
      }
      else if ("com.mivorio.dev526925.app505437.SetRingtoneService.ERROR".equals(action)) {
      }
   }
}
