/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread,
 * chosen by the action string of each incoming intent, and reports each outcome by broadcast. The
 * current playlist is held in a static field: a successful load or expand replaces it, and save
 * and expand read it. Other components reach it through getPlaylist and setPlaylist. Each step
 * records a PlaylistStatus both in a volatile field and in private shared preferences, which the
 * static query helpers read back. Cancel intents skip the queue in onStartCommand and flag the
 * running store or expander, and onHandleIntent checks those flags once the work returns.
 */
package com.mivorio.dev526925.app505437;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Callers pick the job with the ACTION_* strings and pass its inputs in the EXTRA_* keys. Results
 * arrive as BROADCAST_* intents in the default category.
 */
public class Audio75036_PlaylistManager extends IntentService {
    /**
     * Static, so it outlives a single service instance and is shared with callers of getPlaylist
     * and setPlaylist in the same process.
     */
    private static Playlist mPlaylist;
    /**
     * Name of the private preferences file that holds the last recorded status under PREF_STATUS,
     * so it can be read without a running service.
     */
    private static final String PREFS_NAME = "com.mivorio.dev526925.app505437.Audio75036.PlaylistManager";
    private static final String PREF_STATUS = "STATUS";
    private static final String ACTION_LOAD = "com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.action.LOAD";
    private static final String EXTRA_FILENAME = "com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME";
    /**
     * Load reads this as a long. When it is absent the default is 24 hours (86,400,000 ms), and a
     * value of zero or less turns the age check off.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev526925.app505437.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_EXPAND = "com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.action.EXPAND";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev526925.app505437.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev526925.app505437.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev526925.app505437.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev526925.app505437.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev526925.app505437.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_SAVE = "com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.action.SAVE";
    private static final String ACTION_CANCEL = "com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.action.CANCEL";
    private static final String BROADCAST_ERROR = "com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.broadcast.ERROR";
    private static final String EXTRA_STATUS = "com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev526925.app505437.PlaylistManager.extra.PLAYLIST_ID";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.broadcast.PLAYLIST_SAVED";
    /**
     * These four fields are volatile because the worker thread writes them while onStartCommand
     * and onDestroy read or change them on the main thread.
     */
    private volatile PlaylistStore mStore;
    private volatile PlaylistExpander mExpander;
    private volatile boolean mCancel;
    private volatile PlaylistStatus mStatus = PlaylistStatus.UNKNOWN;

    public Audio75036_PlaylistManager() {
        super("Audio75036_PlaylistManager");
    }

    static Playlist getPlaylist() {
        return mPlaylist;
    }

