/*
 * Reacts only to user drags on the seek bar. The elapsed-time text follows the thumb, and the
 * service seeks only while the screen is playing its playlist.
 */
package com.mivorio.dev526925.app505437;

import android.widget.SeekBar;

final class SeekBarListener3 implements SeekBar.OnSeekBarChangeListener {
    final Audio75050 screen;

    SeekBarListener3(Audio75050 screen) {
        this.screen = screen;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Programmatic updates such as the progress loop's setProgress have fromUser false and are
        // ignored.
        if (fromUser && screen.audioService != null) {
            if (screen.isPlayingPlaylist()) {
                screen.audioService.seekTo(progress);
            }
            screen.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
