/*
 * Holds the screen and its scroll view and, when run, scrolls the view to the offset the screen
 * saved.
 */
package com.mivorio.dev526925.app505437;

import android.widget.ScrollView;

/**
 * Scrolls the track info view to the saved position
 */
final class ScrollToBottomRunnable implements Runnable {
    /**
     * Restores the saved vertical offset of the track-info view.
     */
    private final Audio75064 audio;
    private final ScrollView view;

    /**
     * Keeps the screen rather than the offset, so run uses trackInfoScrollY as it is at the moment
     * it runs.
     */
    ScrollToBottomRunnable(final Audio75064 audio, final ScrollView view) {
        this.audio = audio;
        this.view = view;
    }

    @Override
    public final void run() {
        // x stays 0, so only the vertical position is restored.
        this.view.scrollTo(0, this.audio.trackInfoScrollY);
    }
}
