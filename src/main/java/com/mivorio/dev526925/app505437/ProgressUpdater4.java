/*
 * Moves the seek bar and the time label to the service's playback position, and posts the
 * activity's progressRunnable again after one second while playing. Without a service or seek bar,
 * it does nothing and stops repeating.
 */
package com.mivorio.dev526925.app505437;

final class ProgressUpdater4 implements Runnable {
    final Audio75050 activity;

    ProgressUpdater4(Audio75050 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                int pos = this.activity.audioService.getPosition();
                // A position of -1 is still passed to setProgress, but the label shows 0:00
                // instead of a formatted value.
                if (pos != -1) {
                    this.activity.seekBar.setProgress(pos);
                    this.activity.setCurrentTime(TimeFormatter.format(pos));
                } else {
                    this.activity.seekBar.setProgress(pos);
                    this.activity.setCurrentTime("0:00");
                }
                // Posts progressRunnable again after 1000 ms only while playing, so updates end
                // once playback stops.
                if (this.activity.audioService.isPlaying()) {
                    this.activity.seekBar.postDelayed(this.activity.progressRunnable, 1000L);
                }
            }
        }
    }
}
