package com.mivorio.dev526925.app505437;

import android.widget.SeekBar;

final class SeekListener2 implements SeekBar.OnSeekBarChangeListener {
    final Audio75041 activity;

    SeekListener2(Audio75041 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags act. Calls to setProgress arrive with fromUser false and are ignored.
        if (fromUser && this.activity.audioService != null) {
            if (this.activity.isSeekable()) {
                this.activity.audioService.seekTo(progress);
            }
            // The time label follows the thumb even when the stream is not seekable.
            Audio75041.access$5600(this.activity, Audio75041.access$3000(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
