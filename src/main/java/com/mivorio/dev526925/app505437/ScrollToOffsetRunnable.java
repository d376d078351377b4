/*
 * Scrolls the given ScrollView to the activity's trackInfoScrollY, keeping x at 0.
 * TrackInfoUpdater resets that offset to 0 before showing dialog 2.
 */
package com.mivorio.dev526925.app505437;

import android.widget.ScrollView;

final class ScrollToOffsetRunnable implements Runnable {
    final ScrollView scrollView;
    final Audio75033 activity;

    ScrollToOffsetRunnable(Audio75033 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
