/*
 * Runs playlist work on an IntentService worker thread: LOAD reads a stored playlist and rejects
 * it if it is too old, EXPAND rebuilds the current playlist with tracks from four string-array
 * resources, and SAVE writes the current playlist to a file. Each step records a PlaylistStatus
 * both in a field and in a private SharedPreferences file, so the static getStatus helpers can
 * report progress to other components. Each outcome is announced by a broadcast carrying the
 * filename, playlist id or status name. The static currentPlaylist is what links the actions: LOAD
 * and EXPAND replace it, while EXPAND and SAVE read it. A CANCEL intent is acted on in
 * onStartCommand on the main thread, setting flags that the worker checks once loading or
 * expanding returns.
 */
package com.mivorio.dev526925.app505437;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio75042_PlaylistManager extends IntentService {
    /**
     * Static, so it outlives each service instance and is shared with callers of
     * getCurrentPlaylist and setCurrentPlaylist; it is set just before the LOADED or EXPANDED
     * broadcast, so a receiver that reads it sees the new playlist.
     */
    private static Playlist currentPlaylist;
    /**
     * Volatile because onHandleIntent assigns it on the worker thread while onStartCommand and
     * onDestroy read it and mark it cancelled on the main thread.
     */
    private volatile PlaylistStore store;
    private volatile PlaylistExpander expander;
    /**
     * Holds the last value given to setStatus; sendError and the PLAYLIST_NOT_LOADED broadcast
     * copy its name into the STATUS extra.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Only CANCEL in onStartCommand sets this, and nothing clears it, so each LOAD or EXPAND still
     * handled by this instance afterwards is reported as cancelled.
     */
    private volatile boolean cancelled;

    public Audio75042_PlaylistManager() {
        super("Audio75042_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Returns the stored playlist only when the read succeeds and the data is fresh; otherwise it
     * returns null and leaves the reason in status (STALE, NOT_FOUND or ERROR_LOADING), or leaves
     * status unchanged when the store reports cancelled or failed.
     */
    private Playlist loadPlaylist(String fileName, long maxAge) {
        Playlist playlist = null;
        this.store = new PlaylistStore();
        if (this.store != null) {
            try {
                // The clock is read before load starts, so the time spent reading does not add to
                // the measured age.
                long currentTimeMillis = System.currentTimeMillis();
                this.store.load(this, fileName);
                if (!this.store.isCancelled()) {
                    if (!this.store.isFailed()) {
                        // Example: maxAge 86400000 and a timestamp 90000000 ms before now give age
                        // 90000000 > maxAge, so the playlist is STALE and null is returned; a
                        // timestamp later than now gives a negative age, which is also treated as
                        // stale.
                        long age = currentTimeMillis - this.store.timestamp;
                        // A non-positive maxAge disables the staleness check
                        if (maxAge > 0 && (age < 0 || age > maxAge)) {
                            setStatus(PlaylistStatus.STALE);
                        } else {
                            playlist = this.store.toPlaylist(this);
                            setStatus(PlaylistStatus.FRESH);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Reads the status that setStatus persisted, which lets an activity query progress without
     * binding to the service; UNKNOWN is returned when nothing has been written yet.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.mivorio.dev526925.app505437.Audio75042.PlaylistManager", 0);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
            // valueOf throws IllegalArgumentException for a string that is not a constant name;
            // the only writer here stores name(), so stored values match.
            playlistStatus = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return playlistStatus;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty fileName fails at once with ERROR_SAVING and an error
     * broadcast; on success the status becomes SAVED and PLAYLIST_SAVED is sent.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        if (playlist == null || fileName == null || "".equals(fileName)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            sendError(fileName, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        this.store = new PlaylistStore(playlist);
        if (this.store == null) {
            return;
        }
        try {
            this.store.save(this, fileName);
            setStatus(PlaylistStatus.SAVED);
            Intent intent = new Intent();
            intent.setAction("com.mivorio.dev526925.app505437.Audio75042.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", fileName);
            sendBroadcast(intent);
            // Returning here skips the shared failure tail below, which is reached only when save
            // throws IOException.
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        sendError(fileName, null);
    }

    /**
     * The field is assigned first so that a sendError call made right after this sees the same
     * value that was persisted.
     */
    private void setStatus(PlaylistStatus playlistStatus) {
        this.status = playlistStatus;
        SharedPreferences sharedPreferences = getSharedPreferences("com.mivorio.dev526925.app505437.Audio75042.PlaylistManager", 0);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("STATUS", playlistStatus.name());
                // commit writes synchronously, so a getStatus call that runs after this returns
                // already sees the new value.
                edit.commit();
            }
        }
    }

    /**
     * The STATUS extra is always added; FILENAME and PLAYLIST_ID are added only when non-null, so
     * receivers must allow for either to be missing.
     */
    private void sendError(String fileName, String playlistId) {
        Intent intent = new Intent();
        intent.setAction("com.mivorio.dev526925.app505437.Audio75042.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS", this.status.name());
        if (fileName != null) {
            intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", fileName);
        }
        if (playlistId != null) {
            intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(intent);
    }

    /**
     * These helpers use the persisted status rather than the instance field, so they work without
     * a running service instance.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        if (getStatus(contextWrapper) == PlaylistStatus.EXPANDING) {
            return true;
        }
        return false;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) {
            return true;
        }
        return false;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store is left alone while status is SAVING, so an unfinished save is not marked
        // cancelled; pending or running loads and expanders are cancelled.
        if (this.status != PlaylistStatus.SAVING && this.store != null && (this.store.isPending() || this.store.isRunning())) {
            this.store.state = TaskState.CANCELLED;
        }
        if (this.expander != null && (this.expander.isPending() || this.expander.isRunning())) {
            this.expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.mivorio.dev526925.app505437.Audio75042.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME");
                // When the extra is absent, the age limit defaults to 86400000 ms, which is 24
                // hours.
                long maxAge = intent.getLongExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendError(filename, null);
                    return;
                }
                Playlist playlist = loadPlaylist(filename, maxAge);
                boolean isCancelled;
                // Cancellation counts if CANCEL arrived on this instance or the store itself
                // reports cancelled; an expander cancelled by an earlier EXPAND on this instance
                // also makes this load count as cancelled.
                if (this.cancelled || (this.store != null && this.store.isCancelled())) {
                    isCancelled = true;
                } else {
                    isCancelled = false;
                }
                if (isCancelled || (this.expander != null && this.expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    sendError(filename, null);
                    return;
                } else if (playlist != null) {
                    if (playlist != null) {
                        Intent intent3 = new Intent();
                        intent3.setAction("com.mivorio.dev526925.app505437.Audio75042.PlaylistManager.broadcast.PLAYLIST_LOADED");
                        intent3.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = playlist;
                        intent3.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(intent3);
                        return;
                    }
                    return;
                } else {
                    Intent intent4 = new Intent();
                    intent4.setAction("com.mivorio.dev526925.app505437.Audio75042.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    intent4.addCategory(Intent.CATEGORY_DEFAULT);
                    // Here status is STALE, NOT_FOUND or ERROR_LOADING, or still LOADING when the
                    // store failed without throwing.
                    intent4.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS", this.status.name());
                    intent4.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(intent4);
                    return;
                }
            } else if ("com.mivorio.dev526925.app505437.Audio75042.PlaylistManager.action.EXPAND".equals(action)) {
                // EXPAND needs a playlist already in currentPlaylist; without one it falls through
                // to ERROR_EXPANDING with no extras.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist current = currentPlaylist;
                if (current != null) {
                    String playlistId = current.getId();
                    // Each id defaults to 0 when missing; getStringArray throws
                    // Resources.NotFoundException for an id that is not a string-array resource,
                    // so callers must supply all four.
                    int filesResId = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME");
                    // A null filename passes the empty check, so the save is then attempted and
                    // savePlaylist rejects it with ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    Playlist expandedPlaylist;
                    // A CANCEL that was already received skips building, so no resources are read.
                    if (this.cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendError(null, current.getId());
                        return;
                    } else if (current == null) {
                        expandedPlaylist = null;
                    } else {
                        Resources resources = getResources();
                        if (resources == null) {
                            expandedPlaylist = null;
                        } else {
                            this.expander = new PlaylistExpander(current.getId(), current.getFolder());
                            if (this.expander == null) {
                                expandedPlaylist = null;
                            } else {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // The new playlist copies load mode, playlist mode, repeat mode
                                // and owner from the current one, and takes its tracks from the
                                // four parallel arrays.
                                expandedPlaylist = this.expander.setLoadMode(current.getLoadMode()).setPlaylistMode(current.getPlaylistMode()).setRepeatMode(current.getRepeatMode()).setOwner(current.getOwner()).addTracks(files, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // Checked after build returns because onStartCommand can cancel the expander
                    // while it is running.
                    if (this.expander != null && this.expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendError(null, playlistId);
                        return;
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null) {
                            Intent intent5 = new Intent();
                            intent5.setAction("com.mivorio.dev526925.app505437.Audio75042.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            intent5.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = expandedPlaylist;
                            intent5.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                            sendBroadcast(intent5);
                        }
                        // Saving comes after the EXPANDED broadcast, so the status then moves on
                        // to SAVING and then SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(expandedPlaylist, filename);
                            return;
                        }
                        return;
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        sendError(null, playlistId);
                        return;
                    }
                }
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                sendError(null, null);
                return;
            } else if ("com.mivorio.dev526925.app505437.Audio75042.PlaylistManager.action.SAVE".equals(action)) {
                // savePlaylist sets SAVING again or overrides it with ERROR_SAVING when
                // currentPlaylist is null or the filename is missing.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME"));
            } else if ("com.mivorio.dev526925.app505437.Audio75042.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread before the intent is queued, so cancellation takes effect
        // while an earlier intent is still being handled on the worker thread.
        if (intent != null && "com.mivorio.dev526925.app505437.Audio75042.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            this.cancelled = true;
            if (this.store != null) {
                this.store.state = TaskState.CANCELLED;
            }
            if (this.expander != null) {
                this.expander.cancel();
            }
            stopSelf();
        }
        // The CANCEL intent is still passed to super and queued, and onHandleIntent then does
        // nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }
}
