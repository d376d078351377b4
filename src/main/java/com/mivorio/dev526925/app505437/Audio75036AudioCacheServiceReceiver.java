/*
 * A broadcast receiver with an empty onReceive; its activity field is never set or read by this
 * class.
 */
package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcasts but takes no action on any of them.
 */
public class Audio75036AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio75036 activity;

	@Override
	public void onReceive(Context context, Intent aIntent) {
	}

}
