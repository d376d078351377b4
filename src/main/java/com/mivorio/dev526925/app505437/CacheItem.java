/*
 * The fields are package-private and are read and written directly by AudioCacheMap, which guards
 * them with its own lock.
 */
package com.mivorio.dev526925.app505437;

/**
 * One entry of the audio cache, for one uri: the key that names its file in the cache folder, the
 * path the file is downloaded to, its state, the playback progress kept for it, and whether the
 * file is complete.
 */
public final class CacheItem {
    /**
     * Shared by every uri that has no entry.
     */
    private static final CacheItem EMPTY = new CacheItem("");

    /**
     * Final, since it names the entry's file for as long as the entry lives.
     */
    final String key;
    String path = "";
    CacheState state = CacheState.NONE;
    int progress;
    boolean complete;

    CacheItem(String key) {
        this.key = key;
    }

    /**
     * The item that stands for a uri with no entry.
     */
    static CacheItem empty() {
        return EMPTY;
    }

    CacheState getState() {
        return state;
    }

    boolean isComplete() {
        return complete;
    }
}
