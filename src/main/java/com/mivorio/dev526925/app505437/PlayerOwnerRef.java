/*
 * Holder that keeps a final reference back to one MediaPlayerWrapper.
 */
package com.mivorio.dev526925.app505437;

public final class PlayerOwnerRef {

    final MediaPlayerWrapper owner;

    public PlayerOwnerRef(MediaPlayerWrapper owner) {
        this.owner = owner;
    }
}
