/*
 * Binds the screen to the cache service. Connecting stores the binder's service, sets cacheBound
 * and queues the cache file. Disconnecting clears cacheBound and cacheService, and both paths end
 * with getPlaylistMode.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionB implements ServiceConnection {
    final Audio75050 screen;

    CacheServiceConnectionB(Audio75050 screen) {
        this.screen = screen;
    }

	// Cache service connection. Loads the persisted cache state once bound.
    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        screen.cacheService = (AudioCacheService) ((ServiceBinder) ibinder).getService();
        screen.cacheBound = true;
        screen.cacheService.loadOrQueue("Audio75045_cache.dat");
        screen.getPlaylistMode();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // The bound flag and the reference are cleared together, so code that checks either one
        // sees the service as gone.
        screen.cacheBound = false;
        screen.cacheService = null;
        screen.getPlaylistMode();
    }
}
