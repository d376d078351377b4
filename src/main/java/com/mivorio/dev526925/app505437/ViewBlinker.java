/*
 * Runnable that switches the Audio75033 current-time view between visible and invisible on each
 * run, which makes it blink. When the view is null it does nothing and the phase stays as it was.
 */
package com.mivorio.dev526925.app505437;

import android.view.View;

final class ViewBlinker
        implements Runnable {

    final Audio75033 audio;

    ViewBlinker(final Audio75033 audio) {
        this.audio = audio;
    }

    /**
     * Toggles the current time view each run; blinkVisible holds the blink phase.
     */
    @Override
    public final void run() {
        if (audio.currentTimeView != null) {
            if (audio.blinkVisible) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            // The flag is flipped after the view is set, so a run starting with true shows the
            // view and the next run hides it.
            audio.blinkVisible = !audio.blinkVisible;
        }
    }
}
