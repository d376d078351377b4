/*
 * Turns a list of track entries into a Playlist. Callers configure the builder through chained
 * setters and addTracks or setTracks, then call build once, usually off the main thread. build
 * walks the entries in order, making an AudioItem for each and replacing each playlist-type entry
 * by the tracks fetch reads from the remote file. The volatile state and connection fields are
 * what build shares with cancel, which may run on another thread: cancel marks the state and
 * disconnects the open connection so a blocked read fails, and build checks the state before,
 * between and after entries.
 */
package com.mivorio.dev526925.app505437;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a playlist from the four parallel track arrays (files, titles, descriptions, types). An
 * entry of type "playlist" is a remote M3U or PLS playlist: build fetches it over HTTP and puts
 * the tracks it lists in its place, relative entries resolved against its URL. A manager may
 * cancel a build from another thread.
 */
public class PlaylistExpander {

    /**
     * Used for both the connect and the read timeout, so each connect attempt and each read waits
     * at most 15 seconds instead of blocking the build indefinitely.
     */
    private static final int TIMEOUT_MILLISECONDS = 15000;

    /**
     * The playlist id; when it is null, build uses folder as the id instead.
     */
    private String id;
    private String folder;
    private PlaylistLoadMode loadMode = PlaylistLoadMode.AUTOMATIC;
    private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private String owner;
    /**
     * Each element holds file, title, description and type, in that order, as build indexes them.
     */
    private final List<String[]> entries = new ArrayList<String[]>();
    /**
     * Volatile because cancel writes it from another thread while build polls it; it goes from
     * PENDING to RUNNING and then to FINISHED, FAILED or CANCELLED.
     */
    private volatile TaskState state = TaskState.PENDING;
    /**
     * The connection fetch has open, or null; cancel reads it from its own thread to disconnect
     * it.
     */
    private volatile HttpURLConnection connection;

    /** The screens' builder; the tracks come through setTracks. */
    public PlaylistExpander(Context context) {
    }

    /** The managers' builder, for a playlist with this id and asset folder. */
    public PlaylistExpander(String id, String folder) {
        this.id = id;
        this.folder = folder;
    }

    public PlaylistExpander setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    /** Adds the tracks of the four parallel string-array resources. */
    public PlaylistExpander setTracks(Context context, int filesResId, int titlesResId, int descriptionsResId,
            int trackTypesResId) {
        Resources r = context.getResources();
        return addTracks(r.getStringArray(filesResId), r.getStringArray(titlesResId),
                r.getStringArray(descriptionsResId), r.getStringArray(trackTypesResId));
    }

