/*
 * Completion listener that MediaPlayerWrapper registers on its player. It marks the wrapper
 * PLAYBACK_COMPLETED first, so the caller's optional completionListener already sees the new state
 * when it is called.
 */
package com.mivorio.dev526925.app505437;

import android.media.MediaPlayer;

final class CompletionForwarder implements MediaPlayer.OnCompletionListener {
    final MediaPlayerWrapper owner;

    CompletionForwarder(MediaPlayerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        owner.setState(PlayerState.PLAYBACK_COMPLETED);
        if(owner.completionListener != null) {
            owner.completionListener.onCompletion(mp);
        }
    }
}
