/*
 * Kind of source MediaPlayerWrapper last accepted; NONE before any source is set and after
 * recreatePlayer.
 */
package com.mivorio.dev526925.app505437;

public enum DataSourceType {
    NONE,
    FILE_DESCRIPTOR,
    PATH_OR_URL,
    CONTENT_URI
}
