package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles AudioCacheLoader results. It acts only when the filename equals loadingFile, so stale or
 * unrelated results are ignored.
 */
public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.mivorio.dev526925.app505437.AudioCacheLoader.broadcast.LOADED".equals(action)) {
            String fileNameKey = "com.mivorio.dev526925.app505437.extra.FILENAME";
            String fileName = intent.getStringExtra(fileNameKey);
            if(fileName != null && fileName.equals(this.service.loadingFile)) {
                this.service.loadedFile = fileName;
                String cacheKey = "com.mivorio.dev526925.app505437.extra.AUDIO_CACHE";
                // The loaded map replaces the service's cache wholesale. The new map has no
                // listener until the line below sets one.
                this.service.cache = (AudioCacheMap)intent.getParcelableExtra(cacheKey);
                // Loading the queued file uses up the queue entry.
                if(fileName.equals(this.service.pendingFile)) {
                    this.service.pendingFile = "";
                }

                this.service.cache.setListener(new LoadedCacheListener(this));
                this.service.broadcastLoaded(fileName);
                // loading is cleared only after the LOADED broadcast has gone out.
                this.service.loading = false;
                this.service.loadingFile = "";
            }
        } else if("com.mivorio.dev526925.app505437.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            String fileNameKey = "com.mivorio.dev526925.app505437.extra.FILENAME";
            String fileName = intent.getStringExtra(fileNameKey);
            if(fileName != null && fileName.equals(this.service.loadingFile)) {
                this.service.broadcastCancelled(fileName);
                this.service.loading = false;
                this.service.loadingFile = "";
            }
        } else if("com.mivorio.dev526925.app505437.AudioCacheLoader.broadcast.ERROR".equals(action)) {
            String fileNameKey = "com.mivorio.dev526925.app505437.extra.FILENAME";
            String fileName = intent.getStringExtra(fileNameKey);
            if(fileName != null && fileName.equals(this.service.loadingFile)) {
                // The error broadcast carries an empty FILE extra, not the filename that failed.
                this.service.broadcastError();
                this.service.loading = false;
                this.service.loadingFile = "";
            }
        }

    }
}
