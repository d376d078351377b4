/*
 * Updates the seek bar and elapsed-time text from the audio service's position. While playing, it
 * reposts itself on the seek bar every second, forming the progress loop.
 */
package com.mivorio.dev526925.app505437;

final class ProgressRunnable implements Runnable {
    final Audio75050 screen;

    ProgressRunnable(Audio75050 screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        if (screen.audioService == null) {
            return;
        }
        if (screen.seekBar != null) {
            int progressValue = screen.audioService.getPosition();
            // A position of -1 still goes to the seek bar, but the text shows "0:00" instead of a
            // formatted -1.
            if (progressValue != -1) {
                screen.seekBar.setProgress(progressValue);
                screen.setCurrentTime(TimeFormatter.format(progressValue));
            } else {
                screen.seekBar.setProgress(progressValue);
                screen.setCurrentTime("0:00");
            }
            // Once playback stops, the chain ends and progressRunnable must be posted again to
            // resume.
            if (screen.audioService.isPlaying()) {
                screen.seekBar.postDelayed(screen.progressRunnable, 1000L);
            }
            return;
        } else {
            // With no seek bar it is not rescheduled.
            return;
        }
    }
}