    /** Adds one entry for each file; titles, descriptions and types at the same index go with it. */
    public PlaylistExpander addTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
        // The loop runs over files, so the other three arrays must be at least as long, or an
        // ArrayIndexOutOfBoundsException is thrown; any extra elements in them are ignored.
        for (int i = 0; i < files.length; i++)
            entries.add(new String[] { files[i], titles[i], descriptions[i], trackTypes[i] });
        return this;
    }

    public PlaylistExpander setLoadMode(PlaylistLoadMode loadMode) {
        this.loadMode = loadMode;
        return this;
    }

    public PlaylistExpander setPlaylistMode(PlaylistMode playlistMode) {
        this.playlistMode = playlistMode;
        return this;
    }

    public PlaylistExpander setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    /** The class name of the screen the playlist belongs to. */
    public PlaylistExpander setOwner(String owner) {
        this.owner = owner;
        return this;
    }

    /**
     * The playlist, with remote playlists expanded, in shuffled order in shuffle mode; null when
     * cancelled or when a remote playlist cannot be fetched.
     */
    public Playlist build() {
        // The check and the switch to RUNNING happen under the lock cancel takes, so a cancel
        // either comes first and makes build return null, or comes after and is seen by the later
        // checks.
        synchronized (this) {
            if (isCancelled())
                return null;
            state = TaskState.RUNNING;
        }
        List<AudioItem> items = new ArrayList<AudioItem>();
        try {
            for (String[] entry : entries) {
                // Checked before each entry, so a cancel between fetches stops the build without
                // starting the next request.
                if (isCancelled())
                    return null;
                // entry[3] is the name from the types array; for a remote playlist entry[0] is its
                // URL and entry[1] its title, which becomes the description of each fetched track.
                TrackType type = TrackType.fromName(entry[3]);
                if (type == TrackType.PLAYLIST)
                    items.addAll(fetch(entry[0], entry[1]));
                else
                    items.add(new AudioItem(entry[0], entry[1], entry[2], type));
            }
        } catch (IOException e) {
            // A disconnect made by cancel surfaces here as an IOException; the state then stays
            // CANCELLED instead of becoming FAILED, so callers can tell the two apart.
            if (!isCancelled())
                state = TaskState.FAILED;
            return null;
        }
        // Under the lock a cancel that came during the loop wins; once the state is FINISHED,
        // cancel returns without effect and the playlist is built.
        synchronized (this) {
            if (isCancelled())
                return null;
            state = TaskState.FINISHED;
        }
        Playlist playlist = new Playlist(id != null ? id : folder, folder, items, loadMode, owner);
        playlist.setRepeatMode(repeatMode);
        playlist.setPlaylistMode(playlistMode);
        // In shuffle mode the order is shuffled once here, after both modes are set.
        if (playlistMode == PlaylistMode.SHUFFLE)
            playlist.shuffle();
        return playlist;
    }

    /** The tracks an M3U or PLS playlist lists, each described by the playlist's title. */
    private List<AudioItem> fetch(String url, String playlistTitle) throws IOException {
        List<AudioItem> tracks = new ArrayList<AudioItem>();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Published before any network call, so cancel can disconnect it even while
        // getResponseCode is still connecting.
        connection = c;
        try {
            c.setConnectTimeout(TIMEOUT_MILLISECONDS);
            c.setReadTimeout(TIMEOUT_MILLISECONDS);
            // getResponseCode performs the request; any answer other than 200 becomes an
            // IOException, which fails the whole build.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
            BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
            List<String> files = new ArrayList<String>();
            List<String> titles = new ArrayList<String>();
            boolean pls = false;
            String title = null;
            // The loop also stops when cancel runs, keeping the lines read so far; build then sees
            // CANCELLED and discards the result.
            for (String line; (line = reader.readLine()) != null && !isCancelled(); ) {
                line = line.trim();
                // A "[playlist]" line switches parsing to PLS for the rest of the file; lines
                // before it are read as M3U, with File and Title keys matched case-insensitively
                // after it.
                if (line.equalsIgnoreCase("[playlist]"))
                    pls = true;
                else if (pls && line.matches("(?i)file\\d+=.*"))
                    set(files, line);
                else if (pls && line.matches("(?i)title\\d+=.*"))
                    set(titles, line);
                else if (!pls && line.startsWith("#EXTINF:"))
                    title = line.indexOf(',') >= 0 ? line.substring(line.indexOf(',') + 1).trim() : null;
                else if (!pls && line.length() > 0 && !line.startsWith("#")) {
                    // Each M3U line that is neither blank nor a # comment is a track, titled by
                    // the text after the first comma of the #EXTINF line before it, e.g.
                    // "#EXTINF:-1,News" gives "News"; the title is cleared so it never carries
                    // over to a later entry.
                    files.add(line);
                    titles.add(title);
                    title = null;
                }
            }
            // PLS slots follow the key numbers, so gaps leave nulls, e.g. File1 and File3 give
            // three slots with null at index 1; titles may be fewer than files, hence the bounds
            // check.
            for (int i = 0; i < files.size(); i++) {
                String location = NetworkUtils.resolveUrl(files.get(i), url);
                String trackTitle = i < titles.size() ? titles.get(i) : null;
                // Only an entry with a file and a non-empty resolved location becomes a track; one
                // without a title uses its location as the title.
                if (files.get(i) != null && location.length() > 0)
                    tracks.add(new AudioItem(location, trackTitle != null ? trackTitle : location, playlistTitle,
                            TrackType.REMOTE));
            }
        } finally {
            // Runs on success, error and cancel alike; the field is cleared before disconnecting
            // so a later cancel finds no connection.
            connection = null;
            c.disconnect();
        }
        return tracks;
    }

    /** Puts the value of a PLS "KeyN=value" line at index N - 1. */
    private static void set(List<String> list, String line) {
        // For "File12=a.mp3" the regex strips from the digits on, leaving "File" of length 4, so
        // the text "12" before the '=' parses to index 11; the list is then padded with nulls up
        // to that index.
        int equals = line.indexOf('=');
        int index = Integer.parseInt(line.substring(line.replaceAll("\\d+=.*$", "").length(), equals)) - 1;
        while (list.size() <= index)
            list.add(null);
        list.set(index, line.substring(equals + 1).trim());
    }

    /** Stops a build: the running fetch is disconnected and build returns null. */
    public void cancel() {
        // Under the same lock as build's state changes: a cancel after FINISHED is ignored, and
        // one before build starts makes build return null at once.
        synchronized (this) {
            if (state == TaskState.FINISHED)
                return;
            state = TaskState.CANCELLED;
        }
        // Read once into a local because fetch may clear the field at the same time; disconnecting
        // makes a blocked connect or read in fetch throw, which ends the build.
        HttpURLConnection c = connection;
        if (c != null)
            c.disconnect();
    }

    public boolean isPending() {
        return state == TaskState.PENDING;
    }

    public boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    public boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }
}
