/*
 * Toggles the current-time view between visible and invisible on each run. The shared flag is
 * flipped afterwards, so the next run shows the opposite state. Nothing happens while the view is
 * null.
 */
package com.mivorio.dev526925.app505437;

import android.view.View;

/**
 * Blinks current time view
 */
final class BlinkRunnable5 implements Runnable {
    final Audio75033 audio;

    BlinkRunnable5(final Audio75033 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (this.audio.currentTimeView != null) {
            if (this.audio.blinkVisible) {
                this.audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            this.audio.blinkVisible =
                    !this.audio.blinkVisible;
        }
    }
}
