/*
 * One-method callback through which a loader hands back a track's tags.
 */
package com.mivorio.dev526925.app505437;

/**
 * Receives the tags of a track on the main thread: TrackInfo2.empty() when none could be read.
 */
interface TrackInfoListener {

    void onTrackInfoLoaded(TrackInfo2 trackInfo);
}
