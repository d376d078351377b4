package com.mivorio.dev526925.app505437;

import android.widget.ScrollView;

/**
 * Restores the vertical offset kept in trackInfoScrollY. The horizontal position is always 0.
 */
final class ScrollRunnable2 implements Runnable {
    final Audio75050 activity;
    final ScrollView scrollView;

    ScrollRunnable2(Audio75050 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
