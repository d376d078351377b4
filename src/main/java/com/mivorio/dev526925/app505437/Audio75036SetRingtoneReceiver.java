/*
 * Keeps the activity passed to its constructor and, on each broadcast, checks the action against
 * the ringtone service's two action strings without using the result.
 */
package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for RINGTONE_SET and ERROR from SetRingtoneService; the action is only compared and
 * neither changes anything here.
 */
public class Audio75036SetRingtoneReceiver extends BroadcastReceiver
{
  /**
   * Set by the constructor, but onReceive never reads it.
   */
  final Audio75036 activity;
  
  public Audio75036SetRingtoneReceiver(Audio75036 activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // Both comparisons only evaluate equals, so either action leaves the activity unchanged.
    if (!"com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_SET"
      .equals(action))
    {
      "com.mivorio.dev526925.app505437.SetRingtoneService.ERROR"
        .equals(action);
    }
  }
}