    /**
     * Returns a playlist only when the store finishes without being cancelled or failing and its
     * data is fresh enough; otherwise it returns null and leaves the reason in the status. If the
     * store is cancelled or fails, the status stays LOADING as set by the caller.
     */
    private Playlist loadPlaylist(final String fileName, final long maxAge) {
        Playlist result = null;
        mStore = new PlaylistStore();
        if (mStore != null) {
            try {
                // The time is taken before the load, so the time spent reading the file does not
                // count toward the age.
                long now = System.currentTimeMillis();
                mStore.load(this, fileName);
                if (!mStore.isCancelled() && !mStore.isFailed()) {
                    long age = now - mStore.timestamp;
                    // A timestamp in the future (negative age) also counts as stale. For example,
                    // with the 24-hour default, data written 25 hours earlier has an age of
                    // 90,000,000 ms, which exceeds 86,400,000, so the status becomes STALE and
                    // null is returned.
                    if ((maxAge > 0) && ((age < 0) || (age > maxAge))) {
                        updateStatus(PlaylistStatus.STALE);
                    }
                    else {
                        result = mStore.toPlaylist(this);
                        updateStatus(PlaylistStatus.FRESH);
                    }
                }
            }
            catch (FileNotFoundException e) {
                updateStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e) {
                e.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return result;
    }

    /**
     * Reads the persisted status, so it reflects the last step any instance recorded. It falls
     * back to UNKNOWN when nothing has been stored yet. Mode 0 is MODE_PRIVATE.
     */
    static PlaylistStatus getStatus(final ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        if ((prefs != null) && (prefs.contains(PREF_STATUS))) {
            result = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    static void setPlaylist(Playlist value) {
        mPlaylist = value;
    }

    /**
     * On success it records SAVED, broadcasts the file name and returns early. A null playlist, a
     * null or empty file name, or an IOException all fall through to ERROR_SAVING and an error
     * broadcast.
     */
    private void savePlaylist(Playlist playlist, final String filename) {
        if ((playlist != null) && (filename != null) && !"".equals(filename)) {
            updateStatus(PlaylistStatus.SAVING);
            mStore = new PlaylistStore(playlist);
            if (mStore == null) return;
            try {
                mStore.save(this, filename);
                updateStatus(PlaylistStatus.SAVED);
                Intent intent = new Intent();
                intent.setAction(BROADCAST_PLAYLIST_SAVED);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(intent);
                return;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        updateStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * commit writes synchronously, so the stored status is in place before the next step
     * broadcasts or before another component queries it.
     */
    private void updateStatus(PlaylistStatus status) {
        mStatus = status;
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(PREF_STATUS, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Sends the current mStatus, so callers must call updateStatus before this to report the right
     * reason. Null file names and playlist ids are left out of the intent.
     */
    private void broadcastError(final String filename, final String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, mStatus.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
    }

    static boolean isExpanding(final ContextWrapper context) {
        return (getStatus(context) == PlaylistStatus.EXPANDING);
    }

    /**
     * These helpers let other components avoid starting overlapping work; they only compare the
     * persisted status.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(final ContextWrapper context) {
        PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store that is saving is left running so the save can finish. A load that is still
        // pending or running is marked cancelled.
        if ((mStatus != PlaylistStatus.SAVING) && (mStore != null)) {
            if (mStore.isPending() || mStore.isRunning()) {
                mStore.state = TaskState.CANCELLED;
            }
        }
        if ((mExpander != null) && (mExpander.isPending() || mExpander.isRunning())) {
            mExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                Playlist playlist = null;
                updateStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * (60 * 60 * 1000));
                if ((filename != null) && !"".equals(filename)) {
                    playlist = loadPlaylist(filename, maxAge);
                    // Any cancel flag wins over the result, including one set by onStartCommand
                    // while loadPlaylist was running.
                    if (mCancel || ((mStore != null) && mStore.isCancelled()) || ((mExpander != null) && mExpander.isCancelled())) {
                        updateStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent intent2 = new Intent();
                                intent2.setAction(BROADCAST_PLAYLIST_LOADED);
                                intent2.addCategory(Intent.CATEGORY_DEFAULT);
                                mPlaylist = playlist;
                                intent2.putExtra(EXTRA_FILENAME, filename);
                                sendBroadcast(intent2);
                            }
                        }
                        else {
                            // The status tells listeners why nothing was loaded: STALE, NOT_FOUND,
                            // ERROR_LOADING, or LOADING if the store failed or was cancelled.
                            Intent intent2 = new Intent();
                            intent2.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            intent2.addCategory(Intent.CATEGORY_DEFAULT);
                            intent2.putExtra(EXTRA_STATUS, mStatus.name());
                            intent2.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(intent2);
                        }
                    }
                }
                else {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            }
            else if (ACTION_EXPAND.equals(action)) {
                Playlist outPlaylist = null;
                updateStatus(PlaylistStatus.EXPANDING);
                // Expansion starts from the current shared playlist; without one it ends as
                // ERROR_EXPANDING with no id.
                Playlist inPlaylist = mPlaylist;
                if (inPlaylist != null) {
                    String inPlaylistId = inPlaylist.getId();
                    // The four resource ids name parallel string arrays holding file names,
                    // titles, descriptions and track types; each defaults to 0 when missing.
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean saveAfter = false;
                    // A null file name still reads the flag; savePlaylist then rejects it and
                    // reports ERROR_SAVING.
                    if (!"".equals(filename)) {
                        saveAfter = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }
                    // A cancel that arrived before this point stops the job before any resources
                    // are read.
                    if (mCancel) {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, inPlaylist.getId());
                        return;
                    }
                    else if (inPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            mExpander = new PlaylistExpander(inPlaylist.getId(), inPlaylist.getFolder());
                            if (mExpander != null) {
                                String[] filesArray = resources.getStringArray(filesResId);
                                String[] titlesArray = resources.getStringArray(titlesResId);
                                String[] descriptionsArray = resources.getStringArray(descriptionsResId);
                                String[] trackTypesArray = resources.getStringArray(trackTypesResId);
                                // The new playlist takes the load, playlist and repeat modes and
                                // the owner from the input, and its tracks from the four arrays.
                                outPlaylist = mExpander
                                    .setLoadMode(inPlaylist.getLoadMode())
                                    .setPlaylistMode(inPlaylist.getPlaylistMode())
                                    .setRepeatMode(inPlaylist.getRepeatMode())
                                    .setOwner(inPlaylist.getOwner())
                                    .addTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray)
                                    .build();
                            }
                        }
                    }
                    // The expander's cancel flag is checked after build, so a cancel during the
                    // build discards its result.
                    if ((mExpander != null) && mExpander.isCancelled()) {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, inPlaylistId);
                    }
                    else if (outPlaylist != null) {
                        updateStatus(PlaylistStatus.EXPANDED);
                        if (outPlaylist != null) {
                            Intent intent2 = new Intent();
                            intent2.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            intent2.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the shared one before the broadcast,
                            // so listeners that call getPlaylist see the new tracks.
                            mPlaylist = outPlaylist;
                            intent2.putExtra(EXTRA_PLAYLIST_ID, outPlaylist.getId());
                            sendBroadcast(intent2);
                        }
                        if (saveAfter) {
                            // Saving here overwrites the EXPANDED status with SAVING and then
                            // SAVED or ERROR_SAVING.
                            savePlaylist(outPlaylist, filename);
                        }
                    }
                    else {
                        updateStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, inPlaylistId);
                    }
                }
                else {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                updateStatus(PlaylistStatus.SAVING);
                // Saves whatever playlist is shared at the moment this intent is dequeued.
                savePlaylist(mPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            }
            else if (ACTION_CANCEL.equals(action)) {
                // Handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Cancel requests are acted on at once instead of waiting in the queue
        if ((intent != null) && (ACTION_CANCEL.equals(intent.getAction()))) {
            // Runs on the main thread, so the flags reach the store or expander that the worker
            // thread may be using. The intent is still passed to super and queued, but
            // onHandleIntent does nothing with it.
            mCancel = true;
            if (mStore != null) {
                mStore.state = TaskState.CANCELLED;
            }
            if (mExpander != null) {
                mExpander.cancel();
            }
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
