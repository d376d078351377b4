/*
 * Handles seek bar changes that the user makes, and only while the playback service is bound. The
 * service seeks only when the playlist is playing, but the time label follows the drag either way.
 * Touch start and stop are ignored.
 */
package com.mivorio.dev526925.app505437;

import android.widget.SeekBar;

final class SeekListener3 implements SeekBar.OnSeekBarChangeListener {
    private final Audio75050 audio;

    SeekListener3(final Audio75050 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress,
                                        final boolean fromUser) {
        if (fromUser && this.audio.audioService != null) {
            if (this.audio.isPlayingPlaylist()) {
                this.audio.audioService.seekTo(progress);
            }
            this.audio.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {

    }
}
