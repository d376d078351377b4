/*
 * Mutable track record tied to an owner. Its text fields start empty rather than null.
 */
package com.mivorio.dev526925.app505437;

import java.util.ArrayList;
import java.util.List;

final class TrackInfo {

    final TrackInfoOwner owner;

    TrackInfo(final TrackInfoOwner owner) {
        this.owner = owner;
        this.title = "";
        this.artist = "";
        this.album = "";
        this.genre = "";
        // A fresh empty list per instance, so records never share entries.
        this.entries = new ArrayList();
    }

    String title;

    String artist;

    String album;

    String genre;

    List entries;
}
