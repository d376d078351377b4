/*
 * Keeps the Audio75033 screen linked to the cache service. On connect it stores the service and
 * asks it to load or queue the screen's cache file. On disconnect it clears both the flag and the
 * reference, so callers can test either one.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection
        implements ServiceConnection {

    final Audio75033 audio;

    CacheServiceConnection(final Audio75033 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder iBinder) {
        // cacheBound follows the cache service binding: true here, false on disconnect.
        audio.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        audio.cacheBound = true;
        // The file name is fixed, so every connection works on the same cache file.
        audio.cacheService.loadOrQueue("Audio75033_cache.dat");
        audio.getShuffleMode();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        audio.cacheBound = false;
        audio.cacheService = null;
        audio.getShuffleMode();
    }
}
