/*
 * Prepared listener that MediaPlayerWrapper registers on its player. It moves the wrapper from
 * PREPARING to PREPARED and then passes the event to the caller's preparedListener when one is
 * set.
 */
package com.mivorio.dev526925.app505437;

import android.media.MediaPlayer;

final class PreparedForwarder implements MediaPlayer.OnPreparedListener {
    final MediaPlayerWrapper owner;

    PreparedForwarder(MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        owner.setState(PlayerState.PREPARED);
        if(owner.preparedListener != null) {
            owner.preparedListener.onPrepared(mp);
        }
    }
}
