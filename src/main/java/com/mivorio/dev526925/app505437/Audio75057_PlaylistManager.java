package com.mivorio.dev526925.app505437;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous playlist requests (load, expand, save) in
 * a background thread on a local FIFO queue.
 */
public class Audio75057_PlaylistManager extends IntentService {
    // Private instance variables
    private volatile boolean cancelled;

    /**
     * Static, so it outlives each service instance. IntentService stops itself when its queue
     * empties, and the loaded or expanded playlist must survive that so activities can still read
     * it.
     */
    private static Playlist currentPlaylist;

    /**
     * These three fields are volatile because onStartCommand and onDestroy run on the main thread,
     * while onHandleIntent writes them on the worker thread.
     */
    private volatile PlaylistStore store;
    private volatile PlaylistExpander expander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    // Package-visible static methods

    /**
     * Gets a reference to the current playlist instance. Because this is a shared instance, it is held in a static
     * variable that persists regardless of the creation or destruction of the PlaylistManager service, and which
     * is thus available to any activity that wishes to get the current playlist.
     *
     * @return The playlist instance that was most recently loaded or expanded through the PlaylistManager
     */
    static Playlist getCurrentPlaylist() {
        // NOTE that this gets a reference to the shared runtime instance of the playlist and as such, subsequent
        // changes made to the object returned will be shared by other activities that get the current playlist
        // from the PlaylistManager.
        return currentPlaylist;
    }

    /**
     * Reads the manager's status from shared preferences and returns it.
     *
     * @param contextWrapper The application context
     * @return The [cached] status of the playlist manager
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        // UNKNOWN is returned when the STATUS key has never been written, for example before the
        // first request has been handled.
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences;

        // Get the manager's shared playlist manager preferences and read the status string property
        preferences = contextWrapper.getSharedPreferences("com.mivorio.dev526925.app505437.Audio75057.PlaylistManager",
                MODE_PRIVATE);
        if ((preferences != null)) {
            if (preferences.contains("STATUS")) {
                // Only names written by setStatus are expected here, and any other stored string
                // makes valueOf throw IllegalArgumentException. The preferences file name must
                // stay identical to the one used in setStatus.
                result = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }

        return result;
    }

    /**
     * Sets the reference for the current playlist instance. Sharing a single instance of the playlist object
     * ensures that all callers using the shared reference see the same copy of the playlist.
     *
     * @param playlist A reference to the current playlist instance that can be saved into the static property and
     *                 thus shared by any caller wanting the current playlist object
     */
    static void setCurrentPlaylist(Playlist playlist) {
        // NOTE that the playlist is held in a static variable, so it persists in memory for the life of the
        // application runtime even when the service is destroyed.
        Audio75057_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * Determines whether the playlist is expanding (i.e. its tracks are being filled in from the
     * resource arrays).
     *
     * @param contextWrapper The application context
     * @return True, if the playlist is expanding, otherwise false
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }

    /**
     * Determines whether the PlaylistManager is loading or expanding the playlist.
     *
     * @param contextWrapper The application context
     * @return True, if the current status is either LOADING or EXPANDING
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        boolean result;

        // Determine whether the playlist is loading or expanding by getting the status
        switch (readStatus(contextWrapper)) {
            // LOADING and EXPANDING both count as busy. Every other status, UNKNOWN included,
            // yields false.
            case LOADING:
                // The playlist is loading - break out and return true
                result = true;
                break;

            case EXPANDING:
                // The playlist is expanding - break out and return true
                result = true;
                break;

            default:
                // The playlist is neither loading nor expanding - return false
                result = false;
                break;
        }

        return result;
    }


    /**
     * Determines whether the PlaylistManager is saving or expanding the playlist.
     *
     * @param contextWrapper The application context
     * @return True, if the current status is either SAVING or EXPANDING
     */
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        switch (readStatus(contextWrapper)) {
            // SAVING has no break and falls through to EXPANDING on purpose, so both return true.
            case SAVING:
                // The playlist is saving - break out and return true
            case EXPANDING:
                // The playlist is expanding - break out and return true
                return true;

            default:
                // The playlist is neither saving nor expanding
                break;
        }

