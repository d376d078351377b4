package com.mivorio.dev526925.app505437;

/**
 * Pushes the service position into the seek bar and label once a second while playing; when
 * playback stops or pauses, the chain ends and is not reposted here.
 */
final class ProgressUpdater2 implements Runnable {
    final Audio75036 activity;

    ProgressUpdater2(Audio75036 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(activity.audioService != null) {
            if(activity.seekBar != null) {
                final int pos = activity.audioService.getPosition();
                // A position of -1 shows "0:00" instead of a formatted time.
                if(pos != -1) {
                    activity.seekBar.setProgress(pos);
                    activity.setCurrentTime(TimeFormatter.format(pos));
                } else {
                    // We'll force the progress to zero
                    activity.seekBar.setProgress(pos);
                    // Clear the position label as well
                    activity.setCurrentTime("0:00");
                }

                // Keep looping until the audio finishes playback or is
                // paused
                if(activity.audioService.isPlaying() == true) {
                    activity.seekBar.postDelayed(
                            activity.positionUpdater,
                            1000);
                }
            }
        }
    }
}
