/*
 * Sent by name, so renaming a constant breaks anything that reads it back with valueOf, Playlist's
 * parcel reader among them.
 */
package com.mivorio.dev526925.app505437;

/**
 * The state of playback in AudioService, broadcast by name to the screens' receivers.
 */
public enum PlaybackState {
    Stopped,
    Preparing,
    Playing,
    Paused
}
