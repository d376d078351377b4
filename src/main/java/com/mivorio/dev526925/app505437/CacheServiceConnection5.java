/*
 * Ties the screen to the cache service. On connect it stores the service from the binder, marks it
 * bound, loads the cache file and calls getPlaylistMode. On disconnect it clears the bound flag
 * and the service reference.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5 implements ServiceConnection {
    final Audio75050 screen;

    CacheServiceConnection5(Audio75050 screen) {
        this.screen = screen;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        screen.cacheService = (AudioCacheService) ((ServiceBinder) ibinder).getService();
        screen.cacheBound = true;
        // The load goes through cacheService, so the field must be assigned first.
        screen.cacheService.loadOrQueue("Audio75043_cache.dat");
        screen.getPlaylistMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        screen.cacheBound = false;
        screen.cacheService = null;
        // getPlaylistMode runs after each change, and its returned value is discarded here.
        screen.getPlaylistMode();
    }
}
