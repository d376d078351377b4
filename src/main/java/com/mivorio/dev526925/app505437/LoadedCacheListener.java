/*
 * Adds nothing to ServiceCacheListener; it only takes the service from the receiver's service
 * field.
 */
package com.mivorio.dev526925.app505437;

/**
 * The listener set on a cache that AudioCacheLoader loaded: it tells the receiver's service, as
 * the service's own listener does.
 */
class LoadedCacheListener extends ServiceCacheListener {
    LoadedCacheListener(AudioCacheService.AudioCacheLoaderReceiver receiver) {
        super(receiver.service);
    }
}
