/*
 * Matches each intent's action against SetRingtoneService's two full result strings; the
 * Audio75056 passed in is held in activity.
 */
package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SetRingtoneService's success and error broadcasts; neither branch changes the activity.
 */
public class Audio75056SetRingtoneReceiver extends BroadcastReceiver {
    final Audio75056 activity;

    public Audio75056SetRingtoneReceiver(Audio75056 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Calling equals on the constant means an intent with no action matches neither branch
        // instead of throwing.
        if ("com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.mivorio.dev526925.app505437.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
