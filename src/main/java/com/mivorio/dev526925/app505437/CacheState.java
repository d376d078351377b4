/*
 * Saved caches store each entry's state by its name, so renaming a constant makes older cache
 * files fail to load.
 */
package com.mivorio.dev526925.app505437;

/**
 * The state of one cache entry: the download states that AudioCacheService and its FileDownloader
 * set, and the playback states that the screens' cache refresh tasks mirror from AudioService.
 */
public enum CacheState {
    NONE,
    READY,
    QUEUED,
    DOWNLOADING,
    DOWNLOADED,
    CANCELLED,
    ERROR,
    PLAYING,
    PAUSED,
    STOPPED,
    STREAMING
}
