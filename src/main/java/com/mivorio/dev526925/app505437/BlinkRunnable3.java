package com.mivorio.dev526925.app505437;

final class BlinkRunnable3 implements Runnable {
    final Audio75050 activity;

    BlinkRunnable3(Audio75050 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each run flips blinkVisible, switching between VISIBLE (0) and INVISIBLE (4). INVISIBLE
        // keeps the view's layout space.
        if (this.activity.currentTimeView != null) {
            if (this.activity.blinkVisible) {
                this.activity.currentTimeView.setVisibility(0);
            } else {
                this.activity.currentTimeView.setVisibility(4);
            }
            this.activity.blinkVisible = !this.activity.blinkVisible;
        }
    }
}
