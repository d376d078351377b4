package com.mivorio.dev526925.app505437;

final class ProgressUpdater4 implements Runnable {
    final Audio75041 activity;

    ProgressUpdater4(Audio75041 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                int pos = this.activity.audioService.getPosition();
                // A position of -1 shows as "0:00" rather than being formatted.
                if (pos != -1) {
                    this.activity.seekBar.setProgress(pos);
                    Audio75041.access$5600(this.activity, Audio75041.access$3000(pos));
                } else {
                    this.activity.seekBar.setProgress(pos);
                    Audio75041.access$5600(this.activity, "0:00");
                }
                // Posts progressUpdater again after 1000 ms only while playing, so updates end
                // once playback stops.
                if (this.activity.audioService.isPlaying()) {
                    this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000L);
                }
            } else {
                Audio75041.access$3900();
            }
        }
    }
}
