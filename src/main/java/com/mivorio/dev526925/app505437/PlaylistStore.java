/*
 * Persists one playlist as a JSON object holding its id, folder, modes, owner, current index, play
 * order and items, plus a timestamp. A store is made with a playlist to save it, or empty to load
 * one; load fills timestamp and the playlist that toPlaylist then returns. load and save both set
 * RUNNING and end in FINISHED or FAILED, and finish only moves RUNNING to FINISHED, so a CANCELLED
 * written while they run stays.
 */
package com.mivorio.dev526925.app505437;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves a playlist as JSON, with the time of saving, to a file private to the app, and loads it
 * back. A manager reads the state from its main thread and may set it to CANCELLED while a load
 * runs on its worker thread.
 */
public class PlaylistStore {

    /**
     * Package-private and volatile so the manager's thread can set CANCELLED directly and the
     * worker's read loop sees it.
     */
    volatile TaskState state = TaskState.PENDING;
    /** When the loaded or saved copy was written, in milliseconds since the epoch. */
    long timestamp;
    /**
     * Given to the constructor for saving, or filled by load.
     */
    private Playlist playlist;

    PlaylistStore() {
    }

    PlaylistStore(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Reads the file and the playlist in it. A missing file throws FileNotFoundException, an
     * unreadable or malformed one IOException; a cancel leaves the store empty.
     */
    void load(Context context, String filename) throws IOException {
        // A cancel made before load starts is overwritten here; one made during the read stops it.
        state = TaskState.RUNNING;
        try {
            InputStream in = context.openFileInput(filename);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                // The state is checked between 8 KB chunks, so a cancel stops reading after the
                // current chunk; the stream is closed either way.
                for (int n; (n = in.read(buffer)) != -1 && state != TaskState.CANCELLED; )
                    bytes.write(buffer, 0, n);
            } finally {
                in.close();
            }
            // A cancelled load returns without parsing and without throwing, leaving timestamp as
            // it was.
            if (state == TaskState.CANCELLED)
                return;
            // The whole file is decoded as UTF-8 at once, the encoding save writes it in.
            JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            timestamp = json.getLong("timestamp");
            playlist = fromJson(json);
            finish();
        } catch (IOException e) {
            state = TaskState.FAILED;
            throw e;
        } catch (JSONException | IllegalArgumentException e) {
            // IllegalArgumentException comes, for example, from valueOf on an unknown enum name in
            // fromJson; it and JSON errors are both reported as IOException, so callers handle one
            // type.
            state = TaskState.FAILED;
            throw new IOException("Malformed playlist file " + filename, e);
        }
    }

    /** The playlist that load read. */
    Playlist toPlaylist(Context context) {
        return playlist;
    }

    /** Writes the playlist with the current time. */
    void save(Context context, String filename) throws IOException {
        state = TaskState.RUNNING;
        try {
            // Taken before writing, so the file records when this save began; the field keeps the
            // same value for the caller.
            timestamp = System.currentTimeMillis();
            byte[] bytes = toJson().toString().getBytes("UTF-8");
            // MODE_PRIVATE replaces an earlier file of that name, so each save overwrites the
            // previous copy.
            OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            finish();
        } catch (IOException e) {
            state = TaskState.FAILED;
            throw e;
        } catch (JSONException e) {
            state = TaskState.FAILED;
            throw new IOException("Cannot write playlist " + filename, e);
        }
    }

    /**
     * Moves only RUNNING to FINISHED, so a CANCELLED or FAILED written earlier is kept.
     */
    private synchronized void finish() {
        if (state == TaskState.RUNNING)
            state = TaskState.FINISHED;
    }

    boolean isPending() {
        return state == TaskState.PENDING;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    boolean isFailed() {
        return state == TaskState.FAILED;
    }

    private JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("timestamp", timestamp);
        json.put("id", playlist.getId());
        json.put("folder", playlist.getFolder());
        json.put("loadMode", playlist.getLoadMode().name());
        json.put("owner", playlist.getOwner());
        json.put("playlistMode", playlist.getPlaylistMode().name());
        json.put("repeatMode", playlist.getRepeatMode().name());
        json.put("currentIndex", playlist.getCurrentIndex());
        // The play order is saved next to the items, so a shuffled order survives a reload.
        JSONArray order = new JSONArray();
        for (int position : playlist.getOrder())
            order.put(position);
        json.put("order", order);
        JSONArray items = new JSONArray();
        for (AudioItem item : playlist.getItems())
            items.put(new JSONObject().put("uri", item.getUri()).put("title", item.getTitle())
                    .put("description", item.getDescription()).put("type", item.getTrackType().name()));
        json.put("items", items);
        return json;
    }

    private static Playlist fromJson(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("items");
        List<AudioItem> items = new ArrayList<AudioItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // uri and type are required, while a missing title or description becomes optString's
            // default, the empty string.
            items.add(new AudioItem(item.getString("uri"), item.optString("title"),
                    item.optString("description"), TrackType.valueOf(item.getString("type"))));
        }
        // id, folder and owner pass null as the fallback, so a missing key gives null rather than
        // an empty string.
        Playlist playlist = new Playlist(json.optString("id", null), json.optString("folder", null), items,
                PlaylistLoadMode.valueOf(json.getString("loadMode")), json.optString("owner", null));
        playlist.setPlaylistMode(PlaylistMode.valueOf(json.getString("playlistMode")));
        playlist.setRepeatMode(RepeatMode.valueOf(json.getString("repeatMode")));
        JSONArray order = json.getJSONArray("order");
        int[] positions = new int[order.length()];
        for (int i = 0; i < positions.length; i++)
            positions[i] = order.getInt(i);
        playlist.setOrder(positions);
        playlist.setCurrentIndex(json.getInt("currentIndex"));
        return playlist;
    }
}
