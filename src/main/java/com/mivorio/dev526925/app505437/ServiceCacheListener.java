/*
 * Forwards every cache state change from the cache to its owning service.
 */
package com.mivorio.dev526925.app505437;

/**
 * The listener AudioCacheService sets on its cache: each change of an entry's state goes out as a
 * STATUS_CHANGE broadcast, and to the listener set on the service, if any.
 */
class ServiceCacheListener implements CacheListener {
    final AudioCacheService service;

    ServiceCacheListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String uri, CacheState status) {
        // The broadcast always goes out first; the service's listener field is read again at each
        // change, so setting or clearing it takes effect from the next change.
        this.service.broadcastStatusChange(uri, status);
        if (this.service.listener != null) {
            this.service.listener.onStatusChanged(uri, status);
        }
    }
}
