package com.mivorio.dev526925.app505437;

import android.view.View;

/**
 * Class to handle the flashing of the blinker view
 * 
 */
final class BlinkRunnableAlt implements Runnable {

    /** The player we are blinking.*/
    final Audio75033 player;

    /**
     * Constructor.
     * 
     * @param activity the player
     */
    BlinkRunnableAlt(final Audio75033 activity) {
        player = activity;
    }

    
    public void run() {
        if (player.currentTimeView != null) {
            // Show or hide the view based on the visibility flag.
            if (player.blinkVisible) {
                player.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                player.currentTimeView.setVisibility(View.INVISIBLE);
            }
            // Each run applies the current flag and then flips it, so two runs make one on/off
            // cycle. This runnable never reposts itself.
            player.blinkVisible = !player.blinkVisible;
        }
    }
}
