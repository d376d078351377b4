package com.mivorio.dev526925.app505437;

import android.view.View;

final class BlinkRunnable3 implements Runnable {
    final Audio75050 activity;

    BlinkRunnable3(Audio75050 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each run flips blinkVisible, switching between VISIBLE and INVISIBLE. INVISIBLE
        // keeps the view's layout space.
        if (this.activity.currentTimeView != null) {
            if (this.activity.blinkVisible) {
                this.activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            this.activity.blinkVisible = !this.activity.blinkVisible;
        }
    }
}
