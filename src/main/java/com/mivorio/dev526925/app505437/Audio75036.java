/*
 * An Android list screen that shows a playlist of audio tracks and drives playback through a bound
 * AudioService, with play, pause, previous and next buttons, a seek bar, and shuffle and repeat
 * indicators. The playlist is either built at once from resource arrays or, when it is expandable,
 * loaded, expanded and saved by the Audio75036_PlaylistManager service, whose results come back as
 * broadcasts. onStart binds the cache service and then the player, and registers three broadcast
 * receivers; onStop undoes all of this. Shuffle and repeat modes are stored in shared preferences
 * and copied to both the activity's playlist and the service's. A long press offers track info,
 * share, and setting a track as ringtone, notification or alarm sound.
 */
package com.mivorio.dev526925.app505437;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

/**
 * Implements View.OnClickListener so that one onClick method serves the play, pause, prev, next,
 * shuffle and repeat controls that onCreate wires up.
 */
public class Audio75036 extends SherlockListActivity implements View.OnClickListener {
	/**
	 * Shared by every instance; onCreate asks it whether the action bar should show home-as-up for
	 * the "classic" style.
	 */
	private static HomeAsUpHelper themeHelper = new HomeAsUpHelper();

	private static boolean debugFlag = true;

	static final String TAG = "Audio75036";

	private ImageView backgroundImage;

	/**
	 * Starts true and is not reassigned in this class; it decides whether the context menu offers
	 * the notification-sound entry and whether that entry acts.
	 */
	private boolean notificationSoundEnabled = true;

	private final Handler handler = new Handler();

	/**
	 * The last text passed to setTrackTitle. It is kept even when no title view exists, so
	 * onSaveInstanceState can store it under "StatusText" and onCreate can show it again.
	 */
	String statusText;

	/**
	 * Starts true and is not reassigned in this class. The ringtone entry also needs
	 * hasPhoneService() before it is added to the menu.
	 */
	private boolean ringtoneEnabled = true;

	/**
	 * The activity's own copy of the playlist. isServicePlayingPlaylist and several handlers
	 * compare it with the service's playlist through matches().
	 */
	Playlist playlist;
	/**
	 * Package-visible, so helper classes in the package can reach it.
	 */
	CacheStore cacheStore;

	/**
	 * List scroll state held from onRestoreInstanceState until onResume applies it to the list
	 * view, after which it is cleared.
	 */
	private Parcelable listState;

	/**
	 * Inflated when dialog 2 is created. onPrepareDialog fills it, and onSaveInstanceState reads
	 * its scroll offset.
	 */
	private View trackInfoView;

	/**
	 * Looked up lazily, here and in updatePlayPauseButtons, so each lookup is guarded against
	 * null.
	 */
	private ImageButton playButton;

	private ImageButton pauseButton;

	/**
	 * True when the track resource arrays describe a playlist that the manager service has to
	 * expand. It chooses between manager loading and a local build, and it gates saving in onStop
	 * and reloading in onRestart.
	 */
	private boolean playlistExpandable;

	/**
	 * The running cache refresh task, if any. It is cancelled and dropped by stopCacheRefreshTask
	 * and by onStop.
	 */
	private LegacyCacheRefreshTask loadTask;

	String trackInfoYear;

	TextView timeCurrent;

	boolean blinkVisible = false;

	/**
	 * Null until onCreateOptionsMenu finds the refresh entry, and set back to null when that entry
	 * is removed.
	 */
	private MenuItem refreshMenuItem;

	/**
	 * Records that the refresh spinner was requested while refreshMenuItem was still null.
	 * onCreateOptionsMenu shows the spinner once the item exists, and the flag survives a
	 * configuration change through the saved bundle.
	 */
	private boolean progressOnActionReady;

	/**
	 * Decides whether the options menu keeps its refresh entry; it is set when the playlist turns
	 * out to be expandable.
	 */
	private boolean needRefreshAction;

	private TextView timeTotal;

	/**
	 * Set true in onRetainNonConfigurationInstance and set back to false in every onPause.
	 */
	private boolean retainingConfig;

	AudioCacheService audioCacheService;

	/**
	 * onStart binds the cache service only while this is false; onStop clears it after unbinding.
	 */
	boolean cacheServiceBound;

	SeekBar seekBar;

	/**
	 * Together with bindRequested, keeps onStart and playTrack from binding the player twice.
	 * onStop clears both flags, but only when this one is set.
	 */
	boolean serviceBound = false;

	private boolean shareMenuEnabled = true;

	/**
	 * When true, the next updatePlaylistView with a bound service may start track 0 and then
	 * clears the flag. onCreate resets it to false.
	 */
	boolean pendingSelection;

	private Audio75036AudioServiceReceiver audioServiceReceiver;

	private Audio75036PlaylistManagerReceiver playlistManagerReceiver;

	/* package */TrackInfoTask resolveTask;

	private boolean alarmSoundEnabled = true;

	/**
	 * Set as soon as a bind to the player is started, so that a second onStart does not bind again
	 * before the connection reports back.
	 */
	private boolean bindRequested = false;

	/**
	 * The title TextView, not a string. playTrack and onStop set it to null, and updateSeekBar
	 * uses that null as its cue to fetch the now-playing text again.
	 */
	private TextView trackTitle;

	private boolean shareEnabled = true;

	/* package */boolean showingTrackInfo;

	private ServiceConnection playerConnection = new PlayerServiceConnection(this);

	/**
	 * Added to every list position to get a playlist index: in onCreateContextMenu, in
	 * onContextItemSelected and in onListItemClick.
	 */
	private int listOffset;

