package com.mivorio.dev526925.app505437;

/**
 * Class to update the seekbar
 * 
 */
final class ProgressUpdaterAlt implements Runnable {

    /**The player that uses this updater.*/
    final Audio75033 player;

    /**
     * Constructor.
     * 
     * @param activity the player
     */
    ProgressUpdaterAlt(final Audio75033 activity) {
        player = activity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // This reposts itself every second, but only while playing. With no service, no bar, or
        // playback not playing, the chain ends and must be restarted elsewhere.
        if (player.audioService != null) {
            if (player.seekBar != null) {
                int pos = player.audioService.getPosition();
                
                // Check if the position is valid
                if (pos != -1) {
                    // Update the progress bar
                    player.seekBar.setProgress(pos);
                    player.setCurrentTime(TimeFormatter.format(pos));
                } else {
                    // -1 means there is no valid position, and the label resets to "0:00".
                    player.seekBar.setProgress(pos);
                    player.setCurrentTime("0:00");
                }
    
                // Only update if we're playing audio
                if (player.audioService.isPlaying()) {
                    // Update every second
                    player.seekBar.postDelayed(player.progressRunnable, 1000);
                }
            } else {player.updateModeIndicators();}
        }
    }

}
