package com.mivorio.dev526925.app505437;

/**
 * Lookup tables that turn each enum constant's ordinal into a fixed case number from 1 upward, so
 * switches over these enums still work if the constants are reordered.
 */
final class SwitchMaps3 {
    static final int[] $SwitchMap$com$mivorio$dev526925$app505437$ShuffleMode = new int[PlaylistMode.values().length];
    static final int[] $SwitchMap$com$mivorio$dev526925$app505437$PlaylistError;
    static final int[] $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode;

    static {
        // Each entry is guarded on its own. If a constant no longer exists, NoSuchFieldError skips
        // just that entry, which stays 0 and matches no case.
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$ShuffleMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$ShuffleMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // Sized by values().length, so every ordinal of the current enum is a valid index.
        $SwitchMap$com$mivorio$dev526925$app505437$PlaylistError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