        return false;
    }

    // Constructor and private methods

    /**
     * Instantiates a new instance of the PlaylistManager class.
     */
    public Audio75057_PlaylistManager() {
        // The name is given to the single worker thread that runs onHandleIntent.
        super("Audio75057_PlaylistManager");
    }

    /**
     * Loads the specified playlist file and returns a new instance of the playlist, if successful.
     * If the playlist could not be loaded, then this method returns null.
     *
     * @param playlistFile The relative pathname of the playlist file to be loaded
     * @param expiryMillis The time in milliseconds above which the playlist will be considered stale
     * @return A new instance of the playlist entity
     */
    private Playlist loadPlaylist(String playlistFile, long expiryMillis) {
        Playlist result = null;

        // Create a new instance of the playlist store helper for loading the playlist
        store = new PlaylistStore();
        if (store != null) {
            try {
                // Begin loading the specified playlist
                long timeBefore = System.currentTimeMillis();
                // timeBefore is read before load, so the age is measured from the start of the
                // request. Example: a timestamp of 1,000,000 and a timeBefore of 1,090,000 give an
                // age of 90,000 ms. That is well under the 86,400,000 ms default, so the result is
                // FRESH.
                store.load(this, playlistFile);

                // Update the status depending upon the outcome of the loading operation - i.e. if it has
                // been cancelled, has an error or was successful. No need to bother if the store was cancelled
                if ((!store.isCancelled()) && (!store.isFailed())) {
                    // The playlist was loaded successfully - determine whether it's considered "stale" by comparing
                    // the age of the playlist's timestamp with the "expiry" threshold passed into this method.
                    long elapsedTime = timeBefore - store.timestamp;
                    // An expiry of zero or less turns off the age check, and any playlist that
                    // loaded is accepted.
                    if (expiryMillis > 0) {
                        // A negative age means the stored timestamp lies ahead of the clock, and
                        // it is treated as STALE just like an expired one. A stale playlist is
                        // never converted, so null is returned for it.
                        if ((elapsedTime < 0) || (elapsedTime > expiryMillis)) {
                            // The playlist is older than the expiry threshold - set the state to STALE
                            setStatus(PlaylistStatus.STALE);
                        } else {
                            // The playlist is not older than the threshold - just flip the state to FRESH
                            result = store.toPlaylist(this);
                            setStatus(PlaylistStatus.FRESH);
                        }
                    } else {
                        // No need to perform any time-based threshold comparison - just flip the state to FRESH
                        result = store.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException fileNotFoundException) {
                // The playlist file does not exist - update the playlist status accordingly
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioException) {
                // There was some other I/O exception when loading the playlist store file
                ioException.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        // Null is returned for STALE, NOT_FOUND and ERROR_LOADING. It is also returned when the
        // store reports cancellation or failure, and in those two cases no status is written here.
        return result;
    }

    /**
     * Saves the specified playlist into a file with the specified file name.
     *
     * @param playlist The playlist
     * @param filename The name of the local file where the playlist will be saved
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist, or a null or empty filename, is rejected before any store is created. A
        // null filename leaves the FILENAME extra out of the error broadcast.
        if ((playlist == null) || (filename == null) || ("".equals(filename))) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            // SAVING is written before the store exists, so onDestroy, which checks this status,
            // lets the save run to the end.
            setStatus(PlaylistStatus.SAVING);
            // The field is replaced so that a CANCEL arriving during the save reaches this store.
            store = new PlaylistStore(playlist);
            if (store != null) {
                try {
                    // Attempt to save the playlist into the specified file
                    store.save(this, filename);
                    // SAVED is stored before the broadcast, so a receiver calling readStatus sees
                    // the final state.
                    setStatus(PlaylistStatus.SAVED);

                    // Broadcast the event to all interested activities or receivers, passing the path to the
                    // local file into which the playlist has been saved
                    Intent playlistIntent = new Intent();
                    playlistIntent.setAction("com.mivorio.dev526925.app505437.Audio75057.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    playlistIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    playlistIntent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(playlistIntent);
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * Sets the status of the PlaylistManager.
     *
     * @param status The new status
     */
    private void setStatus(PlaylistStatus status) {
        SharedPreferences preferences;
        SharedPreferences.Editor editor;

        // Set the instance status variable and cache it as a string in the managers' shared preferences so that clients
        // can query the status just by getting the cached value without having to bind to the Playlist service
        this.status = status;

        // The file name must match the one in readStatus. The same file is shared by every
        // instance of this service.
        preferences = getSharedPreferences("com.mivorio.dev526925.app505437.Audio75057.PlaylistManager",
                MODE_PRIVATE);
        if (preferences != null) {
            editor = preferences.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                // commit rather than apply finishes the write before the method returns, so a
                // broadcast sent next never races an older stored status. All callers run on the
                // worker thread, so the blocking write does not stall the main thread.
                editor.commit();
            }
        }
    }

    /**
     * Broadcast an error condition, together with the current status of the manager.
     *
     * @param filename   The local filename that could not be loaded or saved
     * @param playlistId The Id of the playlist that could not be expanded
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();

        intent.setAction("com.mivorio.dev526925.app505437.Audio75057.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The STATUS extra reads the field, so setStatus must be called before this method for the
        // broadcast to carry the right reason.
        intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS", status.name());

        // Optional extras are added only when non-null. An empty filename is still sent.
        if (filename != null) {
            intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);
        }

        if (playlistId != null) {
            intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }

        sendBroadcast(intent);
    }

    // Protected or public methods overridden from the base class

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * onDestroy also runs after a CANCEL calls stopSelf and whenever the queue empties. The store
     * is cancelled by writing its state field directly.
     */
    @Override
    public void onDestroy() {
        // If the store is currently busy then cancel it, unless the status is "SAVING" so that a playlist
        // that is being saved is allowed to proceed. A busy expander is always cancelled.
        if (status != PlaylistStatus.SAVING) {
            if ((store != null) && (store.isPending() || store.isRunning())) {
                store.state = TaskState.CANCELLED;
            }
        }
        if ((expander != null) && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }


    /**
     * IntentService calls this on one worker thread, one intent at a time in arrival order, so
     * LOAD, EXPAND and SAVE never overlap within this service.
     */
    @Override
    protected void onHandleIntent(Intent playlistIntent) {
        // Local variables
        String action;

        if (playlistIntent != null) {
            // Get the action from the intent
            boolean autoSave;
            action = playlistIntent.getAction();

            // Use the action to perform the required operation, which here is to LOAD, EXPAND, SAVE the playlist, broadcasting the appropriate
            // states where required
            if ("com.mivorio.dev526925.app505437.Audio75057.PlaylistManager.action.LOAD".equals(action)) {
                // Get the Intent "extra" values for the filename and loading threshold, if specified
                setStatus(PlaylistStatus.LOADING);
                // The default expiry read below is 24 × 60 × 60 × 1000 = 86,400,000 ms. Pass 0 or
                // less to accept a playlist of any age.
                String filename = playlistIntent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME");
                // Get the expiry threshold from the Intent, defaulting to 24 hours if not specified
                long expiryMillis = playlistIntent.getLongExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000);

                // Attempt to load the specified playlist from the local file, leaving if we got a cancellation
                if ((filename != null) && (!"".equals(filename))) {
                    // Attempt to load the specified playlist from the local filename
                    Playlist playlist = loadPlaylist(filename, expiryMillis);
                    // This is checked after loading, so a late cancel discards even a successfully
                    // loaded playlist, and the shared current playlist is not replaced. A
                    // cancelled expander left over from an earlier EXPAND also counts.
                    if ((cancelled) || ((store != null) && (store.isCancelled())) || ((expander != null) && (expander.isCancelled()))) {
                        // The manager was cancelled - set the state and broadcast the error event
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (playlist != null) {
                            // Ensure that we have a valid reference to the playlist object
                            if (playlist != null) {
                                // The playlist was successfully loaded. Broadcast the event to all interested
                                // activities or receivers, passing the path to the local file from which
                                // the playlist has been loaded
                                Intent playlistIntent1 = new Intent();
                                playlistIntent1.setAction("com.mivorio.dev526925.app505437.Audio75057.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                playlistIntent1.addCategory(Intent.CATEGORY_DEFAULT);
                                // The shared reference is set before the broadcast, so receivers
                                // calling getCurrentPlaylist get the new playlist.
                                Audio75057_PlaylistManager.setCurrentPlaylist(playlist);
                                playlistIntent1.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(playlistIntent1);
                            }
                        } else {
                            // The playlist could not be loaded - broadcast the event so that interested activites can be notified
                            Intent playlistIntent1 = new Intent();
                            playlistIntent1.setAction("com.mivorio.dev526925.app505437.Audio75057.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            playlistIntent1.addCategory(Intent.CATEGORY_DEFAULT);
                            // STATUS carries the reason written by loadPlaylist, such as STALE,
                            // NOT_FOUND or ERROR_LOADING.
                            playlistIntent1.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS", status.name());
                            playlistIntent1.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(playlistIntent1);
                        }
                    }
                } else {
                    // No name was specified for the file to be loaded - flip the state to error and broadcast the failure
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    // With a null filename the FILENAME extra is left out. An empty one is sent as
                    // it is.
                    broadcastError(filename, null);
                }
            } else if ("com.mivorio.dev526925.app505437.Audio75057.PlaylistManager.action.EXPAND".equals(action)) {
                // Flag that the playlist is being expanded
                setStatus(PlaylistStatus.EXPANDING);

                // Get the current playlist instance
                Playlist playlist = Audio75057_PlaylistManager.getCurrentPlaylist();
                if (playlist != null) {
                    // The id is taken now because the current playlist is replaced on success, and
                    // the error broadcasts still need the original id.
                    String playlistId = playlist.getId();

                    // Get the resource ids of the string arrays that describe the tracks of the playlist
                    int filesResId = playlistIntent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILES_RES_ID", 0);
                    // All four ids must be supplied. The default 0 is not a valid resource id, and
                    // getStringArray throws Resources.NotFoundException for it.
                    int titlesResId = playlistIntent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descResId = playlistIntent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int typesResId = playlistIntent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = playlistIntent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME");
                    // A null filename passes the empty check here. If the flag is set,
                    // savePlaylist then rejects it with ERROR_SAVING.
                    autoSave = !"".equals(filename) && playlistIntent.getBooleanExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    // Expand the play playlist. If this has been cancelled then do NOT attempt to create the new expander instance
                    Playlist expandedPlaylist = null;
                    // The flag is never reset on this instance, so once CANCEL has been seen,
                    // every intent this instance still handles takes this path.
                    if (cancelled) {
                        // Cancelled - no need to do anything other than flip the state and broadcast the error
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        return;
                    } else {
                        if (playlist != null) {
                            Resources resources = getResources();
                            if (resources != null) {
                                // Kept in the field rather than a local so that onStartCommand and
                                // onDestroy can cancel it from the main thread.
                                expander = new PlaylistExpander(playlist.getId(), playlist.getFolder());
                                if (expander != null) {
                                    // Get the filenames/titles/descriptions/track types arrays
                                    String[] filenames = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descriptions = resources.getStringArray(descResId);
                                    String[] trackTypes = resources.getStringArray(typesResId);

                                    // Build the expanded playlist from the current playlist and the track arrays
                                    expandedPlaylist = expander
                                            .setLoadMode(playlist.getLoadMode())
                                            .setPlaylistMode(playlist.getPlaylistMode())
                                            .setRepeatMode(playlist.getRepeatMode())
                                            .setOwner(playlist.getOwner())
                                            .addTracks(filenames, titles, descriptions, trackTypes)
                                            .build();
                                }
                            }
                        }
                    }

                    // If the expansion was cancelled then flip the state and notify the caller, otherwise set the state to EXPANDED
                    if ((expander != null) && expander.isCancelled()) {
                        // The expander was cancelled - set the state and broadcast the error event to callers
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        // The expansion of the playlist is complete - set the state and notify the activity that the playlist has been expanded
                        if (expandedPlaylist != null) {
                            // EXPANDED is written before the broadcast. An auto-save below then
                            // moves the status on to SAVING, and then to SAVED or ERROR_SAVING.
                            setStatus(PlaylistStatus.EXPANDED);

                            // The playlist was successfully expanded. Broadcast the event to all interested
                            // activities or receivers, passing the playlist id
                            if (expandedPlaylist != null) {
                                Intent playlistIntent1 = new Intent();
                                playlistIntent1.setAction("com.mivorio.dev526925.app505437.Audio75057.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                                playlistIntent1.addCategory(Intent.CATEGORY_DEFAULT);
                                // The expanded playlist replaces the shared one before the
                                // broadcast, so receivers reading the current playlist see the
                                // expanded tracks.
                                Audio75057_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
                                playlistIntent1.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.PLAYLIST_ID", expandedPlaylist.getId());
                                sendBroadcast(playlistIntent1);
                            }

                            // If the caller specified that the playlist was to be saved after it had been expanded then do it
                            if (autoSave) {
                                // The save runs synchronously on the same worker thread, after
                                // PLAYLIST_EXPANDED has been sent.
                                savePlaylist(expandedPlaylist, filename);
                            }
                        } else {
                            // We could not expand the playlist - broadcast an error message to the caller
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                } else {
                    // There is no current playlist to expand - broadcast an error message to the caller
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    // No playlist exists, so the error carries neither a filename nor an id, only
                    // STATUS.
                    broadcastError(null, null);
                }
            } else if ("com.mivorio.dev526925.app505437.Audio75057.PlaylistManager.action.SAVE".equals(action)) {
                // Save the current playlist file
                setStatus(PlaylistStatus.SAVING);
                // A null current playlist or a missing filename ends in ERROR_SAVING inside
                // savePlaylist.
                savePlaylist(Audio75057_PlaylistManager.getCurrentPlaylist(), playlistIntent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME"));
            } else if ("com.mivorio.dev526925.app505437.Audio75057.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * This runs on the main thread before the intent is queued, so a CANCEL takes effect at once
     * instead of waiting behind the request it should stop. Unlike onDestroy, it cancels the store
     * even while the status is SAVING.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("com.mivorio.dev526925.app505437.Audio75057.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
                // Set the cancelled flag, cancel any running store or expander tasks and stop the service
                cancelled = true;
                if (store != null) {
                    store.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }

                // stopSelf without a start id stops the service regardless of any intents still
                // queued.
                stopSelf();
            }
        }

        // The super call still queues every intent, CANCEL included, and onHandleIntent then
        // ignores a CANCEL.
        return super.onStartCommand(intent, flags, startId);
    }
}
