package com.mivorio.dev526925.app505437;

import java.util.List;

public interface ListsCallback
{
	/**
	 * Receives the audio and podcast lists together in one call.
	 */
	void onListsReady(List<AudioItem> audio, List<AudioItem> podcasts);
}
