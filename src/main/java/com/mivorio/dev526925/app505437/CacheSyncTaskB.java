/*
 * Reconciles cache-service records with the screen's playlist off the UI thread and notifies the
 * list adapter afterwards if anything was written. The background pass clears the complete flag
 * where the cache check fails and re-requests queued downloads. When the audio service is present,
 * it also sets stale PLAYING or STREAMING records to STOPPED and writes the current track's
 * playing, streaming or paused state. The screen field has no constructor and must be assigned
 * before execute.
 */
package com.mivorio.dev526925.app505437;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTaskB extends AsyncTask {
    Audio75050 screen;

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed;
        boolean protectCached;
        boolean autoQueue;
        boolean samePlaylist;
        AudioItem playbackItem;
        int trackCount;
        int i;
        AudioItem audioItem;
        String trackId;
        boolean isPlaybackTrack;
        CacheItem cacheItem;
        CacheState state;
        // A missing playlist or cache service yields a false result right away.
        if (screen.playlist == null || screen.cacheService == null) {
            changed = false;
            return new Boolean(changed);
        }
        // The settings are sampled once per run and stay fixed for the whole loop.
        protectCached = CacheSettings.isCacheEnabled();
        autoQueue = CacheSettings.isQueueEnabled();
        if (screen.audioService != null) {
            samePlaylist = screen.playlist.matches(screen.audioService.getPlaylist());
            // When the screen shows a playlist other than the service's, no track counts as
            // current. Every check below also tests samePlaylist.
            playbackItem = samePlaylist ? screen.audioService.getCurrentItem() : AudioItem.empty();
            trackCount = screen.playlist.size();
            changed = false;
            i = 0;
            // Checking isCancelled on each pass lets a cancel stop the walk between tracks.
            while (i < trackCount && !isCancelled()) {
                audioItem = screen.playlist.getItem(i);
                if (audioItem != null) {
                    trackId = audioItem.getUri();
                    isPlaybackTrack = audioItem.isSameAs(playbackItem);
                    if (screen.cacheService.contains(trackId)) {
                        cacheItem = screen.cacheService.getItem(trackId);
                        // The reset happens when protection is off, or when protection is on and
                        // the track is not cached. With protectCached=false, every complete entry
                        // is reset.
                        if (cacheItem.isComplete() && (!protectCached || !Audio75050.isCached(screen, trackId))) {
                            screen.cacheService.setComplete(trackId, false);
                            changed = true;
                        }
                        state = cacheItem.getState();
                        // A download request leaves changed false, so it alone does not refresh
                        // the list.
                        if (autoQueue && state == CacheState.QUEUED) {
                            if (audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream()) {
                                screen.cacheService.requestDownload(audioItem.getUri(), false, false);
                            }
                        } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isPlaybackTrack)) {
                            screen.cacheService.setStatus(trackId, CacheState.STOPPED);
                            changed = true;
                        }
                    }
                    // This runs even for a track the cache service did not contain. If the service
                    // is neither playing nor paused, the status is not touched.
                    if (samePlaylist && isPlaybackTrack) {
                        if (screen.audioService.isPlaying()) {
                            if (screen.audioService.isStreaming()) {
                                screen.cacheService.setStatus(trackId, CacheState.STREAMING);
                                changed = true;
                            } else {
                                screen.cacheService.setStatus(trackId, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if (screen.audioService.isPaused()) {
                            screen.cacheService.setStatus(trackId, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
                i++;
            }
            return new Boolean(changed);
        }
        // Without an audio service, only complete flags are reset; statuses and downloads are left
        // as they are.
        trackCount = screen.playlist.size();
        changed = false;
        i = 0;
        while (i < trackCount && !isCancelled()) {
            audioItem = screen.playlist.getItem(i);
            if (audioItem != null) {
                trackId = audioItem.getUri();
                if (screen.cacheService.contains(trackId)) {
                    cacheItem = screen.cacheService.getItem(trackId);
                    if (cacheItem.isComplete() && (!protectCached || !Audio75050.isCached(screen, trackId))) {
                        screen.cacheService.setComplete(trackId, false);
                        changed = true;
                    }
                }
            }
            i++;
        }
        return new Boolean(changed);
    }

    // Runs on the UI thread
    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // Only an uncancelled pass that wrote something notifies the adapter, and a null adapter
        // is skipped.
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter listAdapter = (BaseAdapter) screen.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
