package com.mivorio.dev526925.app505437;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Task to asynchronously refresh the cache status
 * 
 */
final class CacheRefreshTask2 extends AsyncTask<Object, Object, Object> {

    /** The player that called this task.*/
    Audio75033 player;

    
    /**
     * Runs on a worker thread and reads player fields directly. The result is a Boolean telling
     * whether any cache entry was written.
     */
    @Override
    protected Object doInBackground(final Object... params) {
        boolean changed = false;

        // Without a playlist or a cache service nothing is done, and false is returned.
        if (player.playlist != null && player.cacheService != null) {
            boolean cachingEnabled = CacheSettings.isCacheEnabled();
            boolean autoQueue = CacheSettings.isQueueEnabled();

            if (player.audioService != null) {
                // When the service holds another playlist, a placeholder empty item stands in for
                // the current item.
                final boolean samePlaylist = 
                        player.playlist.matches(player.audioService.getPlaylist());
                AudioItem currItem = null;
                if (samePlaylist) {
                    currItem = player.audioService.getCurrentItem();
                } else {
                    currItem = AudioItem.empty();
                }

                // For each item in the current playlist...
                for (int index = 0, size = player.playlist.size(); 
                        index < size && !this.isCancelled(); index = index + 1) {
                    // The loop also ends early once the task is cancelled.
                    AudioItem item = player.playlist.getItem(index);
                    if (item != null) {

                        final String itemName = item.getUri();
                        final boolean samePlayingItem = item.isSameAs(currItem);

                        if (player.cacheService.contains(itemName)) {
                            CacheItem cacheItem = 
                                    player.cacheService.getItem(itemName);
                            if (cacheItem.isComplete()) {
                                final boolean keep = 
                                        cachingEnabled && player.isTrackCached(itemName);
                                if (!keep) {
                                    player.cacheService.setComplete(itemName, false);
                                    changed = true;
                                }
                            }
                            
                            // Check if the item is queued and preloading is enabled
                            final CacheState state = cacheItem.getState();
                            // Preloading starts downloads only for downloadable items that are not
                            // live streams; other queued items stay queued.
                            if (autoQueue && state == CacheState.QUEUED) {
                                // This item is queued for download. 
                                // Start downloading it now since we're preloading,
                                // but only if it is not a local file!
                                if (item.isDownloadable() 
                                        && !item.getTrackType().isLiveStream()) {
                                    player.cacheService.requestDownload(item.getUri(), 
                                            false, false);
                                }
                            } else if (state == CacheState.PLAYING || 
                                    state == CacheState.STREAMING) {
                                // Check if the item is shown as playing or streaming.
                                // If this is not correct...

                                if (!samePlaylist || !samePlayingItem) {
                                    // ...if this isn't the item that's currently playing 
                                    // or is streaming we need to update this one as stopped
                                    player.cacheService.setStatus(itemName, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }
                        // Entries marked playing or streaming that are not the service's current
                        // item were reset to STOPPED above. Here the current item gets its live
                        // status, and a stopped service leaves it unchanged.
                        if (samePlaylist && samePlayingItem) {

                            // Make sure the item is shown as playing if it should be

                            if (player.audioService.isPlaying()) {
                                if (player.audioService.isStreaming()) {
                                    player.cacheService.setStatus(itemName, CacheState.STREAMING);
                                    // changed is set on every status write, even when the status
                                    // was already the same.
                                    changed = true;
                                } else {
                                    player.cacheService.setStatus(itemName, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (player.audioService.isPaused()) {
                                player.cacheService.setStatus(itemName, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Check the completed cache state of all the items in the playlist
                for (int index = 0, size = player.playlist.size(); 
                        index < size && !this.isCancelled(); index = index + 1) {
                    // With no playback service only completion flags are reviewed; no status or
                    // download changes are made.
                    final AudioItem item = player.playlist.getItem(index);
                    if (item != null) {
                        final String itemName = item.getUri();
                        if (player.cacheService.contains(itemName)) {
                            CacheItem cacheItem = 
                                    player.cacheService.getItem(itemName);
                            if (cacheItem.isComplete()) {
                                final boolean keep = 
                                        cachingEnabled && player.isTrackCached(itemName);
                                if (!keep) {
                                    player.cacheService.setComplete(itemName, false);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Boxed because the task's result type is Object; onPostExecute casts it back.
        return Boolean.valueOf(changed);
    }
    
    @Override
    protected void onPostExecute(final Object result) {
        final Boolean changed = (Boolean) result;
        // The adapter is refreshed on the UI thread only when the run was not cancelled and
        // something changed.
        if (!this.isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) player.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Nothing to undo here; onPostExecute is not called for a cancelled task.
     */
    @Override
    protected void onCancelled() {

    }

}
