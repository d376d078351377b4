/*
 * Holds the six tag strings of one track, fixed at construction. Only artist, album, year and
 * genre can be read back from outside. One shared instance stands for a track whose tags could not
 * be read.
 */
package com.mivorio.dev526925.app505437;

/**
 * The tags read from a track. A tag the track lacks is null.
 */
final class TrackInfo2 {

    /**
     * Built once, with every tag set to an empty string, and returned by every call to empty().
     * Because it is a single object, an identity check can tell it apart from a real result whose
     * tags happen to be blank.
     */
    private static final TrackInfo2 EMPTY = new TrackInfo2("", "", "", "", "", "");

    private final String title;
    private final String artist;
    private final String album;
    private final String year;
    private final String duration;
    private final String genre;

    /**
     * Stores each argument as given, null included. No field is checked or copied.
     */
    TrackInfo2(final String title, final String artist, final String album, final String year,
            final String duration, final String genre) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
        this.genre = genre;
    }

    /** The one result of a track whose tags could not be read. */
    static TrackInfo2 empty() {
        return EMPTY;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    String getYear() {
        return year;
    }

    String getGenre() {
        return genre;
    }
}
