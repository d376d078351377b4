package com.mivorio.dev526925.app505437;

import android.widget.SeekBar;

/**
 * Only user drags act, so setProgress calls made by the position updater never trigger a seek.
 */
final class LegacySeekBarListener implements
                            SeekBar.OnSeekBarChangeListener {
    final Audio75036 activity;

    LegacySeekBarListener(Audio75036 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        if(fromUser && activity.audioService != null) {
            if(activity.isServicePlayingPlaylist()) {
                activity.audioService.seekTo(progress);
            }
            // The label follows the thumb even when isServicePlayingPlaylist() refuses the seek.
            activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing to do here
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing to do here
    }
}
