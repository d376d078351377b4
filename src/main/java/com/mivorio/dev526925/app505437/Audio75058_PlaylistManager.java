package com.mivorio.dev526925.app505437;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Handles LOAD, EXPAND and SAVE intents one at a time on the IntentService worker thread. CANCEL
 * is acted on in onStartCommand on the main thread, which is why the fields shared between the two
 * are volatile. Status is kept both in a field and in private preferences so other components can
 * poll it.
 */
public class Audio75058_PlaylistManager extends IntentService {

    // Current status
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    // Current playlist loaded
    private static Playlist currentPlaylist;

    // Reference for store used to load or save the playlist & get its state
    private volatile PlaylistStore fileStore;

    // Reference for task to expand playlist & get its state
    private volatile PlaylistExpander expander;

    // Flag set when service cancelled
    private volatile boolean cancelled;

    public Audio75058_PlaylistManager() {
        // The name is used for the worker thread that runs onHandleIntent.
        super("Audio75058_PlaylistManager");
    }
    
    /**
     * The playlist is static, so it is shared by every instance and outlives a single service run.
     * LOAD and EXPAND replace it, SAVE writes it out, and setCurrentPlaylist lets other code
     * supply the playlist to expand or save.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }
    
    private Playlist loadPlaylist(String filename, long max_age_millisecs) {
        // Load playlist from storage
        // If too old or not found return null, the current playlist remains unchanged
        Playlist playlist = null;
        // Create file store
        fileStore = new PlaylistStore();
        // If store created
        if (fileStore != null) {
            // The clock is read before loading, so time spent reading the file does not count
            // toward the age. A max age of 0 or less disables the check. A negative age (stored
            // timestamp later than now) is treated as stale. Example with the default 86400000 ms
            // (24 h): a file stamped 90000000 ms ago is STALE, and null is returned.
            try {
                // Get current timestamp
                long now = System.currentTimeMillis();
                // Load the playlist stored from previous sessions
                fileStore.load(this, filename);
                // If OK (not cancelled or failed)
                if (! fileStore.isCancelled() && ! fileStore.isFailed()) {
                    // Age of the stored playlist
                    long age = now - fileStore.timestamp;
                    // If old
                    if (max_age_millisecs > 0L && (age < 0L || age > max_age_millisecs)) {
                        // Playlist too old, don't use
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // Playlist loaded and considered 'fresh'
                        playlist = fileStore.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException ex) {
                // Playlist not previously saved
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ex) {
                // Oops
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        // Null means stale, not found, unreadable, or the store was cancelled or failed;
        // currentPlaylist is not touched here.
        return playlist;
    }
    
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        // This preference file name must match the one setStatus writes. It differs from the other
        // manager class, so their statuses stay apart.
        SharedPreferences preferences = contextWrapper.getSharedPreferences("com.mivorio.dev526925.app505437.Audio75058.PlaylistManager", Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains("STATUS")) {
            String name = preferences.getString("STATUS",PlaylistStatus.UNKNOWN.name());
            // The stored text must be a PlaylistStatus constant name, since valueOf throws on any
            // other string.
            result = PlaylistStatus.valueOf(name);
        }
        return result;
    }
    
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Also called directly from EXPAND, so it sets SAVING itself. A null playlist or a null or
     * empty filename skips the write and ends in ERROR_SAVING with an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // Save playlist to storage (so it can be reloaded on next run)
        if (playlist != null && filename != null && ! "".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Create file store from playlist
            fileStore = new PlaylistStore(playlist);
            // If store created
            if (fileStore != null) {
                try {
                    // Save playlist to file
                    fileStore.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    // Broadcast an intent to say the save has completed
                    Intent broadcast = new Intent();
                    broadcast.setAction("com.mivorio.dev526925.app505437.Audio75058.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(broadcast);
                    // Done
                    return;
                } catch (IOException ex) {
                    // Oops
                    ex.printStackTrace();
                }
            }
        }
        // Oops
        setStatus(PlaylistStatus.ERROR_SAVING);
        // ERROR_SAVING is set first because broadcastError copies the current status into its
        // intent.
        broadcastError(filename, null);
    }

    /**
     * The field is set before the preferences, and commit() writes synchronously, so readStatus
     * called right after this returns already sees the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences preferences = getSharedPreferences("com.mivorio.dev526925.app505437.Audio75058.PlaylistManager", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * Always carries the current status. Filename and playlist id are added only when non-null, so
     * receivers must allow for either being absent.
     */
    private void broadcastError(String filename, String playlist_id) {
        Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev526925.app505437.Audio75058.PlaylistManager.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlist_id != null) {
            broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.PLAYLIST_ID", playlist_id);
        }
        sendBroadcast(broadcast);
    }

    /**
     * Reads the persisted status, which keeps its last value after the service stops.
     */
    static boolean isExpanding(ContextWrapper context_wrapper) {
        return readStatus(context_wrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context_wrapper) {
        PlaylistStatus status = readStatus(context_wrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context_wrapper) {
        PlaylistStatus status = readStatus(context_wrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public void onDestroy() {
        // If file store task is pending or running and not saving, cancel it
        if (status != PlaylistStatus.SAVING && fileStore != null && (fileStore.isPending() || fileStore.isRunning())) {
            // A store that is saving is left alone so a write in progress is not cut short; only
            // pending or running loads are marked cancelled.
            fileStore.state = TaskState.CANCELLED;
        }
        // If track set expander pending or running
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev526925.app505437.Audio75058.PlaylistManager.action.LOAD".equals(action)) {
                // Record that loading is running (other components read this status)
                setStatus(PlaylistStatus.LOADING);
                // Get the file name used to store the current playlist
                String filename = null;
                // A null or empty filename fails the load with ERROR_LOADING. A MAX_AGE_MILLISECS
                // of 0 or less accepts a stored playlist of any age.
                filename = intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME");
                // Get the maximum age for a 'fresh' playlist in millisecs (default one day)
                long max_age_millisecs = intent.getLongExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                // If OK
                if (filename != null && ! "".equals(filename)) {
                    // Load the current playlist from local storage, may be 'stale' or not found
                    Playlist playlist = loadPlaylist(filename, max_age_millisecs);
                    // If not cancelled
                    if (! (cancelled || (fileStore != null && fileStore.isCancelled()) || (expander != null && expander.isCancelled()))) {
                        // Process playlist if found
                        if (playlist != null) {
                            // Playlist found and loaded

                            // Broadcast an intent to say the load has completed
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.mivorio.dev526925.app505437.Audio75058.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            // Update global static record to new playlist loaded
                            currentPlaylist = playlist;
                            broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);

                            // currentPlaylist is replaced before sending, so a receiver calling
                            // getCurrentPlaylist sees the loaded playlist.
                            sendBroadcast(broadcast);
                        } else {
                            // Playlist not loaded (missing or too old)
                            // Broadcast an intent to say the load attempt has failed
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.mivorio.dev526925.app505437.Audio75058.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Carries the status loadPlaylist left, such as STALE, NOT_FOUND or
                            // ERROR_LOADING, so receivers can tell why nothing was loaded.
                            broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS", status.name());
                            broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcast);
                        }
                    } else {
                        // Playlist load cancelled
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        // Broadcast an intent to say the load has been cancelled
                        broadcastError(filename, null);
                    }
                } else {
                    // No filename set to load playlist from
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    // Broadcast an intent to say the load has failed due to a missing or invalid filename
                    broadcastError(filename, null);
                }
            } else if ("com.mivorio.dev526925.app505437.Audio75058.PlaylistManager.action.EXPAND".equals(action)) {
                // Record that expanding is running (other components read this status)
                setStatus(PlaylistStatus.EXPANDING);
                // Capture the currently loaded playlist (should currently be the playlist to expand)
                Playlist playlist = currentPlaylist;
                // If OK
                if (playlist != null) {
                    // The id is captured up front so cancel and error broadcasts can still name
                    // the playlist.
                    String playlist_id = null;
                    playlist_id = playlist.getId();
                    // Capture extra resource id's
                    int files_res_id = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titles_res_id = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptions_res_id = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int track_types_res_id = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    // Get the file name used to save the current playlist
                    String filename = intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME");
                    boolean save_after_expanding = false;
                    // Only an empty filename blocks the save flag. A null one passes here and then
                    // fails in savePlaylist with ERROR_SAVING.
                    if (! "".equals(filename)) {
                        save_after_expanding = intent.getBooleanExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    }

                    // Expand current playlist
                    Playlist expanded_playlist = null;
                    // A CANCEL received before this point skips the expansion.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        return;
                    }
                    else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // Create the track set expander
                            expander = new PlaylistExpander(playlist.getId(), playlist.getFolder());
                            if (expander != null) {
                                String[] files, titles, descriptions;
                                String[] track_types;
                                // All four resource id extras default to 0, so each must name a
                                // string-array resource; getStringArray throws for an id that does
                                // not resolve.
                                files = resources.getStringArray(files_res_id);
                                titles = resources.getStringArray(titles_res_id);
                                descriptions = resources.getStringArray(descriptions_res_id);
                                track_types = resources.getStringArray(track_types_res_id);
                                // build() returns its result here, so the worker thread is busy
                                // until it finishes.
                                expanded_playlist = expander.setLoadMode(playlist.getLoadMode()).setOwner(playlist.getOwner()).setPlaylistMode(playlist.getPlaylistMode()).setRepeatMode(playlist.getRepeatMode()).addTracks(files, titles, descriptions, track_types).build();
                            }
                        }
                    }
                    // Cancellation is checked before the result, so a cancelled expander reports
                    // CANCELLED_EXPANDING even if it returned a playlist.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist_id);
                    } else if (expanded_playlist != null) {
                        // Mark playlist as expanded
                        setStatus(PlaylistStatus.EXPANDED);

                        // If we have an expanded playlist
                        if (expanded_playlist != null) {
                            // Broadcast an intent to say the expand has completed
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.mivorio.dev526925.app505437.Audio75058.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            // Replace the current playlist with the expanded version
                            currentPlaylist = expanded_playlist;
                            broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.PLAYLIST_ID", expanded_playlist.getId());
                            // currentPlaylist is replaced before sending, so receivers read the
                            // expanded version.
                            sendBroadcast(broadcast);
                        }

                        // Save the new expanded playlist
                        if (save_after_expanding) {
                            // EXPANDED is followed by SAVING and then SAVED or ERROR_SAVING, so
                            // the final persisted status reflects the save.
                            savePlaylist(expanded_playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlist_id);
                    }
                } else {
                    // There is no current playlist to expand, so the error broadcast carries no
                    // id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.mivorio.dev526925.app505437.Audio75058.PlaylistManager.action.SAVE".equals(action)) {
                // Record that saving is running (other components read this status)
                setStatus(PlaylistStatus.SAVING);
                // Capture the currently loaded playlist (should currently be saved)
                Playlist playlist = currentPlaylist;
                // Get the file name used to save the current playlist
                String filename = intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME");
                // currentPlaylist may be null here; savePlaylist turns that into ERROR_SAVING.
                savePlaylist(playlist, filename);
            } else if ("com.mivorio.dev526925.app505437.Audio75058.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancel requests are handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // onStartCommand runs on the main thread before the intent is queued, so this reaches
            // a LOAD or EXPAND already running on the worker thread.
            if ("com.mivorio.dev526925.app505437.Audio75058.PlaylistManager.action.CANCEL".equals(action)) {
                // A cancel request interrupts the current process and quits service
                cancelled = true;
                // Cancel any playlist file store task running
                if (fileStore != null) {
                    fileStore.state = TaskState.CANCELLED;
                }
                // Cancel any track set expander running
                if (expander != null) {
                    expander.cancel();
                }
                // Stop the service
                stopSelf();
            }
        }
        // The CANCEL intent is still passed on and queued; onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

}
