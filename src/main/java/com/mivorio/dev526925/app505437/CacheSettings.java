/*
 * Both flags are constants, so every branch that tests them takes the enabled path.
 */
package com.mivorio.dev526925.app505437;

/**
 * The cache settings that the screens' cache refresh tasks read. The app has no screen to change
 * them, so they are fixed.
 */
final class CacheSettings {
    /**
     * Private, so no instance is ever made; only the static methods are used.
     */
    private CacheSettings() {
    }

    /**
     * Whether complete entries keep their complete mark while the screen still finds their file;
     * when off, each refresh clears it.
     */
    static boolean isCacheEnabled() {
        return true;
    }

    /**
     * Whether entries left QUEUED are downloaded again when a refresh task runs.
     */
    static boolean isQueueEnabled() {
        return true;
    }
}
