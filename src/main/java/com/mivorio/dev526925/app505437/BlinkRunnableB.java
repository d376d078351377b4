/*
 * This is the same blink step as the other blink runnable: it applies blinkVisible to the screen's
 * current-time view, then flips the flag for the next run.
 */
package com.mivorio.dev526925.app505437;

import android.view.View;

final class BlinkRunnableB implements Runnable {
    final Audio75050 screen;

    BlinkRunnableB(Audio75050 screen) {
        this.screen = screen;
    }

    // Toggles the visibility of the blinking view
    @Override
    public final void run() {
        // While the view is null nothing happens, and the flag keeps its value.
        if (screen.currentTimeView != null) {
            if (screen.blinkVisible) {
                screen.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                screen.currentTimeView.setVisibility(View.INVISIBLE);
            }
            screen.blinkVisible = !screen.blinkVisible;
        }
    }
}
