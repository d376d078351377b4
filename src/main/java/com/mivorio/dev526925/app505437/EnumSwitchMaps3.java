package com.mivorio.dev526925.app505437;

/**
 * Tables from enum ordinal to a fixed case number (1, 2, ...). Switches over these enums stay
 * correct if constants are reordered.
 */
final class EnumSwitchMaps3
{
	/**
	 * Sized by values().length so every ordinal has a slot. Unlisted ordinals stay 0, which
	 * matches no case.
	 */
	static final int[] $SwitchMap$com$mivorio$dev526925$app505437$PlayOrder = new int[PlaylistMode.values().length];

	static final int[] $SwitchMap$com$mivorio$dev526925$app505437$ErrorType;

	static final int[] $SwitchMap$com$mivorio$dev526925$app505437$PlaybackState;

	static final int[] $SwitchMap$com$mivorio$dev526925$app505437$RepeatMode;

	static
	{
		// Each entry is guarded. If a constant no longer exists, NoSuchFieldError is swallowed and
		// initialisation carries on.
		try
		{
			$SwitchMap$com$mivorio$dev526925$app505437$PlayOrder[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{}

		try
		{
			$SwitchMap$com$mivorio$dev526925$app505437$PlayOrder[PlaylistMode.SHUFFLE.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{}

		$SwitchMap$com$mivorio$dev526925$app505437$ErrorType = new int[PlaylistStatus.values().length];
		try
		{
			$SwitchMap$com$mivorio$dev526925$app505437$ErrorType[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{}

		try
		{
			$SwitchMap$com$mivorio$dev526925$app505437$ErrorType[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{}

		try
		{
			$SwitchMap$com$mivorio$dev526925$app505437$ErrorType[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{}

		$SwitchMap$com$mivorio$dev526925$app505437$PlaybackState = new int[PlaybackState.values().length];
		try
		{
			$SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{}

		try
		{
			$SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{}

		try
		{
			$SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{}

		try
		{
			$SwitchMap$com$mivorio$dev526925$app505437$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{}

		$SwitchMap$com$mivorio$dev526925$app505437$RepeatMode = new int[RepeatMode.values().length];
		try
		{
			$SwitchMap$com$mivorio$dev526925$app505437$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{}

		try
		{
			$SwitchMap$com$mivorio$dev526925$app505437$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{}

		try
		{
			$SwitchMap$com$mivorio$dev526925$app505437$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{}
	}
}
