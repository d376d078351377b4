/*
 * Responds to user moves of the seek bar only. It seeks in the service when the activity is
 * playing its playlist, and updates the time label whenever a service is present. Progress set by
 * code carries fromUser false and is skipped.
 */
package com.mivorio.dev526925.app505437;

import android.widget.SeekBar;

final class SeekListener2 implements SeekBar.OnSeekBarChangeListener {
    final Audio75050 activity;

    SeekListener2(Audio75050 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.activity.audioService != null) {
            if (this.activity.isPlayingPlaylist()) {
                this.activity.audioService.seekTo(progress);
            }
            this.activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    /**
     * Nothing runs at touch start or end, because each user progress change already seeks.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
