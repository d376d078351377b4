/*
 * Performs playlist loading, expansion and saving on an IntentService worker thread, one request
 * at a time. A LOAD accepts a stored playlist only when it is fresh enough; an EXPAND derives a
 * bigger playlist from the static current one using tracks from string-array resources and may
 * save it; a SAVE writes the current playlist out. Successful results replace the static playlist,
 * read back through getPlaylist, and every outcome is announced by broadcast. Progress is written
 * to a private preferences file that the static status helpers read, and a CANCEL start interrupts
 * the running job from the main thread.
 */
package com.mivorio.dev526925.app505437;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio75050_PlaylistManager extends IntentService {
	
	/**
	 * Shared by every instance in the process and kept between service runs; LOAD and EXPAND
	 * replace it, while EXPAND and SAVE read it.
	 */
	private static Playlist currentPlaylist = null;
	
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Written on the main thread by onStartCommand and read by the worker in onHandleIntent, hence
	 * volatile; nothing resets it to false.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStore store;
	private volatile PlaylistExpander expander;
	
	static Playlist getPlaylist() {
		return currentPlaylist;
	}
	
	/**
	 * On success it returns a playlist and sets FRESH; on every other path it returns null, with
	 * status STALE, NOT_FOUND or ERROR_LOADING, or still LOADING if the store reports cancelled or
	 * failed without throwing.
	 */
	private Playlist loadPlaylist(String fileName, long maxAge) {
		Playlist playlist = null;
		store = new PlaylistStore();
		if(store != null){
			try {
				long now = System.currentTimeMillis();
				store.load(this, fileName);
				if(!store.isCancelled() && !store.isFailed()){
					long age = now - store.timestamp;
					// Example with maxAge 3,600,000 ms: a file stamped 30 minutes before now has
					// age 1,800,000 and loads; one stamped 90 minutes before has 5,400,000 and is
					// STALE. Zero or a negative maxAge accepts any age.
					if(maxAge <= 0 || (age >= 0 && age <= maxAge)){
						playlist = store.toPlaylist(this);		
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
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
	 * Needs no running service: it reads the value setStatus committed, defaulting to UNKNOWN when
	 * the key was never written.
	 */
	static PlaylistStatus getStatus(ContextWrapper ctx) {
		PlaylistStatus savedStatus = PlaylistStatus.UNKNOWN;
		
		SharedPreferences appPrefs = ctx.getSharedPreferences("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager", Context.MODE_PRIVATE);
		if(appPrefs != null){
			if(appPrefs.contains("STATUS")){
				String curStatus = appPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
				// A stored string that is not a PlaylistStatus name makes valueOf throw
				// IllegalArgumentException.
				savedStatus = PlaylistStatus.valueOf(curStatus);
			}
		}
		
		return savedStatus;
	}

	static boolean isExpanding(ContextWrapper ctx){
		return (getStatus(ctx) == PlaylistStatus.EXPANDING);
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStatus(ctx);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper ctx) {
		PlaylistStatus status = getStatus(ctx);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	static void setPlaylist(Playlist playlist) {
		Audio75050_PlaylistManager.currentPlaylist = playlist;
	}
	
	public Audio75050_PlaylistManager() {
		super("Audio75050_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Called on the main thread for each start before the intent is queued, so a CANCEL takes
		// effect while the worker is still busy with an earlier intent.
		if(intent != null){
			String action = intent.getAction();
			if("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.action.CANCEL".equals(action)){
				cancelled = true;
				if(store != null) store.state = TaskState.CANCELLED;
				if(expander != null) expander.cancel();
				// Stopping drops intents still queued; the job already running goes on until its
				// own checks see the cancel.
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// A save in progress is spared so the file write is not marked cancelled; any other store
		// or expander still pending or running is cancelled.
		if(status != PlaylistStatus.SAVING && store != null && (store.isPending() || store.isRunning())){
			store.state = TaskState.CANCELLED;
		}
		if(expander != null && (expander.isPending() || expander.isRunning())){
			expander.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent != null){
			final String action = intent.getAction();
				
				if("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.action.LOAD".equals(action)){
					setStatus(PlaylistStatus.LOADING);
					final String filename = intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME");
					// A missing extra means one day, 86,400,000 ms.
					long maxAge = intent.getLongExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.MAX_AGE_MILLISECS", 24*60*60*1000);
					if(filename != null && !"".equals(filename)){
						Playlist playlist = loadPlaylist(filename, maxAge);
						// Checks every cancel source, so a cancel that landed after loadPlaylist
						// returned still yields CANCELLED_LOADING instead of a loaded broadcast.
						if(cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())){
							setStatus(PlaylistStatus.CANCELLED_LOADING);
							broadcastError(filename, null);
						} else {
							if(playlist != null){
								if(playlist != null){
									Intent broadcast = new Intent();
									broadcast.setAction("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.broadcast.PLAYLIST_LOADED");
									broadcast.addCategory(Intent.CATEGORY_DEFAULT);
									// Set before the broadcast, so receivers calling
									// getPlaylist get the new playlist.
									Audio75050_PlaylistManager.currentPlaylist = playlist;
									broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);	
									this.sendBroadcast(broadcast);
								}
							} else {
								Intent broadcast = new Intent();
								broadcast.setAction("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								// Carries the reason left by loadPlaylist, such as STALE or
								// NOT_FOUND.
								broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS", status.name());
								broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);	
								this.sendBroadcast(broadcast);
							}
						}
					} else {
						setStatus(PlaylistStatus.ERROR_LOADING);
						broadcastError(filename, null);
					}
				} else if("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.action.EXPAND".equals(action)){
					setStatus(PlaylistStatus.EXPANDING);
					Playlist playlist = null;
					boolean saveAfterExpanding = false;
					String filename = "";
					final Playlist basePlaylist = Audio75050_PlaylistManager.currentPlaylist;
					String basePlaylistId = null;
					if(basePlaylist != null){
						basePlaylistId = basePlaylist.getId();
						// Each id must name a string-array resource; getStringArray throws
						// Resources.NotFoundException for the default 0.
						int filesResId = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILES_RES_ID", 0);
						int titlesResId = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TITLES_RES_ID", 0);
						int descsResId = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
						int typesResId = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
						filename = intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME");
						// The save only happens when the SAVE_AFTER_EXPANDING extra is true; a
						// null filename still reaches savePlaylist, which ends it with
						// ERROR_SAVING.
						saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
						
						if(cancelled){
							setStatus(PlaylistStatus.CANCELLED_EXPANDING);
							broadcastError(null, basePlaylist.getId());
							return;
						} else if(basePlaylist != null){
							final Resources res = this.getResources();
							if(res != null){
								expander = new PlaylistExpander(basePlaylist.getId(), basePlaylist.getFolder());
								if(expander != null){						
									String[] files = res.getStringArray(filesResId);
									String[] titles = res.getStringArray(titlesResId);
									String[] descriptions = res.getStringArray(descsResId);
									String[] typeCodes = res.getStringArray(typesResId);
									
									playlist = expander.setLoadMode(basePlaylist.getLoadMode())
														.setPlaylistMode(basePlaylist.getPlaylistMode())
														.setRepeatMode(basePlaylist.getRepeatMode())
														.setOwner(basePlaylist.getOwner())
														.addTracks(files, titles, descriptions, typeCodes)
														.build();
								}
							}
						}
						// Both a cancel during build and a build that returns null are reported
						// with the base playlist's id.
						if(expander != null && expander.isCancelled()){
							setStatus(PlaylistStatus.CANCELLED_EXPANDING);
							broadcastError(null, basePlaylistId);
						} else if(playlist != null){
							setStatus(PlaylistStatus.EXPANDED);
							if(playlist != null){
								Intent broadcast = new Intent();
								broadcast.setAction("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
								broadcast.addCategory(Intent.CATEGORY_DEFAULT);
								Audio75050_PlaylistManager.currentPlaylist = playlist;
								broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());	
								this.sendBroadcast(broadcast);
							}
							// Saves the expanded playlist under the given filename after the
							// EXPANDED broadcast, so the status moves on to SAVING and then SAVED
							// or ERROR_SAVING.
							if(saveAfterExpanding){
								savePlaylist(playlist, filename);
							}
						} else {
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, basePlaylistId);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, null);
					}					
				} else if("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.action.SAVE".equals(action)){
					setStatus(PlaylistStatus.SAVING);
					final String filename = intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME");
					// Saves whatever the static playlist holds at this moment, which a LOAD or
					// EXPAND handled earlier in the queue would have set.
					Playlist playlist = Audio75050_PlaylistManager.currentPlaylist;
					savePlaylist(playlist, filename);
				} else if("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.action.CANCEL".equals(action)){
					// Cancelling is done in onStartCommand and onDestroy; when the
					// queued CANCEL action reaches this method there is nothing left to do.
				}
		}
	}
	
	private void savePlaylist(Playlist playlist, String filename){
		if(playlist != null && filename != null && !"".equals(filename)){
			// Overwrites EXPANDED when called from the EXPAND path, so onDestroy sees SAVING and
			// spares this store.
			setStatus(PlaylistStatus.SAVING);
			store = new PlaylistStore(playlist);
			if(store != null){
				try {
					store.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent broadcast = new Intent();
					broadcast.setAction("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(broadcast);
				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		} else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	/**
	 * Updates the field first and then commits synchronously, so both broadcastError and getStatus
	 * see the new status.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		SharedPreferences appPrefs = this.getSharedPreferences("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager", Context.MODE_PRIVATE);
		if(appPrefs != null){
			SharedPreferences.Editor editor = appPrefs.edit();
			if(editor != null){
				editor.putString("STATUS", status.name());
				editor.commit();
			} 
		}
	}

	/**
	 * Reports whatever status is current, so each caller sets the failure status first; the
	 * receiver gets the filename or the playlist id only when one is passed.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcast = new Intent();
		broadcast.setAction("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS", status.name());
		if(filename != null) broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);
		if(playlistId != null) broadcast.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		sendBroadcast(broadcast);
	}
}
