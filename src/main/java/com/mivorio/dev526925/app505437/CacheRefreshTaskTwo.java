package com.mivorio.dev526925.app505437;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background task that reconciles the cache entries of the Audio75064 activity with its playlist.
 * The activity field must be set before execute, because doInBackground reads it without a null
 * check.
 */
final
class CacheRefreshTaskTwo extends AsyncTask<Object, Object, Boolean>
{
	Audio75064 activity;
	
	/**
	 * This callback method runs on a worker thread and uses to process time consuming work.
	 * 
	 * It walks the activity's playlist and brings the matching cache entries up to date.
	 * Returns true if any cache entry was changed.
	 */
	@Override
	protected final Boolean doInBackground(Object... params)
	{
		// Initialization
		boolean changed=false;
		// With no playlist or no cache service there is nothing to reconcile, so the task reports
		// no change and the list is not refreshed.
		if (activity.playlist == null || activity.audioCacheService == null) {
			return changed;
		}

		final boolean keepCurrent = CacheSettings.isCacheEnabled();
		final boolean shouldDownloadQueued = CacheSettings.isQueueEnabled();
		if(activity.audioService!=null)
		{
			final Playlist servicePlaylist=activity.audioService.getPlaylist();
			// playingPlaylist is true only when the service plays this activity's playlist.
			// Otherwise currentTrack is the empty item, so no playlist item matches it.
			final boolean playingPlaylist=activity.playlist.matches(servicePlaylist);
			final AudioItem currentTrack=
					(playingPlaylist==true)?(activity.audioService.getCurrentItem()):(AudioItem.empty());
			final int count=activity.playlist.size();
			// Cancellation is checked before each item, so a cancelled task stops between entries
			// and keeps the changes already made.
			for (int index=0; index < count && isCancelled()==false; index++) 
			{
				final AudioItem item=activity.playlist.getItem(index);
				if(item==null) continue;
				final String headerKey=item.getUri();
				final boolean itemIsPlaying=item.isSameAs(currentTrack);
				if (activity.audioCacheService.contains(headerKey))
				{
					final CacheItem headerItem=activity.audioCacheService.getItem(headerKey);
					// Mark downloaded entries as incomplete unless they are kept
					if (headerItem.isComplete() && (keepCurrent==false 
							|| !activity.isCached(headerKey))) 
					{
						activity.audioCacheService.setComplete(headerKey, false);
						changed=true;
					}
					// Test queued items
					final CacheState status=headerItem.getState();
					// A download request does not set changed, so queuing a download alone never
					// refreshes the list.
					if (shouldDownloadQueued==true && status==CacheState.QUEUED)
					{
						if (item.isDownloadable()==true && item.getTrackType().isLiveStream()==false) 
						{
							activity.audioCacheService.requestDownload(item.getUri(), false, false);
						}
					}
					// Test playing/streaming entries
					else if (status==CacheState.PLAYING || status==CacheState.STREAMING) 
					{
						// Reset entries that are no longer playing
						if (playingPlaylist==false || itemIsPlaying==false) 
						{
							activity.audioCacheService.setStatus(headerKey, CacheState.STOPPED);
							changed=true;
						}
					}
				}
				// This runs even when the cache had no entry for the key, so setStatus may be
				// called for a key that contains() rejected.
				if (playingPlaylist==true && itemIsPlaying==true) 
				{
					// If the service is neither playing nor paused, no status is set here.
					if(activity.audioService.isPlaying()==true)
					{
						if(activity.audioService.isStreaming()==true)
						{
							activity.audioCacheService.setStatus(headerKey, CacheState.STREAMING);
							changed=true;
						}
						else
						{
							activity.audioCacheService.setStatus(headerKey, CacheState.PLAYING);
							changed=true;
						}
					}
					else if(activity.audioService.isPaused()==true)
					{
						activity.audioCacheService.setStatus(headerKey, CacheState.PAUSED);
						changed=true;
					}
				}
			}
		}
		else
		{
			// Without the audio service only the completeness step applies, and play states are
			// left untouched.
			final int count=activity.playlist.size();
			for (int index=0; index < count && isCancelled()==false; index++) 
			{
				final AudioItem item=activity.playlist.getItem(index);
				if(item==null) continue;
				final String headerKey=item.getUri();
				if (activity.audioCacheService.contains(headerKey)) 
				{
					final CacheItem headerItem=activity.audioCacheService.getItem(headerKey);
					// Mark downloaded entries as incomplete unless they are kept
					if (headerItem.isComplete() && 
							(keepCurrent==false || !activity.isCached(headerKey))) 
					{
						activity.audioCacheService.setComplete(headerKey, false);
						changed=true;
					}
				}
			}
		}
		// True if any entry's completeness or status was set during the walk.
		return new Boolean(changed);
	}

	/**
	 * This callback method is invoked on the UI thread after the background computation finishes.
	 */
	@Override
	protected final void onPostExecute(Boolean result)
	{
		if(this.isCancelled()) return;
		// Refresh the list if the cache changed
		if(result.booleanValue()==true)
		{
			final BaseAdapter listAdapter=(BaseAdapter)activity.getListAdapter();
			if(listAdapter!=null) listAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * This callback method is invoked on the UI thread after {@link #cancel(boolean)} is invoked and
	 * {@link #doInBackground(Object...)} has finished.
	 */
	@Override
	protected final void onCancelled()
	{
	}
}
