package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the AudioCacheService to the activity
 */
final class CacheServiceConnection7 implements ServiceConnection {
    /**
     * Holds the cache service and loads its saved entries when bound.
     */
    final Audio75054 audio;

    CacheServiceConnection7(final Audio75054 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(final ComponentName name,
                                         final IBinder service) {
        this.audio.audioCacheService =
                (AudioCacheService)
                        ((ServiceBinder)service).getService();
        this.audio.serviceConnected = true;
        // The entries are read from this file name or queued, so the cache survives restarts.
        this.audio.audioCacheService.loadOrQueue("Audio75054_cache.dat");
        Audio75054.getCurrentIndex();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        this.audio.serviceConnected = false;
        // The cache state is cleared on disconnect, so stale entries are not shown.
        Audio75054.clearCacheState(this.audio);
        Audio75054.getCurrentIndex();
    }
}
