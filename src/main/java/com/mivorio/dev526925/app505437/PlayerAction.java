/*
 * Each constant carries the PlayerState values in which that call is legal, and isAllowedIn checks
 * a state against that set. RESET and RELEASE accept every state, and NONE accepts none. The sets
 * are built once per constant and are never handed out.
 */
package com.mivorio.dev526925.app505437;

import java.util.EnumSet;

/**
 * The calls MediaPlayerWrapper passes to its player, each with the wrapper states that allow it
 * (the valid states of the MediaPlayer's state diagram). NONE is only the initial pending action.
 */
public enum PlayerAction {
    /**
     * An empty set makes isAllowedIn false for every state, so NONE never passes the check.
     */
    NONE(EnumSet.noneOf(PlayerState.class)),
    /**
     * A data source can be set only in IDLE, so a player that was used before must be reset first.
     */
    SET_DATA_SOURCE(EnumSet.of(PlayerState.IDLE)),
    /**
     * STOPPED is listed because a stopped player must be prepared again before START is allowed.
     */
    PREPARE_ASYNC(EnumSet.of(PlayerState.INITIALIZED, PlayerState.STOPPED)),
    START(EnumSet.of(PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED,
            PlayerState.PLAYBACK_COMPLETED)),
    PAUSE(EnumSet.of(PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED)),
    SEEK_TO(EnumSet.of(PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED,
            PlayerState.PLAYBACK_COMPLETED)),
    IS_PLAYING(EnumSet.of(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.PREPARED,
            PlayerState.STARTED, PlayerState.PAUSED, PlayerState.STOPPED,
            PlayerState.PLAYBACK_COMPLETED)),
    GET_CURRENT_POSITION(EnumSet.of(PlayerState.IDLE, PlayerState.INITIALIZED,
            PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED, PlayerState.STOPPED,
            PlayerState.PLAYBACK_COMPLETED)),
    GET_DURATION(EnumSet.of(PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED,
            PlayerState.STOPPED, PlayerState.PLAYBACK_COMPLETED)),
    SET_VOLUME(EnumSet.of(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.PREPARED,
            PlayerState.STARTED, PlayerState.PAUSED, PlayerState.STOPPED,
            PlayerState.PLAYBACK_COMPLETED)),
    SET_LOOPING(EnumSet.of(PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.PREPARED,
            PlayerState.STARTED, PlayerState.PAUSED, PlayerState.STOPPED,
            PlayerState.PLAYBACK_COMPLETED)),
    /**
     * allOf makes these the only calls accepted in every state, including states that no other
     * action lists.
     */
    RESET(EnumSet.allOf(PlayerState.class)),
    RELEASE(EnumSet.allOf(PlayerState.class));

    private final EnumSet<PlayerState> allowedStates;

    PlayerAction(EnumSet<PlayerState> allowedStates) {
        this.allowedStates = allowedStates;
    }

    public boolean isAllowedIn(PlayerState state) {
        return allowedStates.contains(state);
    }

    /**
     * Every call is recorded as the wrapper's pending action; NONE never replaces one.
     */
    public boolean isRecordable() {
        return this != NONE;
    }
}
