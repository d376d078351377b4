/*
 * Runnable that moves the Audio75033 seek bar and time label to the service's playback position.
 * While the service plays, it reposts the screen's progress runnable every second. It does nothing
 * when the service is null.
 */
package com.mivorio.dev526925.app505437;

final class ProgressUpdater
        implements Runnable {

    final Audio75033 audio;

    ProgressUpdater(final Audio75033 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                // Update seek bar to reflect current media progress.
                final int progress = audio.audioService.getPosition();
                // A position of -1 means none is known, so the label shows "0:00" instead of a
                // formatted time.
                if (progress != -1) {
                    audio.seekBar.setProgress(progress);
                    audio.setCurrentTime(TimeFormatter.format(progress));
                } else {
                    audio.seekBar.setProgress(progress);
                    audio.setCurrentTime("0:00");
                }
                if (audio.audioService.isPlaying()) {
                    // Run this again in 1 second if player is still running.
                    audio.seekBar.postDelayed(audio.progressRunnable, 1000L);
                }
            } else {
                // With no seek bar, only the mode indicators are refreshed and no repost is
                // scheduled.
                audio.updateModeIndicators();
            }
        }
    }
}
