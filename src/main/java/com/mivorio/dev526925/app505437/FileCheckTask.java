/*
 * The loop runs on an AsyncTask pool thread; only the callback runs on the main thread.
 */
package com.mivorio.dev526925.app505437;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the given cached files off the main thread, then tells its callback, on the main thread,
 * whether none of them is left.
 */
final class FileCheckTask extends AsyncTask<String, Void, Boolean> {
    private final CacheCheckCallback callback;

    FileCheckTask(CacheCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        boolean deleted = true;
        for (String path : paths) {
            File file = new File(path);
            // delete returns false for a missing file, so the exists check counts that file as
            // deleted. The non-short-circuit &= tries every path and keeps false once any file
            // remains.
            deleted &= file.delete() || !file.exists();
        }
        return deleted;
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        callback.onFileChecked(deleted);
    }
}
