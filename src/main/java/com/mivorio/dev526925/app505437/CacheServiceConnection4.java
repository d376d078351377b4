package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection4 implements ServiceConnection {
    final Audio75041 activity;

    CacheServiceConnection4(Audio75041 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // Expects the same binder type. Cache contents are loaded from "Audio75041_cache.dat" as
        // soon as the service connects.
        this.activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.activity.cacheServiceBound = true;
        this.activity.cacheService.loadCache("Audio75041_cache.dat");
        Audio75041.access$4600();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.activity.cacheServiceBound = false;
        Audio75041.access$7400(this.activity);
        Audio75041.access$4600();
    }
}
