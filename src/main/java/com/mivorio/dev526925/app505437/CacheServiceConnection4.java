/*
 * Binds an Audio75050 activity to the cache service. On connect, it stores the service, sets
 * cacheBound and asks the service to load or queue its data file. On disconnect, it clears both
 * the flag and the reference.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection4 implements ServiceConnection {
    final Audio75050 activity;

    CacheServiceConnection4(Audio75050 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.activity.cacheBound = true;
        this.activity.cacheService.loadOrQueue("Audio75041_cache.dat");
        this.activity.getPlaylistMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.activity.cacheBound = false;
        // A null reference makes CacheRefreshTask3 skip its reconciling.
        this.activity.cacheService = null;
        this.activity.getPlaylistMode();
    }
}
