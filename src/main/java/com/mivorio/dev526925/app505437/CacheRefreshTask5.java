/*
 * Brings each playlist entry's cache record in line with the cache settings and the playback
 * service's state, in the background. If any record changed, the list is then refreshed. With the
 * playback service bound, the task clears stale complete marks, requests queued downloads, stops
 * records still marked playing or streaming that are no longer current, and stamps the current
 * track. Without that service, only the complete marks are checked. The loops stop early on
 * cancellation. The Boolean result tells onPostExecute whether the adapter needs notifying.
 */
package com.mivorio.dev526925.app505437;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask5 extends AsyncTask {
    /**
     * Must be set before execute, because doInBackground dereferences it without a null check.
     */
    Audio75036 audio;

    @Override
    protected final void onCancelled() {

    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed = false;
        boolean result;
        // Without a playlist or a bound cache service nothing can change, so the result is false.
        if(this.audio.playlist != null && this.audio.audioCacheService != null) {
            boolean cachingEnabled = CacheSettings.isCacheEnabled();
            boolean queue = CacheSettings.isQueueEnabled();
            if(this.audio.audioService != null) {
                // Current-item matches only count when the shown playlist is the one the service
                // plays; otherwise an empty item is used, so no row matches.
                boolean samePlaylist = this.audio.playlist.matches(this.audio.audioService.getPlaylist());
                AudioItem currentItem = samePlaylist?this.audio.audioService.getCurrentItem():AudioItem.empty();
                int count = this.audio.playlist.size();
                int index = 0;

                // Walks indexes 0 to count-1, and result is assigned only on exit, carrying
                // whether any record changed.
                while(true) {
                    if(index < count && !this.isCancelled()) {
                        AudioItem item = this.audio.playlist.getItem(index);
                        if(item != null) {
                            String key = item.getUri();
                            boolean isCurrent = item.isSameAs(currentItem);
                            if(this.audio.audioCacheService.contains(key)) {
                                CacheItem cacheItem = this.audio.audioCacheService.getItem(key);
                                // A finished entry loses its complete mark unless caching is
                                // on and its track is still cached.
                                if(cacheItem.isComplete() && !(cachingEnabled && this.audio.isTrackCached(key))) {
                                    this.audio.audioCacheService.setComplete(key, false);
                                    changed = true;
                                }

                                CacheState state = cacheItem.getState();
                                // A queued item is requested only when queueing is on, the item is
                                // downloadable and it is not a live stream; the download is
                                // requested with both flags false.
                                if(queue && state == CacheState.QUEUED) {
                                    if(item.isDownloadable() && !item.getTrackType().isLiveStream()) {
                                        this.audio.audioCacheService.requestDownload(item.getUri(), false, false);
                                    }
                                } else if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                    // A record still shown as playing or streaming that is no
                                    // longer the current track of the shown playlist is reset to
                                    // stopped.
                                    this.audio.audioCacheService.setStatus(key, CacheState.STOPPED);
                                    changed = true;
                                }
                            }

                            // The current track's record follows the live service state: streaming
                            // takes precedence over playing, a paused service marks it paused, and
                            // otherwise it is left alone.
                            if(samePlaylist && isCurrent) {
                                if(this.audio.audioService.isPlaying()) {
                                    if(this.audio.audioService.isStreaming()) {
                                        this.audio.audioCacheService.setStatus(key, CacheState.STREAMING);
                                        changed = true;
                                    } else {
                                        this.audio.audioCacheService.setStatus(key, CacheState.PLAYING);
                                        changed = true;
                                    }
                                } else if(this.audio.audioService.isPaused()) {
                                    this.audio.audioCacheService.setStatus(key, CacheState.PAUSED);
                                    changed = true;
                                }
                            }
                        }

                        ++index;
                        continue;
                    }

                    result = changed;
                    break;
                }
            } else {
                // With no playback service there is no current track, so only the complete marks
                // are rechecked.
                int count = this.audio.playlist.size();
                int index = 0;

                while(true) {
                    // Refreshed before each exit check, so it holds the final changed flag when
                    // the loop breaks.
                    result = changed;
                    if(index >= count || this.isCancelled()) {
                        break;
                    }

                    AudioItem item = this.audio.playlist.getItem(index);
                    if(item != null) {
                        String key = item.getUri();
                        if(this.audio.audioCacheService.contains(key)) {
                            CacheItem cacheItem = this.audio.audioCacheService.getItem(key);
                            if(cacheItem.isComplete() && !(cachingEnabled && this.audio.isTrackCached(key))) {
                                this.audio.audioCacheService.setComplete(key, false);
                                changed = true;
                            }
                        }
                    }

                    ++index;
                }
            }
        } else {
            result = false;
        }

        return new Boolean(result);
    }

    @Override
    protected final void onPostExecute(Object value) {
        Boolean result = (Boolean)value;
        // A cancelled task or an unchanged cache leaves the list untouched.
        if(!this.isCancelled() && result.booleanValue()) {
            BaseAdapter playlistAdapter = (BaseAdapter) this.audio.getListAdapter();
            if(playlistAdapter != null) {
                playlistAdapter.notifyDataSetChanged();
            }
        }

    }
}
