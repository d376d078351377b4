/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome with a broadcast. A load reads a stored playlist and rejects it if it
 * is too old. An expand rebuilds the current playlist from string-array resources and can then
 * save it. The result is kept in a static field so it outlives the service instance. Each status
 * change is also written to shared preferences, so other components can query progress through the
 * static predicates. A cancel request arrives on the main thread and sets flags that the worker
 * checks after each long step.
 */
package com.mivorio.dev526925.app505437;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio75064_PlaylistManager extends IntentService {
	// ACTIONS
	//
	public static final String ACTION_CANCEL = "com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.action.CANCEL";
	public static final String ACTION_EXPAND = "com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.action.EXPAND";
	public static final String ACTION_LOAD = "com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.action.LOAD";
	public static final String ACTION_SAVE = "com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.action.SAVE";

	/**
	 * Error broadcasts carry EXTRA_STATUS with the status name, plus the filename or playlist id
	 * when the failing request had one.
	 */
	public static final String BROADCAST_ERROR = "com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.broadcast.ERROR";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.broadcast.PLAYLIST_SAVED";

	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev526925.app505437.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_FILENAME = "com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev526925.app505437.PlaylistManager.extra.FILES_RES_ID";
	/**
	 * Defaults to one day when absent; a value of zero or less turns off the staleness check in
	 * loadPlaylist.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev526925.app505437.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev526925.app505437.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev526925.app505437.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	public static final String EXTRA_STATUS = "com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS";
	public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev526925.app505437.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev526925.app505437.PlaylistManager.extra.TRACK_TYPES_RES_ID";


	/**
	 * Preferences file holding the last status as an enum name under PREFS_KEY_STATUS.
	 */
	private static final String PREFS_NAME ="com.mivorio.dev526925.app505437.Audio75064.PlaylistManager";
	private static final String PREFS_KEY_STATUS = "STATUS";
	
	/**
	 * Static so the loaded or expanded playlist stays available to callers after this service
	 * instance stops.
	 */
	private static Playlist currentPlaylist;
	
	
	// Either playlist or status will be updated depending on outcome
	// of attemping to open and read the specified file.
	//
	private Playlist loadPlaylist(String filename, long maxAgeInMilliseconds)
	{
		Playlist playlist = null;
		// Stored in the field rather than a local so onStartCommand and onDestroy can mark it
		// cancelled while load runs.
		playlistStore = new PlaylistStore();
			
		if (playlistStore != null)
			try {
				// Get time before loading started, so staleness ignores
				// the time taken to load.
				//
		  		long currentTimeInMilliseconds = System.currentTimeMillis();
	
				// Attempt to load the file.
				//
		  		playlistStore.load(this, filename);
	
				// Unless cancelled or failed, check the age and read the playlist.
				//
		  		if (playlistStore.isCancelled() || playlistStore.isFailed())
		  			playlist = null;
		  		else
		  		{
		  			// The timestamp is read from the loaded store, so the age covers the time
		  			// since it was written up to the start of this load.
		  			long ageInMilliseconds = currentTimeInMilliseconds - playlistStore.timestamp;

		  			// Example: with the default max age of 86,400,000 ms and a store written two
		  			// days ago, the age is 172,800,000, so the status becomes STALE and null is
		  			// returned. A timestamp in the future gives a negative age and is also STALE.
		  			if (maxAgeInMilliseconds > 0 && (ageInMilliseconds < 0 || ageInMilliseconds > maxAgeInMilliseconds))
		  				setStatus(PlaylistStatus.STALE);
		  			else
		  			{
		  				// Only this path yields a non-null playlist; every other outcome leaves
		  				// the reason in status for the caller's broadcast.
		  				playlist = playlistStore.toPlaylist(this);
		  				setStatus(PlaylistStatus.FRESH);
		  			}
		  		}
	  		} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		
		return playlist;
	} 
	
	
	
	/**
	 * Reads the persisted status, so it reflects the most recent setStatus call; returns UNKNOWN
	 * when nothing has been stored yet.
	 */
	static PlaylistStatus getStatus(ContextWrapper context)
	{
		PlaylistStatus s = PlaylistStatus.UNKNOWN;
	  	SharedPreferences p = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	  	
	  	if (p != null && p.contains(PREFS_KEY_STATUS))
	  		s = PlaylistStatus.valueOf(p.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
	  	
	  	return s;
	}
	
	static void setPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}
	
	
	// Saves the playlist and broadcasts the outcome.
	//
	private void savePlaylist(Playlist playlist, String filename)
	{
	  	// A null playlist or a null or empty filename skips the save and falls to the ERROR_SAVING
	  	// path below.
	  	if (playlist != null && filename != null && !"".equals(filename))
	  	{
			// Serialize and save the playlist.
			//
	  		setStatus(PlaylistStatus.SAVING);
	  		
	  		// Replaces any earlier store in the field; while status is SAVING, onDestroy leaves
	  		// this store alone so the write can finish.
	  		playlistStore = new PlaylistStore(playlist);
	  		
	  		if (playlistStore == null)
	  			return;

			try {
				playlistStore.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				
				Intent i = new Intent();
				i.setAction(Audio75064_PlaylistManager.BROADCAST_PLAYLIST_SAVED);
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.putExtra(EXTRA_FILENAME, filename);
				sendBroadcast(i);
				// Returning here keeps a successful save from reaching the error handling below.
				return;
	  		} catch (IOException e) {
	  			e.printStackTrace();
	  			// Fall through to error handling below.
	  		}
	  	}

	  	// Error handling.
	  	//
	  	setStatus(PlaylistStatus.ERROR_SAVING);
		// broadcastError reads the status field, so ERROR_SAVING must be set first.
		broadcastError(filename, null);
	}
	

	/**
	 * Keeps the in-memory field, used by the broadcasts and onDestroy, in step with the persisted
	 * copy read by getStatus.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;

	  	SharedPreferences p = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	  	
	  	if (p != null)
	  	{
	  		SharedPreferences.Editor e = p.edit();
	  		
	  		if (e != null)
	  		{
	  			e.putString(PREFS_KEY_STATUS, status.name());
	  			// commit writes synchronously, so getStatus sees the new value as soon as this
	  			// returns.
	  			e.commit();
	  		}
	  	}
	}

	
	private void broadcastError(String filename, String playlistId)
	{
		Intent i = new Intent();
		i.setAction(BROADCAST_ERROR);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			i.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			i.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		sendBroadcast(i);
	}
	
	
	/**
	 * These predicates read the persisted status, so they work from any component with a context,
	 * not only from this service.
	 */
	static boolean isExpanding(ContextWrapper context)
	{
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	
	static boolean isLoadingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	
	static boolean isSavingOrExpanding(ContextWrapper context)
	{
		PlaylistStatus status = getStatus(context);
		
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
	
	
	static Playlist getPlaylist()
	{
		return currentPlaylist;
	}

	
	
	/**
	 * Set on the main thread by onStartCommand and read on the worker thread; volatile makes the
	 * write visible across the two threads.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistExpander playlistExpander;
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	
		
	/**
	 * The name passed to super is used for the worker thread.
	 */
	public Audio75064_PlaylistManager() {
		super("Audio75064_PlaylistManager");
	}


	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	
	// A cancel request is handled here, before it reaches the worker queue.
	//
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread even while onHandleIntent is busy, so a cancel
		// reaches the job in progress instead of waiting behind it.
		if (intent != null)
			if (ACTION_CANCEL.equals(intent.getAction()))
			{
				cancelled = true;
				
				// Signal the playlist store to cancel.
				//
				if (playlistStore != null)
					playlistStore.state = TaskState.CANCELLED;
				
				// Signal the playlist expander to cancel.
				//
				if (playlistExpander != null)
					playlistExpander.cancel();
					
				stopSelf();
			}
		
		// The cancel intent is still queued by super; when onHandleIntent gets it, it does
		// nothing.
		return super.onStartCommand(intent, flags, startId);
	}


	/**
	 * A running save is not cancelled here, so a partly written playlist is not abandoned when the
	 * service is destroyed.
	 */
	@Override
	public void onDestroy() {
		// Signal the playlist store to cancel, unless it is saving.
		//
		if (status != PlaylistStatus.SAVING)
			if (playlistStore != null)
				if (playlistStore.isPending() || playlistStore.isRunning())
					playlistStore.state = TaskState.CANCELLED;
			
		// Signal the playlist expander to cancel if it is still working.
		//
		if (playlistExpander != null)
			if (playlistExpander.isPending() || playlistExpander.isRunning())
				playlistExpander.cancel();
		
		super.onDestroy();
	}


	@Override
	protected void onHandleIntent(Intent intent) {
	  	if (intent != null)
	  	{
	  		// One day is 86,400,000 ms; it is used only as the default max age for a load.
	  		long _millisecsInDay = 24 * 60 * 60 * 1000;
	  		
	  		final String action = intent.getAction();

	    	if (ACTION_LOAD.equals(action)) {
	    		// Set before the extras are read so isLoadingOrExpanding reports true for the
	    		// whole request.
	    		setStatus(PlaylistStatus.LOADING);

    			String filename = intent.getStringExtra(EXTRA_FILENAME);
	    		long maxAgeInMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, _millisecsInDay);

	  			if (filename != null && !"".equals(filename))
	  			{
	  				Playlist playlist = loadPlaylist(filename, maxAgeInMilliseconds);
	  				
	  				// Cancellation is checked before the result, so a cancelled load reports
	  				// CANCELLED_LOADING even if a playlist was read.
	  				if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled()))
	  				{
	  					setStatus(PlaylistStatus.CANCELLED_LOADING);
	  					broadcastError(filename, null);
	  				}
	  				else if (playlist != null)
	  				{
	  					if (playlist != null)
	  					{
	  						Intent i = new Intent();
	  						i.setAction(BROADCAST_PLAYLIST_LOADED);
	  						i.addCategory(Intent.CATEGORY_DEFAULT);
	  						
	  						// The static playlist is set before the broadcast so receivers that
	  						// call getPlaylist see the new one.
	  						setPlaylist(playlist);

	  						i.putExtra(EXTRA_FILENAME, filename);
	  						sendBroadcast(i);
	  					}
	  				}
	  				else
	  				{
	  					Intent i = new Intent();
	  					i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
	  					i.addCategory(Intent.CATEGORY_DEFAULT);

	  					// The status here is STALE, NOT_FOUND or ERROR_LOADING, as set by
	  					// loadPlaylist.
	  					i.putExtra(EXTRA_STATUS, status.name());
	  					i.putExtra(EXTRA_FILENAME, filename);
	  					sendBroadcast(i);
	  				}
	  			}
	  			else
				{
					// Reached when the filename extra is missing or empty.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}

	    	} else if (ACTION_EXPAND.equals(action)) {
		  		setStatus(PlaylistStatus.EXPANDING);
		  		
	    		// This local shadows the static field; it is the playlist left by an earlier load,
	    		// expand or setPlaylist call.
	    		Playlist currentPlaylist = Audio75064_PlaylistManager.getPlaylist();

	    		if (currentPlaylist != null)
	    		{
		    		String playlistId = currentPlaylist.getId();

		    		// Missing resource extras default to 0, which getStringArray rejects with
		    		// Resources.NotFoundException, and nothing here catches it.
		    		int filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
		    		int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
		    		int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
		    		int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
		    		String filename = intent.getStringExtra(EXTRA_FILENAME);
		    		// A missing filename is null, which passes this check; savePlaylist then
		    		// rejects it with ERROR_SAVING.
		    		boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
		    		
		    		Playlist expandedPlaylist = null;

		    		// A cancel that arrived before expansion started ends the request without
		    		// building anything.
		    		if (cancelled)
		    		{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylist.getId());
						return;
		    		}
		    		else if (currentPlaylist != null)
		    		{
		    			Resources r = getResources();
		    			
			    		if (r != null)
			    		{
			    			// Kept in the field so a cancel from onStartCommand or onDestroy can
			    			// stop it during build.
			    			playlistExpander = new PlaylistExpander(currentPlaylist.getId(), currentPlaylist.getFolder());

			    			if (playlistExpander != null)
			    			{
			    				String files[] = r.getStringArray(filesResourceId);
			    				String titles[] = r.getStringArray(titlesResourceId);
			    				String descriptions[] = r.getStringArray(descriptionsResourceId);
			    				String trackTypes[] = r.getStringArray(trackTypesResourceId);
			    				
			    				// Assemble a fresh playlist with the contained virtual tracks expanded.
			    				//
			    				expandedPlaylist = playlistExpander
			    					.setLoadMode(currentPlaylist.getLoadMode())
			    						.setPlaylistMode(currentPlaylist.getPlaylistMode())
			    							.setRepeatMode(currentPlaylist.getRepeatMode())
			    								.setOwner(currentPlaylist.getOwner())
			    									.addTracks(files, titles, descriptions, trackTypes)
				    									.build();
			    			}
			    		}
		    		}
		    		
		    		// Check to see if cancelled, caused total failure, or successfully completed.
		    		//
		    		if (playlistExpander != null && playlistExpander.isCancelled())
		    		{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						// Cancellation is checked before the null result, so a cancelled build is
						// not reported as an expansion error.
						broadcastError(null, playlistId);
		    		}
		    		else if (expandedPlaylist == null)
		    		{
		    			setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
		    		}
		    		else
		    		{
		    			setStatus(PlaylistStatus.EXPANDED);

		    			if (expandedPlaylist != null)
						{
							Intent i = new Intent();
							i.setAction(BROADCAST_PLAYLIST_EXPANDED);
							i.addCategory(Intent.CATEGORY_DEFAULT);
							
							// The expanded playlist replaces the static one before the broadcast,
							// so a following save or getPlaylist call sees it.
							setPlaylist(expandedPlaylist);

							i.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
							sendBroadcast(i);
						}
		    			
		    			// Save this playlist.
		    			//
		    			if (saveAfterExpanding)
			    			savePlaylist(expandedPlaylist, filename);
		    		}
	    		}
	    		else
	    		{
	    			// With no current playlist there is nothing to expand; the error broadcast
	    			// carries neither filename nor id.
	    			setStatus(PlaylistStatus.ERROR_EXPANDING);
	    			broadcastError(null, null);
	    		}

	    	} else if (ACTION_SAVE.equals(action)) {
	    		setStatus(PlaylistStatus.SAVING);
	    		// Saves whatever playlist is current; if none is set, savePlaylist reports
	    		// ERROR_SAVING.
	    		savePlaylist(getPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
	    		
	    	} else if (ACTION_CANCEL.equals(action)) {
	    	}
	  	}
	}
}
