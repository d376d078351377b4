/*
 * Reconciles each playlist entry's cache record with the caching settings and the playback service
 * in the background, then redraws the list on the UI thread if anything changed. The caller must
 * set activity before execute(). doInBackground reads the activity's playlist, cacheService and
 * audioService fields, which the service connections set and clear. With no audio service, only
 * completeness flags are corrected.
 */
package com.mivorio.dev526925.app505437;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache entries of the playlist in line with the playback state;
// the result tells whether the list needs redrawing.
final class CacheRefreshTask6 extends AsyncTask {

	/**
	 * Not set by the constructor, so it must be assigned before execute().
	 */
	Audio75050 activity;


	CacheRefreshTask6() {
		super();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean changed;
		// With no playlist or no cache service there is nothing to reconcile, and the result is
		// false.
		if (this.activity.playlist != null && this.activity.cacheService != null) {
			boolean cachingEnabled = CacheSettings.isCacheEnabled();
			boolean autoDownload = CacheSettings.isQueueEnabled();
			if (this.activity.audioService != null) {
				// When the activity's playlist is not the service's, currentItem becomes
				// AudioItem.empty(). The later branches also test samePlaylist, so entries of
				// another playlist never get a playing, streaming or paused state.
				boolean samePlaylist = this.activity.playlist
						.matches(this.activity.audioService.getPlaylist());

				AudioItem currentItem;
				if (samePlaylist) {
					currentItem = this.activity.audioService.getCurrentItem();
				} else {
					currentItem = AudioItem.empty();
				}

				int count = this.activity.playlist.size();
				changed = false;
				int index = 0;

				while (index < count) {
					// Cancellation is checked once per entry, so a cancelled task stops early and
					// returns the changes made so far.
					if (this.isCancelled()) {
						break;
					}

					AudioItem item = this.activity.playlist.getItem(index);
					if (item != null) {
						String url = item.getUri();
						boolean isCurrent = item.isSameAs(currentItem);
						if (this.activity.cacheService.contains(url)) {
							CacheItem cacheItem = this.activity.cacheService
									.getItem(url);
							CacheState state;
							boolean keep;
							// A complete entry keeps its flag only while caching is enabled and
							// the file is still cached. Otherwise it is marked incomplete, so
							// turning caching off resets every complete entry on the next run.
							if (cacheItem.isComplete()) {
								if (cachingEnabled
										&& Audio75050.isCached(this.activity,
												url)) {
									keep = true;
								} else {
									keep = false;
								}

								if (!keep) {
									this.activity.cacheService.setComplete(url,
											false);
									changed = true;
								}
							}

							state = cacheItem.getState();
							// A QUEUED entry starts a download only with auto-download on, and
							// only for a downloadable item that is not a live stream.
							if (autoDownload && state == CacheState.QUEUED) {
								if (item.isDownloadable() && !item.getTrackType().isLiveStream()) {
									this.activity.cacheService.requestDownload(
											item.getUri(), false, false);
								}
							} else if (state == CacheState.PLAYING
									|| state == CacheState.STREAMING) {
								// An entry left as PLAYING or STREAMING that is not the service's
								// current item is reset to STOPPED.
								if (!samePlaylist || !isCurrent) {
									this.activity.cacheService.setStatus(url,
											CacheState.STOPPED);
									changed = true;
								}
							}
						}

						// The current entry's state follows the service: STREAMING or PLAYING
						// while it plays, PAUSED while paused, and unchanged otherwise. changed is
						// set even when the state was already the same.
						if (samePlaylist && isCurrent) {
							if (this.activity.audioService.isPlaying()) {
								if (this.activity.audioService.isStreaming()) {
									this.activity.cacheService.setStatus(url,
											CacheState.STREAMING);
									changed = true;
								} else {
									this.activity.cacheService.setStatus(url,
											CacheState.PLAYING);
									changed = true;
								}
							} else if (this.activity.audioService.isPaused()) {
								this.activity.cacheService.setStatus(url,
										CacheState.PAUSED);
								changed = true;
							}
						}
					}

					++index;
				}
			} else {
				// Without the audio service only the completeness check runs, and playback states
				// are left as they are.
				int count = this.activity.playlist.size();
				changed = false;
				for (int index = 0; index < count && !this.isCancelled(); index++) {
					AudioItem item = this.activity.playlist.getItem(index);
					if (item != null) {
						String url = item.getUri();
						if (this.activity.cacheService.contains(url)
								&& this.activity.cacheService.getItem(url).isComplete()
								&& !(cachingEnabled && Audio75050.isCached(this.activity, url))) {
							this.activity.cacheService.setComplete(url, false);
							changed = true;
						}
					}
				}
			}
		} else {
			changed = false;
		}

		// Boxed, because onPostExecute receives the result as an Object and casts it back to
		// Boolean.
		return new Boolean(changed);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean changed = (Boolean) result;
		if (!this.isCancelled()) {
			if (changed.booleanValue()) {
				BaseAdapter adapter = (BaseAdapter) this.activity
						.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

		}
	}
}
