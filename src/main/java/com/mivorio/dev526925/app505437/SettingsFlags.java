/*
 * Static helpers only, with a private constructor so no instance is made; the storage state is
 * read on every call, since storage can be mounted or removed at any time.
 */
package com.mivorio.dev526925.app505437;

import android.os.Environment;

/**
 * Facts about the device that the cache's settings depend on.
 */
final class SettingsFlags {
    private SettingsFlags() {
    }

    /**
     * The cache folder is on external storage, which can only be written while it is mounted.
     */
    static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
