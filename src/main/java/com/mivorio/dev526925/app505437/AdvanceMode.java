/*
 * Sent with each next-track request, so user skips can be told apart from track ends.
 */
package com.mivorio.dev526925.app505437;

/**
 * Why a playlist moves to its next track: the user asked for it, or the current track ended.
 * Repeating one track holds only on an automatic advance.
 */
public enum AdvanceMode {
    MANUAL,
    AUTOMATIC
}
