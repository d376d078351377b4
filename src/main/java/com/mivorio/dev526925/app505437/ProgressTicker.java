/*
 * Schedules a repeating blink on a main-thread handler, so the blink step runs on the UI thread
 * whichever thread starts or stops it.
 */
package com.mivorio.dev526925.app505437;

import android.os.Handler;
import android.os.Looper;

/**
 * Blinks the elapsed-time view while playback is paused: runs the screen's blink step (which
 * flips the view between shown and hidden and does not reschedule itself) at once and then every
 * half second, on the main thread, until stopped.
 */
final class ProgressTicker {

    private static final long BLINK_INTERVAL_MS = 500L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable blinkStep;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            blinkStep.run();
            // The tick posts itself again after each step, so the blink continues until
            // stopBlinking removes the pending tick.
            handler.postDelayed(this, BLINK_INTERVAL_MS);
        }
    };

    ProgressTicker(final Runnable blinkStep) {
        this.blinkStep = blinkStep;
    }

    /** Starts blinking; a second call restarts it rather than doubling the rate. */
    void startBlinking() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    void stopBlinking() {
        // Removes only the queued tick; the view stays in whatever state the last step left it.
        handler.removeCallbacks(tick);
    }
}
