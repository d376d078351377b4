/*
 * Scrolls the given view to the saved vertical offset at x 0. The offset is read when the runnable
 * runs, not when it is created.
 */
package com.mivorio.dev526925.app505437;

import android.widget.ScrollView;

/**
 * Scrolls the track info view to the saved position
 */
final class ScrollToLatestRunnable2 implements Runnable {
    private final Audio75050 audio;
    private final ScrollView view;

    ScrollToLatestRunnable2(final Audio75050 audio, final ScrollView view) {
        this.audio = audio;
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.scrollTo(0, this.audio.trackInfoScrollY);
    }
}
