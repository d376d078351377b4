/*
 * Four int tables, one per enum, map each constant's ordinal to a case number starting at 1. A
 * switch reads table[value.ordinal()] and branches on that number. Each table is sized by
 * values().length, so any constant not listed maps to 0.
 */
package com.mivorio.dev526925.app505437;

final class EnumSwitchMaps2 {

    /**
     * This table is created at its declaration, while the static block creates the other three.
     * All four are final, so the block must assign each exactly once.
     */
    static final int[] PLAYBACK_ORDER_MAP = new int[PlaylistMode.values().length];
    static final int[] STORAGE_ERROR_MAP;
    static final int[] PLAYBACK_STATE_MAP;
    static final int[] REPEAT_MODE_MAP;

    static {
		// Ordinal lookup tables for switch statements over enums.
        try {
            // Each assignment has its own try, so a NoSuchFieldError for one constant missing from
            // the enum at run time leaves the rest of the table filled.
            PLAYBACK_ORDER_MAP[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            PLAYBACK_ORDER_MAP[PlaylistMode.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) { }
        STORAGE_ERROR_MAP = new int[PlaylistStatus.values().length];
        try {
            STORAGE_ERROR_MAP[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            STORAGE_ERROR_MAP[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            STORAGE_ERROR_MAP[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) { }
        // For example, PlaybackState.Playing maps to 3 whatever its ordinal, so reordering the
        // enum does not change the case numbers.
        PLAYBACK_STATE_MAP = new int[PlaybackState.values().length];
        try {
            PLAYBACK_STATE_MAP[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            PLAYBACK_STATE_MAP[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            PLAYBACK_STATE_MAP[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            PLAYBACK_STATE_MAP[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) { }
        REPEAT_MODE_MAP = new int[RepeatMode.values().length];
        try {
            REPEAT_MODE_MAP[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            REPEAT_MODE_MAP[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            REPEAT_MODE_MAP[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) { }
    }
}
