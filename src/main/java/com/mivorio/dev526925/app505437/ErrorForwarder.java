/*
 * Error listener that MediaPlayerWrapper registers on its player. It moves the wrapper to ERROR,
 * then returns whatever the caller's errorListener returns, or false when no listener is set.
 */
package com.mivorio.dev526925.app505437;

import android.media.MediaPlayer;

final class ErrorForwarder implements MediaPlayer.OnErrorListener {
    final MediaPlayerWrapper owner;

    ErrorForwarder(MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        owner.setState(PlayerState.ERROR);
        return owner.errorListener != null ? owner.errorListener.onError(mp, what,
                extra) : false;
    }
}
