package com.mivorio.dev526925.app505437;

final class BlinkRunnable3 implements Runnable {
    final Audio75041 activity;

    BlinkRunnable3(Audio75041 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each run flips blinkShow, switching between VISIBLE (0) and INVISIBLE (4). INVISIBLE
        // keeps the view's layout space.
        if (this.activity.blinkView != null) {
            if (this.activity.blinkShow) {
                this.activity.blinkView.setVisibility(0);
            } else {
                this.activity.blinkView.setVisibility(4);
            }
            this.activity.blinkShow = !this.activity.blinkShow;
        }
    }
}
