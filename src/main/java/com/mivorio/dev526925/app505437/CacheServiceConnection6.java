package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Defines callbacks for cache service binding, passed to bindService().
 */
final class CacheServiceConnection6 implements ServiceConnection
{
	final Audio75050 activity;

	CacheServiceConnection6(final Audio75050 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service)
	{
		// We've bound to AudioCacheService, cast the IBinder and get AudioCacheService instance
		ServiceBinder binder = (ServiceBinder) service;
		// cacheService stays set after a disconnect, so cacheBound is the flag to check.
		this.activity.cacheService = (AudioCacheService)binder.getService();
		this.activity.cacheBound = true;

		// The cache file name is specific to Audio75047.
		activity.cacheService.loadOrQueue("Audio75047_cache.dat");

		activity.getPlaylistMode();
	}

	@Override
	public void onServiceDisconnected(final ComponentName className)
	{
		// This is called if the service crashes or is killed.
		activity.cacheBound = false;
		// A lost cache service is also cleared before the playlist mode is read.
		activity.cacheService = null;

		activity.getPlaylistMode();
	}
}
