/*
 * Listens for the audio cache service's broadcasts for the Audio75033 screen. onReceive discards
 * each intent without reading it.
 */
package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps an activity reference; onReceive takes no action on any broadcast.
 */
public class Audio75033AudioCacheServiceReceiver extends BroadcastReceiver {
	
	Audio75033 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