	AudioService audioService;

	/* package */int trackInfoScrollY;

	/* package */AudioItem trackInfoItem;

	/* package */String trackInfoAlbum;

	/* package */String trackInfoArtist;

	/**
	 * -1 means the theme style has not been read yet; onCreate reads it once, through
	 * ActionBarHelper.
	 */
	int themeStyle = -1;

	private Audio75036SetRingtoneReceiver setRingtoneReceiver;

	/* package */String trackInfoTitle;

	/**
	 * The display rotation at creation, or -1 when no display was returned.
	 */
	private int displayRotation = -1;

	private ServiceConnection cacheConnection = new CacheServiceConnection2(this);

	/**
	 * Refreshed from PodcastPreferences on every onStart.
	 */
	private PlaybackMode mediaSource = PlaybackMode.STREAM;

	/**
	 * Drives the blinking of the current-time label through startTimeBlink and stopTimeBlink.
	 */
	ProgressTicker progressTicker = new ProgressTicker(new BlinkRunnable(this));

	/* package */String trackInfoShoutcast;

	/* package */String trackInfoDescription;

	/**
	 * A single Toast reused by showToast, so a new message replaces the one on screen instead of
	 * queuing behind it.
	 */
	private Toast toast = null;

	/**
	 * Only forwards to the superclass; this screen starts no activity for a result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		// The music controls sit in a ViewStub. With the inflated id set to View.NO_ID, the
		// inflated view keeps the id it has in its own layout, so the lookups by id below still
		// find the buttons.
		ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
		if (controlsStub != null) {
			controlsStub.setLayoutResource(R.layout.music_controls);
			controlsStub.setInflatedId(View.NO_ID);
			View controls = controlsStub.inflate();
			// If inflation gives no view, the stub is hidden so that it takes no space.
			if (controls == null) {
				controlsStub.setVisibility(View.GONE);
			} else {
				TextView titleView = (TextView) controls.findViewById(R.id.track_title);
				if (titleView != null) {
					// A colour that fails to parse is ignored, and the title keeps the colour from
					// its layout.
					try {
						titleView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
					}
				}
			}
		}
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null) {
			shuffleBox.setOnClickListener(this);
		}
		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null) {
			repeatBox.setOnClickListener(this);
		}
		// The theme style is read only once, while the field still holds its -1 sentinel.
		if (this.themeStyle == -1) {
			this.themeStyle = ActionBarHelper.getThemeStyle(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, themeHelper.shouldUseHomeAsUp(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, this.themeStyle);
		}
		ListView listView = getListView();
		registerForContextMenu(listView);
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio75036_background_image);
		}
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			// An ARGB colour with alpha 0x7F, so the background image shows through the grey layer
			// at about half strength.
			frosting.setBackgroundColor(0x7F333333);
		}
		// trackInfoPending is true when a saved info fetch was in progress or the info dialog was
		// showing. It decides the maximum age passed to loadPlaylist below.
		boolean trackInfoPending;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			trackInfoPending = trackInfoItem != null ? true : showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			// The saved status line is put back into the title view straight away, before any
			// service has connected.
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			progressOnActionReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		} else {
			trackInfoPending = false;
		}
		pendingSelection = false;
		// The playlist source is chosen only when the manager is not already busy. An expandable
		// playlist is loaded by the manager with a maximum age of one day, or of 0 when track info
		// was pending. Any other playlist is built here from the resource arrays, using the stored
		// shuffle and repeat modes.
		if (!Audio75036_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audio75036_track_types, R.array.Audio75036_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				loadPlaylist(!showingTrackInfo && !trackInfoPending ? AlarmManager.INTERVAL_DAY : 0L);
			} else {
				playlist = new PlaylistExpander(this).setFolder("Audio75036/playlist_505437_526925_75036")
						.setTracks(this, R.array.Audio75036_track_files, R.array.Audio75036_track_titles, R.array.Audio75036_track_descriptions, R.array.Audio75036_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getShuffleMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
				updatePlaylistView(listView);
			}
		} else {
			// The manager is busy, so the flags come from the bundle after recreation. On a first
			// creation they are worked out again here. A running expansion shows the refresh
			// spinner at once.
			if (savedInstanceState == null) {
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Audio75036_track_types, R.array.Audio75036_track_files);
			}
			if (Audio75036_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		ActivityHelper.setup(this);
		// The display can be null, in which case displayRotation keeps -1.
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			displayRotation = display.getRotation();
		}
	}

	/**
	 * Checks each precondition in turn and shows a toast for the first one that fails. External
	 * storage must be mounted, a playlist must exist, the index must give an item, and the item
	 * must not be a live stream. A ringtone also needs phone service. The work itself is done by
	 * SetRingtoneService, whose RINGTONE_SET or ERROR broadcast reaches setRingtoneReceiver. For
	 * example, a notification sound on a device with no phone passes, because the phone check
	 * applies only to TYPE_RINGTONE.
	 */
	private void setAsSound(int trackIndex, int ringtoneType) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem item = null;
				if (playlist.isValidIndex(trackIndex))
					item = playlist.getItem(trackIndex);
				if (item != null) {
					if (item.getTrackType().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					} else if (hasPhoneService() || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						intent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					} else {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					}
				} else
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
	}

	/**
	 * Dialog ids: 0 is the about box, 2 shows track info, and 3 is the spinner shown while track
	 * info loads. Any other id is left to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0: {
			dialog = AboutDialog.createAboutDialog(this);
			break;
		}
		case 2: {
			LayoutInflater factory = LayoutInflater.from(this);
			// The view is kept in a field because onPrepareDialog fills it and onSaveInstanceState
			// reads its scroll position.
			trackInfoView = factory.inflate(R.layout.audio_track_info, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(android.R.string.ok, new LegacyDialogOkHandler(this)).setOnCancelListener(new LegacyDialogCancelHandler(this));
			dialog = builder.create();
			break;
		}
		case 3: {
			// Dialog 3 only shows the spinner. onPrepareDialog starts the actual fetch each time
			// the dialog is shown.
			ProgressDialog loadProgressDialog = new ProgressDialog(this);
			dialog = loadProgressDialog;
			loadProgressDialog.setMessage(getString(R.string.getting_track_info));
			loadProgressDialog.setIndeterminate(true);
			loadProgressDialog.setOnCancelListener(new LegacyLoadCancelHandler(this));
			break;
		}
		default: {
			dialog = super.onCreateDialog(id);
			break;
		}
		}
		return dialog;
	}

	/**
	 * Builds "title (artist, album, year)" and leaves out any empty part. For example, title
	 * "Song", no artist, album "A" and year "1999" give "Song (A, 1999)". A remote track gets its
	 * URI added after a space. A track without a title uses its URI, or an empty string. The
	 * result is always passed through the listening_to format, even for a null track.
	 */
	private String describeTrack(AudioItem track) {
		String description = "";
		if (track != null) {
			String title = track.getTitle();
			if (title != null && title.length() > 0) {
				String artist = track.getArtist();
				String album = track.getAlbum();
				String year = track.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasArtist || hasAlbum || hasYear) {
					title = title + " (";
					if (hasArtist) {
						title += artist;
						if (hasAlbum) {
							title += ", " + album;
						}
						if (hasYear) {
							title += ", " + year;
						}
					} else if (hasAlbum) {
						title += album;
						if (hasYear) {
							title += ", " + year;
						}
					} else if (hasYear) {
						title += year;
					}
					title += ")";
				}
				if (track.isRemote()) {
					if (title.length() > 0)
						title = title + " ";
					title = title + track.getUri();
				}
			} else {
				String filename = track.getUri();
				if (filename != null && filename.length() > 0) {
					title = track.getUri();
				} else {
					title = "";
				}
			}
			description = title;
		}
		description = getString(R.string.listening_to, description);
		return description;
	}

	/**
	 * The share provider receives its intent once, when the menu is created, from whatever
	 * createShareIntent can describe at that moment.
	 */
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					Intent shareIntent = createShareIntent();
					shareActionProvider.setShareIntent(shareIntent);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		// The default menu is inflated after the share check, so the refresh lookup below can find
		// an entry that this second menu supplies.
		inflater.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			// A spinner requested before this menu existed is shown now that the refresh item can
			// hold it.
			if (progressOnActionReady) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Each entry's item id is the list position, not the playlist index; onContextItemSelected
	 * adds listOffset back. Entries appear only for a valid index, and track info appears only
	 * when the item is not null.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int trackIndex = info.position + listOffset;
		if (playlist != null && playlist.isValidIndex(trackIndex)) {
			AudioItem item = playlist.getItem(trackIndex);
			// The group id tells onContextItemSelected() which action was chosen
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			// The ringtone entry needs both the flag and phone service, which matches the ringtone
			// check in setAsSound.
			if (ringtoneEnabled && hasPhoneService()) {
				menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationSoundEnabled) {
				menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmSoundEnabled) {
				menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * The group id selects the action, and listOffset plus the item id gives the track. Groups 11
	 * and 12 ask for a download with and without autoplay. They use the bound cache service or,
	 * when it is not bound, start it with a DOWNLOAD intent. Group 13 cancels a download and needs
	 * the bound cache service. Groups 14 and 15 play the track, 16 and 17 pause or stop it, 18
	 * rewinds it, and 19 deletes its cached copy.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int itemId = item.getItemId();
		boolean handled;
		// An item id of -1 is not a list position, so the superclass handles it.
		if (itemId != -1) {
			int trackIndex = listOffset + itemId;
			switch (item.getGroupId()) {
			case 1:
				if (ringtoneEnabled) {
					setAsSound(trackIndex, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if (notificationSoundEnabled) {
					setAsSound(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if (alarmSoundEnabled) {
					setAsSound(trackIndex, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				if (shareEnabled) {
					Intent shareIntent;
					if (playlist != null) {
						AudioItem track = playlist.getItem(trackIndex);
						if (track != null) {
							String description = describeTrack(track);
							// If the description is empty, the share text falls back to "listening
							// to" followed by the app name.
							String text = description.length() == 0 ? getString(R.string.listening_to, ActionBarHelper.getAppName(this, this.themeStyle)) : description;
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, text);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							shareIntent = null;
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						shareIntent = null;
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			case 6:
				if (playlist != null) {
					AudioItem track = playlist.getItem(trackIndex);
					if (track != null) {
						track.getTrackType().isLiveStream();
						trackInfoItem = track;
						// Only the track is recorded here; onPrepareDialog(3) starts the fetch for
						// trackInfoItem when the spinner appears.
						showDialog(3);
					}
				}
				break;
			case 11:
				if (playlist != null) {
					AudioItem track = playlist.getItem(trackIndex);
					if (track != null && track.isDownloadable() && !track.getTrackType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.requestDownload(track.getUri(), false, true);
						} else {
							Intent intent = new Intent("com.mivorio.dev526925.app505437.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", track.getUri());
							intent.putExtra("com.mivorio.dev526925.app505437.extra.AUTOPLAY", true);
							startService(intent);
						}
					}
				}
				break;
			case 12:
				if (playlist != null) {
					AudioItem track = playlist.getItem(trackIndex);
					if (track != null && track.isDownloadable() && !track.getTrackType().isLiveStream()) {
						if (audioCacheService != null) {
							audioCacheService.requestDownload(track.getUri(), false, false);
						} else {
							Intent intent = new Intent("com.mivorio.dev526925.app505437.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", track.getUri());
							intent.putExtra("com.mivorio.dev526925.app505437.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;
			case 13:
				if (playlist != null && audioCacheService != null) {
					AudioItem track = playlist.getItem(trackIndex);
					if (track != null) {
						audioCacheService.cancelDownload(track.getUri());
					}
				}
				break;
			case 14:
				playTrack(trackIndex);
				break;
			case 15:
				playTrack(trackIndex);
				break;
			case 16:
				// Pause and stop apply only when the service is on this playlist and this track is
				// its current one; otherwise nothing is sent.
				if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
					audioService.refreshPlaylist();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
				break;
			case 17:
				if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
					audioService.refreshPlaylist();
					audioService.setAutoPlay(false);
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				break;
			// Rewinds to zero. When the track is the service's current one, the player seeks to 0
			// as well as resetting the cached progress. Otherwise only the cache service's stored
			// progress is reset. The list is redrawn only if something changed.
			case 18:
				if (audioService != null && playlist != null) {
					boolean changed;
					if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
						audioService.refreshPlaylist();
						audioService.setAutoPlay(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.setProgress(playlist.getUriAt(trackIndex), 0);
						}
						changed = true;
					} else if (audioCacheService != null) {
						audioCacheService.setProgress(playlist.getUriAt(trackIndex), 0);
						changed = true;
					} else {
						changed = false;
					}
					if (changed) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19:
				if (playlist != null) {
					AudioItem track = playlist.getItem(trackIndex);
					if (track != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCached(track.getUri());
						} else {
							Intent intent = new Intent("com.mivorio.dev526925.app505437.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", track.getUri());
							startService(intent);
						}
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			// Every group listed above counts as handled, even when its guards let nothing happen.
			handled = true;
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * The running metadata task is cancelled, and the background image's drawables are dropped, so
	 * the view no longer refers to them.
	 */
	@Override
	protected void onDestroy() {
		LifecycleHelper.onDestroy(this);
		super.onDestroy();
		if (resolveTask != null) {
			resolveTask.cancel(true);
			resolveTask = null;
		}
		trackInfoItem = null;
		audioService = null;
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * The refresh entry saves the list position before the expansion starts. The shuffle entries
	 * leave handled false, so after changing the mode they still go on to ActionBarHelper and the
	 * superclass. The repeat entries count as handled only when a playlist exists.
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				this.startService(intent);
			}
			handled = true;
			break;
		case R.id.refresh:
			savePreferences();
			expandPlaylist();
			handled = true;
			break;
		case R.id.share:
			handled = true;
			Intent shareIntent = createShareIntent();
			startActivity(shareIntent);
			break;
		case R.id.shuffle_mode_on:
			setShuffleMode(PlaylistMode.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			setShuffleMode(PlaylistMode.SEQUENTIAL, null);
			break;
		case R.id.repeat_mode_off:
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
		case R.id.goto_current_track:
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;
			break;
		}
		if (!handled) {
			handled = ActionBarHelper.handleOptionsItem(this, item);
			if (!handled) {
				handled = super.onOptionsItemSelected(item);
			}
		}
		return handled;
	}

	/**
	 * Throws IllegalArgumentException for any type other than ringtone, notification or alarm.
	 * setAsSound is called only with those three types.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
		String result;
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			result = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			result = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			result = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return result;
	}

	/**
	 * Hands loading of the JSON playlist file to the manager service. maxAge goes along as
	 * MAX_AGE_MILLISECS, and the outcome comes back as the PLAYLIST_* broadcasts registered in
	 * onStart.
	 */
	private void loadPlaylist(long maxAge) {
		// Start our service to access the playlist
		Intent intent = new Intent("com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.action.LOAD", null, this, Audio75036_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", "Audio75036_playlist.json");
		intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}

	/**
	 * Builds a playlist that has only its folder, modes and owner, and parks it in the manager
	 * before the service starts, so the service can fill it from the four resource arrays and save
	 * it afterwards. When the build returns null, a toast is shown and the list is rebound to the
	 * current playlist.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio75036_PlaylistManager.class);
		Playlist staticPlaylist = new PlaylistExpander(this).setFolder("Audio75036/playlist_505437_526925_75036").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getShuffleMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
		if (staticPlaylist != null) {
			Audio75036_PlaylistManager.setPlaylist(staticPlaylist);
			intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILES_RES_ID", R.array.Audio75036_track_files);
			intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio75036_track_titles);
			intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio75036_track_descriptions);
			intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio75036_track_types);
			intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", "Audio75036_playlist.json");
			intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updatePlaylistView(this.getListView());
		}
	}

	/**
	 * The manager saves the playlist held in its static slot, so the activity's playlist is stored
	 * there before the SAVE intent is sent.
	 */
	final void savePlaylist() {
		Intent intent = new Intent("com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.action.SAVE", null, this, Audio75036_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", "Audio75036_playlist.json");
		Audio75036_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}

	/**
	 * A missing TelephonyManager counts as having phone service; only PHONE_TYPE_NONE counts as no
	 * phone.
	 */
	private boolean hasPhoneService() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * The adapter is created the first time; after that the same adapter gets the new playlist.
	 * The scroll position saved by savePreferences is then restored. For example, listIndex 5 and
	 * listTop -20 bring back item 5 scrolled 20 pixels up.
	 */
	void updatePlaylistView(ListView listView) {
			if (listView != null) {
				if (this.getListAdapter() == null) {
					PlaylistAdapter adapter = new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio75036);
					this.setListAdapter(adapter);
				} else {
					PlaylistAdapter adapter = (PlaylistAdapter) this.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(this.playlist);
					}
				}
				SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
				if (prefs != null) {
					int firstVisible = prefs.getInt("listIndex", 0);
					int top = prefs.getInt("listTop", 0);
					getListView().setSelectionFromTop(firstVisible, top);
				}
				if (pendingSelection && playlist != null && audioService != null) {
					boolean isCurrentPlaylist = playlist.matches(audioService.getPlaylist());
					// && binds tighter than ||, so track 0 starts when the service is idle, or
					// when it is paused on a different playlist.
					if (audioService.isIdle() || audioService.isPaused() && !isCurrentPlaylist) {
						playTrack(0);
					}
					pendingSelection = false;
				}
		}
	}

	/**
	 * Hands a newly loaded playlist to the service, keeping the track that is
	 * currently playing selected when the service already plays this playlist.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			// When the service has no playlist, the new one is handed over directly, with no index
			// or state carried across.
			if (servicePlaylist != null) {
				Playlist.checkState();
				// If the service already matches the activity's old playlist, the index search is
				// skipped. If it matches neither the old nor the new playlist, it is playing
				// something else, and the method returns without handing anything over.
				if (!servicePlaylist.matches(playlist)) {
					if (!servicePlaylist.matches(newPlaylist)) {
						return;
					}
					int currentIndex = servicePlaylist.getCurrentIndex();
					// The service's own index is trusted only while it still points at the item
					// the service is playing. Otherwise the item is searched for in the new
					// playlist, first as an item and then by URI. Example: the service is at index
					// 3, but item 3 is not the current track, so the search decides the index.
					if (currentIndex == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(currentIndex), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							currentIndex = newPlaylist.indexOf(currentItem);
							if (currentIndex == -1) {
								currentIndex = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							currentIndex = -1;
						}
					}
					if (newPlaylist.isValidIndex(currentIndex)) {
						newPlaylist.setCurrentIndex(currentIndex);
					}
				}
				newPlaylist.setPlaybackState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.refreshPlaylist();
		}
	}

	/**
	 * Runs a LegacyCacheRefreshTask over the playlist once the player is bound, cancelling the one
	 * before; onStop and a lost cache service cancel it.
	 */
	void startCacheRefreshTask() {
		stopCacheRefreshTask();
		loadTask = new LegacyCacheRefreshTask();
		loadTask.activity = this;
		loadTask.execute();
	}

	/**
	 * Does nothing when no task is running. cancel(true) also interrupts a task that is already
	 * working.
	 */
	void stopCacheRefreshTask() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	/**
	 * This screen takes no wake lock and locks no orientation while track info loads, so the track
	 * info helpers have nothing to release.
	 */
	void releaseWakeLock() {
	}

	void unlockOrientation() {
	}

	/**
	 * True only when the cache service is bound, the URI is not empty, and a file exists at the
	 * path the cache service gives for that URI.
	 */
	boolean isTrackCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Any mode other than SHUFFLE shows the "off" icon.
	 */
	void updateShuffleIndicator(PlaylistMode newShuffleMode) {
			ImageView shuffleIndicator = (ImageView) this.findViewById(R.id.indicator_shuffle);
			if (shuffleIndicator != null) {
				switch (newShuffleMode) {
				case SEQUENTIAL:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
				case SHUFFLE:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
					break;
				default:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;
			}
		}
	}

	/**
	 * Applies the mode to the activity's playlist and to the service's playlist, and updates the
	 * icon. It then stores the mode name under "PLAYLIST_MODE", which getShuffleMode reads back. A
	 * non-empty message is shown as a toast.
	 */
	private void setShuffleMode(PlaylistMode newShuffleMode, String toastMessage) {
		if (playlist != null) {
			playlist.setPlaylistMode(newShuffleMode);
			if (newShuffleMode == PlaylistMode.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.setPlaylistMode(newShuffleMode);
			if (newShuffleMode == PlaylistMode.SHUFFLE) {
				// The activity's playlist was already shuffled above. The service's playlist is
				// shuffled again only when hasSameOrder returns false, or when the activity has
				// no playlist.
				boolean needsShuffle = playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true;
				if (needsShuffle) {
					servicePlaylist.shuffle();
				}
			}
		}
		updateShuffleIndicator(newShuffleMode);
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString("PLAYLIST_MODE", newShuffleMode.name());
				prefsEditor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * Any mode not listed falls back to the "off" icon.
	 */
	void updateRepeatIndicator(RepeatMode newRepeatMode) {
			ImageView repeatIndicator = (ImageView) this.findViewById(R.id.indicator_repeat);
			if (repeatIndicator != null) {
				switch (newRepeatMode) {
				case OFF:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
				case ONE_TRACK:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
					break;
				case ALL_TRACKS:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
					break;
				default:
					repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}

	/**
	 * Both icons come from the stored modes, not from either playlist.
	 */
	void updateModeIndicators() {
		updateShuffleIndicator(getShuffleMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * Same order as setShuffleMode: service, then the activity's playlist, then the icon, then the
	 * "REPEAT_MODE" preference and an optional toast.
	 */
	private void setRepeatMode(RepeatMode newRepeatMode, String toastMessage) {
		if (audioService != null) {
			audioService.setRepeatMode(newRepeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(newRepeatMode);
		}
		updateRepeatIndicator(newRepeatMode);
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null) {
				prefsEditor.putString("REPEAT_MODE", newRepeatMode.name());
				prefsEditor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * Empty or null messages are ignored. The Toast is created on first use with empty text and
	 * reused after that.
	 */
	private void showToast(String toastMessage) {
		if (toastMessage != null && toastMessage.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(Audio75036.this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(toastMessage);
				toast.show();
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Negative playlist indexes are skipped, and the click is still passed to the superclass.
		int trackIndex = listOffset + position;
		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * The adapter is asked for the item at trackIndex, and the play request goes out only when
	 * that item and the service both exist. The play intent carries TRACK_INDEX, and the same
	 * intent is used to bind when the player is not bound yet. Clearing trackTitle makes the next
	 * updateSeekBar fetch the now-playing text again.
	 */
	void playTrack(int trackIndex) {
		if (playlist != null) {
			playlist.setCurrentIndex(trackIndex);
		}
		AudioItem audioItem = (AudioItem) getListAdapter().getItem(trackIndex);
		if (audioItem != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.refreshPlaylist();
			audioService.setAutoPlay(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev526925.app505437.extra.TRACK_INDEX", trackIndex);
			startService(intent);
			trackTitle = null;
			if (!serviceBound) {
				bindRequested = true;
				bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}

	/* package */final void updateSeekBar() {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
			if (seekBar != null) {
				if (audioService != null && isServicePlayingPlaylist()) {
					seekBar.setEnabled(true);
					if (audioService.isPrepared()) {
						int duration = audioService.getDuration();
						seekBar.setMax(duration);
						// Refetched only after playTrack or onStop has dropped the title view
						// reference, so a title set later by other code is not overwritten on
						// every update.
						if (trackTitle == null) {
							setTrackTitle(audioService.getNowPlayingText());
						}
						int progress = audioService.getPosition();
						if (progress != -1) {
							seekBar.setProgress(progress);
							setCurrentTime(TimeFormatter.format(progress));
						} else {
							seekBar.setProgress(0);
							setCurrentTime("0:00");
						}
						duration = audioService.getDuration();
						if (duration != -1) {
							setTotalTime(TimeFormatter.format(duration));
						} else {
							setTotalTime("0:00");
						}
						if (audioService.isPlaying()) {
							seekBar.postDelayed(positionUpdater, 1000);
						}
					} else {
						seekBar.setProgress(0);
					}
					seekBar.setOnSeekBarChangeListener(new LegacySeekBarListener(this));
					updatePlayPauseButtons(audioService.isPlaying());
				} else {
					seekBar.setEnabled(false);
				}
			}
	}

	/* package */final boolean isServicePlayingPlaylist() {
		return audioService != null && playlist != null && playlist.matches(audioService.getPlaylist());
	}

	/**
	 * Posted one second ahead by updateSeekBar while the player is playing.
	 */
	Runnable positionUpdater = new ProgressUpdater2(this);

	/**
	 * Exactly one of the two buttons is visible: pause only while playing on this playlist, play
	 * in every other case.
	 */
	void updatePlayPauseButtons(boolean playing) {
			boolean servicePlaying = playing && isServicePlayingPlaylist();
			if (playButton == null) {
				playButton = (ImageButton) findViewById(R.id.play);
			}
			if (playButton != null) {
				if (servicePlaying) {
					playButton.setVisibility(View.GONE);
				} else {
					playButton.setVisibility(View.VISIBLE);
				}
			}
			if (pauseButton == null) {
				pauseButton = (ImageButton) findViewById(R.id.pause);
			}
			if (pauseButton != null) {
				if (servicePlaying) {
					pauseButton.setVisibility(View.VISIBLE);
				} else {
					pauseButton.setVisibility(View.GONE);
				}
			}
	}

	/**
	 * After blinking stops, the label is set visible so it is not left hidden mid-blink. If the
	 * label has not been looked up yet, nothing happens, and the ticker is not stopped either.
	 */
	void stopTimeBlink() {
		if (progressTicker != null && timeCurrent != null) {
			progressTicker.stopBlinking();
			timeCurrent.setVisibility(View.VISIBLE);
		}
	}

	void startTimeBlink() {
		if (progressTicker != null) {
			progressTicker.startBlinking();
		}
	}

	/**
	 * Puts the bar and the current-time label back to zero without touching the total time.
	 */
	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		setCurrentTime("0:00");
	}

	void setCurrentTime(String currentTime) {
		if (timeCurrent == null) {
			timeCurrent = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrent != null) {
			timeCurrent.setText(currentTime);
		}
	}

	private void setTotalTime(String totalTime) {
		if (timeTotal == null) {
			timeTotal = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotal != null) {
			timeTotal.setText(totalTime);
		}
	}

	/* package */final void setTrackTitle(String trackTitle) {
		statusText = trackTitle;
			if (this.trackTitle == null) {
				this.trackTitle = (TextView) findViewById(R.id.track_title);
			}
			if (this.trackTitle != null) {
				this.trackTitle.setText(trackTitle);
			}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.play:
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.refreshPlaylist();
					Intent i = new Intent(audioService.getPlayAction(), null, Audio75036.this, audioService.getClass());
					i.putExtra("com.mivorio.dev526925.app505437.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
					i.putExtra("com.mivorio.dev526925.app505437.extra.PLAYER_TYPE", 0);
					this.startService(i);
				}
				break;
			case R.id.pause:
				if (audioService != null) {
					Intent i = new Intent(audioService.getPauseAction(), null, Audio75036.this, audioService.getClass());
					this.startService(i);
				}
				break;
			case R.id.stop:
				if (audioService != null) {
					Intent i = new Intent(audioService.getStopAction(), null, Audio75036.this, audioService.getClass());
					this.startService(i);
				}
				break;
			case R.id.prev:
				if (isServicePlayingPlaylist()) {
					Intent i = new Intent(audioService.getPrevAction(), null, Audio75036.this, audioService.getClass());
					this.startService(i);
				} else {
					if (playlist != null) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.next:
				if (isServicePlayingPlaylist()) {
					Intent i = new Intent(audioService.getNextAction(), null, Audio75036.this, audioService.getClass());
					this.startService(i);
				} else {
					if (playlist != null) {
						playlist.next(AdvanceMode.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.indicator_shuffle_box: {
				PlaylistMode shuffleMode = getShuffleMode();
				// Any mode other than SEQUENTIAL counts as on, so a tap turns it off.
				if (shuffleMode == PlaylistMode.SEQUENTIAL)
					setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				else
					setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
			}
				break;
			case R.id.indicator_repeat_box: {
				RepeatMode mode = getRepeatMode();
				// Each tap moves repeat on one step: OFF, then ONE_TRACK, then ALL_TRACKS, then
				// OFF again.
				switch (mode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
			}
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		LifecycleHelper.onPause(this);
		super.onPause();
		// The list position is saved on every pause, so updatePlaylistView can restore it.
		savePreferences();
		retainingConfig = false;
	}

	/**
	 * listTop is the pixel offset of the first visible row, 0 when the list has no children. The
	 * playback state and current index are written only when a playlist exists. commit() writes
	 * the values before returning.
	 */
	private void savePreferences() {
		int listIndex = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = v == null ? 0 : v.getTop();
		SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
		if (preferences != null) {
			// Save the currently visible item and the playlist state
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	@Override
	public void onBackPressed() {
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	RepeatMode getRepeatMode() {
		RepeatMode result = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			// The stored name wins whenever preferences exist, because the default OFF is a valid
			// name. A name that is not in RepeatMode makes valueOf throw IllegalArgumentException.
			// The fallbacks below apply only when preferences are null.
			result = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (result == null) {
			if (playlist != null) {
				result = playlist.getRepeatMode();
			} else if (audioService != null) {
				result = audioService.getRepeatMode();
			} else {
				result = RepeatMode.OFF;
			}
		}
		return result;
	}

	PlaylistMode getShuffleMode() {
		PlaylistMode result = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			// Same rule as getRepeatMode, with SEQUENTIAL as the default name.
			result = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		if (result == null) {
			if (playlist != null) {
				result = playlist.getPlaylistMode();
			} else if (audioService != null) {
				result = audioService.getPlaylistMode();
			} else {
				result = PlaylistMode.SEQUENTIAL;
			}
		}
		return result;
	}

	/**
	 * Uses the service's now-playing text when the player is prepared, skipping the no_track text,
	 * and adds the URI of a remote current item. Otherwise it describes the playlist's current
	 * item. If either way leaves the text empty, "listening to" plus the app name is used.
	 */
	private Intent createShareIntent() {
		String description = "";
		if (audioService != null && audioService.isPrepared()) {
			String title = audioService.getNowPlayingText();
			if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
				description = getString(R.string.listening_to, title);
			}
			AudioItem track = audioService.getCurrentItem();
			if (track != null && track.isRemote()) {
				if (description.length() > 0) {
					description += " ";
				}
				description += track.getUri();
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			description = describeTrack(playlist.getCurrentItem());
		}
		if (description.length() == 0) {
			description = getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeStyle));
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, description);
		return shareIntent;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Each row, whether artist, album, year, shoutcast or description, shows its heading, line
		// and text only when its value is not empty, and hides all three otherwise. A missing
		// title shows track_has_no_title instead.
		if (id == 2) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (textView != null) {
					if (trackInfoTitle == null || trackInfoTitle.length() <= 0)
						textView.setText(getString(R.string.track_has_no_title));
					else
						textView.setText(trackInfoTitle);
				}
				View heading = trackInfoView.findViewById(R.id.artist_heading);
				View separator = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (separator != null) {
						separator.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.album_heading);
				separator = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (separator != null) {
						separator.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.year_heading);
				separator = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (separator != null) {
						separator.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.shoutcast_heading);
				separator = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (separator != null) {
						separator.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				heading = trackInfoView.findViewById(R.id.description_heading);
				separator = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (heading != null) {
						heading.setVisibility(View.VISIBLE);
					}
					if (separator != null) {
						separator.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted instead of run now, so it runs after the text has been set
							// and laid out.
							scrollView.post(new LegacyScrollToOffsetRunnable(this, scrollView));
						}
					}
				} else {
					if (heading != null) {
						heading.setVisibility(View.GONE);
					}
					if (separator != null) {
						separator.setVisibility(View.GONE);
					}
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			// Chooses a loader for the item. Live streams use RemoteInfoTask on the URI. Assets
			// use MetadataLoader on a descriptor opened from folder plus "/" plus file name. Other
			// items use UrlMetadataLoader on the URI. resolveTask keeps the task so onDestroy can
			// cancel it.
			AudioItem audioItem = trackInfoItem;
			if (audioItem != null) {
				if (audioItem.getTrackType().isLiveStream()) {
					trackInfoItem = audioItem;
					MetadataUpdater listener = new MetadataUpdater(this, audioItem);
					RemoteInfoTask task = new RemoteInfoTask(listener);
					resolveTask = task;
					task.execute(new String[] { audioItem.getUri() });
				} else {
					trackInfoItem = audioItem;
					LegacyTrackInfoUpdater updater = new LegacyTrackInfoUpdater(this, audioItem);
					if (audioItem.isAsset()) {
						MetadataLoader task = new MetadataLoader(updater);
						resolveTask = task;
						try {
							String filename = audioItem.getUri();
							String subfolder = (playlist != null) ? playlist.getFolder() : null;
							String assetPath = subfolder != null && !"".equals(subfolder) ? subfolder + "/" + filename : filename;
							task.execute(new AssetFileDescriptor[] { getAssets().openFd(assetPath) });
						} catch (IOException e) {
							e.printStackTrace();
							resolveTask = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new LegacyTrackInfoFallbackTask(this, audioItem));
							}
						}
					} else {
						UrlMetadataLoader task = new UrlMetadataLoader(updater);
						resolveTask = task;
						task.execute(new String[] { audioItem.getUri() });
					}
				}
			} else if (handler != null) {
				handler.post(new LegacyTrackInfoErrorToast(this));
			}
		}
	}

	/**
	 * Each time the menu opens, the shuffle and repeat entries matching the stored modes are
	 * checked, so the menu follows changes made with the indicator taps.
	 */
	@Override
	public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
		if (menuItem != null) {
			SubMenu shuffleModeMenu = menuItem.getSubMenu();
			if (shuffleModeMenu != null) {
				menuItem = shuffleModeMenu.findItem(getShuffleMode() == PlaylistMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}
		menuItem = menu.findItem(R.id.repeat_mode);
		if (menuItem != null) {
			SubMenu repeatModeMenu = menuItem.getSubMenu();
			if (repeatModeMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				int id;
				switch (repeatMode) {
				case OFF:
					id = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					id = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					id = R.id.repeat_mode_all;
					break;
				default:
					id = R.id.repeat_mode_off;
					break;
				}
				menuItem = repeatModeMenu.findItem(id);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Before the options menu exists there is nothing to animate, so the request is kept in
	 * progressOnActionReady, which onCreateOptionsMenu acts on later.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressOnActionReady = false;
		} else {
			progressOnActionReady = true;
		}
	}

	@Override
	protected void onRestart() {
		// Only an expandable playlist is refreshed. If the manager reports EXPANDED, it expands
		// again; if SAVED, it reloads with a maximum age of one day. Any other status does
		// nothing.
		super.onRestart();
		if (playlistExpandable) {
			LifecycleHelper.onRestart();
			PlaylistStatus status = Audio75036_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(AlarmManager.INTERVAL_DAY);
			}
		}
	}

	/* package */final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		progressOnActionReady = false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The list state is only stored here; onResume applies it.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			this.getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		LifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks that a configuration change is under way; onPause clears the mark.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ListView listView = this.getListView();
		listState = listView.onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (trackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", trackInfoItem);
		}
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", progressOnActionReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHelper.onStart(this);
		ActionBarHelper.updateActionBar(getSupportActionBar(), themeStyle);
		mediaSource = PodcastPreferences.getPlaybackMode(this);
		// The cache is bound first, so the cache refresh that the player's connection starts finds it.
		if (!cacheServiceBound) {
			bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}
		// The player is bound with a START intent and player type 0. bindRequested is set first,
		// so a second onStart before the connection arrives does not bind again.
		if (!serviceBound && !bindRequested) {
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev526925.app505437.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev526925.app505437.extra.PLAYER_TYPE", 0);
			bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
		}
		// Each receiver is registered only when its field is null; onStop unregisters it and sets
		// the field back to null.
		if (audioServiceReceiver == null) {
			IntentFilter audioIntentFilter = new IntentFilter("com.mivorio.dev526925.app505437.broadcast.STATE_CHANGED");
			audioIntentFilter.addAction("com.mivorio.dev526925.app505437.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioIntentFilter.addAction("com.mivorio.dev526925.app505437.broadcast.POSITION_CHANGED");
			audioIntentFilter.addAction("com.mivorio.dev526925.app505437.broadcast.TRACK_CHANGED");
			audioIntentFilter.addAction("com.mivorio.dev526925.app505437.broadcast.ERROR");
			audioIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio75036AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, audioIntentFilter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter setRingtoneIntentFilter = new IntentFilter("com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_SET");
			setRingtoneIntentFilter.addAction("com.mivorio.dev526925.app505437.SetRingtoneService.ERROR");
			setRingtoneIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio75036SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, setRingtoneIntentFilter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter playlistManagerFilter = new IntentFilter("com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.broadcast.PLAYLIST_LOADED");
			playlistManagerFilter.addAction("com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			playlistManagerFilter.addAction("com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.broadcast.PLAYLIST_SAVED");
			playlistManagerFilter.addAction("com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			playlistManagerFilter.addAction("com.mivorio.dev526925.app505437.Audio75036.PlaylistManager.broadcast.ERROR");
			playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio75036PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, playlistManagerFilter);
			}
		}
		// The service may not be connected yet, in which case the seek bar is simply disabled
		// until a later update.
		updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// An expandable playlist is saved unless the manager is already saving or expanding it.
		if (playlistExpandable && !Audio75036_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		// bindRequested is cleared only after a completed bind, together with serviceBound.
		if (serviceBound) {
			unbindService(playerConnection);
			serviceBound = false;
			bindRequested = false;
		}
		if (cacheServiceBound) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		// The cached view references are dropped so they are looked up again on the next start.
		// The spinner is removed and its pending flag cleared.
		trackTitle = null;
		seekBar = null;
		hideRefreshProgress();
		LifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
	}

}
