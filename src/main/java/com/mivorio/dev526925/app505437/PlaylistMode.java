/*
 * build shuffles a playlist once when SHUFFLE is set; SEQUENTIAL keeps the entries' order.
 */
package com.mivorio.dev526925.app505437;

/**
 * The order a playlist plays in. Stored by name in the screens' preferences.
 */
public enum PlaylistMode {
    SEQUENTIAL,
    SHUFFLE
}
