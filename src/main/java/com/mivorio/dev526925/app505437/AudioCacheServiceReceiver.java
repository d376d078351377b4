package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver for the audio cache service. No broadcasts are handled.
 */
public class AudioCacheServiceReceiver
      extends BroadcastReceiver
{
   /**
    * The activity field starts null, and nothing in this class assigns it.
    */
   Audio75050 activity;

   @Override
   public void onReceive(final Context context, final Intent intent) {
      final Audio75050 from = activity;
   }

}
