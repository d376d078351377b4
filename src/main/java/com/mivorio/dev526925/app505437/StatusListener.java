/*
 * Empty listener interface; MediaPlayerWrapper declares a private field of this type.
 */
package com.mivorio.dev526925.app505437;

public interface StatusListener {
}
