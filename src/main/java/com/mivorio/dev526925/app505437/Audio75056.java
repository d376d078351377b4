/*
 * Drives a list screen for one fixed audio playlist. It shows the tracks, sends play, pause, stop,
 * previous and next requests to AudioService as startService intents, and mirrors the service's
 * position and title into a seek bar and labels. The playlist is either built at once from
 * resource arrays or, when Playlist.isExpandable says so, loaded and expanded by
 * Audio75056_PlaylistManager, whose broadcasts come back to receivers registered in onStart.
 * Shuffle and repeat modes live in the "…AudioActivity" preferences and are pushed into both this
 * activity's playlist and the service's. onStart binds and registers and onStop saves, unbinds and
 * unregisters, so the two must stay paired.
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

import java.io.IOException;

/**
 * Implements View.OnClickListener so that onCreate can point the play, pause, previous, next,
 * shuffle and repeat views at this activity, and onClick tells them apart by view id.
 */
public class Audio75056 extends SherlockListActivity implements View.OnClickListener {
    private static boolean defaultEnabled = true;
    /**
     * Static, so every instance shares it; onCreate asks it whether the action bar should show
     * home-as-up for the "classic" style.
     */
    private static HomeAsUpHelper themeHelper = new HomeAsUpHelper();
    /**
     * -1 means no theme style has been resolved yet. onCreate fetches one from ActionBarHelper
     * only in that case, and the share fallbacks pass it to ActionBarHelper.getAppName.
     */
    int themeStyle = -1;
    /**
     * Last text handed to setTrackTitle. It is saved as "StatusText" and written back onto the
     * title view in onCreate after the activity is recreated.
     */
    String statusText;
    /**
     * Tracks shown in the list. It stays null until it is built or loaded, so most methods here
     * test it before use.
     */
    Playlist playlist;
    CacheStore cacheStore;
    /**
     * Looked up lazily by setCurrentTime and then reused; the seek bar field below is instead
     * looked up again on each updateSeekBar call and cleared in onStop.
     */
    TextView timeCurrent;
    SeekBar seekBar;
    /**
     * Nullable service reference: most uses in this class test it first, directly or through
     * isServicePlayingPlaylist, and onDestroy sets it back to null.
     */
    AudioService audioService;
    /**
     * The three receivers are non-null only between onStart, which creates and registers them, and
     * onStop, which unregisters and clears them. The null checks in onStart depend on that
     * pairing.
     */
    private Audio75056PlaylistManagerReceiver playlistManagerReceiver;
    private Audio75056AudioServiceReceiver audioReceiver;
    private Audio75056SetRingtoneReceiver ringtoneReceiver;
    /**
     * Cancelled with interruption and dropped in onStop.
     */
    private CacheSyncTaskAlt loadTask;
    /**
     * Request to start playing track 0 once both the playlist and the service are available.
     * updateList acts on it and clears it only when both exist; onCreate resets it to false.
     */
    boolean startPending;

    /**
     * Inflated once by onCreateDialog for dialog 2. It is filled in by onPrepareDialog and read by
     * onSaveInstanceState for its scroll offset.
     */
    private View trackInfoView;
    /**
     * True while the track-info dialog content is meant to be shown. It gates the filling done in
     * onPrepareDialog(2) and the scroll saving, and it survives recreation as "ShowingTrackInfo".
     */
    boolean showingTrackInfo;
    /**
     * The track-info strings below are what onPrepareDialog(2) displays. Each is saved and
     * restored through the instance-state bundle, and a null or empty value hides that section of
     * the dialog.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Vertical scroll offset of the track-info scroll view. It is captured in onSaveInstanceState
     * only while the dialog is showing, and read back with a default of 0.
     */
    int trackInfoScrollY;

    /**
     * Item whose details are being fetched. Context-menu group 6 sets it before showDialog(3),
     * onPrepareDialog(3) starts the fetch for it, and it is saved as "GettingTrackInfo" so a fetch
     * that was under way can be noticed after recreation.
     */
    AudioItem pendingTrackInfoItem;
    /**
     * Running metadata fetch started by onPrepareDialog(3); onDestroy cancels it with
     * interruption.
     */
    TrackInfoTask infoTask;
    boolean cacheBound;
    /**
     * When set, download, cancel, progress-reset and delete requests go straight to it. When null,
     * the context-menu handlers fall back to intents sent to AudioCacheService, except cancelling,
     * which then does nothing.
     */
    AudioCacheService cacheService;
    /**
     * Whether the playlist comes through the playlist manager rather than straight from the
     * resource arrays. onRestart reloads and onStop saves only when it is true, and it is carried
     * across recreation as "PlaylistIsExpandable".
     */
    private boolean playlistExpandable;
    /**
     * Set in onRetainNonConfigurationInstance and reset in onPause.
     */
    private boolean retainingConfig;
    /**
     * ListView state taken from the restore bundle. onResume applies it once and then clears it,
     * so a later resume does not jump back.
     */
    private Parcelable listState;
    /**
     * Refresh action item found in onCreateOptionsMenu. It is null before the menu exists or when
     * the item was removed, and showRefreshProgress relies on that null.
     */
    private MenuItem refreshItem;
    private boolean progressOnActionReady;
    /**
     * Whether the options menu keeps its refresh item; onCreateOptionsMenu removes the item when
     * this is false. It is set when the playlist is expandable and saved as "NeedRefreshAction".
     */
    private boolean needRefreshAction;
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlaybackMode playerType = PlaybackMode.STREAM;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private TextView trackTitleView;
    private TextView timeTotal;
    /**
     * Added to list positions in onListItemClick, onCreateContextMenu and onContextItemSelected to
     * turn a row position into a playlist index.
     */
    private int listOffset;
    /**
     * A single Toast reused by showToast, so quick repeated taps replace the shown text instead of
     * queueing one toast after another.
     */
    private Toast toast = null;
    /**
     * serviceConnected and bindRequested together stop a second bindService call. bindRequested is
     * set before binding in onStart and playTrack, and onStop unbinds when either is true and then
     * clears both.
     */
    boolean serviceConnected = false;
    private boolean bindRequested = false;

