/*
 * Binds an Audio75050 screen to the cache service. On connect it stores the service, marks the
 * screen bound, asks the service to load or queue "Audio75052_cache.dat" and calls
 * getPlaylistMode. On disconnect it clears both fields and calls getPlaylistMode again.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio75052CacheConnection implements  ServiceConnection {
	final Audio75050 activity;

	Audio75052CacheConnection(Audio75050 activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Bound to the cache service, cast the IBinder and keep the service instance
		ServiceBinder binder = (ServiceBinder) service;
		activity.cacheService = (AudioCacheService) binder.getService();
		activity.cacheBound = true;
		activity.cacheService.loadOrQueue("Audio75052_cache.dat");
		activity.getPlaylistMode();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.cacheBound = false;
		// Once this is null, readers that test cacheService for null, such as CacheRefreshTask4,
		// skip cache work.
		activity.cacheService = null;
		activity.getPlaylistMode();
	}
}
