/*
 * Static tables map an enum constant's ordinal to a small case number. There is one table each for
 * playlist mode, playlist status errors, playback state and repeat mode. Each array is sized from
 * its enum's values(), so unmapped constants read 0. Mapped constants get 1 to 4 in the order
 * listed; for example, PLAYBACK_STATE_MAP at Paused's ordinal holds 4, and REPEAT_MODE_MAP at
 * ALL_TRACKS holds 3.
 */
package com.mivorio.dev526925.app505437;

/**
 * Ordinal lookup tables for switch statements over enums
 */
final class EnumSwitchMaps22 {
    static final int[] PLAYBACK_ORDER_MAP = new int[PlaylistMode.values().length];
    static final int[] STORAGE_ERROR_MAP;
    static final int[] PLAYBACK_STATE_MAP;
    static final int[] REPEAT_MODE_MAP;

    static {
        // Each store is wrapped on its own, so a NoSuchFieldError for a constant missing from the
        // enum at run time skips only that entry and class initialization still completes.
        try {
            PLAYBACK_ORDER_MAP[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PLAYBACK_ORDER_MAP[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        STORAGE_ERROR_MAP = new int[PlaylistStatus.values().length];
        try {
            STORAGE_ERROR_MAP[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            STORAGE_ERROR_MAP[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            STORAGE_ERROR_MAP[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        PLAYBACK_STATE_MAP = new int[PlaybackState.values().length];
        try {
            PLAYBACK_STATE_MAP[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PLAYBACK_STATE_MAP[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PLAYBACK_STATE_MAP[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            PLAYBACK_STATE_MAP[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        REPEAT_MODE_MAP = new int[RepeatMode.values().length];
        try {
            REPEAT_MODE_MAP[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            REPEAT_MODE_MAP[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            REPEAT_MODE_MAP[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
