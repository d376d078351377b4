/*
 * Adds nothing to FileInfoTask. It only passes on the listener that will receive the tags.
 */
package com.mivorio.dev526925.app505437;

/**
 * The name Audio75036 gives FileInfoTask: reads the tags of a track by its path or URL.
 */
final class UrlMetadataLoader extends FileInfoTask {

    UrlMetadataLoader(final TrackInfoListener listener) {
        super(listener);
    }
}
