/*
 * One instance per deletion, holding the uri and the path; FileCheckTask calls it once, on the
 * main thread, with its result.
 */
package com.mivorio.dev526925.app505437;

/**
 * Ends AudioCacheService.deleteCached once FileCheckTask has deleted the uri's file: the entry
 * leaves the cache and a DELETED broadcast goes out. A file that could not be deleted keeps its
 * entry and is reported by an ERROR broadcast.
 */
final class CacheCheckCallback {
    private final AudioCacheService service;
    private final String uri;
    private final String path;

    CacheCheckCallback(AudioCacheService service, String uri, String path) {
        this.service = service;
        this.uri = uri;
        this.path = path;
    }

    void onFileChecked(boolean deleted) {
        // deleted is also true when the file was already gone.
        if (deleted) {
            // After onDestroy the service has no cache left to remove the entry from.
            if (this.service.cache instanceof AudioCacheMap) {
                ((AudioCacheMap)this.service.cache).remove(this.uri);
            }
            // The DELETED broadcast goes out even when no map was left to update.
            this.service.broadcastDeleted(this.uri, this.path);
        } else {
            this.service.broadcastErrorMessage(this.uri, "Unable to delete " + this.path);
        }
    }
}
