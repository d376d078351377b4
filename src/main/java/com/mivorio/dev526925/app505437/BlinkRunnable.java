package com.mivorio.dev526925.app505437;

import android.view.View;

/**
 * Each run flips timeCurrent between visible and hidden, using blinkVisible as the toggle; a
 * missing label leaves it unchanged.
 */
final class BlinkRunnable implements Runnable {
    final Audio75036 activity;

    BlinkRunnable(Audio75036 xx) {
        activity = xx;
    }

    @Override
    public final void run() {
        if(activity.timeCurrent != null) {
            if(activity.blinkVisible) {
                activity.timeCurrent.setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrent.setVisibility(View.INVISIBLE);
            }
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
