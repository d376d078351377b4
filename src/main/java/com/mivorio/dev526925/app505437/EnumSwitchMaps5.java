package com.mivorio.dev526925.app505437;

/**
 * Tables that turn enum ordinals into the fixed case numbers used by switch statements, so those
 * switches keep working if enum constants are reordered.
 */
final class EnumSwitchMaps5 {

	/**
	 * Array length follows the enum's current size, so every ordinal fits.
	 */
	static final int[] $SwitchMap$com$mivorio$dev526925$app505437$PlayOrder =
			new int[PlaylistMode.values().length];
	static final int[] $SwitchMap$com$mivorio$dev526925$app505437$PlaylistError;
	static final int[] $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState;
	static final int[] $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode;

	static {
		// Each entry has its own try so that a constant missing at run time fails only that entry;
		// its slot stays 0, which matches no case.
		try {
			$SwitchMap$com$mivorio$dev526925$app505437$PlayOrder[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}

		try {
			$SwitchMap$com$mivorio$dev526925$app505437$PlayOrder[PlaylistMode.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}

		$SwitchMap$com$mivorio$dev526925$app505437$PlaylistError =
				new int[PlaylistStatus.values().length];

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

		$SwitchMap$com$mivorio$dev526925$app505437$PlaybackState =
				new int[PlaybackState.values().length];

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

		$SwitchMap$com$mivorio$dev526925$app505437$RepeatMode =
				new int[RepeatMode.values().length];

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
