package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {
    final Audio75036 activity;

    CacheServiceConnection2(Audio75036 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // cacheServiceBound mirrors the binding; the cache index is loaded from a fixed file name
        // as soon as the service connects.
        activity.audioCacheService = (AudioCacheService) ((LocalBinder) service)
                .getService();
        activity.cacheServiceBound = true;
        activity.audioCacheService.loadOrQueue("Audio75036_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Losing the service also stops the cache refresh task, which relies on audioCacheService.
        activity.cacheServiceBound = false;
        activity.stopCacheRefreshTask();
    }
}
