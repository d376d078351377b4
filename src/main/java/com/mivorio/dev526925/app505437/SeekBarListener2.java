package com.mivorio.dev526925.app505437;

import android.widget.SeekBar;

/**
 * Class for handling the seek bar listeners
 * 
 */
final class SeekBarListener2 implements 
        SeekBar.OnSeekBarChangeListener {

    /**The player that uses this listener.*/
    final Audio75033 audio;

    /**
     * Constructor.
     * 
     * @param activity the player
     */
    SeekBarListener2(final Audio75033 activity) {
        audio = activity;
    }

    /* (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener
     * #onProgressChanged(android.widget.SeekBar, int, boolean)
     */
    public void onProgressChanged(final SeekBar bar, final int position, 
            final boolean fromUser) {
        // Programmatic setProgress calls, such as those from the progress updater, arrive with
        // fromUser false and are ignored, so they never cause a seek.
        if (fromUser) {
            if (audio.audioService != null) {
                // Seek to the progress point, but only if we can!
                if (audio.isServicePlayingPlaylist()) {
                    audio.audioService.seekTo(position);
                }
                // The label follows the thumb even when seeking is not possible.
                audio.setCurrentTime(TimeFormatter.format(position));
            }
        }
    }
    /* (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener
     * #onStartTrackingTouch(android.widget.SeekBar)
     */
    public void onStartTrackingTouch(final SeekBar bar) {
    }
    
    /* (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener
     * #onStopTrackingTouch(android.widget.SeekBar)
     */
    public void onStopTrackingTouch(final SeekBar bar) {
    }

}
