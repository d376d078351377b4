/*
 * Fluent builder: each setter stores one tag and returns the builder so calls chain, and build
 * passes all six values to TrackInfo2. Tags never set stay null, and build may be called more than
 * once.
 */
package com.mivorio.dev526925.app505437;

/**
 * Collects the tags a loader reads into a TrackInfo2.
 */
final class MetadataBuilder {

    private String title;
    private String artist;
    private String album;
    private String year;
    private String duration;
    private String genre;

    MetadataBuilder title(final String title) {
        this.title = title;
        return this;
    }

    MetadataBuilder artist(final String artist) {
        this.artist = artist;
        return this;
    }

    MetadataBuilder album(final String album) {
        this.album = album;
        return this;
    }

    MetadataBuilder year(final String year) {
        this.year = year;
        return this;
    }

    MetadataBuilder duration(final String duration) {
        this.duration = duration;
        return this;
    }

    MetadataBuilder genre(final String genre) {
        this.genre = genre;
        return this;
    }

    /**
     * Values are passed as the raw strings that were read, with no parsing of year or duration.
     */
    TrackInfo2 build() {
        return new TrackInfo2(title, artist, album, year, duration, genre);
    }
}
