/*
 * Handles playlist work one intent at a time on the IntentService worker thread. LOAD reads a
 * stored playlist through PlaylistStore and, if it is recent enough, keeps it as the static
 * current playlist. EXPAND builds a new playlist from that one plus four string-array resources
 * with PlaylistExpander, and may then save it. SAVE writes the current playlist to a named file.
 * Each outcome goes out as a default-category broadcast, and each status change is written to
 * private shared preferences for the static query helpers. CANCEL is acted on in onStartCommand,
 * on the main thread, by marking the store and expander cancelled.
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
 * Loads, expands and saves playlists in the background and reports the
 * outcome through broadcasts. The current status is also kept in shared preferences.
 */
public class Audio75052_PlaylistManager extends IntentService {
	
	// EXTRAS - used to access the intent's extras
	// ACTIONS - for setting the intent's action
	// BROADCASTS - recognising the intent's broadcasts
	private static final String PACKAGE = "com.mivorio.dev526925.app505437.Audio75052";
	
	/**
	 * Prefix for extra keys only; it lacks the class segment that PACKAGE adds to the action,
	 * broadcast and preference names.
	 */
	private static final String EXTRA_PACKAGE = "com.mivorio.dev526925.app505437";
	
	/**
	 * Name of the private preference file holding the last status; setStatus and readStatus must
	 * agree on it.
	 */
	private static final String PREFS = PACKAGE + ".PlaylistManager";
		
	// commands
	public static final String ACTION_LOAD = PACKAGE + ".PlaylistManager.action.LOAD";
	public static final String ACTION_SAVE = PACKAGE + ".PlaylistManager.action.SAVE";
	public static final String ACTION_EXPAND = PACKAGE + ".PlaylistManager.action.EXPAND";
	/**
	 * Handled in onStartCommand rather than onHandleIntent, so it takes effect while another
	 * intent is still being worked on.
	 */
	public static final String ACTION_CANCEL = PACKAGE + ".PlaylistManager.action.CANCEL";

	// extras
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PACKAGE + ".PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	/**
	 * Names the playlist file; read by LOAD, EXPAND and SAVE and echoed back in the loaded,
	 * not-loaded, saved and error broadcasts.
	 */
	private static final String EXTRA_FILENAME = EXTRA_PACKAGE + ".PlaylistManager.extra.FILENAME";
	/**
	 * This and the title, description and track-type keys hold string-array resource ids that
	 * EXPAND reads and passes to the expander in file, title, description, type order.
	 */
	private static final String EXTRA_FILES_RES_ID = EXTRA_PACKAGE + ".PlaylistManager.extra.FILES_RES_ID";
	/**
	 * Long extra; a value of zero or less turns off the age check in loadPlaylist.
	 */
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PACKAGE + ".PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PACKAGE + ".PlaylistManager.extra.PLAYLIST_ID";
	/**
	 * Boolean extra for EXPAND; when true, the expanded playlist is then written to the file given
	 * by EXTRA_FILENAME.
	 */
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PACKAGE + ".PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/**
	 * Carries the status name in error and not-loaded broadcasts, so receivers can tell, for
	 * example, STALE from NOT_FOUND.
	 */
	private static final String EXTRA_STATUS = EXTRA_PACKAGE + ".PlaylistManager.extra.STATUS";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PACKAGE + ".PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PACKAGE + ".PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
	// broadcasts
	public static final String BROADCAST_ERROR = PACKAGE + ".PlaylistManager.broadcast.ERROR";
	public static final String BROADCAST_PLAYLIST_SAVED = PACKAGE + ".PlaylistManager.broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = PACKAGE + ".PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_LOADED = PACKAGE + ".PlaylistManager.broadcast.PLAYLIST_LOADED";
	/**
	 * Sent after LOAD when no playlist came back and nothing was cancelled; its status extra tells
	 * why.
	 */
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = PACKAGE + ".PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	
	private static final String PREF_STATUS = "STATUS";
	
	// Default maximum age of a loaded playlist (one day)
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;
	
	// Contains the current playlist
	private static Playlist currentPlaylist;
	
