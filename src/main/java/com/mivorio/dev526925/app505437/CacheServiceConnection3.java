package com.mivorio.dev526925.app505437;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Class for binding to the cache service
 * 
 */
final class CacheServiceConnection3 implements ServiceConnection {

    /**The player that uses this connection.*/
    final Audio75050 player;

    /**
     * Constructor.
     * 
     * @param activity the player
     */
    CacheServiceConnection3(final Audio75050 activity) {
        player = activity;
    }

    /* (non-Javadoc)
     * @see android.content.ServiceConnection
     * #onServiceConnected(android.content.ComponentName, android.os.IBinder)
     */
    public void onServiceConnected(final ComponentName className, final IBinder rawBinder) {
        // Get a reference to the service
        player.cacheService = (AudioCacheService) ((ServiceBinder) rawBinder).getService();
        player.cacheBound = true;

        // The cache file name is specific to this player, so each player loads or queues its own
        // cache data.
        player.cacheService.loadOrQueue("Audio75038_cache.dat");
        
        player.getPlaylistMode();
    }

    /* (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
     */
    public void onServiceDisconnected(final ComponentName name) {
        // The flag is cleared before the player is told that the cache service is gone.
        player.cacheBound = false;
        player.cacheService = null;
        player.getPlaylistMode();
    }
}
