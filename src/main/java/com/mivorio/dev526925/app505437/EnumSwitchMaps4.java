package com.mivorio.dev526925.app505437;

/**
 * Ordinal lookup tables for switch statements over enums
 */
final class EnumSwitchMaps4 {
    /**
     * Each table maps an enum constant's ordinal to a fixed case number from 1 upward, so switch
     * cases stay stable when constants are reordered.
     */
    static final int[] $SwitchMap$com$mivorio$dev526925$app505437$ShuffleMode = new int[PlaylistMode.values().length];
    static final int[] $SwitchMap$com$mivorio$dev526925$app505437$PlaylistStatus;
    static final int[] $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode;

    static {
        // Each entry is guarded on its own. A constant missing from the enum at run time then
        // leaves its slot 0 (no case) instead of stopping class initialisation.
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$ShuffleMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$ShuffleMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Every table is sized by values().length, so any ordinal of the current enum is a valid
        // index.
        $SwitchMap$com$mivorio$dev526925$app505437$PlaylistStatus = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