	/**
	 * Written on the main thread by onStartCommand and read on the worker thread in
	 * onHandleIntent; volatile makes that write visible across threads.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistExpander expander; // class which expands the playlist model into an expanded version
	/**
	 * Last status passed to setStatus; broadcastError and the not-loaded broadcast read it, so a
	 * status must be set before either is sent.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStore store; // Class used to save/load the file
		
	/**
	 * Returns the currently loaded playlist
	 */
	static Playlist getCurrentPlaylist() {
		// Shared by all instances in the process; null until a LOAD or EXPAND succeeds.
		return currentPlaylist;
	}
	
	public Audio75052_PlaylistManager() {
		// Name given to the IntentService worker thread.
		super("Audio75052" + "_PlaylistManager");
	}
	
	/**
	 * Returns a playlist only when the load ends without cancel or failure and within
	 * maxAgeMillis; other paths return null and leave STALE, NOT_FOUND or ERROR_LOADING for the
	 * caller to broadcast. If the store reports cancelled or failed without throwing, the status
	 * stays as it was.
	 */
	private Playlist loadPlaylist(String playlistFile, long maxAgeMillis) {
		Playlist result = null;
		this.store = new PlaylistStore();
		if (this.store != null) {
			// Taken before loading, so the time the load takes is not counted in the age.
			long now = System.currentTimeMillis();
			try {
				this.store.load(this, playlistFile);
				if (!(this.store.isCancelled() || this.store.isFailed())) {
					long age = now - this.store.timestamp;
					// With the default limit of 86400000 ms, a file stamped 90000000 ms before now
					// gives an age above the limit, so the result is STALE and null. A timestamp
					// later than now gives a negative age, which is also stale.
					if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						result = this.store.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException e) {
				// Reported apart from other read errors; this catch must stay first because
				// FileNotFoundException is an IOException.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}
	
	/**
	 * Reads the status any instance last saved, so it can be called from any context; gives
	 * UNKNOWN when nothing has been saved yet.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(PREFS, MODE_PRIVATE);
		if (prefs != null && prefs.contains(PREF_STATUS)) {
			// valueOf throws IllegalArgumentException if the stored string names no PlaylistStatus
			// constant.
			result = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		Audio75052_PlaylistManager.currentPlaylist = playlist;
	}
	
	/**
	 * Needs a non-null playlist and a non-empty file name. Otherwise, or when the store throws
	 * IOException, the status becomes ERROR_SAVING and an error broadcast carries the file name if
	 * there is one.
	 */
	private void savePlaylist(Playlist playlist, String playlistFile) {
		if (playlist != null && playlistFile != null && !"".equals(playlistFile)) {
			setStatus(PlaylistStatus.SAVING);
			this.store = new PlaylistStore(playlist);
			if (this.store != null) {
				try {
					this.store.save(this, playlistFile);
					setStatus(PlaylistStatus.SAVED);
					Intent intent = new Intent();
					intent.setAction(BROADCAST_PLAYLIST_SAVED);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra(EXTRA_FILENAME, playlistFile);
					sendBroadcast(intent);
					// Skips the shared error path below, which is reached only by rejected input
					// or a failed write.
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(playlistFile, null);
	}
	
	/**
	 * Set the current status of the manager
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		
		// Persisted so that the static status helpers can read it
		SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PREF_STATUS, status.name());
				// commit writes synchronously, so readStatus elsewhere sees the new value once
				// setStatus returns.
				editor.commit();
			}
		}
	}
	
	/**
	 * Sends the status last set, so callers set the specific error or cancel status first; a null
	 * file or id is left out of the extras.
	 */
	private void broadcastError(String playlistFile, String playlistId) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA_STATUS, status.name());
		if (playlistFile != null) {
			intent.putExtra(EXTRA_FILENAME, playlistFile);
		}
		if (playlistId != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(intent);
	}
	
	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * These helpers read the persisted status, not the instance field, so they need no reference
	 * to the running service.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A store is not marked cancelled while the status is SAVING, so a write under way is left
		// alone; a pending or running expander is always cancelled.
		if (status != PlaylistStatus.SAVING && store != null && (store.isPending() || store.isRunning())) {
			store.state = TaskState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			// Actions
			if (ACTION_LOAD.equals(action)) {
				// Set before the extras are read, so isLoadingOrExpanding reports true for the
				// whole load.
				setStatus(PlaylistStatus.LOADING);
				
				// Load the playlist and check it is not too old
				String playlistFile = intent.getStringExtra(EXTRA_FILENAME);
				long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
				Playlist playlist = null;
				if (playlistFile != null && !"".equals(playlistFile)) {
					playlist = loadPlaylist(playlistFile, maxAgeMillis);
					// Cancellation is checked first, so a cancelled load reports CANCELLED_LOADING
					// even if a playlist came back. The expander checked here is whatever an
					// earlier EXPAND left.
					if (cancelled || (this.store != null && this.store.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(playlistFile, null);
					} else if (playlist != null) {
						if (playlist != null) {
							Intent returnIntent = new Intent();
							returnIntent.setAction(BROADCAST_PLAYLIST_LOADED);
							returnIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored before the broadcast goes out, so a receiver calling
							// getCurrentPlaylist sees the new playlist.
							setCurrentPlaylist(playlist);
							returnIntent.putExtra(EXTRA_FILENAME, playlistFile);
							sendBroadcast(returnIntent);
						}
					} else {
						Intent returnIntent = new Intent();
						returnIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
						returnIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Status left by loadPlaylist, such as STALE or NOT_FOUND, explains the
						// missing playlist.
						returnIntent.putExtra(EXTRA_STATUS, status.name());
						returnIntent.putExtra(EXTRA_FILENAME, playlistFile);
						sendBroadcast(returnIntent);
					}
				} else {
					// Reached for a null or empty file name.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(playlistFile, null);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				
				Playlist expandedPlaylist = null;
				// Starts from whatever LOAD or an earlier EXPAND left as current; with none, the
				// outer else reports ERROR_EXPANDING with no id.
				Playlist playlist = getCurrentPlaylist();
				if (playlist != null) {
					// Kept so the error broadcasts below still name the source playlist.
					String previousPlaylistId = playlist.getId(); 
					// Missing ids default to 0, and getStringArray throws
					// Resources.NotFoundException for an id that names no array, so callers must
					// supply all four.
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String playlistFile = intent.getStringExtra(EXTRA_FILENAME);
					// A null file name passes the empty-string test, so the flag alone decides;
					// savePlaylist then rejects the null name and reports ERROR_SAVING.
					boolean saveAfterExpanding = !"".equals(playlistFile) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					// A cancel seen before building is reported and returns without touching the
					// current playlist.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlist.getId());
						return;
					} else if (playlist != null) {
						// Retrieve string arrays from resources
						Resources resources = getResources();
						if (resources != null) {
							expander = new PlaylistExpander(playlist.getId(), playlist.getFolder());
							if (expander != null) {
								String[] filePaths = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);
								// Copies the load, playlist and repeat modes and the owner from
								// the source, then adds the tracks from the four arrays before
								// building.
								expandedPlaylist = expander.setLoadMode(playlist.getLoadMode()).
										setPlaylistMode(playlist.getPlaylistMode()).
										setRepeatMode(playlist.getRepeatMode()).
										setOwner(playlist.getOwner()).
										addTracks(filePaths, titles, descriptions, trackTypes).
										build();
							}
						}
					}
					// A cancel can arrive from onStartCommand during the build, so this is checked
					// before the result is used; a cancelled expansion never replaces the current
					// playlist.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, previousPlaylistId);
					} else if (expandedPlaylist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (expandedPlaylist != null) {
							Intent result = new Intent();
							result.setAction(BROADCAST_PLAYLIST_EXPANDED);
							result.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced before the broadcast, so receivers read the expanded
							// playlist.
							setCurrentPlaylist(expandedPlaylist);
							result.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
							sendBroadcast(result);
						}
						// Runs after the EXPANDED broadcast, moving the status on to SAVING and
						// then SAVED or ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, playlistFile);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, previousPlaylistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			} else if (ACTION_SAVE.equals(action)) {
				// Set before the checks in savePlaylist, so even a rejected save passes through
				// SAVING before ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				String playlistFile = intent.getStringExtra(EXTRA_FILENAME);
				Playlist playlist = getCurrentPlaylist();
				savePlaylist(playlist, playlistFile);
			} else if (ACTION_CANCEL.equals(action)) {
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread as each intent arrives, before it is queued, so CANCEL reaches
		// the task the worker is busy with instead of waiting its turn.
		final String action = intent!=null?intent.getAction():null;
		if (ACTION_CANCEL.equals(action)) {
			cancelled = true;
			if (store != null) {
				store.state = TaskState.CANCELLED;
			}
			if (expander != null) {
				expander.cancel();
			}
			// The intent is still passed to super below, which queues it, and onHandleIntent takes
			// no action for CANCEL.
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
}
