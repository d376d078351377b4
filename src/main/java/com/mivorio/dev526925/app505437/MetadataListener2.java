/*
 * Single-method callback, so any small listener class or lambda can implement it.
 */
package com.mivorio.dev526925.app505437;

/**
 * Receives the live status of a stream on the main thread: StreamMetadata.empty() when its server
 * could not be read.
 */
interface MetadataListener2 {

    void onMetadataLoaded(StreamMetadata metadata);
}
