/*
 * States that MediaPlayerWrapper tracks for its player, plus RELEASING, which is set only during
 * release().
 */
package com.mivorio.dev526925.app505437;

public enum PlayerState{
    IDLE,
    ERROR,
    INITIALIZED,
    PREPARING,
    PREPARED,
    STARTED,
    STOPPED,
    PLAYBACK_COMPLETED,
    PAUSED,
    RELEASING,
    RELEASED
}
