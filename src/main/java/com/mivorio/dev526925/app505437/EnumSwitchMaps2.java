package com.mivorio.dev526925.app505437;

/**
 * Ordinal lookup tables: each enum constant's ordinal maps to a case number starting at 1.
 * Ordinals not listed stay 0 and match no case.
 */
final class EnumSwitchMaps2 {

    /**
     * Sized from values(), so any ordinal of the current enum indexes within range.
     */
    static final int[] $SwitchMap$com$mivorio$dev526925$app505437$PlaybackOrder = new int[PlaylistMode.values().length];
    static final int[] $SwitchMap$com$mivorio$dev526925$app505437$PlaylistError;
    static final int[] $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState;
    static final int[] $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode;

    static {
		// Ordinal lookup tables for switch statements over enums.
        try {
            // If a constant no longer exists in the enum at run time, the caught NoSuchFieldError
            // lets the class still load. Its entry stays 0.
            $SwitchMap$com$mivorio$dev526925$app505437$PlaybackOrder[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaybackOrder[PlaylistMode.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) { }
        // These case numbers must stay in step with the switch statements that read these tables.
        // Renumbering one side alone would send a constant to the wrong case.
        $SwitchMap$com$mivorio$dev526925$app505437$PlaylistError = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) { }
        $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState = new int[PlaybackState.values().length];
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) { }
        $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) { }
    }
}
