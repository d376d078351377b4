/*
 * Classifies playlist entries and parses their names from resource arrays. Only STREAM counts as
 * live.
 */
package com.mivorio.dev526925.app505437;

import java.util.Locale;

/**
 * The kind of a playlist entry, named in the screens' track type arrays ("asset", "stream",
 * "playlist"). REMOTE is a file on a server, as listed by an expanded remote playlist.
 */
public enum TrackType {
    ASSET,
    STREAM,
    PLAYLIST,
    REMOTE;

    /** A live stream has no end and no file to download. */
    public boolean isLiveStream() {
        return this == STREAM;
    }

    /** The type for a name in a track type array, in any case. */
    static TrackType fromName(String name) {
        // Trims and upper-cases with a fixed locale so the device's case rules cannot change the
        // match. An unknown name makes valueOf throw IllegalArgumentException, and a null name
        // fails on trim.
        return valueOf(name.trim().toUpperCase(Locale.US));
    }
}
