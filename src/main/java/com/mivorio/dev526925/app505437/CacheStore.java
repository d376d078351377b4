/*
 * Readers never get null for an unknown uri; they answer from an empty item, so a missing entry
 * reads as NONE and not complete, with an empty key and path.
 */
package com.mivorio.dev526925.app505437;

/**
 * The audio cache: per uri, the state, progress, path, key and completeness of its downloaded file.
 * AudioCacheMap holds it; AudioCacheService hands every call on to its map.
 */
public interface CacheStore {
    /**
     * True for any entry, even one whose download never completed; isCached adds the complete
     * check.
     */
    boolean contains(String uri);

    /**
     * True when the uri has an entry whose file is complete.
     */
    boolean isCached(String uri);

    /**
     * The uri's entry, or CacheItem.empty() when it has none.
     */
    CacheItem getItem(String uri);

    CacheState getStatus(String uri);

    String getKey(String uri);

    String getPath(String uri);

    /**
     * The folder that downloaded files go to.
     */
    String getDirectory();

    /**
     * Where the uri's file is to be downloaded: its key in the cache folder.
     */
    String getTargetPath(String uri);

    // Each setter makes an entry for a uri that has none.
    void setStatus(String uri, CacheState status);

    void setProgress(String uri, int progress);

    void setProgressStatus(String uri, int progress, CacheState status);

    void setComplete(String uri, boolean complete);

    void setPath(String uri, String path);

    /**
     * Replaces any earlier listener.
     */
    void setListener(CacheListener listener);
}
