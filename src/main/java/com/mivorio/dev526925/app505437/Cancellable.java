package com.mivorio.dev526925.app505437;

/**
 * The name the track info loaders implement: a TrackInfoTask that, once cancelled, delivers
 * nothing to its listener.
 */
interface Cancellable extends TrackInfoTask {
}
