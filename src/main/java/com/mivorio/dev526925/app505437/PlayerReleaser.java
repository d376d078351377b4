/*
 * Releases a MediaPlayer on whichever thread runs it; MediaPlayerWrapper starts one on a new
 * thread for a player that is still preparing.
 */
package com.mivorio.dev526925.app505437;

import android.media.MediaPlayer;

final class PlayerReleaser implements Runnable {
    private MediaPlayer player;
    
    PlayerReleaser(MediaPlayer player) {
        this.player = player;
    }
    
    @Override
    public final void run() {
        if (this.player != null) {
            this.player.release();
            // Dropping the reference makes a second run() do nothing.
            this.player = null;
        } 
    }
}
