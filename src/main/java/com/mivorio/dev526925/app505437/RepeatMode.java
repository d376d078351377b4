/*
 * Stored with the playlist by name, and PlaylistStore restores it with valueOf.
 */
package com.mivorio.dev526925.app505437;

/**
 * What a playlist does at the end of a track. Stored by name in the screens' preferences.
 */
public enum RepeatMode {
    OFF,
    ONE_TRACK,
    ALL_TRACKS
}
