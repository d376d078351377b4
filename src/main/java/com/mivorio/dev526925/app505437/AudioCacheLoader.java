/*
 * Each request names one file and gets exactly one reply, sent whether the read worked or not. The
 * extra keys equal AudioCacheSaver's, so a map saved under a file name comes back under the same
 * names.
 */
package com.mivorio.dev526925.app505437;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the cache map from the app's file named FILENAME, on the IntentService worker thread, and
 * answers AudioCacheService with a LOADED broadcast that carries the file name and the map as
 * AUDIO_CACHE, or an ERROR broadcast with the file name. A file that was never saved loads as an
 * empty cache, so the service then has a file to save its cache to.
 */
public class AudioCacheLoader extends IntentService {
    private static final String EXTRA_AUDIO_CACHE = "com.mivorio.dev526925.app505437.extra.AUDIO_CACHE";
    private static final String EXTRA_FILENAME = "com.mivorio.dev526925.app505437.extra.FILENAME";

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra(EXTRA_FILENAME);
        Intent result = new Intent("com.mivorio.dev526925.app505437.AudioCacheLoader.broadcast.LOADED");
        // The stream is buffered because AudioCacheMap.read pulls the file field by field;
        // try-with-resources closes it on every path.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(fileName)))) {
            result.putExtra(EXTRA_AUDIO_CACHE, AudioCacheMap.read(in));
        } catch (FileNotFoundException e) {
            // Caught ahead of the IOException branch because FileNotFoundException is a subclass
            // and would otherwise land there.
            result.putExtra(EXTRA_AUDIO_CACHE, new AudioCacheMap());
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException comes from an unknown state name in the file; an ERROR
            // reply carries no AUDIO_CACHE, so whatever was read is dropped.
            result.setAction("com.mivorio.dev526925.app505437.AudioCacheLoader.broadcast.ERROR");
        }
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra(EXTRA_FILENAME, fileName);
        sendBroadcast(result);
    }
}
