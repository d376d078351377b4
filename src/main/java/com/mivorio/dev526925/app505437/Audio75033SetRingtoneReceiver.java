/*
 * Receives SetRingtoneService's result broadcasts, ringtone set or error, for the list activity,
 * which registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio75033SetRingtoneReceiver extends BroadcastReceiver {
	
	final Audio75033 activity;

	public Audio75033SetRingtoneReceiver(Audio75033 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The action alone tells the outcome; the activity reference is kept from construction.
		String action = intent.getAction();
		if (!"com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_SET".equals(action)) {
			"com.mivorio.dev526925.app505437.SetRingtoneService.ERROR".equals(action);
		}
	}
}
