/*
 * Restores the given ScrollView's vertical position to the screen's saved trackInfoScrollY,
 * keeping x at 0.
 */
package com.mivorio.dev526925.app505437;

import android.widget.ScrollView;

final class ScrollRunnable3 implements Runnable {
    final Audio75050 screen;
    final ScrollView scrollView;

    ScrollRunnable3(Audio75050 screen, ScrollView scrollview) {
        this.screen = screen;
        scrollView = scrollview;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, screen.trackInfoScrollY);
    }
}
