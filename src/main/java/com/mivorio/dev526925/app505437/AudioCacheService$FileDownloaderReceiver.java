package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns FileDownloader broadcasts into cache states and AudioCache broadcasts. Uris not present in
 * the cache are ignored. cache is read without a null check: onDestroy unregisters this receiver
 * before it nulls cache.
 */
public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.mivorio.dev526925.app505437.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
            String fromUriKey = "com.mivorio.dev526925.app505437.extra.FROM_URI";
            String fromUri = intent.getStringExtra(fromUriKey);
            if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                String toPathKey = "com.mivorio.dev526925.app505437.extra.TO_PATH";
                String toPath = intent.getStringExtra(toPathKey);
                this.service.cache.setStatus(fromUri, CacheState.DOWNLOADING);
                this.service.broadcastDownloading(fromUri, toPath);
            }
        }

        // This is a separate if rather than else-if; an intent has one action, so at most one
        // branch runs.
        if("com.mivorio.dev526925.app505437.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
            String fromUriKey = "com.mivorio.dev526925.app505437.extra.FROM_URI";
            String fromUri = intent.getStringExtra(fromUriKey);
            if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                String toPathKey = "com.mivorio.dev526925.app505437.extra.TO_PATH";
                String toPath = intent.getStringExtra(toPathKey);
                // The entry is marked complete before its status becomes DOWNLOADED.
                this.service.cache.setComplete(fromUri, true);
                this.service.cache.setStatus(fromUri, CacheState.DOWNLOADED);
                boolean defaultAutoplay = false;
                String autoplayKey = "com.mivorio.dev526925.app505437.extra.AUTOPLAY";
                // AUTOPLAY defaults to false when the downloader leaves it out.
                boolean autoplay = intent.getBooleanExtra(autoplayKey, defaultAutoplay);
                this.service.broadcastDownloaded(fromUri, toPath, autoplay);
            }
        } else if("com.mivorio.dev526925.app505437.FileDownloader.broadcast.CANCELLED".equals(action)) {
            String fromUriKey = "com.mivorio.dev526925.app505437.extra.FROM_URI";
            String fromUri = intent.getStringExtra(fromUriKey);
            if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                // A cancel only updates the entry's status; no AudioCache broadcast is sent.
                this.service.cache.setStatus(fromUri, CacheState.CANCELLED);
            }
        } else if("com.mivorio.dev526925.app505437.FileDownloader.broadcast.ERROR".equals(action)) {
            String fromUriKey = "com.mivorio.dev526925.app505437.extra.FROM_URI";
            String fromUri = intent.getStringExtra(fromUriKey);
            if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                this.service.cache.setStatus(fromUri, CacheState.ERROR);
                String errorMessageKey = "com.mivorio.dev526925.app505437.extra.ERROR_MESSAGE";
                String errorMessage = intent.getStringExtra(errorMessageKey);
                // A non-empty error message goes out as the FILE extra of the ERROR broadcast;
                // otherwise FILE is empty.
                if(errorMessage != null && errorMessage.length() > 0) {
                    this.service.broadcastFileError(errorMessage);
                } else {
                    this.service.broadcastError();
                }
            }
        }

    }
}
