/*
 * Handles playlist load, expand and save requests one at a time on an IntentService worker thread,
 * and reports each outcome as a broadcast. Each step records a PlaylistStatus both in an instance
 * field and in private SharedPreferences, so other components can poll progress through the static
 * getStatus helpers. The last loaded or expanded playlist is kept in a static field that EXPAND
 * and SAVE read, so a LOAD (or setCurrentPlaylist) must come first. CANCEL is handled on the main
 * thread in onStartCommand, where it flags the instance and cancels whichever PlaylistStore or
 * PlaylistExpander is live; the worker checks those flags after each long step.
 */
package com.mivorio.dev526925.app505437;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio75045_PlaylistManager extends IntentService {

    static final String ACTION_LOAD = "com.mivorio.dev526925.app505437.Audio75045.PlaylistManager.action.LOAD";
    static final String ACTION_EXPAND = "com.mivorio.dev526925.app505437.Audio75045.PlaylistManager.action.EXPAND";
    static final String ACTION_SAVE = "com.mivorio.dev526925.app505437.Audio75045.PlaylistManager.action.SAVE";
    static final String ACTION_CANCEL = "com.mivorio.dev526925.app505437.Audio75045.PlaylistManager.action.CANCEL";

    static final String EXTRA_FILENAME = "com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME";
    static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev526925.app505437.PlaylistManager.extra.MAX_AGE_MILLISECS";
    static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev526925.app505437.PlaylistManager.extra.PLAYLIST_ID";
    static final String EXTRA_FILES_RES_ID = "com.mivorio.dev526925.app505437.PlaylistManager.extra.FILES_RES_ID";
    static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev526925.app505437.PlaylistManager.extra.TITLES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev526925.app505437.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev526925.app505437.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev526925.app505437.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    static final String EXTRA_STATUS = "com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS";

    /**
     * Key of the single preference entry that holds the status enum's name.
     */
    private static final String STATUS = "STATUS";

    /**
     * The store and expander are written on the worker thread and read from onStartCommand and
     * onDestroy on the main thread; volatile makes the latest reference visible there. Each load
     * or save replaces store, so a cancel reaches only the most recent one.
     */
    private volatile PlaylistStore store;
    private volatile PlaylistExpander expander;
    /**
     * Set only by a CANCEL intent and never cleared in this class, so once true, every later LOAD
     * or EXPAND handled by this instance ends in its cancelled branch.
     */
    private volatile boolean cancelled;
    /**
     * Mirrors the value last written by setStatus; broadcasts read this field, not the preference.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so it outlives the service instance and is shared with callers of
     * getCurrentPlaylist. It is replaced only on a successful load or expand, or through
     * setCurrentPlaylist.
     */
    private static Playlist currentPlaylist;

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        SharedPreferences prefs = contextWrapper.getSharedPreferences("com.mivorio.dev526925.app505437.Audio75045.PlaylistManager", MODE_PRIVATE);
        // Reads the persisted status; a missing key yields UNKNOWN. A stored string that is not a
        // constant name would make valueOf throw IllegalArgumentException.
        return prefs != null && prefs.contains(STATUS) ? PlaylistStatus.valueOf(prefs.getString(STATUS, PlaylistStatus.UNKNOWN.name())) : PlaylistStatus.UNKNOWN;
    }

    /**
     * These checks reflect only the last persisted status, not whether a worker is actually
     * running.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    public Audio75045_PlaylistManager() {
        super("Audio75045_PlaylistManager");
    }

    /**
     * Updates the field first, then persists the name under the STATUS key.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev526925.app505437.Audio75045.PlaylistManager", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(STATUS, status.name());
                // commit writes synchronously, so by the time setStatus returns, getStatus from
                // any thread sees the new value.
                editor.commit();
            }
        }
    }

    /**
     * Callers set the status before calling, because the broadcast carries whatever the status
     * field holds at that moment. A null filename or id is left out of the extras rather than sent
     * as null.
     */
    private void broadcastError(String filename, String playlistId) {
        final Intent intent = new Intent();
        intent.setAction("com.mivorio.dev526925.app505437.Audio75045.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on the main thread as soon as the intent arrives, before it is queued, so a CANCEL
        // can interrupt work already in progress on the worker instead of waiting behind it.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (store != null) {
                store.state = TaskState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            // The cancel intent is still passed to super below; onHandleIntent does nothing with
            // it.
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // While the status reads SAVING, the store is left alone so destroying the service does
        // not mark that save cancelled. A pending or running load is cancelled, as is any
        // unfinished expansion.
        if (status != PlaylistStatus.SAVING && store != null) {
            if (store.isPending() || store.isRunning()) {
                store.state = TaskState.CANCELLED;
            }
        }
        if (expander != null) {
            if (expander.isPending() || expander.isRunning()) {
                expander.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {

                // Persisted before validation so pollers see LOADING for the whole request,
                // including the quick error path.
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to 86400000 ms, which is 24 hours; zero or a negative value turns the
                // age check off in loadPlaylist.
                final long maxAgeMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

                // Null and empty names both fail here. For an empty name the extra is still sent;
                // for null it is omitted.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }

                // Returns null for a stale, missing, unreadable, cancelled or failed file; the
                // status set inside tells these cases apart.
                Playlist playlist = loadPlaylist(filename, maxAgeMilliseconds);
                // Cancellation wins over a result: even a successfully read playlist is dropped if
                // the flag or the store was cancelled meanwhile.
                if (!cancelled && (store == null || !store.isCancelled()) && (expander == null || !expander.isCancelled())) {
                    if (playlist != null) {
                        if (playlist != null) {
                            final Intent newIntent = new Intent();
                            newIntent.setAction("com.mivorio.dev526925.app505437.Audio75045.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Published before the broadcast so a receiver calling
                            // getCurrentPlaylist sees the new playlist; the status stays FRESH.
                            currentPlaylist = playlist;
                            newIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(newIntent);
                        }
                    } else {
                        final Intent newIntent = new Intent();
                        newIntent.setAction("com.mivorio.dev526925.app505437.Audio75045.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        newIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status here is STALE, NOT_FOUND or ERROR_LOADING, or still LOADING
                        // when the store reported failure without throwing.
                        newIntent.putExtra(EXTRA_STATUS, status.name());
                        newIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(newIntent);
                    }
                } else {
                    // cancelled
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    // Overwrites whatever loadPlaylist set, so receivers see CANCELLED_LOADING.
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                // Snapshot of the shared static, so the whole expansion uses one source even if
                // setCurrentPlaylist runs meanwhile. Without a loaded playlist, the request fails
                // with ERROR_EXPANDING and no id.
                final Playlist sourcePlaylist = currentPlaylist;
                if (sourcePlaylist != null) {

                    final String playlistId = sourcePlaylist.getId();
                    // Each id must name a string-array resource, and 0 is used when the extra is
                    // absent; Resources.getStringArray throws Resources.NotFoundException for an
                    // id that does not exist.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // "".equals(null) is false, so a null filename still passes this test. For
                    // example, a save requested with no filename sets this to true, and
                    // savePlaylist then ends with ERROR_SAVING.
                    final boolean saveAfterExpanding = (!("".equals(filename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
                    Playlist playlist = null;
                    // Catches a CANCEL that arrived before this intent was handled, before any
                    // expander is built.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourcePlaylist.getId());
                        return;
                    } else if (sourcePlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The new expander takes the source playlist's id and folder, and the
                            // chain below copies its load, playlist and repeat modes and its owner
                            // before adding the four parallel track arrays.
                            expander = new PlaylistExpander(sourcePlaylist.getId(), sourcePlaylist.getFolder());
                            if (expander != null) {
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                playlist = expander
                                        .setLoadMode(sourcePlaylist.getLoadMode())
                                        .setPlaylistMode(sourcePlaylist.getPlaylistMode())
                                        .setRepeatMode(sourcePlaylist.getRepeatMode())
                                        .setOwner(sourcePlaylist.getOwner())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // Checked before the result, so a cancel arriving during build yields
                    // CANCELLED_EXPANDING even if build returned a playlist.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        // The expanded playlist replaces the current one, and its id is broadcast
                        // before any save, so receivers learn of it even if the save then fails.
                        setStatus(PlaylistStatus.EXPANDED);
                        final Intent intentToSend = new Intent();
                        if (playlist != null) {
                            intentToSend.setAction("com.mivorio.dev526925.app505437.Audio75045.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            intentToSend.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlist;
                            intentToSend.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                            sendBroadcast(intentToSend);
                        }
                        // Saving moves the status on through SAVING to SAVED or ERROR_SAVING and
                        // sends its own broadcast.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }

                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }

            } else if (ACTION_SAVE.equals(action)) {
                // savePlaylist sets ERROR_SAVING and broadcasts an error when no playlist is
                // loaded or the filename is null or empty.
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // already done in onStartCommand ...
            }
        }
    }

    /**
     * Creates a fresh store on each call and keeps it in the field, so onStartCommand can cancel
     * it while load blocks.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
        Playlist playlist = null;
        store = new PlaylistStore();
        if (store != null) {
            // note line below can fail with FileNotFoundException
            try {
                // The clock is read before loading, so time spent reading the file does not count
                // toward the age.
                final long thisTimeMilliseconds = System.currentTimeMillis();
                store.load(this, filename);
                if (!store.isCancelled() && !store.isFailed()) {
                    final long ageMilliseconds = thisTimeMilliseconds - store.timestamp;
                    // For example, with the default 86400000 ms and a saved timestamp 90000000 ms
                    // earlier, the age exceeds the limit and the result is STALE with no playlist.
                    // A timestamp later than now gives a negative age and is also STALE.
                    if (maxAgeMilliseconds > 0 && (ageMilliseconds < 0 || ageMilliseconds > maxAgeMilliseconds)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = store.toPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException exc) {
                // Must stay ahead of the IOException handler because FileNotFoundException extends
                // it; a missing file maps to NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    private void savePlaylist(Playlist playlistToSave, String filename) {

        // Both direct SAVE requests and save-after-expand reach this guard.
        if (playlistToSave == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        // From here until the save finishes, onDestroy leaves the store running.
        setStatus(PlaylistStatus.SAVING);

        // Replacing the field means a CANCEL now marks this save store rather than an earlier load
        // store.
        store = new PlaylistStore(playlistToSave);
        if (store == null) {
            return;
        }

        try {
            // SAVED and the success broadcast happen only if save returns without an IOException.
            store.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            final Intent intentToSend = new Intent();
            intentToSend.setAction("com.mivorio.dev526925.app505437.Audio75045.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentToSend.addCategory(Intent.CATEGORY_DEFAULT);
            intentToSend.putExtra(EXTRA_FILENAME, filename);
            sendBroadcast(intentToSend);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }

    }

}
