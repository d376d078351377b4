package com.mivorio.dev526925.app505437;

/**
 * Class to update the seekbar
 * 
 */
final class ProgressUpdater3 implements Runnable {

    /**The player that uses this updater.*/
    final Audio75038 player;

    /**
     * Constructor.
     * 
     * @param activity the player
     */
    ProgressUpdater3(final Audio75038 activity) {
        player = activity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // This reposts itself every second, but only while playing. With no service, no bar, or
        // playback not playing, the chain ends and must be restarted elsewhere.
        if (player.service != null) {
            if (player.progressBar != null) {
                int pos = player.service.getPosition();
                
                // Check if the position is valid
                if (pos != -1) {
                    // Update the progress bar
                    player.progressBar.setProgress(pos);
                    player.setTimeText(Audio75038.formatTime(pos));
                } else {
                    // -1 means there is no valid position, and the label resets to "0:00".
                    player.progressBar.setProgress(pos);
                    player.setTimeText("0:00");
                }
    
                // Only update if we're playing audio
                if (player.service.isPlaying()) {
                    // Update every second
                    player.progressBar.postDelayed(player.progressRunnable, 1000);
                }
            } else {player.refreshControls();}
        }
    }

}
