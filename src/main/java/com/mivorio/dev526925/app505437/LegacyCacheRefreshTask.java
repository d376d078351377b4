package com.mivorio.dev526925.app505437;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that reconciles cache entries with the playlist; activity has no constructor and
 * must be assigned before execute().
 */
final class LegacyCacheRefreshTask extends
                            AsyncTask<Void, Void, Boolean> {
    Audio75036 activity;

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean modified = false;
        if(activity.playlist != null && activity.audioCacheService != null) {
            final boolean cachingEnabled = CacheSettings.isCacheEnabled();
            final boolean prefetch = CacheSettings.isQueueEnabled();
            if(activity.audioService != null) {
                // Get the current selection, if any
                final boolean playlistRef = activity.playlist.matches(activity.audioService
                        .getPlaylist());
                // When the service plays a different playlist, selected is the empty item, so no
                // entry counts as the current selection.
                final AudioItem selected = playlistRef ? activity.audioService.getCurrentItem()
                        : AudioItem.empty();

                // Go through items in the playlist
                final int sz = activity.playlist.size();
                for(int i = 0; i < sz; i++) {
                    // Cancellation is checked once per item; entries already changed stay changed.
                    if(isCancelled()) {
                        break;
                    }
                    final AudioItem ii = activity.playlist.getItem(i);
                    if(ii == null) {
                        continue;
                    }
                    final String key = ii.getUri();
                    final boolean sameSelection = ii.isSameAs(selected);

                    // If it exists in the cache, perform changes on the item
                    if(activity.audioCacheService.contains(key)) {
                        // A complete entry loses its mark unless caching is enabled and the track is
                        // still cached.
                        final CacheItem ci = activity.audioCacheService.getItem(key);
                        // Determine if it can be purged
                        if(ci.isComplete() && !(cachingEnabled && activity.isTrackCached(key))) {
                            activity.audioCacheService.setComplete(key, false);
                            modified = true;
                        }
                        // If prefetch is enabled, ensure we have enough info
                        // to download the item
                        final CacheState status = ci.getState();
                        // Queued remote items with an unresolved source are prefetched, without
                        // setting modified; otherwise PLAYING or STREAMING entries that are not
                        // the current selection are reset to STOPPED.
                        if(prefetch && status == CacheState.QUEUED) {
                            if(ii.isDownloadable() && !ii.getTrackType().isLiveStream()) {
                                activity.audioCacheService.requestDownload(ii.getUri(), false, false);
                            }
                        } else if((status == CacheState.PLAYING || status == CacheState.STREAMING)
                                && (!playlistRef || !sameSelection)) {
                            // Reset status
                            activity.audioCacheService.setStatus(key, CacheState.STOPPED);
                            modified = true;
                        }
                    }

                    // Only the selected item of the service's own playlist gets past here; its
                    // status mirrors the service as STREAMING, PLAYING or PAUSED, and is left
                    // untouched otherwise.
                    if(!playlistRef || !sameSelection) {
                        continue;
                    }

                    // If this is the current selection, ensure correct
                    // status is set if current playlist
                    if(activity.audioService.isPlaying()) {
                        if(activity.audioService.isStreaming()) {
                            activity.audioCacheService.setStatus(key, CacheState.STREAMING);
                            modified = true;
                        } else {
                            activity.audioCacheService.setStatus(key, CacheState.PLAYING);
                            modified = true;
                        }
                    } else if(activity.audioService.isPaused()) {
                        activity.audioCacheService.setStatus(key, CacheState.PAUSED);
                        modified = true;
                    }
                }
            } else {
                // Go through items in the playlist
                final int sz = activity.playlist.size();
                // Without the audio service there is no selection, so only the completion rule applies.
                for(int i = 0; i < sz; i++) {
                    if(isCancelled()) {
                        break;
                    }
                    final AudioItem ii = activity.playlist.getItem(i);
                    if(ii == null) {
                        continue;
                    }
                    final String key = ii.getUri();
                    // If it exists in the cache, perform changes on the item
                    if(activity.audioCacheService.contains(key)) {
                        final CacheItem ci = activity.audioCacheService.getItem(key);
                        if(ci.isComplete() && !(cachingEnabled && activity.isTrackCached(key))) {
                            // Remove it
                            activity.audioCacheService.setComplete(key, false);
                            modified = true;
                        }
                    }
                }
            }
        }
        return new Boolean(modified);
    }

    @Override
    protected void onCancelled() {
        // Nothing to do here
    }

    @Override
    protected void onPostExecute(Boolean modified) {
        // Runs on the UI thread; the adapter is notified only when something changed and the task
        // was not cancelled.
        if(!isCancelled() && modified.booleanValue()) {
            // If anything was changed, refresh the list
            final BaseAdapter ba = (BaseAdapter) activity.getListAdapter();
            if(ba != null) {
                ba.notifyDataSetChanged();
            }
        }
    }
}