    /**
     * These flags gate the ringtone, notification, alarm and share entries of the row context
     * menu, and the handlers check them again. shareMenuEnabled instead decides whether the
     * options menu keeps its share action.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;

    boolean blinkVisible = false;
    /**
     * Created on the thread that constructs the activity. onPrepareDialog uses it to post
     * follow-up runnables instead of running them inside dialog preparation.
     */
    private final Handler handler = new Handler();
    /**
     * Display rotation recorded at the end of onCreate.
     */
    private int rotation = -1;
    private ServiceConnection audioConnection = new AudioServiceConnection4(this);

    private ServiceConnection cacheConnection = new CacheServiceConnection8(this);
    ProgressTicker progressTicker = new ProgressTicker(new BlinkRunnable6(this));
    /**
     * Posted by updateSeekBar one second later, and only while the service reports that it is
     * playing.
     */
    Runnable seekUpdater = new ProgressUpdater6(this);

    /**
     * Builds "title (artist, album, year)" with empty parts left out, adds the URI for remote
     * items, and wraps the result in R.string.listening_to. Example: title "Song", artist "A", no
     * album, year "1999" gives "Song (A, 1999)"; if the item is remote, a space and its URI
     * follow.
     */
    private String buildTrackText(AudioItem item) {
        String text = "";

        if (item != null) {
            text = item.getTitle();
            if (text != null && text.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();

                boolean artistExists = artist != null && artist.length() > 0;
                boolean albumExists = album != null && album.length() > 0;
                boolean yearExists = year != null && year.length() > 0;

                // Parentheses are added only when at least one of artist, album or year is
                // non-empty; otherwise the bare title is kept.
                if (artistExists || albumExists || yearExists) {
                    String info = text + " (";
                    if (artistExists) {
                        info += artist;
                        if (albumExists) info += ", " + album;
                        if (yearExists) info += ", " + year;
                    } else if (albumExists) {
                        info += album;
                        if (yearExists) info += ", " + year;
                    } else if (yearExists) {
                        info += year;
                    }
                    text = info + ")";
                }

                // Remote items get their URI after the closing parenthesis so that a shared text
                // points at the stream.
                if (item.isRemote()) {
                    if (text.length() > 0) text += " ";
                    text += item.getUri();
                }
            } else {
                // With no title the URI stands in, and a null or empty URI becomes "". A null item
                // also leaves text as "", yet the result is still wrapped in the listening_to
                // format.
                text = item.getUri();
                if (text != null && text.length() > 0) {
                    text = item.getUri();
                } else {
                    text = "";
                }
            }
        }
        return getString(R.string.listening_to, text);
    }

    /**
     * Maps the three RingtoneManager types to their display label for toasts. Any other value
     * throws IllegalArgumentException; the callers in this class pass only TYPE_RINGTONE,
     * TYPE_NOTIFICATION or TYPE_ALARM.
     */
    private String getTypeLabel(int ringtoneType) {
        String typeLabel;

        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                typeLabel = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                typeLabel = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                typeLabel = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return typeLabel;
    }

