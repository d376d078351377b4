/*
 * AudioCacheMap.setStatus calls it while holding the map's lock.
 */
package com.mivorio.dev526925.app505437;

/**
 * Told by the cache of each change of an entry's state.
 */
public interface CacheListener {
    void onStatusChanged(String uri, CacheState status);
}
