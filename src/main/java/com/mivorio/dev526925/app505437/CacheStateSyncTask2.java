package com.mivorio.dev526925.app505437;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that brings each playlist item's cache entry in line with the settings and the
 * service's playback state. Its result is true when any entry changed.
 */
final class CacheStateSyncTask2 extends AsyncTask
{
	Audio75050 activity;

	@Override
	protected Object doInBackground(Object[] ignored)
	{
		var updated = false;

		// Without both a playlist and a cache service there is nothing to check, so the pass
		// reports no change.
		if (activity.playlist == null || activity.cacheService == null)
		{
			return new Boolean(updated);
		}

		var enabled = CacheSettings.isCacheEnabled();
		var queueDownloads = CacheSettings.isQueueEnabled();

		// If we haven't got a connection to the audio service, just do basic housekeeping.
		if (activity.audioService == null)
		{
			var itemCount = activity.playlist.size();
			// Cancellation is checked for each item, so a cancel ends the pass early.
			for (var i = 0; i < itemCount && !isCancelled(); i++)
			{
				var item = activity.playlist.getItem(i);
				if (item == null)
					continue;

				var key = item.getUri();
				if (activity.cacheService.contains(key) && activity.cacheService.getItem(key).isComplete())
				{
					// A complete entry is reset when caching is off or when isCached returns
					// false for its key.
					if (!enabled || !Audio75050.isCached(activity, key))
					{
						activity.cacheService.setComplete(key, false);
						updated = true;
					}
				}
			}
			return new Boolean(updated);
		}

		// Check if the current playlist is the same as the playlist the service is using.
		var samePlaylist = activity.playlist.matches(activity.audioService.getPlaylist());

		// Get the current item if the service is using our playlist.
		var currentItem = samePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();

		// Look for things we need to fix up.
		var itemCount = activity.playlist.size();
		// Same check as above, followed by status fix-ups that need the audio service.
		for (var i = 0; i < itemCount && !isCancelled(); i++)
		{
			// Get the item.
			var item = activity.playlist.getItem(i);
			if (item == null)
				continue;

			// Get the unique key for the item.
			var key = item.getUri();

			// See if this is the current item.
			var isCurrentItem = item.isSameAs(currentItem);

			if (activity.cacheService.contains(key))
			{
				var cacheItem = activity.cacheService.getItem(key);

				// If it's complete but shouldn't be, fix that.
				if (cacheItem.isComplete())
				{
					if (!enabled || !Audio75050.isCached(activity, key))
					{
						activity.cacheService.setComplete(key, false);
						updated = true;
					}
				}

				// See if it's queued to download.
				var status = cacheItem.getState();
				// Queued items are downloaded only when downloading is enabled and the item is
				// cacheable and not yet cached. PLAYING or STREAMING entries become STOPPED once
				// they are not the service's current item, or the service plays another playlist.
				if (queueDownloads && status == CacheState.QUEUED)
				{
					// See if it's ok to download it.
					if (item.isDownloadable())
					{
						var cacheTarget = item.getTrackType();

						// Make sure it hasn't been cached yet.
						if (!cacheTarget.isLiveStream())
							activity.cacheService.requestDownload(item.getUri(), false, false);
					}
				}
				else if ((status == CacheState.PLAYING || status == CacheState.STREAMING) &&
						 (!samePlaylist || !isCurrentItem))
				{
					// We're not playing it any more; adjust the state.
					activity.cacheService.setStatus(key, CacheState.STOPPED);
					updated = true;
				}
			}

			// Update the cache state if this is the current item.
			if (samePlaylist && isCurrentItem)
			{
				// This runs whether or not the cache already holds the key. A current item that is
				// neither playing nor paused keeps its status.
				if (activity.audioService.isPlaying())
				{
					// If it's us streaming, deal with it.
					if (activity.audioService.isStreaming())
					{
						activity.cacheService.setStatus(key, CacheState.STREAMING);
						updated = true;
					}
					else
					{
						activity.cacheService.setStatus(key, CacheState.PLAYING);
						updated = true;
					}
				}
				else if (activity.audioService.isPaused())
				{
					activity.cacheService.setStatus(key, CacheState.PAUSED);
					updated = true;
				}
			}
		}

		return new Boolean(updated);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		var updated = (Boolean)result;
		// Redraws the list only for a pass that finished and changed something.
		if (isCancelled() || !updated)
			return;

		var adapter = (BaseAdapter)activity.getListAdapter();
		// Without an adapter there is no list to refresh.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCancelled()
	{
	}
}
