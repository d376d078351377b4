/*
 * Connects the activity to the cache service. On connect it stores the service, sets cacheBound
 * and asks the service to load or queue its data file; on disconnect it clears both.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final
class CacheServiceConnection10 implements ServiceConnection
{
	final Audio75064 activity;
	
	CacheServiceConnection10(Audio75064 parentActivity)
	{
		this.activity=parentActivity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service)
	{
		activity.audioCacheService=(AudioCacheService)((ServiceBinder)service).getService();
		activity.cacheBound=true;
		activity.audioCacheService.loadOrQueue("Audio75061_cache.dat");
		activity.getPlaylistMode();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className)
	{
		activity.cacheBound=false;
		// Nulling the field makes CacheRefreshTaskTwo, which checks it, return early instead of
		// using a disconnected service.
		activity.audioCacheService=null;
		activity.getPlaylistMode();
	}

}
