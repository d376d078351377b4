/*
 * Reconciles the cache entry of each playlist item with the cache settings and the player, off the
 * UI thread, then redraws the list on the UI thread only when an entry changed. Nothing happens
 * unless the activity has both a playlist and a cache service. With a bound player, an entry
 * marked playing or streaming that is not the current item is stopped, and a queued entry may be
 * sent for download. The current item then gets PLAYING, STREAMING or PAUSED. A cancel stops the
 * loop between items and skips the redraw.
 */
package com.mivorio.dev526925.app505437;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask3 extends AsyncTask {
    /**
     * Set before execute, because both callbacks dereference it without a check.
     */
    Audio75050 activity;

    // Brings the cache entries in line with the playlist and the player; returns whether any entry changed.
    @Override
    protected final Object doInBackground(Object... params) {
        boolean changed = false;
        // Without a playlist or a cache service, no entry is examined and the result stays false.
        if (this.activity.playlist == null || this.activity.cacheService == null) {
            if (this.activity.playlist != null) {
                AudioCacheService service = this.activity.cacheService;
            }
        } else {
            boolean cachingEnabled = CacheSettings.isCacheEnabled();
            boolean cacheKeepQueuedEnabled = CacheSettings.isQueueEnabled();
            if (this.activity.audioService != null) {
                // When the service plays a different playlist, every entry is compared against
                // AudioItem.empty() instead of the service's current item.
                boolean onPlaylist = this.activity.playlist.matches(this.activity.audioService.getPlaylist());
                AudioItem playlistItem = onPlaylist ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
                int numItems = this.activity.playlist.size();
                // isCancelled is checked before each item, so a cancel keeps the changes already
                // made and leaves later entries alone.
                for (int index = 0; index < numItems && !isCancelled(); index++) {
                    AudioItem current = this.activity.playlist.getItem(index);
                    if (current != null) {
                        String cacheId = current.getUri();
                        boolean followPlaying = current.isSameAs(playlistItem);
                        // An entry missing from the cache skips the completion and stop checks,
                        // but can still be given the playing status below.
                        if (this.activity.cacheService.contains(cacheId)) {
                            CacheItem item = this.activity.cacheService.getItem(cacheId);
                            boolean isComplete = item.isComplete();
                            // A complete entry keeps its mark only while caching is enabled and
                            // isCached returns true for it.
                            if (isComplete && !(cachingEnabled && Audio75050.isCached(this.activity, cacheId))) {
                                this.activity.cacheService.setComplete(cacheId, false);
                                changed = true;
                            }
                            CacheState state = item.getState();
                            // A QUEUED entry goes to the download branch when queued keeping is
                            // on. In every other case, only a PLAYING or STREAMING entry is
                            // reviewed.
                            if (!cacheKeepQueuedEnabled || state != CacheState.QUEUED) {
                                if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                    if (!onPlaylist || !followPlaying) {
                                        this.activity.cacheService.setStatus(cacheId, CacheState.STOPPED);
                                        changed = true;
                                    }
                                }
                            } else if (current.isDownloadable() && !current.getTrackType().isLiveStream()) {
                                // Only downloadable items that are not live streams are requested,
                                // and this call does not set changed.
                                this.activity.cacheService.requestDownload(current.getUri(), false, false);
                            }
                        }
                        // This runs after the stop step, so the current entry ends with the live
                        // state. Example: an entry already PLAYING on the current item is set to
                        // PLAYING again and changed becomes true, so each run during playback
                        // reports a change.
                        if (onPlaylist && followPlaying) {
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.cacheService.setStatus(cacheId, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.activity.cacheService.setStatus(cacheId, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (this.activity.audioService.isPaused()) {
                                this.activity.cacheService.setStatus(cacheId, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // With no player bound, only the completion rule is applied and states are left as they
                // are.
                int numItems2 = this.activity.playlist.size();
                for (int index2 = 0; index2 < numItems2 && !isCancelled(); index2++) {
                    AudioItem current2 = this.activity.playlist.getItem(index2);
                    if (current2 != null) {
                        String cacheId2 = current2.getUri();
                        if (this.activity.cacheService.contains(cacheId2)) {
                            CacheItem item2 = this.activity.cacheService.getItem(cacheId2);
                            boolean isComplete2 = item2.isComplete();
                            if (isComplete2 && !(cachingEnabled && Audio75050.isCached(this.activity, cacheId2))) {
                                this.activity.cacheService.setComplete(cacheId2, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean cacheChanged = (Boolean) result;
        // The adapter is null-checked because the list may have no adapter yet.
        if (!isCancelled() && cacheChanged.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void onCancelled() {
    }
}
