/*
 * Keeps the activity's cacheService reference and cacheBound flag in step with the bound cache
 * service, and loads or queues the named cache data file on connect.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection9 implements ServiceConnection {

	final Audio75050 activity;


	CacheServiceConnection9(Audio75050 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		this.activity.cacheService = (AudioCacheService) ((LocalBinder) binder).getService();
		this.activity.cacheBound = true;
		// Made through the activity's field, so the assignment above must come first.
		this.activity.cacheService.loadOrQueue("Audio75058_cache.dat");
		this.activity.getPlaylistMode();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.activity.cacheBound = false;
		// Cleared so that CacheRefreshTask6, which checks this field for null, does no work after
		// a disconnect.
		this.activity.cacheService = null;
		this.activity.getPlaylistMode();
	}
}
