/*
 * Read-only access through one static lookup; nothing here writes PLAYBACK_MODE, so whatever
 * stores it decides the value.
 */
package com.mivorio.dev526925.app505437;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The playback mode kept in the screens' shared preferences, beside the shuffle (PLAYLIST_MODE)
 * and repeat (REPEAT_MODE) modes the screens store there, by enum name like them.
 */
public final class PodcastPreferences {

    /**
     * The file name must match the one the screens write to, or every read falls back to STREAM.
     */
    private static final String PREFERENCES = "com.mivorio.dev526925.app505437.AudioActivity";

    private static final String PLAYBACK_MODE = "PLAYBACK_MODE";

    private PodcastPreferences() {
    }

    /** The stored playback mode; STREAM when none is stored or the stored name is unknown. */
    public static PlaybackMode getPlaybackMode(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        try {
            // STREAM's name is the default for a missing key, and valueOf throws
            // IllegalArgumentException for a name that is no PlaybackMode, which the catch maps to
            // STREAM as well.
            return PlaybackMode.valueOf(prefs.getString(PLAYBACK_MODE, PlaybackMode.STREAM.name()));
        } catch (IllegalArgumentException e) {
            return PlaybackMode.STREAM;
        }
    }
}
