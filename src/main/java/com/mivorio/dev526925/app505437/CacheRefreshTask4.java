/*
 * Reconciles the cache service's entries with the activity's playlist on a background thread, then
 * refreshes the list adapter on the UI thread if anything changed. doInBackground walks each track
 * and clears complete flags that the settings or isCached no longer support. When an audio service
 * is bound, it also requests queued downloads and sets PLAYING, STREAMING, PAUSED or STOPPED from
 * the service's current item. Its Boolean result drives onPostExecute.
 */
package com.mivorio.dev526925.app505437;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask4 extends AsyncTask {
	/**
	 * This must be non-null before the task runs, since doInBackground dereferences it at once and
	 * there is no constructor to set it.
	 */
	Audio75050 activity;

	@Override
	protected Object doInBackground(Object... params) {
		boolean updated = false;
		if ((activity.playlist != null) && (activity.cacheService != null)) {
			final boolean cachingEnabled = CacheSettings.isCacheEnabled();
			final boolean queueDownloads = CacheSettings.isQueueEnabled();
			if (activity.audioService != null) {
				final Playlist currentPlaylist = activity.audioService.getPlaylist();
				final boolean playingList = activity.playlist.matches(currentPlaylist);
				final AudioItem currentItem;
				// When the service plays another list, playingList is false. The branch below then
				// never sets a playing state and stops every PLAYING or STREAMING entry.
				if (playingList) {
					currentItem = activity.audioService.getCurrentItem();
				} else {
					currentItem = AudioItem.empty();
				}

				final int size = activity.playlist.size();
				// The cancel check stops the walk between tracks, and updated keeps whatever
				// changed before that point.
				for (int i = 0; (i < size) && !isCancelled(); i++) {
					final AudioItem track = activity.playlist.getItem(i);
					if (track != null) {
						final String url = track.getUri();
						final boolean isCurrent = track.isSameAs(currentItem);
						if (activity.cacheService.contains(url)) {
							final CacheItem cacheItem = activity.cacheService.getItem(url);
							final boolean isComplete = cacheItem.isComplete();
							if (isComplete) {
								// A complete entry is marked incomplete unless caching is
								// enabled and isCached holds for its URL.
								final boolean keep = cachingEnabled && Audio75050.isCached(activity, url);
								if (!keep) {
									activity.cacheService.setComplete(url, false);
									updated = true;
								}
							}
							final CacheState state = cacheItem.getState();
							// A queued entry asks for a download only when queueing is on and the
							// track is downloadable and not a live stream.
							if (queueDownloads && (state == CacheState.QUEUED)) {
								if (track.isDownloadable()) {
									if (!track.getTrackType().isLiveStream()) {
										activity.cacheService.requestDownload(track.getUri(), false, false);
									}
								}
							} else if ((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) {
								// A playing or streaming state is reset to STOPPED for any track
								// that is not the current item of the list being played.
								if (!playingList || !isCurrent) {
									activity.cacheService.setStatus(url, CacheState.STOPPED);
									updated = true;
								}
							}
						}
						// This runs after the checks above, so the current track's state overrides
						// any set earlier in this pass. If the service is neither playing nor
						// paused, the state is left unchanged.
						if (playingList && isCurrent) {
							if (activity.audioService.isPlaying()) {
								if (activity.audioService.isStreaming()) {
									activity.cacheService.setStatus(url, CacheState.STREAMING);
									updated = true;
								} else {
									activity.cacheService.setStatus(url, CacheState.PLAYING);
									updated = true;
								}
							} else if (activity.audioService.isPaused()) {
								activity.cacheService.setStatus(url, CacheState.PAUSED);
								updated = true;
							}
						}
					}
				}
			} else {
				// Without a bound audio service only the complete-flag check runs, and cache
				// states stay untouched.
				final int size = activity.playlist.size();
				for (int i = 0; (i < size) && !isCancelled(); i++) {
					final AudioItem track = activity.playlist.getItem(i);
					if (track != null) {
						final String url = track.getUri();
						if (activity.cacheService.contains(url)) {
							final CacheItem cacheItem = activity.cacheService.getItem(url);
							final boolean isComplete = cacheItem.isComplete();
							if (isComplete) {
								final boolean keep = cachingEnabled && Audio75050.isCached(activity, url);
								if (!keep) {
									activity.cacheService.setComplete(url, false);
									updated = true;
								}
							}
						}
					}
				}
			}
		}
		return Boolean.valueOf(updated);
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onPostExecute(Object result) {
		final boolean updated = (Boolean) result;
		// The adapter is refreshed only when the pass changed something and the task was not
		// cancelled.
		if (!isCancelled() && updated) {
			// The cast assumes a BaseAdapter, and notifyDataSetChanged redraws the rows from the
			// updated cache states.
			final BaseAdapter baseAdapter = (BaseAdapter) activity.getListAdapter();
			if (baseAdapter != null) {
				baseAdapter.notifyDataSetChanged();
			}
		}
	}
}
