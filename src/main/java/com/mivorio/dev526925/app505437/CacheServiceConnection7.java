/*
 * Stores the bound cache service on the activity, marks it bound and has it load or queue its
 * saved cache data file. On disconnect, both the reference and the flag are cleared.
 * getShuffleMode is called after either change.
 */
package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the AudioCacheService to the activity
 */
final class CacheServiceConnection7 implements ServiceConnection {
    final Audio75036 audio;

    CacheServiceConnection7(final Audio75036 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(final ComponentName name,
                                         final IBinder service) {
        this.audio.audioCacheService =
                (AudioCacheService)
                        ((ServiceBinder)service).getService();
        this.audio.cacheServiceBound = true;
        this.audio.audioCacheService.loadOrQueue("Audio75054_cache.dat");
        this.audio.getShuffleMode();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        this.audio.cacheServiceBound = false;
        this.audio.audioCacheService = null;
        this.audio.getShuffleMode();
    }
}
