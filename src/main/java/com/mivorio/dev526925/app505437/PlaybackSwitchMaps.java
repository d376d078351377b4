/*
 * Holds four lookup tables indexed by enum ordinal, for PlaylistMode, PlaylistStatus,
 * PlaybackState and RepeatMode. Each table gives the listed constants the numbers 1 upward, in the
 * order written. Each entry is set inside its own catch of NoSuchFieldError, so a constant missing
 * at run time leaves only its slot at 0 instead of failing class setup.
 */
package com.mivorio.dev526925.app505437;

final class PlaybackSwitchMaps {
    /**
     * Each array is sized from values(), so every ordinal of its enum is a valid index.
     */
    static final int[] PLAYBACK_ORDER_MAP = new int[PlaylistMode.values().length];
    static final int[] STORAGE_ERROR_MAP;
    static final int[] PLAYBACK_STATE_MAP;
    static final int[] REPEAT_MODE_MAP;

    static {
        try {
            PLAYBACK_ORDER_MAP[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYBACK_ORDER_MAP[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // Only the three error states get numbers. Any other PlaylistStatus reads 0.
        STORAGE_ERROR_MAP = new int[PlaylistStatus.values().length];
        try {
            STORAGE_ERROR_MAP[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            STORAGE_ERROR_MAP[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            STORAGE_ERROR_MAP[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Example: PLAYBACK_STATE_MAP[PlaybackState.Paused.ordinal()] reads 4, and Preparing reads
        // 1.
        PLAYBACK_STATE_MAP = new int[PlaybackState.values().length];
        try {
            PLAYBACK_STATE_MAP[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYBACK_STATE_MAP[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYBACK_STATE_MAP[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYBACK_STATE_MAP[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        REPEAT_MODE_MAP = new int[RepeatMode.values().length];
        try {
            REPEAT_MODE_MAP[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            REPEAT_MODE_MAP[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            REPEAT_MODE_MAP[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
