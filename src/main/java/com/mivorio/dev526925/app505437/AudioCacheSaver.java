/*
 * Each request names one file and gets exactly one reply, sent whatever happened. The extra keys
 * match AudioCacheLoader's, so what is saved here is what the loader later reads.
 */
package com.mivorio.dev526925.app505437;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map it is given to the app's file named FILENAME, on the IntentService
 * worker thread, and answers AudioCacheService with a SAVED or ERROR broadcast that carries the
 * file name.
 */
public class AudioCacheSaver extends IntentService {
    private static final String EXTRA_AUDIO_CACHE = "com.mivorio.dev526925.app505437.extra.AUDIO_CACHE";
    private static final String EXTRA_FILENAME = "com.mivorio.dev526925.app505437.extra.FILENAME";

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra(EXTRA_FILENAME);
        AudioCacheMap cache = intent.getParcelableExtra(EXTRA_AUDIO_CACHE);
        Intent result = new Intent("com.mivorio.dev526925.app505437.AudioCacheSaver.broadcast.SAVED");
        // MODE_PRIVATE replaces any earlier contents rather than appending, and the buffered
        // stream is flushed when the try-with-resources block closes it.
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(fileName, MODE_PRIVATE)))) {
            cache.write(out);
        } catch (IOException e) {
            // An IOException while closing, as when the last buffer is flushed, also lands here
            // and turns the reply into ERROR.
            result.setAction("com.mivorio.dev526925.app505437.AudioCacheSaver.broadcast.ERROR");
        }
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra(EXTRA_FILENAME, fileName);
        sendBroadcast(result);
    }
}
