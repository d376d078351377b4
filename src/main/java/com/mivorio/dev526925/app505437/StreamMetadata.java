/*
 * Immutable value object: every field is final and set once by the constructor, and the getters
 * only return them. RemoteInfoTask builds one from a server's status line or hands out the shared
 * EMPTY instance when the fetch fails.
 */
package com.mivorio.dev526925.app505437;

/**
 * The live status of a stream as its server reports it: stream status (non-zero when on air),
 * current, unique, peak and max listeners, bitrate in kbps and the song title (never null).
 */
final class StreamMetadata {

    /**
     * All counts and the status are zero; being one shared instance, it lets a caller test a
     * result with == empty() to tell a failed fetch from a real reply, even a reply that reports
     * all zeros.
     */
    private static final StreamMetadata EMPTY = new StreamMetadata(0, 0, 0, 0, 0, 0, "");

    private final int status;
    private final int currentListeners;
    private final int uniqueListeners;
    private final int peakListeners;
    private final int maxListeners;
    private final int bitrate;
    /**
     * From a reply it is everything after the sixth comma with tags removed and not trimmed, so it
     * may hold commas and leading spaces.
     */
    private final String songTitle;

    StreamMetadata(final int status, final int currentListeners, final int uniqueListeners,
            final int peakListeners, final int maxListeners, final int bitrate, final String songTitle) {
        this.status = status;
        this.currentListeners = currentListeners;
        this.uniqueListeners = uniqueListeners;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.bitrate = bitrate;
        this.songTitle = songTitle;
    }

    /** The one result of a stream whose status could not be had; callers compare by reference. */
    static StreamMetadata empty() {
        return EMPTY;
    }

    int getStatus() {
        return status;
    }

    int getCurrentListeners() {
        return currentListeners;
    }

    int getUniqueListeners() {
        return uniqueListeners;
    }

    int getPeakListeners() {
        return peakListeners;
    }

    int getMaxListeners() {
        return maxListeners;
    }

    int getBitrate() {
        return bitrate;
    }

    String getSongTitle() {
        return songTitle;
    }
}