    /**
     * Checks run in a fixed order, each failure ending in its own toast: external storage mounted,
     * playlist present, index valid and item found, item not a live stream, and for TYPE_RINGTONE
     * only, a telephony-capable device. Only when all pass does it hand the item, the playlist
     * folder and the type to SetRingtoneService. Its result comes back as RINGTONE_SET or ERROR
     * broadcasts to the receiver registered in onStart.
     */
    private void setAsSound(final int index, final int ringtoneType) {
        String storageState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            if (playlist != null) {
                // isValidIndex is checked first so an out-of-range index becomes a null item and
                // the "could not get selected item" toast, not a lookup on a bad index.
                AudioItem item = playlist.isValidIndex(index) ? playlist.getItem(index) : null;
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream,
                                        getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else {
                        // Only the ringtone type needs a phone; notification and alarm sounds may
                        // still be set on devices whose phone type is NONE.
                        if (!hasTelephony() &&
                                ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.AUDIO_ITEM", item);
                            intent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.AUDIO_FOLDER",
                                    playlist.getFolder());
                            intent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_TYPE",
                                    ringtoneType);
                            startService(intent);
                        }

                    }

                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage,
                            getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager service to load "Audio75056_playlist.json", passing maxAgeMillis
     * along. onCreate passes 0 while track info is showing or pending, and otherwise
     * AlarmManager.INTERVAL_DAY, which onRestart also uses. The outcome arrives as a
     * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
     */
    private void loadPlaylist(long maxAgeMillis) {
        final Intent intent = new Intent("com.mivorio.dev526925.app505437.Audio75056.PlaylistManager.action.LOAD", null,
                this, Audio75056_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", "Audio75056_playlist.json");
        intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Creates the adapter on the first call and later only swaps the current playlist into it, so
     * the ListView keeps a single adapter. It then restores the scroll position saved by
     * savePlaylistState and handles any pending start request. A null listView makes the whole
     * call do nothing.
     */
    void updateList(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio75056));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) adapter.setPlaylist(playlist);
            }

            // getPreferences is this activity's own preference file, separate from the
            // "…AudioActivity" file that holds shuffle and repeat. The listIndex and listTop keys
            // default to 0, which shows the top of the list on first run.
            final SharedPreferences sharedPrefs = getPreferences(MODE_PRIVATE);
            if (sharedPrefs != null) {
                int index = sharedPrefs.getInt("listIndex", 0);
                int top = sharedPrefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            // Track 0 starts when the service is idle, or when it is active on a different
            // playlist. If it is active on this same playlist, playback is left alone, but the
            // request is still cleared.
            if (startPending && (playlist != null) && (audioService != null)) {
                boolean samePlaylist = playlist.matches(audioService.getPlaylist());

                if (audioService.isIdle()) {
                    playTrack(0);
                } else if (audioService.isActive() && !samePlaylist) {
                    playTrack(0);
                }
                startPending = false;
            }
        }
    }

    /**
     * Only SHUFFLE lights the shuffle icon; SEQUENTIAL and any other value show it off. Nothing
     * happens if the layout has no indicator view.
     */
    void updateShuffleIndicator(PlaylistMode playlistMode) {
        ImageView image = (ImageView) findViewById(R.id.indicator_shuffle);

        if (image != null) {
            switch (playlistMode) {
                case SEQUENTIAL:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Applies the mode to the activity's playlist first, shuffling it for SHUFFLE, and then to the
     * service's playlist. It updates the icon, stores the mode name under "PLAYLIST_MODE", and
     * toasts only a non-empty message; the options-menu callers pass null and get no toast.
     */
    private void setPlaylistMode(PlaylistMode playlistMode, String toastMessage) {
        if (playlist != null) {
            playlist.setPlaylistMode(playlistMode);
            if (playlistMode == PlaylistMode.SHUFFLE) playlist.shuffle();
        }

        Playlist audioPlaylist = null;
        if (audioService != null) audioPlaylist = audioService.getPlaylist();
        if (audioPlaylist != null) {
            audioPlaylist.setPlaylistMode(playlistMode);
            if (playlistMode == PlaylistMode.SHUFFLE) {
                boolean needsShuffle;
                if (playlist != null) {
                    // The service's list is shuffled only when its order differs from the
                    // activity's newly shuffled one, so a list already in that order is not
                    // reshuffled into a second, different order. With no activity playlist to
                    // compare against, it is always shuffled.
                    needsShuffle = !audioPlaylist.hasSameOrder(playlist);
                } else {
                    needsShuffle = true;
                }

                if (needsShuffle) {
                    audioPlaylist.shuffle();
                }
            }
        }

        updateShuffleIndicator(playlistMode);

        SharedPreferences sharedPrefs = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity",
                MODE_PRIVATE);
        if (sharedPrefs != null) {
            SharedPreferences.Editor sharedPrefEditor = sharedPrefs.edit();
            if (sharedPrefEditor != null) {
                sharedPrefEditor.putString("PLAYLIST_MODE", playlistMode.name());
                // commit writes synchronously, so a getPlaylistMode call right after this reads
                // the new value.
                sharedPrefEditor.commit();
            }
        }

        if ((toastMessage != null) && (toastMessage.length() > 0)) {
            showToast(toastMessage);
        }
    }

    /**
     * Maps each repeat mode to its indicator icon, falling back to the off icon. Nothing happens
     * if the indicator view is missing.
     */
    void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView image = (ImageView) findViewById(R.id.indicator_repeat);

        if (image != null) {
            switch (repeatMode) {
                case OFF:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Sets the mode on the service and on the playlist independently, so either may be null. It
     * then refreshes the icon, persists the name under "REPEAT_MODE" with a synchronous commit,
     * and toasts only a non-empty message.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
        if (audioService != null) audioService.setRepeatMode(repeatMode);
        if (playlist != null) playlist.setRepeatMode(repeatMode);

        updateRepeatIndicator(repeatMode);

        SharedPreferences sharedPrefs = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity",
                MODE_PRIVATE);
        if (sharedPrefs != null) {
            SharedPreferences.Editor sharedPrefEditor = sharedPrefs.edit();
            if (sharedPrefEditor != null) {
                sharedPrefEditor.putString("REPEAT_MODE", repeatMode.name());
                sharedPrefEditor.commit();
            }
        }

        if ((toastMessage != null) && (toastMessage.length() > 0)) {
            showToast(toastMessage);
        }
    }

    /**
     * Null or empty text shows nothing. Otherwise the one cached Toast gets the new text and is
     * shown again.
     */
    private void showToast(String text) {
        if ((text != null) && (text.length() > 0)) {
            if (toast == null) toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }

    /**
     * Reports no telephony only when a TelephonyManager exists and its phone type is
     * PHONE_TYPE_NONE. A missing manager counts as having telephony, so the ringtone entry stays
     * enabled in that case.
     */
    private boolean hasTelephony() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        return (tm == null) || (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Exactly one of play and pause is visible. Pause shows only when the caller says playback is
     * on and the service is playing this activity's playlist; in every other case play shows. The
     * button lookups are cached after the first success.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean playState = playing && this.isServicePlayingPlaylist();

        if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
            if (playState) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) {
            if (playState) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the playlist cursor, hands the playlist to the service, refreshes it with autoplay off,
     * and starts the service's play action with TRACK_INDEX. getListAdapter() is dereferenced
     * without a check, so this must run only after updateList has installed the adapter. Nothing
     * is sent when the adapter has no item at that index or no service is set.
     */
    private void playTrack(int index) {
        if (playlist != null) playlist.setCurrentIndex(index);
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.refreshPlaylist();
            audioService.setAutoPlay(false);

            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev526925.app505437.extra.TRACK_INDEX", index);

            startService(intent);

            // Clearing the cached title view makes the next updateSeekBar call setTrackTitle
            // again, so the label picks up the new track.
            trackTitleView = null;
            // The same play intent is used to bind when no connection exists yet; otherwise the
            // seek bar is refreshed at once.
            if (!serviceConnected) {
                bindRequested = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    /**
     * Records the first visible row and the pixel offset of its top, the pair updateList feeds to
     * setSelectionFromTop. Example: with row 5 first and scrolled 12 px past its top, it stores
     * listIndex 5 and listTop -12. An empty list stores top 0. With a playlist, the playback state
     * name and the current index are stored too.
     */
    private void savePlaylistState() {
        int currentPosition = getListView().getFirstVisiblePosition();
        View currentView = getListView().getChildAt(0);
        int top = (currentView == null) ? 0 : currentView.getTop();

        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putInt("listIndex", currentPosition);
                editor.putInt("listTop", top);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * The stored "REPEAT_MODE" name wins, with OFF as the default when nothing is stored.
     * getString with a default never yields null here, so the playlist, service and OFF fallbacks
     * below apply only when no preferences object is returned.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences sharedPrefs = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity",
                MODE_PRIVATE);
        if (sharedPrefs != null) {
            repeatMode = RepeatMode.valueOf(sharedPrefs.getString("REPEAT_MODE",
                    RepeatMode.OFF.name()));
        }

        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Same lookup order as getRepeatMode, for "PLAYLIST_MODE" with SEQUENTIAL as the default. The
     * playlist and service fallbacks are reached only when getSharedPreferences returns null.
     */
    final PlaylistMode getPlaylistMode() {
        PlaylistMode playlistMode = null;
        SharedPreferences sharedPrefs = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity",
                MODE_PRIVATE);
        if (sharedPrefs != null) {
            playlistMode = PlaylistMode.valueOf(sharedPrefs.getString("PLAYLIST_MODE",
                    PlaylistMode.SEQUENTIAL.name()));
        }

        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = playlist.getPlaylistMode();
            } else if (audioService != null) {
                playlistMode = audioService.getPlaylistMode();
            } else {
                playlistMode = PlaylistMode.SEQUENTIAL;
            }
        }
        return playlistMode;
    }

    /**
     * True whenever a service is set and its playlist matches this one, whatever its play state.
     * updatePlayPauseButtons adds the playing flag, and onClick uses this to choose between
     * service-side and local previous and next.
     */
    final boolean isServicePlayingPlaylist() {
        boolean playing = false;
        if (audioService != null) {
            if ((playlist != null) && playlist.matches(audioService.getPlaylist())) {
                playing = true;
            }
        }
        return playing;
    }

    /**
     * Picks the share text in order. With a prepared service it uses the now-playing text, unless
     * that equals the no_track string, plus a remote item's URI. Otherwise, with a current index
     * other than -1, it uses buildTrackText on the current item. An empty result falls back to
     * "listening to" plus the app name. The text goes into a plain-text ACTION_SEND intent.
     */
    private Intent buildShareIntent() {
        String shareText = "";

        if (audioService != null && audioService.isPrepared()) {
            String trackTitle = audioService.getNowPlayingText();
            if (trackTitle != null && trackTitle.length() > 0 &&
                    !trackTitle.equals(getString(R.string.no_track))) {
                shareText = getString(R.string.listening_to, trackTitle);
            }

            AudioItem item = audioService.getCurrentItem();
            if (item != null) {
                if (item.isRemote()) {
                    if (shareText.length() > 0) shareText += " ";
                    shareText += item.getUri();
                }
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            shareText = buildTrackText(playlist.getCurrentItem());
        }

        if (shareText.length() == 0) {
            shareText = getString(R.string.listening_to,
                    ActionBarHelper.getAppName(this, themeStyle));
        }

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        return shareIntent;
    }

    /**
     * If the refresh item exists, a spinner is swapped into it. Otherwise progressOnActionReady is set,
     * so onCreateOptionsMenu shows the spinner once the menu is built. The flag also survives
     * recreation through onSaveInstanceState.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressOnActionReady = false;
        } else {
            progressOnActionReady = true;
        }
    }

    /**
     * Removing the action view restores the normal refresh icon; clearing the flag stops a later
     * onCreateOptionsMenu from bringing the spinner back.
     */
    final void hideRefreshProgress() {
        if (refreshItem != null) refreshItem.setActionView(null);
        progressOnActionReady = false;
    }

    /**
     * Builds an empty playlist with this activity's folder, modes and owner, makes it the
     * manager's current playlist, and sends EXPAND with the resource-array ids, the JSON file name
     * and a save-after-expand flag. The refresh spinner then stays up until something calls
     * hideRefreshProgress. If the builder returns null, a toast appears and the list is refreshed
     * from the existing playlist instead.
     */
    final void expandPlaylist() {
        boolean expanding = false;

        Intent intent = new Intent("com.mivorio.dev526925.app505437.Audio75056.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio75056_PlaylistManager.class);

        PlaylistExpander expander = new PlaylistExpander(this);

        Playlist newPlaylist = expander.setFolder("Audio75056/playlist_505437_526925_75056")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode())
                .setOwner(getClass().getName()).build();
        if (newPlaylist != null) {
            // Handed over before startService so that the playlist is already in place when the
            // EXPAND request is processed.
            Audio75056_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio75056_track_files);
            intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio75056_track_titles);
            intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio75056_track_descriptions);

            intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio75056_track_types);

            intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME",
                    "Audio75056_playlist.json");
            intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            expanding = true;
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
        }
        if (!expanding) updateList(getListView());
    }

    /**
     * Same handover as expandPlaylist: the current playlist is published to the manager first,
     * then SAVE is sent for "Audio75056_playlist.json". It runs from onStop for expandable
     * playlists.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev526925.app505437.Audio75056.PlaylistManager.action.SAVE", null, this,
                Audio75056_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", "Audio75056_playlist.json");
        Audio75056_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Looks the seek bar up anew on each call, since onStop clears the field. The bar is enabled
     * only while the service plays this playlist. When the service is prepared, the max is the
     * duration and progress is the position, and a position or duration of -1 shows as 0 and
     * "0:00". The change listener and the play/pause buttons are set again on every call.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);

        if (seekBar != null) {
            if ((audioService != null) && isServicePlayingPlaylist()) {
                seekBar.setEnabled(true);

                if (audioService.isPrepared()) {
                    seekBar.setMax(audioService.getDuration());
                    // The title is set only when no title view is cached, which is the state after
                    // playTrack or onStop clear it; this avoids rewriting the label on every
                    // progress update.
                    if (trackTitleView == null) setTrackTitle(audioService.getNowPlayingText());
                    int currentPosition = audioService.getPosition();
                    if (currentPosition != -1) {
                        seekBar.setProgress(currentPosition);
                        setCurrentTime(TimeFormatter.format(currentPosition));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }

                    int totalTime = audioService.getDuration();
                    if (totalTime != -1) {
                        setTotalTime(TimeFormatter.format(totalTime));
                    } else {
                        setTotalTime("0:00");
                    }

                    // The one-second repeat is queued only while playing, so a paused or stopped
                    // track leaves the bar frozen at its last position.
                    if (audioService.isPlaying()) seekBar.postDelayed(seekUpdater, 1000);
                } else {
                    seekBar.setProgress(0);
                }

                seekBar.setOnSeekBarChangeListener(new SeekBarListener4(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Lazily finds and caches the current-time label; a missing view is ignored.
     */
    void setCurrentTime(String time) {
        if (timeCurrent == null)
            timeCurrent = (TextView) findViewById(R.id.time_current);
        if (timeCurrent != null) timeCurrent.setText(time);
    }

    private void setTotalTime(String time) {
        if (timeTotal == null) timeTotal = (TextView) findViewById(R.id.time_total);
        if (timeTotal != null) timeTotal.setText(time);
    }

    /**
     * Stores the text in statusText before touching the view, so it is saved for recreation even
     * when the layout has no title view.
     */
    final void setTrackTitle(String title) {
        statusText = title;

        if (trackTitleView == null) trackTitleView = (TextView) findViewById(R.id.track_title);
        if (trackTitleView != null) trackTitleView.setText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The helper runs before super, which may finish the activity.
        LifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Dispatches by view id. Play hands the playlist to the service and starts at the playlist's
     * current index, or 0 without a playlist. Pause and stop only send intents when a service is
     * set. Previous and next go to the service when it is playing this playlist; otherwise they
     * move the local cursor and redraw the list without playing anything.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            int viewID = view.getId();

            if (viewID == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refreshPlaylist();

                    Intent intent = new Intent(audioService.getPlayAction(), null,
                            this, audioService.getClass());
                    intent.putExtra("com.mivorio.dev526925.app505437.extra.TRACK_INDEX",
                            (playlist != null) ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev526925.app505437.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            } else if (viewID == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                }
            } else if (viewID == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                }
            } else if (viewID == R.id.prev) {
                if (isServicePlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getPrevAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        // The local fallback only moves the highlighted track;
                        // notifyDataSetChanged redraws the rows so the highlight follows.
                        playlist.previous();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if (viewID == R.id.next) {
                if (isServicePlayingPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.next(AdvanceMode.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if (viewID == R.id.indicator_shuffle_box) {
                PlaylistMode playlistMode = getPlaylistMode();
                if (playlistMode == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (viewID == R.id.indicator_repeat_box) {
                // Repeat cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF, toasting
                // the new state each time.
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                }
            }
        }
    }

    /**
     * The menu item id holds the row position, set in onCreateContextMenu, and listOffset turns it
     * into a playlist index; an id of -1 goes straight to super. Groups 1 to 3 set sounds, 4
     * shares, 6 fetches track info, 11 to 13 manage downloads, 14 and 15 play, 16 to 18 pause,
     * stop or rewind, and 19 deletes the cached copy. Handled groups return true; unknown groups
     * return super's result.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean result = false;

        int index = item.getItemId();
        if (index != -1) {
            index += listOffset;

            switch (item.getGroupId()) {
                case 1:
                    if (ringtoneEnabled) setAsSound(index, RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2:
                    if (notificationEnabled) setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3:
                    if (alarmEnabled) setAsSound(index, RingtoneManager.TYPE_ALARM);
                    break;
                // Shares the chosen row rather than the playing track, falling back to the
                // app-name text when the built text is empty. No activity starts when the item or
                // the playlist is missing.
                case 4: {
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem audio = playlist.getItem(index);
                            if (audio != null) {
                                String shareText = buildTrackText(audio);
                                if (shareText.length() == 0) {
                                    shareText = getString(R.string.listening_to,
                                            ActionBarHelper.getAppName(this, themeStyle));
                                }

                                intent = new Intent(android.content.Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist,
                                    Toast.LENGTH_LONG).show();
                        }

                        if (intent != null) startActivity(intent);
                    }
                }
                break;
                case 6:
                    if (playlist != null) {
                        AudioItem audio = playlist.getItem(index);
                        if (audio != null) {
                            audio.getTrackType().isLiveStream();

                            // Remembers the item and opens progress dialog 3. Its onPrepareDialog
                            // starts the actual fetch, so the item must be set before showDialog.
                            pendingTrackInfoItem = audio;
                            showDialog(3);
                        }
                    }
                    break;
                // Groups 11 and 12 differ only in the last argument to requestDownload and in the
                // AUTOPLAY extra: true for 11 and false for 12. Both skip live streams and items
                // that are not downloadable. Without a bound cache service, the request goes out
                // as a DOWNLOAD intent carrying the item URI.
                case 11: {
                    if (playlist != null) {
                        AudioItem audio = playlist.getItem(index);
                        if (audio != null && audio.isDownloadable() &&
                                !audio.getTrackType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.requestDownload(audio.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev526925.app505437.AudioCache.action.DOWNLOAD",
                                        null, this.getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", audio.getUri());
                                intent.putExtra("com.mivorio.dev526925.app505437.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                }
                break;
                case 12: {
                    if (playlist != null) {
                        AudioItem audio = playlist.getItem(index);
                        if (audio != null && audio.isDownloadable() &&
                                !audio.getTrackType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.requestDownload(audio.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("com.mivorio.dev526925.app505437.AudioCache.action.DOWNLOAD",
                                        null, this.getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", audio.getUri());
                                intent.putExtra("com.mivorio.dev526925.app505437.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                }
                break;
                // Cancelling needs the bound cache service; there is no intent fallback, so
                // nothing happens without it.
                case 13:
                    if (playlist != null) {
                        if (cacheService != null) {
                            AudioItem audio = playlist.getItem(index);
                            if (audio != null) cacheService.cancelDownload(audio.getUri());
                        }
                    }
                    break;
                case 14:
                    playTrack(index);
                    break;
                case 15:
                    playTrack(index);
                    break;
                // Pause is sent only when this row is the current track of the playlist the
                // service is playing, so pausing another row does nothing. The playlist is
                // refreshed and autoplay turned off before the pause intent.
                case 16: {
                    if (audioService != null && playlist != null) {
                        boolean isCurrentTrack = playlist.matches(audioService.getPlaylist())
                                && playlist.isCurrentIndex(index);
                        if (isCurrentTrack) {
                            audioService.refreshPlaylist();

                            audioService.setAutoPlay(false);

                            final Intent intent = new Intent(audioService.getPauseAction(), null,
                                    this, audioService.getClass());
                            startService(intent);
                        }
                    }
                }
                break;
                // Same current-track test as pause, then the service's stop action is sent.
                case 17: {
                    if (audioService != null && playlist != null) {
                        boolean isCurrentTrack = playlist.matches(audioService.getPlaylist())
                                && playlist.isCurrentIndex(index);
                        if (isCurrentTrack) {
                            audioService.refreshPlaylist();

                            audioService.setAutoPlay(false);

                            final Intent intent = new Intent(audioService.getStopAction(), null,
                                    this, audioService.getClass());
                            startService(intent);
                        }
                    }
                }
                break;
                // Resets a track's saved progress to 0. For the track now playing it also seeks
                // the service to 0; for any other track it needs the cache service. changed
                // records whether anything was reset, so the list redraws only then.
                case 18: {
                    int changed = 0;

                    if (audioService != null && playlist != null) {
                        boolean isCurrentTrack = playlist.matches(audioService.getPlaylist())
                                && playlist.isCurrentIndex(index);
                        if (isCurrentTrack) {
                            audioService.refreshPlaylist();
                            audioService.setAutoPlay(false);
                            audioService.seekTo(0);
                            if (cacheService != null) cacheService.setProgress(playlist.getUriAt(index), 0);
                            changed = 1;
                        } else {
                            if (cacheService != null) {
                                cacheService.setProgress(playlist.getUriAt(index), 0);
                                changed = 1;
                            }
                        }
                    }

                    if (changed != 0) {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                }
                break;
                // Deletes the cached copy through the bound cache service, or else by sending a
                // DELETE intent with the item URI to AudioCacheService.
                case 19: {
                    if (playlist != null) {
                        AudioItem audio = playlist.getItem(index);
                        if (audio != null) {
                            if (cacheService != null) {
                                cacheService.deleteCached(audio.getUri());
                            } else {
                                Intent intent = new Intent("com.mivorio.dev526925.app505437.AudioCache.action.DELETE",
                                        null, this.getApplicationContext(),
                                        AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", audio.getUri());
                                startService(intent);
                            }
                        }
                    }
                }
                break;
                // Returns at once, so the result = true below is skipped for groups not handled
                // here.
                default:
                    return super.onContextItemSelected(item);
            }

            result = true;
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Inflates the controls, wires their listeners, sets up the action bar, background and context
     * menu, and restores saved fields. It then gets a playlist in one of three ways: built at once
     * from resource arrays, requested from the playlist manager, or awaited because the manager is
     * already busy. Finally it fixes the volume keys to the music stream and records the display
     * rotation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            // NO_ID keeps the inflated layout's own id on the controls, so the findViewById
            // lookups below still find their buttons.
            stub.setInflatedId(ViewStub.NO_ID);
            View view = stub.inflate();
            if (view == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView trackTitle = (TextView) view.findViewById(R.id.track_title);
                if (trackTitle != null) {
                    // A parse failure is ignored, leaving the title in its default colour.
                    try {
                        int color = ColorParser.parseColor("#bebebe");
                        trackTitle.setTextColor(color);
                    } catch (IllegalArgumentException iae) {
                    }
                }
            }
        }

        if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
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

        View shufflePicker = findViewById(R.id.indicator_shuffle_box);
        if (shufflePicker != null) {
            shufflePicker.setOnClickListener(this);
        }

        View repeatPicker = findViewById(R.id.indicator_repeat_box);
        if (repeatPicker != null) {
            repeatPicker.setOnClickListener(this);
        }

        // Only resolved when still -1, so a value already present is kept.
        if (themeStyle == -1) {
            themeStyle = ActionBarHelper.getThemeStyle(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false,
                    themeHelper.shouldUseHomeAsUp(this, "classic"));
            ActionBarHelper.applyTheme(this, actionBar, themeStyle);
        }

        ListView listView = getListView();
        registerForContextMenu(listView);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio75056_background_image);
        }

        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) frostingView.setBackgroundColor(0x7F333333);

        // Also true while track info was still being fetched
        boolean trackInfoPending = false;
        // These keys match the ones written in onSaveInstanceState. The title is restored onto its
        // view right away, and the progress and refresh flags come back before the options menu is
        // built.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            pendingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            trackInfoPending = showingTrackInfo || pendingTrackInfoItem != null;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) setTrackTitle(statusText);
            progressOnActionReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        startPending = false;
        // When the manager is not loading or expanding, this activity starts the work itself. An
        // expandable playlist is loaded from the JSON file, with the refresh action enabled; a
        // fixed one is built from the four resource arrays and shown immediately.
        if (!Audio75056_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio75056_track_types,
                    R.array.Audio75056_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;

                long maxAgeMillisecs;
                // While track info is showing or was being fetched, the load passes 0 as its
                // maximum age instead of one day.
                if (showingTrackInfo || trackInfoPending) {
                    maxAgeMillisecs = 0;
                } else {
                    maxAgeMillisecs = AlarmManager.INTERVAL_DAY;
                }
                loadPlaylist(maxAgeMillisecs);
            } else {
                PlaylistExpander playlistExpander = new PlaylistExpander(this);
                playlist = playlistExpander.setFolder("Audio75056/playlist_505437_526925_75056")
                        .setTracks(this, R.array.Audio75056_track_files,
                                R.array.Audio75056_track_titles,
                                R.array.Audio75056_track_descriptions,
                                R.array.Audio75056_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode())
                        .setOwner(getClass().getName()).build();

                updateList(listView);
            }
        } else {
            // With saved state, playlistExpandable and needRefreshAction already came back from
            // the bundle, so they are computed afresh only on a first start.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio75056_track_types,
                        R.array.Audio75056_track_files);
                needRefreshAction = playlistExpandable;
            }

            // An expansion already under way gets its spinner back; since the menu may not exist
            // yet, showRefreshProgress may only set the pending flag.
            if (Audio75056_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
        ActivityHelper.setup(this);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }

    /**
     * Builds the menu only for a valid index. Every item uses the row position as its id and the
     * group as the action code read by onContextItemSelected. The track-info entry and the title
     * header appear only when the item exists; the ringtone entry also needs telephony.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(menu, view, contextMenuInfo);

        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) contextMenuInfo;

        // For example, with listOffset 0, a long press on row 3 targets playlist index 3.
        int itemIndex = info.position + listOffset;
        if ((playlist != null) && playlist.isValidIndex(itemIndex)) {
            AudioItem currTrack = playlist.getItem(itemIndex);
            if (currTrack != null) {
                String trackTitle = currTrack.getTitle();
                menu.setHeaderTitle(trackTitle);
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && hasTelephony()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Builds dialog 0 as the about dialog, 2 as the track-info view with an OK button and a cancel
     * listener, and 3 as an indeterminate "getting track info" progress dialog whose cancel
     * listener ends the fetch. Other ids go to super. The platform calls this once per id, and
     * onPrepareDialog before every show, so changing content belongs there.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case 0: {
                dialog = AboutDialog.createAboutDialog(this);
            }
            break;
            case 2: {
                final LayoutInflater factory = LayoutInflater.from(this);

                trackInfoView = factory.inflate(R.layout.audio_track_info, null);

                AlertDialog.Builder trackInfoDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok,
                                new DialogClickListener3(this));
                trackInfoDialog.setOnCancelListener(new DialogCancelListener(this));
                dialog = trackInfoDialog.create();
            }
            break;
            case 3: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new TaskCancelListener(this));
            }
            break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Inflates the list menu, then the default menu. The share provider's intent is built here, so
     * it describes the track at the moment the menu was created. The refresh item is kept only
     * when needRefreshAction is set, and a spinner that was waiting for the menu is attached once
     * refreshItem exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();
                if (shareProvider != null) {
                    shareProvider.setShareHistoryFileName("share_history.xml");
                    shareProvider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);

        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressOnActionReady) showRefreshProgress();
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels the info fetch with interruption and drops the service, the pending item and the
     * background drawables, so the destroyed activity keeps no references to them.
     */
    @Override
    protected void onDestroy() {
        LifecycleHelper.onDestroy(this);
        super.onDestroy();

        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingTrackInfoItem = null;
        audioService = null;

        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * Turns the tapped row into a playlist index and plays it; negative results are skipped.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int index = listOffset + position;
        if (index >= 0) playTrack(index);

        super.onListItemClick(l, v, position, id);
    }

    /**
     * Stop, refresh, share, the three repeat items and "go to current track" mark the event
     * handled. The two shuffle items change the mode but leave result false, so the event is still
     * offered to ActionBarHelper and then to super. Repeat items do nothing without a playlist and
     * fall through the same way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.stop:
                Intent intent;
                if (audioService != null) {
                    intent = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                }
                result = true;
                break;
            case R.id.refresh:
                // The scroll position is saved before expanding so that updateList can restore it
                // once the new list arrives.
                savePlaylistState();
                expandPlaylist();
                result = true;
                break;
            case R.id.share:
                startActivity(buildShareIntent());
                result = true;
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    result = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    result = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    result = true;
                }
                break;
            case R.id.goto_current_track:
                if (playlist != null) {
                    AudioService audio = audioService;
                }
                Toast.makeText(this, R.string.no_current_track,
                        Toast.LENGTH_LONG).show();
                result = true;
                break;
            default:
                break;
        }

        if (!result) {
            // Unhandled items go to ActionBarHelper first, and to super only if the helper
            // declines.
            result = ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        LifecycleHelper.onPause(this);
        super.onPause();

        // Saves the scroll position and playback index on each pause so that updateList can
        // restore them later.
        savePlaylistState();

        retainingConfig = false;
    }

    /**
     * Dialog 2 fills the track-info view from the stored fields. Dialog 3 starts the matching
     * fetch for pendingTrackInfoItem: a remote task for live streams, an asset metadata loader for
     * bundled assets, and a file task otherwise.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == 2) {
            // The title falls back to the track_has_no_title string. Each other section, artist,
            // album, year, shoutcast and description, shows its heading, divider and text only
            // when its value is non-empty, and all three are set to GONE otherwise.
            if (showingTrackInfo && (trackInfoView != null)) {
                TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleView != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleView.setText(trackInfoTitle);
                    } else {
                        titleView.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistView = (TextView) trackInfoView.findViewById(R.id.artist_text);

                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeading != null) artistHeading.setVisibility(View.VISIBLE);
                    if (artistLine != null) artistLine.setVisibility(View.VISIBLE);
                    if (artistView != null) {
                        artistView.setText(trackInfoArtist);
                        artistView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) artistHeading.setVisibility(View.GONE);
                    if (artistLine != null) artistLine.setVisibility(View.GONE);
                    if (artistView != null) artistView.setVisibility(View.GONE);
                }

                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumView = (TextView) trackInfoView.findViewById(R.id.album_text);

                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) albumHeading.setVisibility(View.VISIBLE);
                    if (albumLine != null) albumLine.setVisibility(View.VISIBLE);
                    if (albumView != null) {
                        albumView.setText(trackInfoAlbum);
                        albumView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) albumHeading.setVisibility(View.GONE);
                    if (albumLine != null) albumLine.setVisibility(View.GONE);
                    if (albumView != null) albumView.setVisibility(View.GONE);
                }

                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearView = (TextView) trackInfoView.findViewById(R.id.year_text);

                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeading != null) yearHeading.setVisibility(View.VISIBLE);
                    if (yearLine != null) yearLine.setVisibility(View.VISIBLE);
                    if (yearView != null) {
                        yearView.setText(trackInfoYear);
                        yearView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) yearHeading.setVisibility(View.GONE);
                    if (yearLine != null) yearLine.setVisibility(View.GONE);
                    if (yearView != null) yearView.setVisibility(View.GONE);
                }

                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);

                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.VISIBLE);
                    if (shoutcastLine != null) shoutcastLine.setVisibility(View.VISIBLE);
                    if (shoutcastView != null) {
                        shoutcastView.setText(trackInfoShoutcast);
                        shoutcastView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.GONE);
                    if (shoutcastLine != null) shoutcastLine.setVisibility(View.GONE);
                    if (shoutcastView != null) shoutcastView.setVisibility(View.GONE);
                }

                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionView = (TextView) trackInfoView.findViewById(R.id.description_text);

                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) descriptionHeading.setVisibility(View.VISIBLE);
                    if (descriptionLine != null) descriptionLine.setVisibility(View.VISIBLE);
                    if (descriptionView != null) {
                        descriptionView.setText(trackInfoDescription);
                        descriptionView.setVisibility(View.VISIBLE);
                        final ScrollView sv = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        // Posted rather than run inline, so the scroll happens after the new
                        // description text has been laid out.
                        if (sv != null)
                            sv.post(new ScrollRunnable4(this, sv));
                    }
                } else {
                    if (descriptionHeading != null) descriptionHeading.setVisibility(View.GONE);
                    if (descriptionLine != null) descriptionLine.setVisibility(View.GONE);
                    if (descriptionView != null) descriptionView.setVisibility(View.GONE);
                }
            }
        } else if (id == 3) {
            if (pendingTrackInfoItem != null) {
                AudioItem currentItem = pendingTrackInfoItem;

                if (currentItem.getTrackType().isLiveStream()) {
                    pendingTrackInfoItem = currentItem;
                    StreamInfoHandler infoHandler = new StreamInfoHandler(this,
                            currentItem);
                    RemoteInfoTask remoteTask = new RemoteInfoTask(infoHandler);
                    infoTask = remoteTask;
                    remoteTask.execute(currentItem.getUri());
                } else {
                    pendingTrackInfoItem = currentItem;
                    TrackDetailsHandler trackHandler = new TrackDetailsHandler(this,
                            currentItem);
                    // Asset paths are relative to the playlist folder. Example: folder
                    // "Audio75056/playlist_505437_526925_75056" and URI "a.mp3" open
                    // "Audio75056/playlist_505437_526925_75056/a.mp3"; a null or empty folder
                    // leaves the URI as it is.
                    if (currentItem.isAsset()) {
                        MetadataLoader metadataLoader = new MetadataLoader(trackHandler);
                        infoTask = metadataLoader;
                        String audioFile = null;
                        try {
                            audioFile = currentItem.getUri();

                            String audioFolder = (playlist != null) ? playlist.getFolder() : null;

                            if (audioFolder != null && !"".equals(audioFolder))
                                audioFile = audioFolder + '/' + audioFile;

                            AssetFileDescriptor fd = getAssets().openFd(audioFile);

                            metadataLoader.execute(fd);
                        } catch (IOException ioex) {
                            ioex.printStackTrace();
                            infoTask = null;
                            pendingTrackInfoItem = null;
                            if (handler != null)
                                handler.post(new ShowTrackInfoRunnable2(this, currentItem));
                        }
                    } else {
                        FileInfoTask fileTask = new FileInfoTask(trackHandler);
                        infoTask = fileTask;
                        fileTask.execute(currentItem.getUri());
                    }
                }
            } else {
                // With no item to fetch, an error runnable is posted rather than run while the
                // dialog is still being prepared.
                if (handler != null) handler.post(new TrackInfoErrorRunnable2(this));
            }
        }
    }

    /**
     * Runs each time the menu opens and checks the submenu entry that matches the stored shuffle
     * and repeat modes, so the checkmarks follow changes made from the indicator views.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem playlistModeItem = menu.findItem(R.id.shuffle_mode);
        if (playlistModeItem != null) {
            SubMenu submenu = playlistModeItem.getSubMenu();
            if (submenu != null) {
                PlaylistMode playlistMode = getPlaylistMode();
                int itemID;
                if (playlistMode == PlaylistMode.SEQUENTIAL) {
                    itemID = R.id.shuffle_mode_off;
                } else {
                    itemID = R.id.shuffle_mode_on;
                }
                MenuItem item = submenu.findItem(itemID);
                if (item != null) {
                    item.setChecked(true);
                }

            }
        }

        MenuItem repeatModeItem = menu.findItem(R.id.repeat_mode);
        if (repeatModeItem != null) {
            SubMenu submenu = repeatModeItem.getSubMenu();
            if (submenu != null) {
                RepeatMode currRepeatMode = getRepeatMode();
                int itemID;
                switch (currRepeatMode) {
                    case OFF:
                        itemID = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        itemID = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        itemID = R.id.repeat_mode_all;
                        break;
                    default:
                        itemID = R.id.repeat_mode_off;
                        break;
                }
                MenuItem item = submenu.findItem(itemID);
                if (item != null) item.setChecked(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only expandable playlists are refreshed on restart. A manager status of EXPANDED re-runs the
     * expansion, SAVED reloads with a one-day maximum age, and any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (this.playlistExpandable) {
            LifecycleHelper.onRestart();
            PlaylistStatus status = Audio75056_PlaylistManager.readStatus(this);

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

        // Held until onResume, which applies it to the list and then clears it.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        LifecycleHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the activity is being rebuilt for a configuration change; onPause clears the
        // mark again.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Writes the list state and every field that onCreate reads back. "GettingTrackInfo" is
     * written only for a non-null item, so onCreate reads null when no fetch was pending. The
     * scroll offset is captured only while track info is showing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        if (pendingTrackInfoItem != null)
            outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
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
     * Refreshes the action bar and playback mode, binds to the service when neither a connection
     * nor a bind request exists, and registers the three receivers that are still null. It ends
     * with a seek bar update, which fills the controls from the service if one is already set.
     */
    @Override
    protected void onStart() {
        super.onStart();

        LifecycleHelper.onStart(this);

        ActionBarHelper.updateActionBar(getSupportActionBar(), themeStyle);

        playerType = PodcastPreferences.getPlaybackMode(this);

        if (!serviceConnected && !bindRequested) {
            bindRequested = true;
            // The bind uses the service's START action with player type 0; BIND_AUTO_CREATE
            // creates the service if it is not running.
            final Intent serviceStart = new Intent("com.mivorio.dev526925.app505437.audio.action.START",
                    null, this, AudioService.class);

            serviceStart.putExtra("com.mivorio.dev526925.app505437.extra.PLAYER_TYPE", 0);
            bindService(serviceStart, audioConnection, Context.BIND_AUTO_CREATE);
        }

        // Audio broadcasts cover state, now-playing text, position, track changes and errors. The
        // receiver is created only when null, and onStop clears it, so a start without a stop does
        // not register it twice.
        if (audioReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev526925.app505437.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev526925.app505437.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev526925.app505437.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev526925.app505437.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev526925.app505437.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioReceiver = new Audio75056AudioServiceReceiver(this);
            if (audioReceiver != null) registerReceiver(audioReceiver, filter);
        }

        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev526925.app505437.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            ringtoneReceiver = new Audio75056SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) registerReceiver(ringtoneReceiver, filter);
        }

        // Receives load, not-loaded, saved, expanded and error broadcasts from the playlist
        // manager, the answers to the LOAD, EXPAND and SAVE intents sent above.
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.mivorio.dev526925.app505437.Audio75056.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev526925.app505437.Audio75056.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev526925.app505437.Audio75056.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev526925.app505437.Audio75056.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev526925.app505437.Audio75056.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistManagerReceiver = new Audio75056PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        this.updateSeekBar();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Saves only expandable playlists, and only when the manager is not already saving or
        // expanding.
        if (playlistExpandable && !Audio75056_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // Unbinds a completed or still pending connection. Clearing bindRequested lets the next
        // onStart bind again.
        if (serviceConnected || bindRequested) {
            unbindService(audioConnection);
            serviceConnected = false;
            bindRequested = false;
        }

        if (audioReceiver != null) {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // The cached views are dropped so the next onStart and updateSeekBar look them up again
        // and rewrite the title.
        trackTitleView = null;
        seekBar = null;

        // Also clears the pending spinner flag, so the options menu does not bring the spinner
        // back after the activity restarts.
        hideRefreshProgress();

        LifecycleHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }
}
