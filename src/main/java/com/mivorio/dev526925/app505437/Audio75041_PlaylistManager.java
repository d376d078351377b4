/*
 * Handles playlist requests one at a time on the IntentService worker thread: LOAD reads a stored
 * playlist and checks its age, EXPAND builds a fuller playlist from string-array resources, and
 * SAVE writes the current playlist, each ending in a broadcast. Every step writes its status to
 * the volatile field and to a private SharedPreferences entry, which the static query methods read
 * from any ContextWrapper. The static loadedPlaylist carries the result of one request to the
 * next, so EXPAND and SAVE rely on a prior LOAD, EXPAND or setLoadedPlaylist. A CANCEL intent is
 * seen early in onStartCommand, which flags cancellation, cancels the active store and expander
 * and stops the service.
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

public class Audio75041_PlaylistManager extends IntentService
{
	private static final String TAG = "Audio75041_PlaylistManager";
	/**
	 * Mirrors the stored status; read by onDestroy and by the broadcasts that report STATUS.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private volatile PlaylistStore storage;
	/**
	 * Kept at class level so it survives the service instance and links separate LOAD, EXPAND and
	 * SAVE requests.
	 */
	private static Playlist loadedPlaylist;
	private volatile PlaylistExpander expander;
	/**
	 * Raised only in onStartCommand on CANCEL and never reset here, so every later LOAD or EXPAND
	 * on this instance reports a cancelled outcome.
	 */
	private volatile boolean cancelled;

	public Audio75041_PlaylistManager()
	{
		super(TAG);
	}

	static Playlist getLoadedPlaylist()
	{
		return loadedPlaylist;
	}

	/**
	 * Yields null unless the store loads cleanly and its timestamp passes the age test; the status
	 * then records FRESH, STALE, NOT_FOUND or ERROR_LOADING, or stays LOADING if the store was
	 * cancelled or failed. The store is put in the field before load so a cancel from the main
	 * thread can reach it.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMilliSecs)
	{
		Playlist ret = null;

		storage = new PlaylistStore();

		if (storage != null)
		{
			try
			{
				// Captured before loading so a slow load does not add to the measured age.
				long nowMillis = System.currentTimeMillis();

				storage.load(this, filename);

				if (!storage.isCancelled() && !storage.isFailed())
				{
					// We'll accept the stored version if maxAgeMilliSecs is negative
					// or zero, or if it was saved no longer than maxAgeMilliSecs ago
					// and not in the future.
					long deltaMillis = nowMillis - storage.timestamp;

					// Example with maxAgeMilliSecs of 60000: saved 30000 ms ago is FRESH, 120000
					// ms ago is STALE, and a timestamp 500 ms ahead of now is STALE; with 0 every
					// loaded copy is FRESH.
					if (maxAgeMilliSecs <= 0 || deltaMillis >= 0 && deltaMillis <= maxAgeMilliSecs)
					{
						ret = storage.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else
					{
						setStatus(PlaylistStatus.STALE);
					}
				}
			}
			catch (FileNotFoundException e)
			{
				// Must precede the IOException catch, as FileNotFoundException extends it;
				// otherwise a missing file would be reported as ERROR_LOADING instead of
				// NOT_FOUND.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return ret;
	}

	/**
	 * UNKNOWN when the key was never written; an unrecognised stored name makes valueOf throw
	 * IllegalArgumentException.
	 */
	static PlaylistStatus readStatus(ContextWrapper cw)
	{
		PlaylistStatus ret = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = cw.getSharedPreferences("com.mivorio.dev526925.app505437.Audio75041.PlaylistManager", Context.MODE_PRIVATE);

		if (prefs != null && prefs.contains("STATUS"))
		{
			String tmp = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			ret = PlaylistStatus.valueOf(tmp);
		}

		return ret;
	}

	static void setLoadedPlaylist(Playlist playlist)
	{
		Audio75041_PlaylistManager.loadedPlaylist = playlist;
	}

	/**
	 * Only a completed store.save sets SAVED and sends PLAYLIST_SAVED; a null playlist, a null or
	 * empty filename, or an IOException falls through to ERROR_SAVING and an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename)
	{
		boolean errorSaving = true;

		if (playlist != null && filename != null && !"".equals(filename))
		{
			setStatus(PlaylistStatus.SAVING);

			storage = new PlaylistStore(playlist);

			if (storage != null)
			{
				try
				{
					storage.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					errorSaving = false;

					Intent intent = new Intent();
					intent.setAction("com.mivorio.dev526925.app505437.Audio75041.PlaylistManager.broadcast.PLAYLIST_SAVED");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);
					this.sendBroadcast(intent);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		if (errorSaving)
		{
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * The synchronous commit means the status is persisted before the broadcast that usually
	 * follows.
	 */
	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev526925.app505437.Audio75041.PlaylistManager", Context.MODE_PRIVATE);

		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null)
			{
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Sends the status already set, so each caller updates the status before the broadcast.
	 */
	private void broadcastError(String filename, String expandingPlaylistId)
	{
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev526925.app505437.Audio75041.PlaylistManager.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS", status.name());

		if (filename != null)
		{
			intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);
		}

		if (expandingPlaylistId != null)
		{
			intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.PLAYLIST_ID", expandingPlaylistId);
		}

		this.sendBroadcast(intent);
	}

	static boolean isExpanding(ContextWrapper cw)
	{
		PlaylistStatus status = readStatus(cw);
		return (status == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper cw)
	{
		PlaylistStatus status = readStatus(cw);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper cw)
	{
		PlaylistStatus status = readStatus(cw);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// While SAVING, the store is left uncancelled so the write can complete.
		if (status != PlaylistStatus.SAVING && storage != null)
		{
			if (storage.isPending() || storage.isRunning())
			{
				storage.state = TaskState.CANCELLED;
			}
		}

		if (expander != null)
		{
			if (expander.isPending() || expander.isRunning())
			{
				expander.cancel();
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();

			if ("com.mivorio.dev526925.app505437.Audio75041.PlaylistManager.action.LOAD".equals(action))
			{
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME");
				// Absent extra means a one-day limit; 0 or less turns the age check off.
				long maxAgeMilliSecs = intent.getLongExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

				// Load and broadcast the playlist; if a cancel request arrived or the
				// store or expander was cancelled, report a cancelled load instead.
				if (filename != null && !"".equals(filename))
				{
					Playlist loadedOne = loadPlaylist(filename, maxAgeMilliSecs);

					// Cancellation from any source wins over the load result, even a successful
					// one.
					if (!cancelled && (storage == null || !storage.isCancelled()) && (expander == null || !expander.isCancelled()))
					{
						if (loadedOne != null)
						{
							Playlist tmpPlaylist = loadedOne;

							if (tmpPlaylist != null)
							{
								Intent loaded = new Intent();
								loaded.setAction("com.mivorio.dev526925.app505437.Audio75041.PlaylistManager.broadcast.PLAYLIST_LOADED");
								loaded.addCategory(Intent.CATEGORY_DEFAULT);
								loadedPlaylist = tmpPlaylist;
								loaded.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);
								this.sendBroadcast(loaded);
							}
						}
						else
						{
							// Sent for every null load result; the status extra distinguishes
							// STALE, NOT_FOUND, ERROR_LOADING and a failed store.
							Intent notLoaded = new Intent();
							notLoaded.setAction("com.mivorio.dev526925.app505437.Audio75041.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							notLoaded.addCategory(Intent.CATEGORY_DEFAULT);
							notLoaded.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS", status.name());
							notLoaded.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", filename);
							this.sendBroadcast(notLoaded);
						}
					}
					else
					{
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					}
				}
				else
				{
					// Reached for a missing or empty filename extra.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			}
			else if ("com.mivorio.dev526925.app505437.Audio75041.PlaylistManager.action.EXPAND".equals(action))
			{
				setStatus(PlaylistStatus.EXPANDING);

				// Without a previously loaded playlist this fails as ERROR_EXPANDING and the
				// broadcast has no playlist id.
				Playlist playlistToExpand = loadedPlaylist;

				if (playlistToExpand != null)
				{
					final String playlistId = playlistToExpand.getId();

					// Each id must be a real array resource; the default 0 is never valid and
					// makes getStringArray throw.
					int filesRes = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesRes = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsRes = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int tracktypesRes = intent.getIntExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					final String filename = intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME");
					// A null filename passes this check; the save that follows then fails with
					// ERROR_SAVING.
					boolean saveAfterExpanding = (!"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
					Playlist expandedPlaylist = null;

					if (!cancelled)
					{
						if (playlistToExpand != null)
						{
							Resources res = this.getResources();

							if (res != null)
							{
								expander = new PlaylistExpander(playlistToExpand.getId(), playlistToExpand.getFolder());

								if (expander != null)
								{
									String[] files = res.getStringArray(filesRes);
									String[] titles = res.getStringArray(titlesRes);
									String[] descriptions = res.getStringArray(descriptionsRes);
									String[] types = res.getStringArray(tracktypesRes);

									// The built playlist takes load, playlist and repeat modes and
									// the owner from the source, with tracks from the four arrays.
									expandedPlaylist = expander.setLoadMode(playlistToExpand.getLoadMode())
										.setPlaylistMode(playlistToExpand.getPlaylistMode())
										.setRepeatMode(playlistToExpand.getRepeatMode())
										.setOwner(playlistToExpand.getOwner())
										.addTracks(files, titles, descriptions, types)
										.build();
								}
							}
						}
					}
					else
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistToExpand.getId());
						return;
					}

					// Checked after build so a cancel issued during the build is reported as
					// CANCELLED_EXPANDING.
					if (expander != null && expander.isCancelled())
					{
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					}
					else if (expandedPlaylist != null)
					{
						// Expansion successful; publish the expanded playlist
						setStatus(PlaylistStatus.EXPANDED);

						if (expandedPlaylist != null)
						{
							Intent expandedIntent = new Intent();
							expandedIntent.setAction("com.mivorio.dev526925.app505437.Audio75041.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced before broadcasting so getLoadedPlaylist already returns
							// the expanded playlist when receivers react.
							loadedPlaylist = expandedPlaylist;
							expandedIntent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.PLAYLIST_ID",
								expandedPlaylist.getId());
							this.sendBroadcast(expandedIntent);
						}

						if (saveAfterExpanding)
						{
							// Status goes on from EXPANDED to SAVING, then SAVED or ERROR_SAVING.
							savePlaylist(expandedPlaylist, filename);
						}
					}
					else
					{
						// Expansion failed
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				}
				else
				{
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
			else if ("com.mivorio.dev526925.app505437.Audio75041.PlaylistManager.action.SAVE".equals(action))
			{
				setStatus(PlaylistStatus.SAVING);
				final String filename = intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME");
				// Saves whatever the static playlist holds; with none, savePlaylist reports
				// ERROR_SAVING.
				savePlaylist(loadedPlaylist, filename);
			}
			else if ("com.mivorio.dev526925.app505437.Audio75041.PlaylistManager.action.CANCEL".equals(action))
			{
				// Do nothing here.
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			// Runs on the main thread, so it can cancel work the worker thread is still doing; the
			// super call still queues CANCEL, which onHandleIntent ignores.
			if ("com.mivorio.dev526925.app505437.Audio75041.PlaylistManager.action.CANCEL".equals(intent.getAction()))
			{
				// Flag cancellation, cancel running work and stop the service.
				cancelled = true;

				if (storage != null)
				{
					storage.state = TaskState.CANCELLED;
				}

				if (expander != null)
				{
					expander.cancel();
				}

				this.stopSelf();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
