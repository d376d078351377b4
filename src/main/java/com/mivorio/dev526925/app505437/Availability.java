/*
 * A single query reporting whether something is available, as a boolean.
 */
package com.mivorio.dev526925.app505437;

public interface Availability {
    boolean isAvailable();
}
