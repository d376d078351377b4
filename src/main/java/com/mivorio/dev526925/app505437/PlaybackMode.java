/*
 * Package-private choice between streaming playback and downloading before playing.
 */
package com.mivorio.dev526925.app505437;

enum PlaybackMode {
    STREAM,
    DOWNLOAD_AND_PLAY
}
