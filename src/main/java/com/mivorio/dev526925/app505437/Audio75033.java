/*
 * Shows a fixed audio playlist as a list with playback controls, and leaves the actual playing to
 * a bound AudioService. onCreate either builds the playlist directly from string-array resources
 * or, when those resources need expanding, asks the playlist manager service to load or expand a
 * saved JSON copy; receivers registered in onStart listen for the broadcasts that service and the
 * player send back. The activity and the service each hold a Playlist. Shuffle and repeat changes
 * are applied to both and stored in shared preferences, so getShuffleMode and getRepeatMode can
 * read them back. A per-track context menu sets sounds, shares, fetches track info and drives the
 * cache service.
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
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

public class Audio75033 extends SherlockListActivity implements View.OnClickListener
{
    /**
     * Context menu group ids. onContextItemSelected picks the action from the group and the track
     * from the item id, so each value only needs to differ from the others.
     */
    private static final int RINGTONE_CONTEXT_MENU_GROUP   = 1;
    private static final int NOTIFICATION_CONTEXT_MENU_GROUP = 2;
    private static final int ALARM_CONTEXT_MENU_GROUP      = 3;
    private static final int SHARE_CONTEXT_MENU_GROUP      = 4;
    private static final int TRACK_INFO_CONTEXT_MENU_GROUP = 6;
    private static final int QUEUE_STREAM_CONTEXT_MENU_GROUP = 11;
    private static final int DOWNLOAD_STREAM_CONTEXT_MENU_GROUP = 12;
    private static final int CANCEL_DOWNLOAD_CONTEXT_MENU_GROUP = 13;
    private static final int PLAY_CONTEXT_MENU_GROUP       = 14;
    private static final int RESUME_CONTEXT_MENU_GROUP     = 15;
    private static final int PAUSE_CONTEXT_MENU_GROUP      = 16;
    private static final int STOP_CONTEXT_MENU_GROUP       = 17;
    private static final int RESET_CONTEXT_MENU_GROUP      = 18;
    private static final int DELETE_STREAM_CONTEXT_MENU_GROUP = 19;
    
    /**
     * Dialog ids passed to showDialog. onCreateDialog builds each dialog once and onPrepareDialog
     * refreshes its contents on every show.
     */
    private static final int ABOUT_DIALOG     = 0;

    private static final int TRACK_INFO_DIALOG = 2;
    
    private static final int GETTING_TRACK_INFO_DIALOG = 3;

    private static boolean sShowAds = true;
    
    /**
     * Added to a list position to get a playlist index in onListItemClick and both context-menu
     * handlers. It is private and never assigned in this class, so it stays 0 and positions equal
     * indexes.
     */
    private int listOffset;
 
    /**
     * Created on the main thread with the activity. onPrepareDialog posts the track-info fallback
     * and error toast through it instead of running them inside dialog preparation.
     */
    private final Handler handler = new Handler();
    
    /**
     * The activity's own playlist. It is null until onCreate builds it or a loaded one is
     * delivered. The service may hold a different instance, so code compares the two with
     * matches() rather than by identity.
     */
    Playlist playlist;
    
    /**
     * Package-visible so helper classes constructed with this activity can set it. It is cleared
     * in onDestroy and checked for null before use in this class.
     */
    AudioService audioService;
    
    /**
     * Found in onCreateOptionsMenu only when needRefreshAction is true, otherwise null. Both
     * spinner methods treat null as no action to change.
     */
    private MenuItem refreshMenuItem;
    private boolean progressOnActionReady;
    
    /**
     * True when the track resources must be expanded by the playlist manager. It decides between
     * loading and building in onCreate, reloading in onRestart and saving in onStop, and it is
     * kept in the saved state.
     */
    private boolean playlistExpandable;
    
    /**
     * Whether the options menu keeps the refresh action. onCreate sets it for expandable playlists
     * and it is saved as NeedRefreshAction.
     */
    private boolean needRefreshAction;
    
    /**
     * When false, onCreateOptionsMenu removes the share action instead of giving it a share
     * intent.
     */
    private boolean shareMenuEnabled = true;
    
    /**
     * List scroll state written in onSaveInstanceState and read in onRestoreInstanceState.
     * onResume applies it once and then nulls it, so a later resume does not jump back.
     */
    private Parcelable listState;
    
    CacheStore cacheStore;
    
    private ImageView backgroundImage;
        
    /**
     * This and the three flags below gate both adding the context-menu entries and acting on them
     * when chosen.
     */
    private boolean shareAllowed = true;
    
    private ImageButton playButton;
    private ImageButton pauseButton;
    private boolean ringtoneAllowed = true;
    private boolean notificationAllowed = true;
    private boolean alarmAllowed = true;
       
    /**
     * Set in onRetainNonConfigurationInstance and reset in onPause.
     */
    private boolean retainedConfig;
    /**
     * Rotation of the default display, read at the end of onCreate; -1 until then.
     */
    private int displayRotation = -1;
    
    /**
     * Each receiver is created and registered in onStart only while null, and unregistered and
     * nulled in onStop, so a receiver is never registered twice.
     */
    private Audio75033AudioServiceReceiver audioServiceReceiver;
    private Audio75033SetRingtoneReceiver ringtoneReceiver;
    private Audio75033PlaylistManagerReceiver playlistReceiver;
        
    /**
     * Static, so one helper serves every instance; onCreate asks it whether the action bar shows
     * home-as-up.
     */
    private static HomeAsUpHelper themeProvider = new HomeAsUpHelper();
    
    /**
     * -1 means not yet read. onCreate fills it from ActionBarHelper, and the app-name fallbacks in
     * sharing pass it along.
     */
    int themeStyle = -1;
    
    /**
     * Refreshed from PodcastPreferences on each onStart.
     */
    private PlaybackMode playerType = PlaybackMode.STREAM;
    
    /**
     * One toast reused by showToast, so a new message replaces the text on screen instead of
     * queuing behind the previous toast.
     */
    private Toast statusToast = null;
    
    /**
     * serviceBound and serviceBinding together guard binding: onStart binds only when neither is
     * set, playTrack binds only when not bound, and onStop clears both after unbinding.
     */
    boolean serviceBound = false;
    
    private boolean serviceBinding = false;
    
    boolean blinkVisible = false;
    
    /**
     * The same connection object is used by both bindService calls and by unbindService in onStop.
     * Unbinding needs that same instance, so it must not be replaced.
     */
    private ServiceConnection audioServiceConnection = new AudioServiceConnection(this);
    
    /**
     * When true, refreshTrackList may restart track 0 and then clears it. onCreate resets it to
     * false.
     */
    boolean playlistNeedsRestore;
    
    /**
     * Null while the cache service is not bound; download and delete actions then send intents to
     * AudioCacheService instead.
     */
    AudioCacheService cacheService;
        
    @SuppressWarnings("unused")
    private ServiceConnection cacheServiceConnection = new CacheServiceConnection(this);
            
    boolean cacheBound;
        
    TextView currentTimeView;
    private TextView totalTimeView;
    SeekBar seekBar;
    private TextView trackTitleView;
    
    /**
     * Blinks the current-time label through a ViewBlinker tied to this activity. stopProgressBlink
     * makes the label visible again after stopping.
     */
    ProgressTicker progressTicker = new ProgressTicker(new ViewBlinker(this));
    
    /**
     * refreshSeekBar posts this on the seek bar one second ahead while the service is playing.
     */
    Runnable progressRunnable = new ProgressUpdater(this);

    /**
     * Inflated when onCreateDialog builds the track info dialog. onPrepareDialog fills it and
     * onSaveInstanceState reads its scroll offset.
     */
    private View trackInfoView;
    
    private CacheRefreshTask infoTask;
    
    /**
     * Track whose info is being fetched. It is saved as GettingTrackInfo so a recreated activity
     * knows a lookup was pending, and cleared when the asset cannot be opened or the activity is
     * destroyed.
     */
    AudioItem pendingInfoItem;
    
    /**
     * Whichever metadata loader onPrepareDialog last started; onDestroy cancels it.
     */
    TrackInfoTask infoLoadTask;
    
    /**
     * True while the track info dialog is meant to be shown. onPrepareDialog fills the info view
     * only when it is set, and onCreate restores it from the bundle.
     */
    boolean showingTrackInfo;

    /**
     * Scroll offset of the info dialog's scroll view. onSaveInstanceState captures it only while
     * the dialog shows, and onCreate restores it with a default of 0.
     */
    int trackInfoScrollY;

    /**
     * This field and the five below hold the metadata shown by the info dialog. A null or empty
     * value hides that section's heading, separator line and text. All of them are saved and
     * restored with the instance state.
     */
    String trackInfoTitle;
    
    String trackInfoAlbum;
    
    String trackInfoArtist;
    
    String trackInfoYear;
    
    String trackInfoShoutcast;
    
    String trackInfoDescription;
    
    /**
     * Last title passed to setTrackTitle. It is saved as StatusText so onCreate can put it back on
     * the title label.
     */
    String statusText;
    
    /**
     * Builds the "listening to" text for one item. With a title, the title comes first, then any
     * non-empty album, artist and year in parentheses joined by commas, then the URI for remote
     * items. For example, title "Song" with artist "A" and year "1999" gives "Song (A, 1999)".
     * Without a title the URI alone is used, or an empty string if there is none. A null item
     * formats an empty string.
     */
    private String formatNowPlaying(AudioItem targetItem) {
        String nowPlaying = "";
        if (targetItem != null) {
            nowPlaying = targetItem.getTitle();
            if (nowPlaying != null && nowPlaying.length() > 0) {
                String album = targetItem.getAlbum();
                String artist = targetItem.getArtist();
                String year = targetItem.getYear();
                boolean haveAlbum = album != null && album.length() > 0;
                boolean haveArtist = artist != null && artist.length() > 0;
                boolean haveYear = year != null && year.length() > 0;
                // The parentheses are opened only when at least one detail exists, so a bare title
                // never gets an empty "()".
                if (haveAlbum || haveArtist || haveYear) {
                    nowPlaying = nowPlaying + " (";
                    if (haveAlbum) {
                        nowPlaying = nowPlaying + album;
                        if (haveArtist) {
                            nowPlaying = nowPlaying + ", " + artist;
                        }
                        if (haveYear) {
                            nowPlaying = nowPlaying + ", " + year;                        
                        }
                    } else if (haveArtist) {
                        nowPlaying = nowPlaying + artist;
                        if (haveYear) {
                            nowPlaying = nowPlaying + ", " + year;                        
                        }                        
                    } else if (haveYear) {
                        nowPlaying = nowPlaying + year;
                    }
                    nowPlaying = nowPlaying + ")";
                }
                // Remote items also carry their URI, separated by a space, so the shared text
                // points at the stream.
                if (targetItem.isRemote()) {
                    if (nowPlaying.length() > 0) {
                        nowPlaying = nowPlaying + " ";
                    }
                    nowPlaying = nowPlaying + targetItem.getUri();
                }
            } else {
                // With no title, the URI stands in; a null or empty URI becomes "".
                nowPlaying = targetItem.getUri();
                if (nowPlaying == null || nowPlaying.length() <= 0) {
                    nowPlaying = "";
                } else {
                    nowPlaying = targetItem.getUri();                    
                }
            }
        }
        // Even an empty text goes through the format resource, so the result always contains the
        // resource's fixed wording.
        return getString(R.string.listening_to, nowPlaying);
    }
    
    /**
     * Checks the request and hands the item to SetRingtoneService. The checks run in order:
     * external storage mounted, playlist present, index valid, item not a live stream, and, for a
     * plain ringtone only, a phone radio present. Each failure shows a long toast instead of
     * starting the service. The outcome comes back as the RINGTONE_SET or ERROR broadcast
     * registered in onStart.
     */
    private void setAsRingtone(final int index, final int ringtoneType) {
        // Without mounted external storage, the toast names the requested sound type through
        // getRingtoneTypeName, which throws for any type other than the three RingtoneManager
        // ones.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                // An out-of-range index gives null here rather than calling getItem, which leads
                // to the "could not get selected item" toast.
                AudioItem targetItem = (playlist.isValidIndex(index))? playlist.getItem(index) : null;
                if (targetItem != null) {
                    if (targetItem.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream,getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else if (!hasPhoneService() && (ringtoneType == RingtoneManager.TYPE_RINGTONE)) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();    
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        // The playlist folder is sent with the item because asset track URIs are
                        // relative to it, as onPrepareDialog shows when it opens assets.
                        intent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.AUDIO_ITEM", targetItem);
                        intent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();                
        }
    }
    
    /**
     * Asks the playlist manager service to load Audio75033_playlist.json, the file savePlaylist
     * and expansion write. maxAgeMilliseconds is sent as the max-age extra: onCreate passes one
     * day normally and 0 while track info is showing or being fetched, and onRestart passes one
     * day. The result arrives as one of the playlist broadcasts registered in onStart.
     */
    private void loadPlaylist(long maxAgeMilliseconds) {
        Intent intent = new Intent("com.mivorio.dev526925.app505437.Audio75033.PlaylistManager.action.LOAD", null, this, Audio75033_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", "Audio75033_playlist.json");
        intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMilliseconds);
        startService(intent);
    }
    
    /**
     * Binds the current playlist to the list. The adapter is created on the first call and only
     * given the new playlist afterwards. The call then restores the scroll position that
     * savePlaylistPosition stored and, if a restore is pending and the service is bound, may start
     * track 0. A null list makes this a no-op.
     */
    void refreshTrackList(ListView list) {
        if (list != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio75033));
            } else {
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(playlist);
                }
            }
            // Missing keys default to index 0 and offset 0, which puts the list at the top.
            SharedPreferences settings = getPreferences(MODE_PRIVATE);
            if (settings != null) {
                int itemIndex = settings.getInt("listIndex", 0);
                int listTop = settings.getInt("listTop",0);
                getListView().setSelectionFromTop(itemIndex, listTop);
            }
            if (playlistNeedsRestore && playlist != null && audioService != null) {
                boolean serviceIsPlayingPlaylist = playlist.matches(audioService.getPlaylist());
                // An idle service, or an active service playing another playlist, is restarted on
                // track 0. An active service already playing this playlist is left as it is.
                boolean mustReload = audioService.isIdle() || (audioService.isActive() && !serviceIsPlayingPlaylist);
                if (mustReload) {
                    playTrack(0);
                }
                // The flag is cleared only when the playlist and service were both available. A
                // call made before binding completes leaves it set for a later call.
                playlistNeedsRestore = false;
            }
        }
    }
    
    /**
     * Any mode other than SHUFFLE shows the "off" icon. A missing indicator view makes this a
     * no-op.
     */
    private void updateShuffleIndicator(PlaylistMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (mode) {
                case SEQUENTIAL: {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
                case SHUFFLE: {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;                        
                }
                default: {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;                        
                }
            }
        }
     }
    
    /**
     * Applies the mode to the local playlist and to the service's playlist, stores it under
     * PLAYLIST_MODE for getShuffleMode, updates the icon, and toasts a non-empty message. Turning
     * shuffle on reshuffles the local playlist. The service's playlist is reshuffled only if its
     * order differs from the local one, or there is no local playlist, so a service copy already
     * in the local order, including the same object, keeps it.
     */
    private void setPlaylistMode(PlaylistMode mode, String message) {
        if (playlist != null) {
            playlist.setPlaylistMode(mode);
            if (mode == PlaylistMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = (audioService != null)? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(mode);
            if (mode == PlaylistMode.SHUFFLE && ((playlist != null) ? !servicePlaylist.hasSameOrder(playlist) : true)) {
                servicePlaylist.shuffle();
            }
        }
        updateShuffleIndicator(mode);
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit() writes synchronously, so a getShuffleMode call right after this reads
                // the new mode.
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }
    
    /**
     * Each repeat mode has its own icon; anything unexpected shows the "off" icon.
     */
    private void updateRepeatIndicator(RepeatMode mode) {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (mode) {
                case OFF: {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
                case ONE_TRACK: {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;                        
                }
                case ALL_TRACKS: {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;                        
                }
                default: {
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
            }
        }
     }
    
    /**
     * Both modes are read from preferences, so the icons show what setPlaylistMode and
     * setRepeatMode last stored rather than the live playlist state.
     */
    void updateModeIndicators() {
        updateShuffleIndicator(getShuffleMode());
        updateRepeatIndicator(getRepeatMode());
    }
    
    /**
     * Follows the same steps as setPlaylistMode, without reordering: service, local playlist,
     * icon, REPEAT_MODE preference, then the optional toast. Passing null or empty as the message
     * skips the toast, which the options-menu items rely on.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }
    
    /**
     * Null or empty text is ignored. The toast is created once with empty text, then has its text
     * replaced and is shown again on each call.
     */
    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            if (statusToast == null) {
               statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (statusToast != null) {
                statusToast.setText(text);
                statusToast.show();
            }
         }
    }

    /**
     * The pause button shows only when the service is playing and its playlist matches this one;
     * otherwise play shows. When both buttons are found, exactly one of them is visible. The views
     * are looked up once and cached.
     */
    void updatePlayPauseButtons(boolean serviceIsPlaying) {
        boolean showPauseButton = serviceIsPlaying && isServicePlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (showPauseButton) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (showPauseButton) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
   }

    /**
     * Makes index current locally, gives the playlist to the service, and sends the play action
     * with TRACK_INDEX. The list adapter must already be set, because the item is read from it.
     * Clearing trackTitleView makes the next refreshSeekBar fill the title from the service. If
     * the service is not yet bound, the same intent is also used to bind; otherwise the seek bar
     * is refreshed at once.
     */
    void playTrack(int index) {
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        // A null item, or a service that is not yet bound, stops here after the local index has
        // already moved.
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refreshPlaylist();
            audioService.setAutoPlay(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev526925.app505437.extra.TRACK_INDEX", index);
            startService(intent);
            trackTitleView = null;
            if (!serviceBound) {
                serviceBinding = true;
                bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
            } else {
                refreshSeekBar();
            }
        }
    }

    private void setTotalTime(String time) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    /**
     * Maps the three RingtoneManager types to display names. Any other value throws
     * IllegalArgumentException, so callers must pass one of those constants.
     */
    private String getRingtoneTypeName(int type) {
        String name;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE: name = getString(R.string.ringtone); break;
            case RingtoneManager.TYPE_NOTIFICATION: name = getString(R.string.notification_sound); break;
            case RingtoneManager.TYPE_ALARM: name = getString(R.string.alarm_sound); break;
            default: throw new IllegalArgumentException("Invalid type: " + type);
        }
        return name;
    }

    /**
     * Caches the label on first use; if the label is missing, setting the time does nothing.
     */
    void setCurrentTime(String time) {
         if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * statusText is recorded even when the label is missing, so the title still reaches the saved
     * state.
     */
    final void setTrackTitle(String title) {
        statusText = title;
         if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }
    
    /**
     * Builds a playlist carrying the folder, the current modes and the owner but, unlike the
     * non-expandable path in onCreate, no tracks. The playlist is passed to the manager through a
     * static setter, and the EXPAND action follows with the resource ids of the track arrays and a
     * request to save afterwards. The spinner shows until the result arrives. If the builder
     * returns null, a toast appears and the list is redrawn with the existing playlist.
     */
    final void expandPlaylist() {
        Intent expand = new Intent("com.mivorio.dev526925.app505437.Audio75033.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio75033_PlaylistManager.class);
        PlaylistExpander expander = new PlaylistExpander(this);
        Playlist expanded = expander
                .setFolder("Audio75033/playlist_505437_526925_75033")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlaylistMode(getShuffleMode())
                .setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName())
                .build();
        if (expanded != null) {
            // The playlist goes to the manager statically rather than as an extra, and it is set
            // before the intent is sent.
            Audio75033_PlaylistManager.setPlaylist(expanded);
            expand.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILES_RES_ID", R.array.Audio75033_track_files);
            expand.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio75033_track_titles);
            expand.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio75033_track_descriptions);
            expand.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio75033_track_types);
            expand.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", "Audio75033_playlist.json");
            expand.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expand);
            showPlaylistProgress();
        } else {
            Toast error = Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG);
            error.show();
            refreshTrackList(getListView());
        }
    }
    
    /**
     * Preferences come first, and a missing value gives OFF, so the playlist and service fallbacks
     * below run only if getSharedPreferences returned null. A stored name that no longer matches a
     * RepeatMode constant makes valueOf throw IllegalArgumentException.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }
    
    /**
     * Resolves the mode the same way as getRepeatMode: the stored PLAYLIST_MODE, defaulting to
     * SEQUENTIAL, and the playlist or service only when preferences are null. valueOf throws on an
     * unknown stored name.
     */
    final PlaylistMode getShuffleMode() {
        PlaylistMode mode = null;
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            mode = PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlaylistMode();
            } else if (audioService != null) {
                mode = audioService.getPlaylistMode();
            } else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }
        return mode;
    }
    
    /**
     * Records the first visible row and its pixel offset for refreshTrackList, plus the playback
     * state and current track when there is a playlist. A first row scrolled 12 px off the top
     * gives listTop -12, and an empty list gives 0.
     */
    private void savePlaylistPosition() {
        int listIndex = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int listTop = (v == null) ? 0 : v.getTop();
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                editor.putInt("listTop", listTop);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
        
    }
    
    /**
     * True only when the service is bound and its playlist matches this one. Prev, next, the seek
     * bar and the play/pause buttons use it to decide whether to control the service or only the
     * local list.
     */
    final boolean isServicePlayingPlaylist() {
        return (audioService != null) && (playlist != null) && playlist.matches(audioService.getPlaylist());        
    }
    
    /**
     * Needs the cache service, which maps the location to a file path; a null or empty location,
     * or an unbound cache service, counts as not cached.
     */
    boolean isTrackCached(String location) {
        return cacheService != null && location != null && location.length() > 0
                && new File(cacheService.getPath(location)).exists();
    }
    
    // Hands the new playlist to the service, keeping the service's current track selected in it.
    void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist currentPlaylist = audioService.getPlaylist();
            if (currentPlaylist != null) {
                Playlist.checkState();
                // If the service still holds a playlist matching the activity's old one, no index
                // is remapped and only the playback state is copied below. If it holds a playlist
                // matching neither the old nor the new one, the method returns and the service
                // keeps its own.
                if (!currentPlaylist.matches(playlist)) {
                    if (!currentPlaylist.matches(newPlaylist)) {
                        return;
                    }
                    // The service's index is trusted only if it points at the item the service is
                    // actually playing. Otherwise the new list is searched for that item, first by
                    // item and then by URI.
                    int currentIndex = currentPlaylist.getCurrentIndex();
                    if (currentIndex == -1 || !AudioItem.isSameTrack(currentPlaylist.getItem(currentIndex), audioService.getCurrentItem())) {
                        AudioItem current = audioService.getCurrentItem();
                        if (current != null) {
                            currentIndex = newPlaylist.indexOf(current);
                            if (currentIndex == -1) {
                                currentIndex = newPlaylist.indexOfUri(current.getUri());
                            }
                        } else {
                            currentIndex = -1;
                        }
                    }
                    // If no match is found (-1), the new playlist's own current index stays as it
                    // was.
                    if (newPlaylist.isValidIndex(currentIndex)) {
                        newPlaylist.setCurrentIndex(currentIndex);
                    }
                }
                // Copies the service's playback state onto the new playlist before handing it
                // over.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            // When the service had no playlist, the new one is handed over without any index
            // mapping.
            audioService.setPlaylist(newPlaylist);
            audioService.refreshPlaylist();
        }
    }
    
    /**
     * Forces the time label visible after stopping, so a blink halted mid-cycle does not leave it
     * hidden. Nothing happens until the label has been found.
     */
    void stopProgressBlink() {
        if (progressTicker != null && currentTimeView != null) {
            progressTicker.stopBlinking();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }
    
    void startProgressBlink() {
        if (progressTicker != null) {
            progressTicker.startBlinking();
        }
    }
    
    /**
     * Zeroes the seek bar and shows 0:00; the seek bar is looked up if onStop cleared it.
     */
    void resetProgress() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * A missing TelephonyManager counts as having phone service. Only PHONE_TYPE_NONE means no
     * phone.
     */
    private boolean hasPhoneService() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return (tm == null) || (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Chooses the share text in this order. First, when the service has a prepared track, its
     * now-playing text (unless it is the no_track placeholder) plus the URI for remote items.
     * Next, the local current item through formatNowPlaying. Last, "listening to" with the app
     * name. It returns a text/plain ACTION_SEND intent.
     */
    private Intent createShareIntent() {
        String listeningTo = "";
        if ((audioService != null) && audioService.isPrepared()) {
            String currentTrack = audioService.getNowPlayingText();
            if (currentTrack != null && currentTrack.length() > 0 && !currentTrack.equals(getString(R.string.no_track))) {
                listeningTo = getString(R.string.listening_to, currentTrack);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.isRemote()) {
                if (listeningTo.length() > 0) {
                    listeningTo = listeningTo + " ";
                }
                listeningTo = listeningTo + item.getUri();
            }            
        } else if ((playlist != null) && (playlist.getCurrentIndex() != -1)){
            listeningTo = formatNowPlaying(playlist.getCurrentItem());
        }
        if (listeningTo.length() == 0) {
            String appName = ActionBarHelper.getAppName(this, themeStyle);
            listeningTo = getString(R.string.listening_to, appName);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
    	intent.putExtra(Intent.EXTRA_TEXT, listeningTo);
    	return intent;
    }

    /**
     * Shows the spinner on the refresh action if that item exists. Otherwise it sets
     * progressOnActionReady, so onCreateOptionsMenu shows the spinner once the menu is built.
     * progressOnActionReady is saved as StartProgressWhenActionReady.
     */
    private void showPlaylistProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressOnActionReady = false;
        } else {
            progressOnActionReady = true;
        }
    }

    /**
     * Clears the spinner and any pending request, so a menu built later does not show it.
     */
    final void hidePlaylistProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        progressOnActionReady = false;
    }

    /**
     * Looks the seek bar up on every call, because onStop clears it. The bar is enabled only while
     * the service plays this playlist. If the service also has a prepared track, it sets the bar's
     * maximum to the duration, updates the progress and both time labels, fills an empty title,
     * and schedules progressRunnable one second ahead while playing. A position or duration of -1
     * shows 0:00.
     */
    final void refreshSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if ((audioService != null) && isServicePlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int position = audioService.getPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTime(TimeFormatter.format(duration));                
                    } else {
                        setTotalTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // Posting on the seek bar means the update runs on the main thread; the
                        // runnable is posted only while playing.
                        seekBar.postDelayed(progressRunnable, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);                
                }
                seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }
    
    /**
     * Hands the current playlist to the manager through its static setter and asks it to write
     * Audio75033_playlist.json, the file loadPlaylist reads.
     */
    final void savePlaylist() {
        Intent save = new Intent("com.mivorio.dev526925.app505437.Audio75033.PlaylistManager.action.SAVE", null, this, Audio75033_PlaylistManager.class);
        save.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", "Audio75033_playlist.json");
        Audio75033_PlaylistManager.setPlaylist(playlist);
        startService(save);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
 	}
    
    /**
     * Dispatches taps by view id. Play gives the playlist to the service and plays the current
     * index, or 0 without a playlist. Prev and next go to the service when it plays this playlist;
     * otherwise they only move the local current index and redraw the list. The shuffle box
     * toggles the mode, and the repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refreshPlaylist();
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("com.mivorio.dev526925.app505437.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev526925.app505437.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                if (isServicePlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isServicePlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.next(AdvanceMode.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Any mode other than SEQUENTIAL counts as shuffling, so the toggle turns it off.
                PlaylistMode currentMode = getShuffleMode();
                if (currentMode == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode currentMode = getRepeatMode();
                switch (currentMode) {
                    case OFF: {
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    }
                    case ONE_TRACK: {
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;
                    }
                    case ALL_TRACKS: {
                       setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                       break;
                    }
                }
            }
        }
    }
 
    /**
     * The item id is the list position set in onCreateContextMenu, and adding listOffset gives the
     * playlist index. An id of -1 or an unknown group goes to the superclass. Every known group
     * reports the item as handled, even when its guard skipped the action.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled;
        int itemId = item.getItemId();
        if (itemId != -1) {
            int index = listOffset + itemId;
            switch (item.getGroupId()) {
                case RINGTONE_CONTEXT_MENU_GROUP: {
                    if (ringtoneAllowed) {
                        setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                }
                case NOTIFICATION_CONTEXT_MENU_GROUP: {
                    if (notificationAllowed) {
                        setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                }
                case ALARM_CONTEXT_MENU_GROUP: {
                    if (alarmAllowed) {
                        setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                }
                // Shares the chosen track, not the one playing. A null playlist or item shows a
                // toast and nothing is started.
                case SHARE_CONTEXT_MENU_GROUP: {
                    if (shareAllowed) {
                        Intent sendIntent = null;
                        if (playlist != null) {
                            AudioItem targetItem = playlist.getItem(index);
                            if (targetItem != null) {
                                String nowPlaying = formatNowPlaying(targetItem);
                                if (nowPlaying.length()==0) {
                                    String appName = ActionBarHelper.getAppName(this, themeStyle);
                                    nowPlaying = getString(R.string.listening_to, appName);
                                }
                                sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }        
                    }
                    break;
                }                    
                case TRACK_INFO_CONTEXT_MENU_GROUP: {
                    if (playlist != null) {
                        AudioItem trackItem = playlist.getItem(index);
                        if (trackItem != null) {
                            boolean isRemoteStream = (trackItem.getTrackType().isLiveStream());
                            pendingInfoItem = trackItem;
                            showDialog(GETTING_TRACK_INFO_DIALOG);
                        }
                    }
                    break;                           
                }                       
                // Queue and download differ only in the final requestDownload argument and the
                // AUTOPLAY extra, which are true here and false for download. Live streams and
                // non-downloadable items are skipped.
                case QUEUE_STREAM_CONTEXT_MENU_GROUP: {
                    if (playlist != null) {
                        AudioItem trackItem = playlist.getItem(index);
                        if (trackItem != null && trackItem.isDownloadable() && !trackItem.getTrackType().isLiveStream()) {
                            // The bound cache service is called directly when available; otherwise
                            // an equivalent DOWNLOAD intent starts the cache service.
                            if (cacheService != null) {
                                cacheService.requestDownload(trackItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev526925.app505437.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", trackItem.getUri());
                                intent.putExtra("com.mivorio.dev526925.app505437.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;                           
                }                       
                case DOWNLOAD_STREAM_CONTEXT_MENU_GROUP: {
                    if (playlist != null) {
                        AudioItem trackItem = playlist.getItem(index);
                        if (trackItem != null && trackItem.isDownloadable() && !trackItem.getTrackType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.requestDownload(trackItem.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev526925.app505437.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", trackItem.getUri());
                                intent.putExtra("com.mivorio.dev526925.app505437.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;                           
                }                       
                case CANCEL_DOWNLOAD_CONTEXT_MENU_GROUP: {
                    if (playlist != null && cacheService != null) {
                        AudioItem trackItem = playlist.getItem(index);
                        if (trackItem != null) {
                            cacheService.cancelDownload(trackItem.getUri());
                        }
                    }
                    break;
                }
                case PLAY_CONTEXT_MENU_GROUP: {
                    playTrack(index);
                    break;                           
                }                       
                case RESUME_CONTEXT_MENU_GROUP: {
                    playTrack(index);
                    break;                           
                }                       
                // Pause and stop act only when the index is the service's current track in this
                // same playlist; any other row is ignored.
                case PAUSE_CONTEXT_MENU_GROUP: {
                    if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                        audioService.refreshPlaylist();
                        audioService.setAutoPlay(false);
                        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                    }
                    break;
                }
                case STOP_CONTEXT_MENU_GROUP: {
                    if (audioService != null && playlist != null && playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                        audioService.refreshPlaylist();
                        audioService.setAutoPlay(false);
                        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                    }
                    break;
                }
                // Reset seeks the service to 0 when the row is its current track, and zeroes the
                // stored progress for that URI whenever the cache service is bound. The list is
                // redrawn only if one of these happened.
                case RESET_CONTEXT_MENU_GROUP: {
                    if (audioService != null && playlist != null) {
                        boolean updateTrackList = false;
                        if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index)) {
                            audioService.refreshPlaylist();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (cacheService != null) {
                                cacheService.setProgress(playlist.getUriAt(index), 0);
                            }
                            updateTrackList = true;
                        } else if (cacheService != null) {
                            cacheService.setProgress(playlist.getUriAt(index), 0);
                            updateTrackList = true;
                        }
                        if (updateTrackList) {
                            BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                            if (listAdapter != null) {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                // Removes the cached copy through the bound cache service, or through a DELETE
                // intent when it is not bound.
                case DELETE_STREAM_CONTEXT_MENU_GROUP: {
                    if (playlist != null) {
                        AudioItem trackItem = playlist.getItem(index);
                        if (trackItem != null) {
                            if (cacheService != null) {
                                cacheService.deleteCached(trackItem.getUri());
                            } else {
                                Intent intent = new Intent("com.mivorio.dev526925.app505437.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", trackItem.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Sets up the layout, inflates the controls stub, wires the click listeners, and themes the
     * action bar and background. It then restores the dialog and menu state from the bundle before
     * deciding how to get the playlist. If the manager is still loading or expanding, nothing new
     * is started, and the spinner shows for an expansion. Otherwise an expandable playlist is
     * loaded from its saved file and a plain one is built straight from the track arrays.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // With View.NO_ID the inflated layout keeps its own ids, which the findViewById
            // calls below depend on.
            stub.setInflatedId(View.NO_ID);
            View inflatedView = stub.inflate();
            if (inflatedView == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView trackNameLabel = (TextView) inflatedView.findViewById(R.id.track_title);
                if (trackNameLabel != null) {
                    // A parse failure is caught, and the label keeps the color from its layout.
                    try {
                        int titleColor = ColorParser.parseColor("#bebebe");
                        trackNameLabel.setTextColor(titleColor);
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
        ImageButton button;
        button = (ImageButton) findViewById(R.id.prev);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (ImageButton) findViewById(R.id.next);
        if (button != null) {
            button.setOnClickListener(this);
        }
        View indicator;
        indicator = findViewById(R.id.indicator_shuffle_box);
        if (indicator != null) {
            indicator.setOnClickListener(this);
        }
        indicator = findViewById(R.id.indicator_repeat_box);
        if (indicator != null) {
            indicator.setOnClickListener(this);
        }
        if (themeStyle == -1) {
            themeStyle = ActionBarHelper.getThemeStyle(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, themeProvider.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeStyle);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio75033_background_image);
        }
        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            // The ARGB value has alpha 0x7F, roughly half opacity, laid over the background image.
            frostingView.setBackgroundColor(0x7F333333);
        }
        
        // trackInfoPending is true if the info dialog was showing or a lookup was pending. Either
        // case makes loadPlaylist use a max age of 0 instead of a day.
        boolean trackInfoPending = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            trackInfoPending = showingTrackInfo;
            pendingInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingInfoItem != null) {
                trackInfoPending = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            progressOnActionReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        
        playlistNeedsRestore = false;
        // Skips a second load when the manager is still busy, for example after a rotation.
        if (!Audio75033_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio75033_track_types, R.array.Audio75033_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                loadPlaylist((!showingTrackInfo && !trackInfoPending)? AlarmManager.INTERVAL_DAY : 0L);
            } else {
                PlaylistExpander expander = new PlaylistExpander(this);
                playlist = expander
                        .setFolder("Audio75033/playlist_505437_526925_75033")
                        .setTracks(this,
                           R.array.Audio75033_track_files,
                           R.array.Audio75033_track_titles,
                           R.array.Audio75033_track_descriptions,
                           R.array.Audio75033_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlaylistMode(getShuffleMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName())
                        .build();
                // The built playlist goes straight to the list; no manager service is involved for
                // non-expandable resources.
                refreshTrackList(listView);
            }
        } else {
            // Without a bundle these flags were never restored, so they are recomputed from the
            // resources.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio75033_track_types, R.array.Audio75033_track_files);
                needRefreshAction = playlistExpandable;
            }
            // Only an expansion in progress shows the spinner; a plain load in progress does not.
            if (Audio75033_PlaylistManager.isExpanding(this)) {
                showPlaylistProgress();
            }
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ActivityHelper.setup(this);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();            
        }
    }

    /**
     * Each entry uses info.position as its item id, which onContextItemSelected turns back into an
     * index. The header shows the track title. The track info entry appears only for a real item,
     * and the ringtone entry only on devices with telephony. An invalid index adds nothing.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int index = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem targetItem = playlist.getItem(index);
            if (targetItem != null) {
                menu.setHeaderTitle(targetItem.getTitle());
                menu.add(TRACK_INFO_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneAllowed) {
                if (hasPhoneService()) {
                    menu.add(RINGTONE_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_ringtone);
                }
            }
            if (notificationAllowed) {
                menu.add(NOTIFICATION_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmAllowed) {
                menu.add(ALARM_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareAllowed) {
                menu.add(SHARE_CONTEXT_MENU_GROUP, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }
    
    /**
     * Builds each dialog once; onPrepareDialog fills in the contents for each show. The track info
     * view is kept in trackInfoView so onPrepareDialog and onSaveInstanceState can reach it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case ABOUT_DIALOG: {
                return AboutDialog.createAboutDialog(this);
            }
            case TRACK_INFO_DIALOG: {
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogOkHandler(this))
                        .setOnCancelListener(new DialogCancelHandler(this))
                        .create();
            }
            case GETTING_TRACK_INFO_DIALOG: {
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.getting_track_info));
                dialog.setIndeterminate(true);
                // Cancelling the progress dialog is handled by a LoadCancelHandler bound to this
                // activity.
                dialog.setOnCancelListener(new LoadCancelHandler(this));
                return dialog;
            }
        }
        return super.onCreateDialog(id);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        // shareMenuEnabled decides whether the share action is kept. When kept, its provider
        // gets the current share intent.
        if (shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider provider = (ShareActionProvider) shareItem.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    Intent intent = createShareIntent();
                    provider.setShareIntent(intent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        // The refresh action is kept only when needRefreshAction is set. A spinner requested
        // before the menu existed is shown as soon as the item is found.
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressOnActionReady) {
                showPlaylistProgress();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels the info loader and drops the pending item, the service reference and the background
     * image. Clearing both drawables means the view no longer holds the image.
     */
    @Override
    protected void onDestroy() {
       LifecycleHelper.onDestroy(this);
       super.onDestroy();
       if (infoLoadTask != null) {
           infoLoadTask.cancel(true);
           infoLoadTask = null;
       }
       pendingInfoItem = null;
       audioService = null;
       if (backgroundImage != null) {
           backgroundImage.setImageDrawable(null);
           backgroundImage.setBackgroundDrawable(null);
           backgroundImage = null;
       }
    }


    /**
     * Plays the tapped row; a negative index is ignored.
     */
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        int index = position + listOffset;
        if (index >= 0) {
            playTrack(index);
        }
        super.onListItemClick(list, view, position, id);
    }
    
    /**
     * Refresh saves the scroll position before expanding, so the reloaded list can return to it.
     * The repeat items count as handled only when there is a playlist. Anything not handled is
     * offered to ActionBarHelper and then to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.refresh: {
                savePlaylistPosition();
                expandPlaylist();
                handled = true;
                break;                
            }
            case R.id.share: {
                Intent sendIntent = createShareIntent();
    	        startActivity(sendIntent);
                handled = true;
                break;                
            }
            case R.id.stop: {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                handled = true;
                break;
            }
            // This item always shows the no-current-track toast.
            case R.id.goto_current_track: {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            }
            case R.id.repeat_mode_off: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            }
            case R.id.repeat_mode_single: {             
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            }
            case R.id.repeat_mode_all: {
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            }
            case R.id.shuffle_mode_on: {
                 setPlaylistMode(PlaylistMode.SHUFFLE, null);
                 handled = false;
                 break;
            }
            case R.id.shuffle_mode_off: {
                 setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                 handled = false;
                 break;
            }
        }
        if (!handled) {
            handled = ActionBarHelper.handleOptionsItem(this, item);
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);      
        }
        return handled;
    }    

    /**
     * Saves the list position on every pause so refreshTrackList can restore it, and resets
     * retainedConfig.
     */
    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);
        super.onPause();
        savePlaylistPosition();
        retainedConfig = false;
    }

    /**
     * For GETTING_TRACK_INFO_DIALOG it starts a metadata loader chosen by the kind of track. Live
     * streams use RemoteInfoTask on the URI, assets use MetadataLoader on an asset file
     * descriptor, and other files use FileInfoTask on the URI. With no pending item it posts an
     * error toast. For TRACK_INFO_DIALOG it fills the inflated view from the trackInfo fields.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case GETTING_TRACK_INFO_DIALOG: {
                AudioItem item = pendingInfoItem;
                if (item != null) {
                    boolean isRemoteStream = item.getTrackType().isLiveStream();
                    pendingInfoItem = item;                    
                    if (isRemoteStream) {
                        MetadataResultHandler target = new MetadataResultHandler(this, item);
                        RemoteInfoTask loader = new RemoteInfoTask(target);
                        infoLoadTask = loader;
                        loader.execute(item.getUri());
                    } else {
                        TrackInfoUpdater target = new TrackInfoUpdater(this, item);
                        if (item.isAsset()) {
                            MetadataLoader loader = new MetadataLoader(target);
                            infoLoadTask = loader;
                            try {
                                String trackFile = item.getUri();
                                String folder = (playlist != null) ? playlist.getFolder() : null;
                                // Assets sit under the playlist folder: folder "a" and file
                                // "t.mp3" give "a/t.mp3". A null or empty folder uses the file
                                // name alone, as does a playlist still reloading after a restart.
                                String fullFilename = ((folder == null) || "".equals(folder))? trackFile : folder + "/" + trackFile; 
                                // openFd throws IOException if no asset has that name, which leads
                                // to the fallback below.
                                AssetFileDescriptor afd = getAssets().openFd(fullFilename);
                                loader.execute(afd);
                            } catch (IOException e) {
                                e.printStackTrace();
                                infoLoadTask = null;
                                pendingInfoItem = null;
                                if (handler != null) {
                                    handler.post(new TrackInfoFallbackTask(this, item));
                                }
                            }
                        } else {
                            FileInfoTask loader = new FileInfoTask(target);
                            infoLoadTask = loader;
                            loader.execute(item.getUri());
                        }
                    }
                } else {
                    if (handler != null) {
                        handler.post(new TrackInfoErrorToast(this));
                    }                    
                }
                break;
            }
            case TRACK_INFO_DIALOG: {
                // The artist, album, year, shoutcast and description sections each have a heading,
                // a line and a text view. All three are shown or hidden together, depending on
                // whether the field is non-empty.
                if (showingTrackInfo && trackInfoView != null) {
                    TextView title = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (title != null) {
                        if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
                            title.setText(trackInfoTitle);
                        } else {
                            title.setText(getString(R.string.track_has_no_title));                            
                        }
                    }
                    View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                    View artistLine = trackInfoView.findViewById(R.id.artist_line);
                    TextView artist = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.VISIBLE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.VISIBLE);
                        }
                        if (artist != null) {
                            artist.setText(trackInfoArtist);
                            artist.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.GONE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.GONE);
                        }
                        if (artist != null) {
                            artist.setVisibility(View.GONE);                            
                        }
                    }
                    View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                    View albumLine = trackInfoView.findViewById(R.id.album_line);
                    TextView album = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.VISIBLE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.VISIBLE);
                        }
                        if (album != null) {
                            album.setText(trackInfoAlbum);
                            album.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.GONE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.GONE);
                        }
                        if (album != null) {
                            album.setVisibility(View.GONE);                            
                        }
                    }
                    View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                    View yearLine = trackInfoView.findViewById(R.id.year_line);
                    TextView year = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.VISIBLE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.VISIBLE);
                        }
                        if (year != null) {
                            year.setText(trackInfoYear);
                            year.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.GONE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.GONE);
                        }
                        if (year != null) {
                            year.setVisibility(View.GONE);                            
                        }
                    }
                    View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                    TextView shoutcast = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.VISIBLE);
                        }
                        if (shoutcast != null) {
                            shoutcast.setText(trackInfoShoutcast);
                            shoutcast.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.GONE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.GONE);
                        }
                        if (shoutcast != null) {
                            shoutcast.setVisibility(View.GONE);                            
                        }
                    }
                    View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                    View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                    TextView description = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.VISIBLE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.VISIBLE);
                        }
                        if (description != null) {
                            description.setText(trackInfoDescription);
                            description.setVisibility(View.VISIBLE);
                            ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // The scroll is posted so it runs after the newly filled text has
                                // been laid out.
                                scrollView.post(new ScrollToOffsetRunnable(this, scrollView));
                            }
                        }
                    } else {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.GONE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.GONE);
                        }
                        if (description != null) {
                            description.setVisibility(View.GONE);                            
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Checks the submenu items that match the stored modes. Any shuffle mode other than SEQUENTIAL
     * checks "on", and an unexpected repeat mode checks "off".
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
        if (shuffleMenu != null) {
            SubMenu subMenu = shuffleMenu.getSubMenu();
            if (subMenu != null) {
                PlaylistMode shuffleMode = getShuffleMode();
                int shuffleId = (shuffleMode == PlaylistMode.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem onOff = subMenu.findItem(shuffleId);
                if (onOff != null) {
                    onOff.setChecked(true);
                }
            }
        }
        MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);
        if (repeatMenu != null) {
            SubMenu subMenu = repeatMenu.getSubMenu();
            if (subMenu != null) {
                int repeatId = R.id.repeat_mode_off;
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode)
                {
                    case OFF: {
                        repeatId = R.id.repeat_mode_off;
                        break;
                    }
                    case ONE_TRACK: {
                        repeatId = R.id.repeat_mode_single;
                        break;
                    }
                    case ALL_TRACKS: {
                        repeatId = R.id.repeat_mode_all;
                        break;
                    }                    
                    default: {
                        repeatId = R.id.repeat_mode_off;
                        break;
                    }
                }
                MenuItem repeatItem = subMenu.findItem(repeatId);
                if (repeatItem != null) {
                    repeatItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * For expandable playlists, it picks up where the manager left off: EXPANDED runs the
     * expansion again, SAVED reloads with a one-day max age, and other statuses do nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus status = Audio75033_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(AlarmManager.INTERVAL_DAY);
            }
        }
    }

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept until onResume applies it to the list.
        listState = savedInstanceState.getParcelable("listState");
    }
         
    @Override
    protected void onResume() {
        super.onResume();
        // Applied once, then cleared, so only the first resume after a restore moves the list.
        if (listState!=null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        LifecycleHelper.onResume(this);
    }

    /**
     * Marks that the instance is being retained for a configuration change; onPause resets the
     * flag.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        retainedConfig = true;
        return super.onRetainNonConfigurationInstance();
    }


    /**
     * Writes everything onCreate and onRestoreInstanceState read back, under the same keys. The
     * info scroll offset is written only while the dialog shows with its view present; otherwise
     * onCreate reads the default 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && (trackInfoView != null)) {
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

    /**
     * Binds to the service unless it is bound or a bind is in progress, and registers the three
     * receivers once each; onStop undoes both. The final refreshSeekBar shows the current state if
     * the service is already bound.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleHelper.onStart(this);
        ActionBarHelper.updateActionBar(getSupportActionBar(), themeStyle);
        playerType = PodcastPreferences.getPlaybackMode(this);
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            Intent intent = new Intent("com.mivorio.dev526925.app505437.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev526925.app505437.extra.PLAYER_TYPE", 0);
            bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
        }
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev526925.app505437.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev526925.app505437.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev526925.app505437.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev526925.app505437.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev526925.app505437.broadcast.ERROR");
            filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio75033AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
         }
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev526925.app505437.SetRingtoneService.ERROR");
            filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio75033SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev526925.app505437.Audio75033.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev526925.app505437.Audio75033.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev526925.app505437.Audio75033.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev526925.app505437.Audio75033.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev526925.app505437.Audio75033.PlaylistManager.broadcast.ERROR");
            filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio75033PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
         }
        refreshSeekBar();
    }
    
    @Override
    protected void onStop() {
        super.onStop();

        // An expandable playlist is saved on every stop unless the manager is already saving or
        // expanding, which would overlap that write.
        if (playlistExpandable && !Audio75033_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }

        // Both flags are cleared after unbinding, so the next onStart binds again.
        if (serviceBound) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            serviceBinding = false;
        }

       if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
         }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
         }
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
         }
       // Cached views are dropped so they are looked up again after restart; trackTitleView being
       // null also lets refreshSeekBar fill the title.
       trackTitleView = null;
       seekBar = null;
       hidePlaylistProgress();

       LifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }
}
