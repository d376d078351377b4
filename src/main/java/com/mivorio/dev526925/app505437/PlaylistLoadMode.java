/*
 * With AUTOMATIC the only value, any other stored name fails valueOf when PlaylistStore loads a
 * playlist.
 */
package com.mivorio.dev526925.app505437;

/**
 * How a playlist was set up by its screen; kept with the playlist when it is expanded and saved.
 */
public enum PlaylistLoadMode {
    AUTOMATIC
}
