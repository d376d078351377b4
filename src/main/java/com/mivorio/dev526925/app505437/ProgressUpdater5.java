/*
 * Copies the playback service's position into the seek bar and current-time label. While playback
 * continues, it reposts itself every 1000 ms, so the updates stop on their own when playback
 * stops.
 */
package com.mivorio.dev526925.app505437;

/**
 * Updates the progress bar while audio is playing
 */
final class ProgressUpdater5 implements Runnable {
    final Audio75033 audio;

    ProgressUpdater5(final Audio75033 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (this.audio.audioService !=
            null) {
            if (this.audio.seekBar != null) {
                final int pos = this.audio.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the label shows 0:00
                // instead of a formatted time.
                if (pos != -1)
                {
                    this.audio.seekBar.setProgress(pos);
                    this.audio.setCurrentTime(TimeFormatter.format(pos));
                } else {
                    this.audio.seekBar.setProgress(pos);
                    this.audio.setCurrentTime("0:00");
                }
                if (this.audio.audioService.isPlaying())
                {
                    this.audio.seekBar.postDelayed(this.audio.progressRunnable, 1000);
                }
            } else {
                // Without a seek bar, only the mode indicators are refreshed and nothing is
                // reposted.
                this.audio.updateModeIndicators();
            }
        }
    }
}
