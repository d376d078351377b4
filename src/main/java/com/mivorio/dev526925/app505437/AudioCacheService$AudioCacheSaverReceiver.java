package com.mivorio.dev526925.app505437;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles AudioCacheSaver results for savingFile only. Every outcome (saved, cancelled or error)
 * clears the saving state and then loads any queued file, so a switch queued by loadOrQueue goes
 * ahead even if the save failed.
 */
public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.mivorio.dev526925.app505437.AudioCacheSaver.broadcast.SAVED".equals(action)) {
            String fileNameKey = "com.mivorio.dev526925.app505437.extra.FILENAME";
            String fileName = intent.getStringExtra(fileNameKey);
            if(fileName != null && fileName.equals(this.service.savingFile)) {
                this.service.broadcastSaved(fileName);
                this.service.saving = false;
                this.service.savingFile = "";
                // startLoading already clears a matching pendingFile. Clearing it here as well
                // covers the case where startLoading declines because the same file is already
                // loading.
                if(this.service.pendingFile != null && this.service.pendingFile.length() > 0) {
                    this.service.startLoading(this.service.pendingFile);
                    this.service.pendingFile = "";
                }
            }
        } else if("com.mivorio.dev526925.app505437.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
            String fileNameKey = "com.mivorio.dev526925.app505437.extra.FILENAME";
            String fileName = intent.getStringExtra(fileNameKey);
            if(fileName != null && fileName.equals(this.service.savingFile)) {
                this.service.broadcastCancelled(fileName);
                this.service.saving = false;
                this.service.savingFile = "";
                if(this.service.pendingFile != null && this.service.pendingFile.length() > 0) {
                    this.service.startLoading(this.service.pendingFile);
                    this.service.pendingFile = "";
                }
            }
        } else if("com.mivorio.dev526925.app505437.AudioCacheSaver.broadcast.ERROR".equals(action)) {
            String fileNameKey = "com.mivorio.dev526925.app505437.extra.FILENAME";
            String fileName = intent.getStringExtra(fileNameKey);
            if(fileName != null && fileName.equals(this.service.savingFile)) {
                this.service.broadcastError();
                this.service.saving = false;
                this.service.savingFile = "";
                if(this.service.pendingFile != null && this.service.pendingFile.length() > 0) {
                    this.service.startLoading(this.service.pendingFile);
                    this.service.pendingFile = "";
                }
            }
        }

    }
}
