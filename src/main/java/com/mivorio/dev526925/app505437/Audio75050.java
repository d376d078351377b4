/*
 * Shows one playlist as a list with play, pause, previous, next, shuffle and repeat controls, and
 * drives AudioService by sending it start intents built from the service's own action strings. In
 * onStart it binds AudioService and AudioCacheService and registers three receivers, and onStop
 * undoes each of these; the receivers call back into the package-private fields and methods here.
 * The playlist comes either straight from the resource arrays or through
 * Audio75050_PlaylistManager, which loads, expands and saves a JSON file and answers by broadcast
 * to PlaylistManagerReceiver. Shuffle and repeat modes are kept in shared preferences and copied
 * into both the activity's playlist and the service's. The track info dialogs keep their fields in
 * the saved-instance bundle so they survive recreation.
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

/**
 * Implementing OnClickListener lets the single onClick handle the play, pause, prev, next, shuffle
 * and repeat views, which onCreate registers one by one. Many fields are package-private because
 * the receivers and the static helpers below read and write them directly.
 */
public class Audio75050 extends SherlockListActivity implements View.OnClickListener {
   /**
    * Decides whether the action bar uses 'Home as Up'.
    */
   private static HomeAsUpHelper themeSelector = new HomeAsUpHelper();

   /**
    * Theme style id; -1 until it is read in onCreate.
    */
   int themeStyle = -1;

   /**
    * Set to true in onRetainNonConfigurationInstance and back to false in onPause.
    */
   private boolean retainingConfig;

   /**
    * Type of player to use. Read from the preferences in onStart.
    */
   private PlaybackMode playerType = PlaybackMode.STREAM;

   /**
    * Written by setTrackTitle, saved as "StatusText" and restored in onCreate.
    * AudioServiceReceiver compares it with the no_track string to decide whether to blank the
    * title.
    */
   String statusText;      // Visible status text.

   /**
    * Cancelled with interruption and dropped in onStop.
    */
   CacheRefreshTask4 loadTask;

   /**
    * Set by context group 6 before dialog 3 is shown. Saved as the "GettingTrackInfo" parcelable,
    * cleared when an asset cannot be opened, and nulled in onDestroy.
    */
   AudioItem pendingTrack;      // Track whose info is being loaded.

   /**
    * Holds whichever of RemoteInfoTask, MetadataLoader or FileInfoTask onPrepareDialog started
    * last, so that onDestroy can cancel it.
    */
   TrackInfoTask pendingTask;      // Loads the track info.

   /**
    * Offset added to list positions to get playlist indexes.
    */

   private int listOffset;

   /**
    * Used to toggle visibility of play button.
    */

   private ImageButton playButton;

   /**
    * Used to toggle visibility of pause button.
    */

   private ImageButton pauseButton;

   /**
    * Filled by ImageLoader in onCreate. onDestroy clears both of its drawables and drops the
    * reference.
    */
   private ImageView backgroundImage;

   /**
    * Created when the activity is constructed, so posted tasks run on that thread's looper.
    * onPrepareDialog posts its metadata failure and error tasks here rather than running them
    * inline.
    */
   private final Handler handler = new Handler();

   /**
    * Visible text describing what is playing.
    */

   private TextView trackTitleView;

   /**
    * Text showing elapsed track time.
    */

   TextView currentTimeView;

   /**
    * Looked up lazily by setTotalTime and then kept.
    */
   private TextView totalTimeView;

   /**
    * updateSeekBar looks this up again on each call, and onStop nulls it, so every other user
    * checks it for null first.
    */
   SeekBar seekBar;

   /**
    * Null until onCreate builds it from the resources or PlaylistManagerReceiver installs a loaded
    * or expanded one. Each later load replaces the object.
    */
   Playlist playlist;

   /**
    * Null until the service connection supplies it, and nulled again in onDestroy. Most actions
    * test it before sending intents.
    */
   AudioService audioService;

   /**
    * The same connection object is used by bindService in onStart and in playTrack, and by
    * unbindService in onStop.
    */
   private ServiceConnection audioServiceConnection = new PlayerServiceConnection22(this);

   /**
    * Created and registered in onStart only while null; unregistered and nulled in onStop.
    */
   private AudioServiceReceiver audioServiceReceiver;

   boolean blinkVisible = false;

   /**
    * Null while the cache service is unbound. The download and delete context actions then fall
    * back to sending intents to AudioCacheService.
    */
   AudioCacheService cacheService;

   private ServiceConnection cacheServiceConnection = new Audio75050CacheConnection(this);

   /**
    * Guards bindService in onStart and unbindService in onStop, so each bind is matched by exactly
    * one unbind.
    */
   boolean cacheBound;

   /**
    * Registered in onStart and unregistered in onStop, in the same way as the other two receivers.
    */
   private SetRingtoneReceiver ringtoneReceiver;

   /**
    * startProgressBlink starts blinking the elapsed-time text while paused, and stopProgressBlink
    * ends it.
    */
   ProgressTicker progressTicker = new ProgressTicker(new VisibilityBlinkTask(this));
   /**
    * Posted on the seek bar one second later by updateSeekBar, and only while the service is
    * playing.
    */
   Runnable progressRunnable = new ProgressUpdateTask(this);

   /**
    * Inflated when dialog 2 is first created. onPrepareDialog fills its rows, and
    * onSaveInstanceState reads its scroll offset.
    */
   private View trackInfoView;
   /**
    * The track info fields feed dialog 2, where each empty or null field hides its row. All of
    * them are saved and restored across recreation.
    */
   String trackInfoTitle;
   String trackInfoAlbum;
   String trackInfoArtist;
   String trackInfoYear;
   String trackInfoShoutcast;
   String trackInfoDescription;
   
   /**
    * Vertical scroll of the info dialog's scroll view, captured in onSaveInstanceState and read
    * back in onCreate with a default of 0.
    */
   int trackInfoScrollY;

   /**
    * When this flag or a pending track is restored in onCreate, the playlist load is forced with a
    * maximum age of 0.
    */
   boolean showingTrackInfo;

   /**
    * Created once and then reused by showStatus, so repeated mode taps update the text of a single
    * toast instead of creating new ones.
    */
   private Toast toast = null;
   /**
    * Computed in onCreate from the track resource arrays and saved in the bundle. It gates the
    * save in onStop and the reload or expansion in onRestart.
    */
   private boolean playlistExpandable;
   /**
    * Filled by onRestoreInstanceState and by onSaveInstanceState, then applied once in onResume
    * and cleared.
    */
   private Parcelable listState;

   /**
    * onStop unbinds only when this is set, and then resets it together with serviceBinding.
    */
   boolean serviceBound = false;
   /**
    * Set to true just before each bindService call so that onStart does not issue a second bind
    * while one is still pending.
    */
   private boolean serviceBinding = false;

   /**
    * Registered in onStart for the manager's load, not-loaded, saved, expanded and error
    * broadcasts.
    */
   private PlaylistManagerReceiver playlistReceiver;
   /**
    * Captured in onCreateOptionsMenu only when needRefreshAction is set. While it is null,
    * showProgress can only record a request.
    */
   private MenuItem refreshMenuItem;

   /**
    * Saved as "StartProgressWhenActionReady", so a spinner requested before recreation still shows
    * once the new menu exists.
    */
   private boolean progressOnActionReady;
   /**
    * True for expandable playlists. When false, onCreateOptionsMenu removes the refresh item; the
    * flag is saved as "NeedRefreshAction".
    */
   private boolean needRefreshAction;

   /**
    * Reset to false in onCreate. refreshListAdapter reads it once and clears it after deciding
    * whether to restart at track 0.
    */
   boolean refreshPending;

   /**
    * Each allow flag both adds its context-menu entry and lets the matching handler run; all are
    * true here.
    */
   private boolean allowRingtone = true;
   private boolean allowNotificationSound = true;
   private boolean allowAlarmSound = true;
   private boolean allowShare = true;
   /**
    * When false, onCreateOptionsMenu removes the share item instead of setting up its provider.
    */
   private boolean showShareAction = true;

   /**
    * Rotation of the default display, read in onCreate; it stays -1 if no display is returned.
    */
   private int displayRotationValue = -1;

   /**
    * pos is a playlist index, already shifted by listOffset. The checks run in order: storage
    * mounted, playlist present, valid index with a non-null item, not a live stream, and phone
    * service for ringtones only. Each failure shows a long toast. On success the work goes to
    * SetRingtoneService, whose RINGTONE_SET and ERROR actions SetRingtoneReceiver listens for.
    */
   private void setAsSound(int pos, int type) {
      String externalState = Environment.getExternalStorageState();
      if (Environment.MEDIA_MOUNTED.equals(externalState)) {
         if (playlist != null) {
            AudioItem item;
            // Checking the index first keeps getItem from being called with a position outside the
            // playlist; an invalid index falls into the "could not get selected item" toast.
            if (playlist.isValidIndex(pos)) {
               item = playlist.getItem(pos);
            }
            else {
               item = null;
            }
            if (item != null) {
               // A live stream can't be saved as a sound.
               if (item.getTrackType().isLiveStream()) {
                  // ringtoneTypeName cannot throw here, because the only caller passes one of the
                  // three RingtoneManager types.
                  Toast.makeText(
                     Audio75050.this,
                     getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)),
                     Toast.LENGTH_LONG)
                     .show();
               }
               else {
                  // A ringtone needs a device with phone service.
                  if (type != RingtoneManager.TYPE_RINGTONE || hasPhoneService())
                  {
                     // The service is started rather than bound. The item, the playlist folder and
                     // the type travel as extras, so the request is self-contained.
                     Intent intent = new Intent(
                        Audio75050.this,
                        SetRingtoneService.class
                     );
                     intent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.AUDIO_ITEM", item);
                     intent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                     intent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_TYPE", type);
                     startService(intent);
                  }
                  else {
                     Toast.makeText(
                        Audio75050.this,
                        R.string.unable_to_set_ringtone_on_wifi,
                        Toast.LENGTH_LONG
                     ).show();
                  }
              }
           }
            else {
               Toast.makeText(
                  Audio75050.this, // This activity
                  R.string.error_could_not_get_selected_item, // Message
                  Toast.LENGTH_LONG // Long duration
               ).show();
            }
         }
         else {
            Toast.makeText(
               Audio75050.this, // This activity
               R.string.error_no_playlist, // Message
               Toast.LENGTH_LONG // Long duration
            ).show();
         }
      }
      else {
         // Can't set it if we can't access it.
         Toast.makeText(
            Audio75050.this,
            getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)),
            Toast.LENGTH_LONG)
            .show();
      }
   }

   /**
    * Maps the three RingtoneManager type constants to localized words used in the failure toasts.
    * Any other value throws IllegalArgumentException.
    */
   private String ringtoneTypeName(final int ringtoneType) {
      String name;
      switch (ringtoneType) {
         case RingtoneManager.TYPE_RINGTONE: {
            name = getString(R.string.ringtone);
         }
         break;

         case RingtoneManager.TYPE_NOTIFICATION: {
            name = getString(R.string.notification_sound);
         }
         break;

         case RingtoneManager.TYPE_ALARM: {
            name = getString(R.string.alarm_sound);
         }
         break;

         default:
            throw new IllegalArgumentException("Invalid type: "+ringtoneType);
      }
      return name;
   }

   /**
    * Launch playlist loader.
    */
   private void startPlaylistLoad(final long maxAgeMillis) {
      // maxAgeMillis is passed on as the maximum age of the saved playlist file. onCreate passes
      // 86,400,000 ms (24 h) normally and 0 to force a reload.
      final Intent intent = new Intent(
         "com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.action.LOAD",
         null,
         Audio75050.this,
         Audio75050_PlaylistManager.class
      );
      // This is the same file name that expandPlaylist and savePlaylist use, so a load reads what
      // a previous expansion or save wrote. The answer comes back as PLAYLIST_LOADED, or as
      // PLAYLIST_NOT_LOADED, which makes the receiver start an expansion.
      intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", "Audio75050_playlist.json");
      intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
      startService(intent);
   }

   /**
    * Fill the adapter.
    */
   void refreshListAdapter(final ListView listView) {
      // Does nothing for a null list view. The adapter is created only once; later calls just give
      // it the new playlist, so the ListView keeps the same adapter across loads and expansions.
      if (listView != null) {
         if (getListAdapter() == null) {
            // Link the playlist to the adapter and bind it to the list.
            final PlaylistAdapter listAdapter = new PlaylistAdapter(
               this,
               playlist,
               R.layout.audio_list_row_audio75050
            );
            setListAdapter(listAdapter);
         }
         else {
            // Replace adapter's playlist.
            final PlaylistAdapter listAdapter = (PlaylistAdapter)getListAdapter();
            if (listAdapter != null) {
               listAdapter.setPlaylist(playlist);
            }
         }

         // Restore saved list scroll position.
         final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
         // Restores the position that saveListPosition stored; with no stored values, 0 and 0
         // select the first row at the top. This runs on every call, so each reload scrolls back
         // to the saved row.
         if (preferences != null) {
            final int listIndex = preferences.getInt("listIndex", 0);
            final int listTop = preferences.getInt("listTop", 0);
            getListView().setSelectionFromTop(listIndex, listTop);
         }

         // After a pending refresh, restart at the first track if the service
         // is playing, or is active with another playlist.
         if (refreshPending && playlist != null && audioService != null) {
            final Playlist serviceList = audioService.getPlaylist();
            final boolean samePlaylist = playlist.matches(serviceList);
            // samePlaylist means the service holds this same playlist, not that audio is
            // playing. The test reads as: the service is playing anything, or it is active on a
            // different playlist.
            if (audioService.isPlaying() || audioService.isActive() && !samePlaylist) {
               // Worked case: the service is playing another track of this playlist, so isPlaying
               // is true and playback restarts at index 0. If it is only paused on this same
               // playlist, neither clause holds and nothing restarts.
               playTrack(0);
            }
            // Cleared whether or not playback was restarted, so the check applies only once per
            // pending refresh.
            refreshPending = false;
         }
      }
   }

   /**
    * Any mode other than SHUFFLE shows the off icon. Nothing happens if the layout has no
    * indicator view.
    */
   private void updateShuffleIcon(final PlaylistMode mode) {
      final ImageView image = (ImageView)findViewById(R.id.indicator_shuffle);
      if (image != null) {
         switch (mode) {
            case SEQUENTIAL:
               image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
               break;

            case SHUFFLE:
               image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
               break;

            default: // sequential
               image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
               break;
         }
      }
   }

   /**
    * Applies the mode to the activity's playlist and to the service's playlist, then saves it
    * under PLAYLIST_MODE, which getPlaylistMode reads first. The indicator click passes a status
    * text and gets a toast; the options menu passes null and gets none.
    */
   private void setShuffleMode(final PlaylistMode mode, final String status) {
      if (playlist != null) {
         playlist.setPlaylistMode(mode);
         if (mode == PlaylistMode.SHUFFLE) {
            // Every switch to SHUFFLE reshuffles, even if the playlist was already shuffled.
            playlist.shuffle();
         }
      }

      final Playlist servicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
      if (servicePlaylist != null) {
         servicePlaylist.setPlaylistMode(mode);
         // The service's list is reshuffled only when its order differs from the activity's
         // freshly shuffled list; when there is no activity playlist it is always reshuffled. A
         // list whose order already matches is left as it is.
         if (mode == PlaylistMode.SHUFFLE && (
            playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true
         ))
         {
            servicePlaylist.shuffle();
         }
      }

      // Update icon.
      updateShuffleIcon(mode);

      // Save playlist mode.
      final SharedPreferences preferences = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", MODE_PRIVATE);
      if (preferences != null) {
         final SharedPreferences.Editor editor = preferences.edit();
         if (editor != null) {
            // Stored as the enum name so that valueOf in getPlaylistMode can rebuild it. commit
            // writes synchronously before the icon and status update continue.
            editor.putString("PLAYLIST_MODE", mode.name());
            editor.commit();
         }
      }

      // Show status from menu.
      if (status != null && status.length() > 0) {
         showStatus(status);
      }
   }

   /**
    * Unknown modes fall back to the off icon, in the same way as updateShuffleIcon.
    */
   private void updateRepeatIcon(final RepeatMode mode) {
      final ImageView image = (ImageView)findViewById(R.id.indicator_repeat);
      if (image != null) {
         switch (mode) {
            case OFF:
               image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
               break;

            case ONE_TRACK:
               image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
               break;

            case ALL_TRACKS:
               image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
               break;

            default: // Off
               image.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
               break;
         }
      }
   }

   /**
    * The service and the playlist are each updated only if present, so the saved REPEAT_MODE can
    * differ from an absent service and is picked up later through getRepeatMode.
    */
   private void setRepeatMode(final RepeatMode mode, final String status) {
      if (audioService != null) {
         audioService.setRepeatMode(mode);
      }
      if (playlist != null) {
         playlist.setRepeatMode(mode);
      }
      updateRepeatIcon(mode);

      // Save repeat mode.
      final SharedPreferences preferences = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", MODE_PRIVATE);
      if (preferences != null) {
         final SharedPreferences.Editor editor = preferences.edit();
         if (editor != null) {
            // Saved under the same preferences name as PLAYLIST_MODE; getRepeatMode reads it back
            // with valueOf.
            editor.putString("REPEAT_MODE", mode.name());
            editor.commit();
         }
      }

      // Show status from menu.
      if (status != null && status.length() > 0) {
         showStatus(status);
      }
   }

   /**
    * A null or empty status does nothing. The toast is created with empty text the first time and
    * then has its text replaced on each call.
    */
   private void showStatus(final String status) {
      if (status != null && status.length() > 0) {
         if (toast == null) {
            toast = Toast.makeText(
               this,
               "",
               Toast.LENGTH_SHORT
            );
         }
         if (toast != null) {
            toast.setText(status);
            toast.show();
         }
      }
   }

   /**
    * Show play or pause buttons depending on pause state.
    *
    * @param isPlaying True if track is playing.
    */
   void updatePlayPauseVisibility(final boolean isPlaying) {
      // Set enabled state of buttons.
      final boolean enablePause = isPlaying && isPlayingPlaylist();

      // Pause shows only when audio is playing and the service holds this activity's playlist, so
      // while another playlist plays the play button stays visible. When both buttons exist,
      // exactly one is visible. Both are looked up lazily and then cached.
      if (playButton == null) {
         playButton = (ImageButton)findViewById(R.id.play);
      }
      if (playButton != null) {
         if (enablePause) {
            playButton.setVisibility(View.GONE);
         }
         else {
            playButton.setVisibility(View.VISIBLE);
         }
      }

      if (pauseButton == null) {
         pauseButton = (ImageButton)findViewById(R.id.pause);
      }
      if (pauseButton != null) {
         if (enablePause) {
            pauseButton.setVisibility(View.VISIBLE);
         }
         else {
            pauseButton.setVisibility(View.GONE);
         }
      }
   }

   /**
    * True if the cache service holds a downloaded file for the URL.
    */
   static boolean isCached(final Audio75050 activity, final String url) {
      // Needs a bound cache service and a non-empty URL. The path comes from the cache service,
      // and existence is checked on disk on every call.
      return activity.cacheService != null && url != null && url.length() > 0
         && new File(activity.cacheService.getPath(url)).exists();
   }

   /**
    * Start running in new or existing audioService.
    *
    * @param position Index of track to play.
    */
   private void playTrack(int position) {

      // The index is set before anything else so the adapter and the service both see the new
      // current track. Callers pass a playlist index, having already added listOffset.
      if (playlist != null) {
         playlist.setCurrentIndex(position);
      }

      // Make sure selected item is valid, to prevent service errors.
      final AudioItem item = (AudioItem)getListAdapter().getItem(position);
      // Hands this playlist to the service and turns auto-play off before sending the play action
      // with TRACK_INDEX, so the service plays this list from this index.
      if (item != null && audioService != null) {
         audioService.setPlaylist(playlist);
         audioService.refreshPlaylist();
         audioService.setAutoPlay(false);

         // The intent uses the service's own play action and class, so startService delivers the
         // command to the running service. The same intent is reused for binding below.
         final Intent startIntent = new Intent(
            audioService.getPlayAction(),
            null,
            Audio75050.this, // What application (our activity) contains the class
            audioService.getClass()
         );
         startIntent.putExtra("com.mivorio.dev526925.app505437.extra.TRACK_INDEX", position);

         startService(startIntent);

         // Dropping the cached title view makes the next updateSeekBar set the title from the
         // service's now-playing text again.
         trackTitleView = null;

         // When unbound, bind with the start intent and mark binding as pending; when already
         // bound, refresh the seek bar at once.
         if (!serviceBound) {
            serviceBinding = true;
            bindService(
               startIntent, // Intent identifying the service.
               audioServiceConnection, // Object to report back to when service starts.
               Context.BIND_AUTO_CREATE
            );
         }
         else {
            updateSeekBar();
         }
      }
   }

   /**
    * When loading a new playlist, merge it with the existing audioService
    * so any active playback isn't interrupted.
    */
   static void mergePlaylist(final Audio75050 activity, final Playlist newPlaylist) {

      // Does nothing without a service or a new playlist. When the service has a playlist the
      // current index may carry over, and in every case that does not return early the service
      // ends up holding newPlaylist.
      if (activity.audioService != null && newPlaylist != null) {
         Playlist oldPlaylist = activity.audioService.getPlaylist();
         if (oldPlaylist != null) {
            Playlist.checkState();

            // If the service's list matches the activity's current list, index matching is skipped
            // and only the state is synced. Otherwise the service is on another list, and an early
            // return leaves it untouched unless the new list matches it.
            if (!oldPlaylist.matches(activity.playlist)) {

               if (!oldPlaylist.matches(newPlaylist)) {
                  return;
               }

               // Have a new playlist with same URL in same order as the old one,
               // so reuse the old one's index.

               int newIndex = -1;

               // Try old index first, to avoid conflict picking track in
               // a playlist with duplicate URL.
               final int oldIndex = oldPlaylist.getCurrentIndex();
               // Example: the service is at old index 4, and item 4 of the old list is the
               // service's current item, so the new index is 4. With the same URL at 2 and 4, a
               // search would return 2, which is why the old index is tried first.
               if (oldIndex != -1) {
                  final AudioItem oldItem = oldPlaylist.getItem(oldIndex);
                  if (AudioItem.isSameTrack(
                     oldItem,
                     activity.audioService.getCurrentItem()
                  )) {
                     newIndex = oldIndex;
                  }
               }

               // If old index is wrong, find the correct one.
               if (newIndex == -1) {
                  final AudioItem curItem = activity.audioService.getCurrentItem();
                  if (curItem != null) {
                     // Searches first for the item, then for its URI. If both return -1,
                     // isValidIndex below fails and the new playlist keeps its own current index.
                     newIndex = newPlaylist.indexOf(curItem);
                     if (newIndex == -1) {
                        newIndex = newPlaylist.indexOfUri(curItem.getUri());
                     }
                  }
                  else {
                     newIndex = -1;
                  }
               }

               if (newPlaylist.isValidIndex(newIndex)) {
                  newPlaylist.setCurrentIndex(newIndex);
               }
            }

            // Sync state.
            newPlaylist.setPlaybackState(activity.audioService.getState());
         }

         // Connect audioService to the new playlist.
         activity.audioService.setPlaylist(newPlaylist);
         // Refreshing after setPlaylist follows the same setPlaylist-then-refresh order used in
         // playTrack and onClick.
         activity.audioService.refreshPlaylist();
      }
   }

   /**
    * Clear playing track progress from UI.
    */
   static void resetProgress(final Audio75050 activity) {
      // Looks the seek bar up again because onStop may have nulled it; the elapsed text is reset
      // to 0:00 as well.
      if (activity.seekBar == null) {
         activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
      }
      if (activity.seekBar != null) {
         activity.seekBar.setProgress(0);
      }
      activity.setCurrentTime("0:00");
   }

   @Override
   public void onClick(final View view) {
      // Play resends the activity's playlist with its current index (0 when there is no playlist).
      // Pause and stop only send the service's own actions. All three do nothing until the service
      // is connected.
      if (view != null) {
         switch (view.getId()) {
            case R.id.play: {
               // Unlike playTrack, this neither binds the service nor changes its auto-play
               // setting.
               if (audioService != null) {
                  audioService.setPlaylist(playlist);
                  audioService.refreshPlaylist();

                  final Intent intent = new Intent(
                     audioService.getPlayAction(),
                     null,
                     Audio75050.this,
                     audioService.getClass()
                  );

                  intent.putExtra(
                     "com.mivorio.dev526925.app505437.extra.TRACK_INDEX",
                     (playlist != null) ? playlist.getCurrentIndex() : 0
                  );

                  intent.putExtra(
                     "com.mivorio.dev526925.app505437.extra.PLAYER_TYPE",
                     0
                  );

                  startService(intent);
               }
            }
            break;

            case R.id.pause: {
               if (audioService != null) {
                  final Intent intent = new Intent(
                     audioService.getPauseAction(),
                     null,
                     Audio75050.this,
                     audioService.getClass()
                  );
                  startService(intent);
               }

            }
            break;

            case R.id.stop: {
               if (audioService != null) {
                  final Intent intent = new Intent(
                     audioService.getStopAction(),
                     null,
                     Audio75050.this,
                     audioService.getClass()
                  );
                  startService(intent);
               }

            }
            break;

            case R.id.prev: {
               // When the service is playing this playlist, prev and next are sent to it;
               // isPlayingPlaylist being true also guarantees audioService is non-null. Otherwise
               // only the local current index moves and the list redraws, so the next play starts
               // from there.
               if (isPlayingPlaylist()) {
                  final Intent intent = new Intent(
                     audioService.getPrevAction(),
                     null,
                     Audio75050.this,
                     audioService.getClass()
                  );
                  startService(intent);
               }
               else if (playlist != null) {
                  playlist.previous();
                  final BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
                  if (listAdapter != null) {
                     listAdapter.notifyDataSetChanged();
                  }
               }
               else {
                  Toast.makeText(
                     Audio75050.this, // This activity
                     R.string.error_no_playlist, // Message
                     Toast.LENGTH_LONG // Long duration
                  ).show();
               }
            }
            break;

            case R.id.next: {
               if (isPlayingPlaylist()) {
                  final Intent intent = new Intent(
                     audioService.getNextAction(),
                     null,
                     Audio75050.this,
                     audioService.getClass()
                  );
                  startService(intent);
               }
               else if (playlist != null) {
                  playlist.next(AdvanceMode.MANUAL);
                  final BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
                  if (listAdapter != null) {
                     listAdapter.notifyDataSetChanged();
                  }
               }
               else {
                  Toast.makeText(
                     Audio75050.this, // This activity
                     R.string.error_no_playlist, // Message
                     Toast.LENGTH_LONG // Long duration
                  ).show();
               }
            }
            break;

            case R.id.indicator_shuffle_box: {
               // Toggle between sequential and shuffle, no other modes for now.
               final PlaylistMode playlistMode = getPlaylistMode();
               // Any mode other than SEQUENTIAL counts as shuffle and switches back to sequential.
               if (playlistMode == PlaylistMode.SEQUENTIAL) {
                  setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
               }
               else {
                  setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
               }
            }
            break;

            case R.id.indicator_repeat_box: {
               final RepeatMode mode = getRepeatMode();
               // Each tap cycles OFF, then ONE_TRACK, then ALL_TRACKS, then OFF, with a toast
               // naming the new mode.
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
               }
            }
            break;
         }
      }
   }

   /**
    * Force order and repeat icon update.
    */
   static void refreshIcons(final Audio75050 activity) {
      // Both modes are read from preferences first, so the icons show the saved choice even before
      // any playlist exists.
      activity.updateShuffleIcon(activity.getPlaylistMode());
      activity.updateRepeatIcon(activity.getRepeatMode());
   }


   /**
    * Show total time as string.
    *
    * @param time Text to show.
    */
   private void setTotalTime(final String time) {
      // Once found, the view is cached. If the layout lacks the id, the text is silently dropped.
      if (totalTimeView == null) {
         totalTimeView = (TextView)findViewById(R.id.time_total);
      }
      if (totalTimeView != null) {
         totalTimeView.setText(time);
      }
   }

   /**
    * Show mid-track time as string.
    *
    * @param time Text to show.
    */
   void setCurrentTime(final String time) {
      // Same lazy lookup as setTotalTime. The receiver and resetProgress call this to show
      // formatted positions.
      if (currentTimeView == null) {
         currentTimeView = (TextView)findViewById(R.id.time_current);
      }
      if (currentTimeView != null) {
         currentTimeView.setText(time);
      }
   }

   /**
    * Show track title as string.
    *
    * @param title Text to show.
    */
   final void setTrackTitle(final String title) {
      // statusText is updated even when no title view exists, so it is still saved in the bundle
      // and compared by the receiver.
      statusText = title;
      if (trackTitleView == null) {
         trackTitleView = (TextView)findViewById(R.id.track_title);
      }
      if (trackTitleView != null) {
         trackTitleView.setText(title);
      }
   }

   @Override
   protected void onActivityResult(
      final int requestCode,
      final int resultCode,
      final Intent data
   )
   {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed() {
      // The helper runs before super, which finishes the activity.
      LifecycleHelper.onBackPressed(this);
      super.onBackPressed();
   }

   /**
    * Start expanding the playlist in the background.
    */
   final void expandPlaylist() {
      // The playlist is built here and handed to the manager through its static setPlaylist, while
      // the intent carries the resource ids of the four track arrays and the JSON file name.
      // SAVE_AFTER_EXPANDING asks the manager to write the result to that file, which a later
      // startPlaylistLoad reads.
      final Intent intent = new Intent(
         "com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.action.EXPAND",
         null,
         getApplicationContext(),
         Audio75050_PlaylistManager.class
      );

      final PlaylistExpander expander = new PlaylistExpander(this);
      final Playlist expandedPlaylist =
         expander.setFolder("Audio75050/playlist_505437_526925_75050")
         .setLoadMode(PlaylistLoadMode.AUTOMATIC)
         .setPlaylistMode(getPlaylistMode())
         .setRepeatMode(getRepeatMode())
         .setOwner(getClass().getName())
         .build();

      // A null build means there is nothing to expand. A toast is shown and the adapter is
      // refreshed with the current playlist, and no spinner appears.
      if (expandedPlaylist != null) {
         Audio75050_PlaylistManager.setPlaylist(expandedPlaylist);

         intent.putExtra(
            "com.mivorio.dev526925.app505437.PlaylistManager.extra.FILES_RES_ID",
            R.array.Audio75050_track_files
         );

         intent.putExtra(
            "com.mivorio.dev526925.app505437.PlaylistManager.extra.TITLES_RES_ID",
            R.array.Audio75050_track_titles
         );

         intent.putExtra(
            "com.mivorio.dev526925.app505437.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
            R.array.Audio75050_track_descriptions
         );

         intent.putExtra(
            "com.mivorio.dev526925.app505437.PlaylistManager.extra.TRACK_TYPES_RES_ID",
            R.array.Audio75050_track_types
         );

         intent.putExtra(
            "com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME",
            "Audio75050_playlist.json"
         );

         intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

         startService(intent);

         // The spinner stays until PlaylistManagerReceiver calls hideProgress on PLAYLIST_EXPANDED
         // or ERROR_EXPANDING, or until onStop hides it.
         showProgress();
      }
      else {
         Toast.makeText(
            this,
            R.string.unable_to_expand_playlist,
            Toast.LENGTH_LONG
         ).show();
         refreshListAdapter(getListView());
      }
   }

   /**
    * Get repeat mode from preferences or playlist.
    *
    * @return Current mode as setting or from playlist,
    *         Off if nothing else defined.
    */
   final RepeatMode getRepeatMode() {
      RepeatMode mode = null;
      final SharedPreferences preferences = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", MODE_PRIVATE);

      if (preferences != null) {
         // The default name is OFF, so mode is null afterwards only if getSharedPreferences
         // returned null; only then do the playlist and service fallbacks apply. valueOf throws
         // IllegalArgumentException for a stored name that is not a RepeatMode constant.
         mode = RepeatMode.valueOf(
            preferences.getString(
               "REPEAT_MODE",
               RepeatMode.OFF.name()
            )
         );
      }
      if (mode == null) {
         if (playlist != null) {
            mode = playlist.getRepeatMode();
         }
         else if (audioService != null) {
            mode = audioService.getRepeatMode();
         }
         else {
            mode = RepeatMode.OFF;
         }
      }
      return mode;
   }

   /**
    * Get order mode from preferences or playlist.
    *
    * @return Current mode as setting or from playlist,
    *         sequential if nothing else defined.
    */
   final PlaylistMode getPlaylistMode() {
      PlaylistMode mode = null;
      final SharedPreferences preferences = getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", MODE_PRIVATE);

      if (preferences != null) {
         // Same order as getRepeatMode: the stored name, falling back to SEQUENTIAL, then the
         // playlist, then the service only if there are no preferences at all.
         mode = PlaylistMode.valueOf(
            preferences.getString(
               "PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()
            )
         );
      }

      if (mode == null) {
         if (playlist != null) {
            mode = playlist.getPlaylistMode();
         }
         else if (audioService != null) {
            mode = audioService.getPlaylistMode();
         }
         else {
            mode = PlaylistMode.SEQUENTIAL;
         }
      }
      return mode;
   }

   /**
    * Save list position, player state and current track.
    */

   private void saveListPosition() {

      // Saves the first visible row and its top pixel offset. For example, row 12 scrolled 30 px
      // up gives index 12 and top -30, which refreshListAdapter passes to setSelectionFromTop.
      // With an empty list there is no child and top is 0.
      final int index = getListView().getFirstVisiblePosition();
      final View view = getListView().getChildAt(0);
      final int top = (view == null ? 0 : view.getTop());

      // Save list settings.
      final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
      if (preferences != null) {
         final SharedPreferences.Editor editor = preferences.edit();
         if (editor != null) {
            editor.putInt("listIndex", index);
            editor.putInt("listTop", top);

            // Copy playlist state string and track index.
            if (playlist != null) {
               // Written to the activity's own preferences as the state's enum name and the
               // current index.
               editor.putString("playerState", playlist.getPlaybackState().name());
               editor.putInt("currentTrack", playlist.getCurrentIndex());
            }
            editor.commit();
         }
      }
   }

   /**
    * True only when both exist and the service's playlist matches this one. Many controls use it
    * to choose between commanding the service and acting on the local playlist.
    */
   final boolean isPlayingPlaylist() {
      boolean isPlayingPlaylist = false;
      if (audioService != null && playlist != null) {
         final Playlist oldPlaylist = audioService.getPlaylist();
         isPlayingPlaylist = playlist.matches(oldPlaylist);
      }
      return isPlayingPlaylist;
   }

   static void stopProgressBlink(final Audio75050 activity) {
      // Blinking stops only once the time view has been found, since the view is made visible
      // as it stops.
      if (activity.progressTicker != null && activity.currentTimeView != null) {
         activity.progressTicker.stopBlinking();
         activity.currentTimeView.setVisibility(View.VISIBLE);
      }
   }

   private boolean hasPhoneService() {
      final TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
      // A missing TelephonyManager counts as phone service; only PHONE_TYPE_NONE gives false. A
      // false result hides the ringtone context entry and blocks ringtone setting.
      return (manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
   }

   /**
    * Text comes from three sources in turn: a prepared service's now-playing text (unless it
    * equals no_track) plus the URI for remote items; otherwise the activity's current track
    * through describeTrack; otherwise "listening to" with the app name. Example: prepared, title
    * "Song", remote URI u gives listening_to("Song") + " " + u.
    */
   private Intent buildShareIntent() {
      String shareText = "";
      if (audioService != null && audioService.isPrepared()) {
         final String title = audioService.getNowPlayingText();
         if (title != null && title.length() > 0) {
            final String noTrackOrError = getString(R.string.no_track);
            if (!title.equals(noTrackOrError)) {
               shareText =
                  getString(R.string.listening_to, title);
            }
         }
         final AudioItem currentItem = audioService.getCurrentItem();
         if (currentItem != null && currentItem.isRemote()) {
            if (shareText.length() > 0) {
               shareText += " ";
            }
            shareText += currentItem.getUri();
         }
      }
      else if (playlist != null && playlist.getCurrentIndex() != -1) {
         final AudioItem item = playlist.getCurrentItem();
         shareText = describeTrack(item);
      }

      // Covers every path that produced no text, such as a prepared service showing no_track for a
      // local item, or no current track at all.
      if (shareText.length() == 0) {
         shareText = getString(
            R.string.listening_to,
            ActionBarHelper.getAppName(
               this,
               themeStyle
            )
         );
      }

      final Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
      return shareIntent;
   }

   /**
    * Form a name for displaying what the current playing track is.
    *
    * @param item Audio track to display name for.
    *
    * @return Name describing current track.
    *         Includes title and, if available, artist, album and year.
    */
   private String describeTrack(final AudioItem item) {
      // Example: title "T", artist "A", no album and year "Y" give "T (A, Y)", and a remote item
      // then adds a space and its URI. Without a title the URI alone is used, with no extras. A
      // null item gives an empty name. The result is always wrapped in listening_to.
      String name;
      if (item != null) {
         name = item.getTitle();
         if (name == null || name.length() == 0) {
            // No title. Use the url.
            final String itemUrl = item.getUri();
            // The URI is used only when it is non-empty; otherwise the name stays empty.
            name = (itemUrl != null && itemUrl.length() > 0) ? item.getUri() : "";
         }
         else {
            // Add info if available.
            final String artist = item.getArtist();
            final String album = item.getAlbum();
            final String year = item.getYear();
            final boolean hasArtist = artist != null && artist.length() > 0;
            final boolean hasAlbum = album != null && album.length() > 0;
            final boolean hasYear = year != null && year.length() > 0;
            if (hasArtist || hasAlbum || hasYear) {
               name += " (";

               if (hasArtist) {
                  name += artist;
                  if (hasAlbum) {
                     name += ", "+album;
                  }
                  if (hasYear) {
                     name += ", "+year;
                  }
               }
               else if (hasAlbum) {
                  name += album;
                  if (hasYear) {
                     name += ", "+year;
                  }
               }
               else if (hasYear) {
                  name += year;
               }
               name += ")";
            }
            // Append the URL if user wants to see it.
            if (item.isRemote()) {
               // Separate the URL with a space.
               if (name.length() > 0) {
                  name += " ";
               }
               name += item.getUri();
            }
         }
      }
      else {
         name = "";
      }

      return getString(R.string.listening_to, name);
   }

   /**
    * If the refresh item doesn't exist yet, the request is kept in progressOnActionReady and replayed
    * from onCreateOptionsMenu. Once the spinner is shown, the flag is cleared.
    */
   private void showProgress() {
      if (refreshMenuItem != null) {
         refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
         progressOnActionReady = false;
      }
      else {
         // The menu isn't set up yet. Try again
         // when it is ready.
         progressOnActionReady = true;
      }
   }

   /**
    * Also clears progressOnActionReady, so a pending spinner request is dropped rather than shown
    * when the menu is next built.
    */
   final void hideProgress() {
      if (refreshMenuItem != null) {
         refreshMenuItem.setActionView(null);
      }
      progressOnActionReady = false;
   }

   /**
    * Called to enable/refresh seek bar display and related indicators
    * for the current track.
    */

   final void updateSeekBar() {
      // Looked up on every call because onStop nulls the field. The bar is enabled only when the
      // service plays this playlist. -1 from getPosition or getDuration means unknown and shows
      // 0:00.
      seekBar = (SeekBar)findViewById(R.id.seekbar);
      if (seekBar != null) {
         if (audioService != null && isPlayingPlaylist()) {
            seekBar.setEnabled(true);
            // Make UI mirror the sound player.
            if (audioService.isPrepared()) {
               seekBar.setMax(audioService.getDuration());
               if (trackTitleView == null) {
                  setTrackTitle(audioService.getNowPlayingText());
               }
               final int seekPosition = audioService.getPosition();
               if (seekPosition != -1) {
                  seekBar.setProgress(seekPosition);
                  setCurrentTime(TimeFormatter.format(seekPosition));
               }
               else {
                  seekBar.setProgress(0);
                  setCurrentTime("0:00");
               }
               final int duration = audioService.getDuration();
               if (duration != -1) {
                  setTotalTime(TimeFormatter.format(duration));
               }
               else {
                  setTotalTime("0:00");
               }

               if (audioService.isPlaying()) {
                  // The progress task is posted one second later, and only while playing; paused
                  // or prepared-but-idle states post nothing.
                  seekBar.postDelayed(progressRunnable, 1000L);
               }
            }
            else {
               // No track; clear the progress.
               seekBar.setProgress(0);
            }
            // A fresh seek listener is installed on each call while the bar is enabled.
            seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
            updatePlayPauseVisibility(audioService.isPlaying());
         }
         else {
            seekBar.setEnabled(false);
         }
      }
   }

   /**
    * Persist loaded or expanded playlist to file.
    */

   final void savePlaylist() {
      // The playlist is placed in the manager's static slot just before startService, so the
      // manager writes this activity's list to the shared JSON file.
      final Intent saveIntent = new Intent(
         "com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.action.SAVE",
         null,
         Audio75050.this,
         Audio75050_PlaylistManager.class
      );

      saveIntent.putExtra(
         "com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME",
         "Audio75050_playlist.json"
      );
      Audio75050_PlaylistManager.setPlaylist(playlist);
      startService(saveIntent);
   }

   static void startProgressBlink(final Audio75050 activity) {
      // Paired with stopProgressBlink. The receivers call it for the Paused state and after a load
      // that finds the service paused on this playlist.
      if (activity.progressTicker != null) {
         activity.progressTicker.startBlinking();
      }
   }

   @Override
   public boolean onContextItemSelected(final android.view.MenuItem item) {
      // Get the long-click index and shift it by the list offset.
      final int longIndex = item.getItemId();
      // The item id carries the list row and the group id carries the action, as added in
      // onCreateContextMenu. listOffset turns the row into a playlist index; for example, row 3
      // with offset 0 gives index 3. Ids of -1 and unknown groups go to super.
      boolean success = true;
      if (longIndex != -1) {
         final int index = listOffset + longIndex;
         switch (item.getGroupId()) {
            case 1: { // Set as ringtone.
               if (allowRingtone) {
                  setAsSound(index, RingtoneManager.TYPE_RINGTONE);
               }
            }
            break;

            case 2: { // Set as notification sound.
               if (allowNotificationSound) {
                  setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
               }
            }
            break;

            case 3: { // Set as alarm sound.
               if (allowAlarmSound) {
                  setAsSound(index, RingtoneManager.TYPE_ALARM);
               }
            }
            break;

            case 4: { // Share.
               if (allowShare) {
                  Intent sendIntent = null;
                  if (playlist != null) {
                     final AudioItem trackItem = playlist.getItem(index);
                     if (trackItem != null) {
                        String shareText = describeTrack(trackItem);
                        if (shareText.length() == 0) {
                           shareText = getString(
                              R.string.listening_to,
                              ActionBarHelper.getAppName(this, themeStyle)
                           );
                        }
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                     }
                     else {
                        Toast.makeText(
                           this, // This activity
                           R.string.error_could_not_get_selected_item, // Message
                           Toast.LENGTH_LONG // Long duration
                        ).show();
                     }
                  }
                  else {
                     Toast.makeText(
                        this, // This activity
                        R.string.error_no_playlist, // Message
                        Toast.LENGTH_LONG // Long duration
                     ).show();
                  }

                  if (sendIntent != null) {
                     startActivity(sendIntent);
                  }
               }
            }
            break;

            case 6: { // Track info.
               if (playlist != null) {
                  final AudioItem trackItem = playlist.getItem(index);
                  if (trackItem != null) {
                     trackItem.getTrackType().isLiveStream();
                     pendingTrack = trackItem;
                     // Stores the track, then shows dialog 3. The dialog is created once, and
                     // onPrepareDialog runs on every show and starts the info load for
                     // pendingTrack.
                     showDialog(3);
                  }
               }
            }
            break;

            case 11: { // Download and play.
               if (playlist != null) {
                  final AudioItem track = playlist.getItem(index);
                  // Only downloadable, non-live tracks are queued. A bound cache service takes the
                  // request directly; otherwise a DOWNLOAD intent with AUTOPLAY true starts
                  // AudioCacheService.
                  if (track != null && track.isDownloadable() && !track.getTrackType().isLiveStream()) {
                     if (cacheService != null) {
                        cacheService.requestDownload(
                           track.getUri(),
                           false,
                           true
                        );
                     }
                     else {
                        final Intent intent = new Intent(
                           "com.mivorio.dev526925.app505437.AudioCache.action.DOWNLOAD",
                           null,
                           getApplicationContext(),
                           AudioCacheService.class
                        );
                        intent.putExtra(
                           "com.mivorio.dev526925.app505437.extra.FROM_URI",
                           track.getUri()
                        );
                        intent.putExtra(
                           "com.mivorio.dev526925.app505437.extra.AUTOPLAY",
                           true
                        );
                        startService(intent);
                     }
                  }
               }
            }
            break;

            case 12: { // Download for offline use.
               if (playlist != null) {
                  final AudioItem track = playlist.getItem(index);
                  // Same path as group 11, but the intent fallback sends AUTOPLAY false.
                  if (track != null && track.isDownloadable() && !track.getTrackType().isLiveStream()) {
                     if (cacheService != null) {
                        cacheService.requestDownload(
                           track.getUri(),
                           false,
                           false
                        );
                     }
                     else {
                        final Intent intent = new Intent(
                           "com.mivorio.dev526925.app505437.AudioCache.action.DOWNLOAD",
                           null,
                           getApplicationContext(),
                           AudioCacheService.class
                        );
                        intent.putExtra(
                           "com.mivorio.dev526925.app505437.extra.FROM_URI",
                           track.getUri()
                        );
                        intent.putExtra(
                           "com.mivorio.dev526925.app505437.extra.AUTOPLAY",
                           false
                        );
                        startService(intent);
                     }
                  }
               }
            }
            break;

            case 13: { // Cancel download.
               // Cancelling needs the bound cache service; without it nothing happens.
               if (playlist != null && cacheService != null) {
                  final AudioItem track = playlist.getItem(index);
                  if (track != null) {
                     cacheService.cancelDownload(track.getUri());
                  }
               }
            }
            break;

            case 14:
            case 15: { // Play.
               // Groups 14 and 15 both go through playTrack, which also binds the service when
               // needed.
               playTrack(index);
            }
            break;

            case 16: { // Pause.
               if (audioService != null && playlist != null) {
                  // Pause acts only when the service holds this playlist and the row is its
                  // current track; any other row is ignored. Stop and rewind use the same test.
                  final boolean isActive = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
                  if (isActive) {
                     audioService.refreshPlaylist();
                     audioService.setAutoPlay(false);
                     final Intent pauseIntent = new Intent(
                        audioService.getPauseAction(),
                        null,
                        Audio75050.this,
                        audioService.getClass()
                     );
                     startService(pauseIntent);
                  }
               }
            }
            break;

            case 17: { // Stop.

               if (audioService != null && playlist != null) {
                  final boolean isActive = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
                  if (isActive) {
                     audioService.refreshPlaylist();
                     audioService.setAutoPlay(false);
                     final Intent stopIntent = new Intent(
                        audioService.getStopAction(),
                        null,
                        Audio75050.this,
                        audioService.getClass()
                     );
                     startService(stopIntent);
                  }
               }
            }
            break;

            case 18: { // Rewind.
               if (audioService != null && playlist != null) {
                  // An active track is sought to 0 and its cached progress is reset; an inactive
                  // one only has its cache progress reset. save marks that something changed, so
                  // the list redraws to show it.
                  boolean save = false;
                  final boolean isActive = playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
                  if (isActive) {
                     audioService.refreshPlaylist();
                     audioService.setAutoPlay(false);
                     audioService.seekTo(0);
                     if (cacheService != null) {
                        cacheService.setProgress(
                           playlist.getUriAt(index),
                           0
                        );
                     }
                     save = true;
                  }
                  else {
                     // The service isn't playing it. Use the cache service directly.
                     if (cacheService != null) {
                        cacheService.setProgress(
                           playlist.getUriAt(index),
                           0
                        );
                        save = true;
                     }
                  }
                  if (save) {
                     final BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
                     if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                     }
                  }
               }
            }
            break;

            case 19: { // Delete cached file.
               if (playlist != null) {
                  final AudioItem track = playlist.getItem(index);
                  if (track != null) {
                     if (cacheService != null) {
                        // A bound cache service deletes the file directly; otherwise a DELETE
                        // intent carrying the URI starts AudioCacheService.
                        cacheService.deleteCached(track.getUri());
                     }
                     else {
                        final Intent intent = new Intent(
                           "com.mivorio.dev526925.app505437.AudioCache.action.DELETE",
                           null,
                           getApplicationContext(),
                           AudioCacheService.class
                        );
                        intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", track.getUri());
                        startService(intent);
                     }
                  }
               }
            }
            break;

            default:
               success = super.onContextItemSelected(item);
               break;
         } // end switch
      } // end if valid index
      else {
         success = super.onContextItemSelected(item);
      }
      return success;
   }

   @Override
   public void onCreate(final Bundle savedInstanceState) {
      // The order is: inflate the controls, wire the click listeners, theme the action bar,
      // register the context menu, restore the bundle, then build or load the playlist. The
      // playlist step reads showingTrackInfo and pendingTrack, which are restored just before it.
      super.onCreate(savedInstanceState);

      setContentView(R.layout.audio_list);

      final ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
      if (stub != null) {
         stub.setLayoutResource(R.layout.music_controls);
         // NO_ID keeps the inflated layout's own id instead of replacing it with a stub-assigned
         // one.
         stub.setInflatedId(ViewStub.NO_ID);
         View view = stub.inflate();
         if (view == null) {
            stub.setVisibility(View.GONE);
         }
         else {
            final TextView titleView = (TextView)view.findViewById(R.id.track_title);
            if (titleView != null) {
               try {
                  // If parsing fails, the title keeps the color from the layout.
                  titleView.setTextColor(ColorParser.parseColor("#bebebe"));
               }
               catch (final IllegalArgumentException e) {
                  // ignore and use default.
               }
            }
         }
      }

      if (playButton == null) {
         playButton = (ImageButton)findViewById(R.id.play);
      }
      if (playButton != null) {
         playButton.setOnClickListener(this);
      }

      if (pauseButton == null) {
         pauseButton = (ImageButton)findViewById(R.id.pause);
      }
      if (pauseButton != null) {
         pauseButton.setOnClickListener(this);
      }

      final ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
      if (prevButton != null) {
         prevButton.setOnClickListener(this);
      }

      final ImageButton nextButton = (ImageButton)findViewById(R.id.next);
      if (nextButton != null) {
         nextButton.setOnClickListener(this);
      }

      final View shuffleBox = findViewById(R.id.indicator_shuffle_box);
      if (shuffleBox != null) {
         shuffleBox.setOnClickListener(this);
      }

      final View repeatBox = findViewById(R.id.indicator_repeat_box);
      if (repeatBox != null) {
         repeatBox.setOnClickListener(this);
      }

      // Read only once per instance because the field starts at -1.
      if (themeStyle == -1) {
         themeStyle = ActionBarHelper.getThemeStyle(this);
      }

      final ActionBar bar = getSupportActionBar();
      if (bar != null) {

         ActionBarHelper.setupActionBar(
            bar,
            false,
            themeSelector.shouldUseHomeAsUp(
               this,
               "classic"
            )
         );
         ActionBarHelper.applyTheme(
            this,
            bar,
            themeStyle
         );
      }

      // Add long-press listener.
      final ListView list = getListView();
      // A long press on a row now calls onCreateContextMenu.
      registerForContextMenu(list);

      backgroundImage = (ImageView)findViewById(R.id.background_image);
      if (backgroundImage != null) {
         ImageLoader.loadImage(
            backgroundImage,
            getResources(),
            R.drawable.audio75050_background_image
         );
      }

      // Set background tint if there's a control that needs it.
      View background = findViewById(R.id.background_frosting);

      if (background != null) {
         // ARGB colour with alpha 0x7f: a dark grey at about half opacity over the background
         // image.
         background.setBackgroundColor(0x7f333333);
      }

      boolean isPending = false;
      if (savedInstanceState != null) {
         showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
         pendingTrack = savedInstanceState.getParcelable("GettingTrackInfo");
         // Becomes true when a track info load or the info dialog was active before recreation.
         isPending = pendingTrack != null || showingTrackInfo;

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

         // Restored so that a spinner and the refresh item reappear after rotation.
         progressOnActionReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
         needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
         playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
      }

      refreshPending = false;
      // If the manager is already loading or expanding, for example one started before a rotation,
      // no new request is made; the broadcast will deliver the result, and the spinner is shown
      // again only for an expansion.
      if (!Audio75050_PlaylistManager.isLoadingOrExpanding(this)) {
         playlistExpandable = Playlist.isExpandable(
            this,
            R.array.Audio75050_track_types,
            R.array.Audio75050_track_files
         );

         if (playlistExpandable) {
            needRefreshAction = true;
            // Load the saved playlist; force a reload when restoring track info.
            final long reloadIntervalMilliseconds;
            if (!showingTrackInfo && !isPending) {
               reloadIntervalMilliseconds = AlarmManager.INTERVAL_DAY;
            }
            else {
               reloadIntervalMilliseconds = 0L;
            }

            startPlaylistLoad(reloadIntervalMilliseconds);
         }
         else {
            // Nothing to load, so just make the adapter from the resources.
            final PlaylistExpander expander = new PlaylistExpander(this);

            // A non-expandable playlist is built synchronously from the four resource arrays and
            // shown at once, without the manager; needRefreshAction is not set on this path.
            playlist =
               expander
                  .setFolder("Audio75050/playlist_505437_526925_75050")
                  .setTracks(
                     this,
                     R.array.Audio75050_track_files,
                     R.array.Audio75050_track_titles,
                     R.array.Audio75050_track_descriptions,
                     R.array.Audio75050_track_types
                  )
                  .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                  .setPlaylistMode(getPlaylistMode())
                  .setRepeatMode(getRepeatMode())
                  .setOwner(getClass().getName())
                  .build();

            refreshListAdapter(list);
         }
      }
      else {
         // After recreation the flags came from the bundle; only a fresh start recomputes them
         // here.
         if (savedInstanceState == null) {
            needRefreshAction = playlistExpandable = Playlist.isExpandable(
               this,
               R.array.Audio75050_track_types,
               R.array.Audio75050_track_files
            );
         }

         if (Audio75050_PlaylistManager.isExpanding(this))
         {
            showProgress();
         }
      }

      // The hardware volume keys then adjust the music stream while this activity is in front.
      setVolumeControlStream(AudioManager.STREAM_MUSIC);

      LifecycleHelper.onCreate(
         this,
         (LinearLayout)findViewById(R.id.contentLayout)
      );

      ActivityHelper.setup(this);

      final WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
      // Records the display rotation in displayRotationValue; if no display is returned it stays
      // -1.
      final Display display = manager.getDefaultDisplay();
      if (display != null) {
         displayRotationValue = display.getRotation();
      }

   }

   @Override
   public void onCreateContextMenu(
      final ContextMenu menu,
      final View v,
      final ContextMenu.ContextMenuInfo menuInfo
   )
   {
      super.onCreateContextMenu(menu, v, menuInfo);

      final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
      // The group id encodes the action (6 track info, 1 ringtone, 2 notification, 3 alarm, 4
      // share) and the unshifted row is the item id, which onContextItemSelected shifts by
      // listOffset again. Track info needs a non-null track, and ringtone also needs phone
      // service.
      final int pos = info.position + listOffset;
      if (playlist != null && playlist.isValidIndex(pos)) {
         final AudioItem track = playlist.getItem(pos);
         if (track != null) {
            menu.setHeaderTitle(track.getTitle());
            menu.add(
               6,
               info.position,
               0,
               R.string.audio_context_menu_track_info
            );
         }
         else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
         }

         if (allowRingtone && hasPhoneService()) {
            menu.add(
               1,
               info.position,
               0,
               R.string.audio_context_menu_ringtone
            );
         }
         if (allowNotificationSound) {
            menu.add(
               2,
               info.position,
               0,
               R.string.audio_context_menu_notification_sound
            );
         }
         if (allowAlarmSound) {
            menu.add(
               3,
               info.position,
               0,
               R.string.audio_context_menu_alarm_sound
            );
         }

         if (allowShare) {
            menu.add(
               4,
               info.position,
               0,
               R.string.audio_context_menu_share
            );
         }
      }
   }

   /**
    * Create a dialog for the UI.
    *
    * @param id The ID of the dialog: 0 about, 2 track info, 3 getting track info.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      final Dialog dialog;
      // Runs once per id; later showDialog calls reuse the dialog, and only onPrepareDialog
      // refreshes its contents.
      switch (id) {
         case 0: {
            dialog = AboutDialog.createAboutDialog(this);
         }
         break;

         case 2:
            final LayoutInflater factory = LayoutInflater.from(this);
            // Kept in trackInfoView for onPrepareDialog and onSaveInstanceState.
            trackInfoView = factory.inflate(R.layout.audio_track_info, null);
            dialog = new AlertDialog.Builder(Audio75050.this)
               .setTitle(R.string.track_info_dialog_title)
               .setView(trackInfoView)
               .setPositiveButton(android.R.string.ok, new LoadClickListener(this))
               .setOnCancelListener(new LoadCancelListener(this))
               .create();
            break;

         case 3:
            // An indeterminate spinner while info loads; cancelling it goes to
            // LoadCancelDismissListener.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(
               new LoadCancelDismissListener(this)
            );
            break;

         default:
            dialog = super.onCreateDialog(id);
      }
      return dialog;
   }

   @Override
   public boolean onCreateOptionsMenu(final Menu menu) {
      MenuInflater inflater = getSupportMenuInflater();
      inflater.inflate(R.menu.audio_list_options_menu, menu);
      // The share provider gets an intent built now, so it reflects the track at the time the menu
      // is created.
      if (showShareAction) {
         MenuItem shareMenuItem = menu.findItem(R.id.share);
         if (shareMenuItem != null) {
            final ShareActionProvider provider = (ShareActionProvider)shareMenuItem.getActionProvider();
            if (provider != null) {
               provider.setShareHistoryFileName("share_history.xml");
               provider.setShareIntent(buildShareIntent());
            }
         }
      }
      else {
         menu.removeItem(R.id.share);
      }

      inflater.inflate(R.menu.default_options_menu, menu);

      // refreshMenuItem is captured only here, so a showProgress call made before this point just
      // sets the flag, and that flag is replayed now.
      if (needRefreshAction) {
         refreshMenuItem = menu.findItem(R.id.refresh);
         // Show the spinner if it was requested before the menu existed.
         if (progressOnActionReady) {
            showProgress();
         }
      }
      else {
         refreshMenuItem = null;
         menu.removeItem(R.id.refresh);
      }
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   protected void onDestroy() {
      LifecycleHelper.onDestroy(this);
      super.onDestroy();


      // Cancels the info task with interruption and drops the service and track references, then
      // releases the background drawables.
      if (pendingTask != null) {
         pendingTask.cancel(true);
         pendingTask = null;
      }
      pendingTrack = null;
      audioService = null;

      if (backgroundImage != null) {
         backgroundImage.setImageDrawable(null);
         backgroundImage.setBackgroundDrawable(null);
         backgroundImage = null;
      }
   }

   @Override
   protected void onListItemClick(
      final ListView list,
      final View view,
      final int position,
      final long id
   )
   {
      // Row 0 with offset 0 plays index 0; a negative result is ignored. super runs in both cases.
      final int pos = position + listOffset;

      if (pos >= 0) {
         playTrack(pos);
      }

      super.onListItemClick(
         list,
         view,
         position,
         id
      );
   }

   /**
    * Responds to user selecting a menu item in the Activity, typically
    * in the options menu.
    *
    * @param item The selected item.
    *
    * @return True if a selection was handled, false if activity
    * should look elsewhere for the selection.
    */

   @Override
   public boolean onOptionsItemSelected(final MenuItem item) {
      boolean actionHandled = false;

      // Shuffle items leave actionHandled false, so after switching they still go to
      // ActionBarHelper and then super. Repeat items count as handled only when a playlist exists.
      switch (item.getItemId()) {

         case R.id.stop: {
            if (audioService != null) {
               final Intent intent = new Intent(
                  audioService.getStopAction(),
                  null,
                  Audio75050.this,
                  audioService.getClass()
               );
               startService(intent);
            }
            actionHandled = true;
         }
         break;

         case R.id.refresh:
            actionHandled = true;

            // Save list position.
            saveListPosition();

            // The scroll position is saved first, so the re-expanded list returns to it through
            // refreshListAdapter.
            expandPlaylist();
            break;

         case R.id.share: {
            startActivity(buildShareIntent());
            actionHandled = true;
         }
         break;

         case R.id.shuffle_mode_on: {
            setShuffleMode(PlaylistMode.SHUFFLE, null);
         }
         break;

         case R.id.shuffle_mode_off: {
            setShuffleMode(PlaylistMode.SEQUENTIAL, null);
         }
         break;

         case R.id.repeat_mode_off: {
            if (playlist != null) {
               setRepeatMode(RepeatMode.OFF, null);
               actionHandled = true;
            }
         }
         break;

         case R.id.repeat_mode_single: {
            if (playlist != null) {
               setRepeatMode(RepeatMode.ONE_TRACK, null);
               actionHandled = true;
            }
         }
         break;

         case R.id.repeat_mode_all: {
            if (playlist != null) {
               setRepeatMode(RepeatMode.ALL_TRACKS, null);
               actionHandled = true;
            }
         }
         break;

         case R.id.goto_current_track: {
            Toast.makeText(
               this,
               R.string.no_current_track,
               Toast.LENGTH_LONG
            ).show();
            actionHandled = true;
         }
         break;
      }

      boolean result;
      if (actionHandled) {
         result = true;
      }
      else if (ActionBarHelper.handleOptionsItem(this, item)) {
         result = true;
      }
      else {
         result = super.onOptionsItemSelected(item);
      }

      return result;
   }

   @Override
   protected void onPause() {
      LifecycleHelper.onPause(this);
      super.onPause();
      // The list position is saved on every pause, so a later load or refresh can restore it.
      saveListPosition();

      retainingConfig = false;
   }

   /**
    * Prepare dialog UI for display.
    *
    * @param id     The dialog to prepare.
    * @param dialog The dialog to prepare.
    */
   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
      // For dialog 2, each info row (heading, line and text) is shown or hidden depending on
      // whether its field is empty. For dialog 3, this starts the info task that matches
      // pendingTrack.
      super.onPrepareDialog(id, dialog);
      if (id == 2) {
         // Fills the dialog only while showingTrackInfo is set; otherwise it keeps its previous
         // contents.
         if (showingTrackInfo && trackInfoView != null) {
            final TextView title = (TextView)trackInfoView.findViewById(R.id.title_text);
            if (title != null) {
               if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                  title.setText(trackInfoTitle);
               }
               else {
                  title.setText(getString(R.string.track_has_no_title));
               }
            }

            // Show artist, album, year, shoutcast and description independently.
            final View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
            final View artistLine = trackInfoView.findViewById(R.id.artist_line);
            final TextView artist = (TextView)trackInfoView.findViewById(R.id.artist_text);
            if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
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
            }
            else {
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

            final View albumHeading = trackInfoView.findViewById(R.id.album_heading);
            final View albumLine = trackInfoView.findViewById(R.id.album_line);
            final TextView album = (TextView)trackInfoView.findViewById(R.id.album_text);
            if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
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
            }
            else {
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

            final View yearHeading = trackInfoView.findViewById(R.id.year_heading);
            final View yearLine = trackInfoView.findViewById(R.id.year_line);
            final TextView year = (TextView)trackInfoView.findViewById(R.id.year_text);
            if (trackInfoYear != null && trackInfoYear.length() > 0) {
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
            }
            else {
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

            final View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
            final View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
            final TextView shoutcast = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
            if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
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
            }
            else {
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

            final View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
            final View descriptionLine = trackInfoView.findViewById(R.id.description_line);
            final TextView description = (TextView)trackInfoView.findViewById(R.id.description_text);
            if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
               if (descriptionHeading != null) {
                  descriptionHeading.setVisibility(View.VISIBLE);
               }
               if (descriptionLine != null) {
                  descriptionLine.setVisibility(View.VISIBLE);
               }
               if (description != null) {
                  description.setText(trackInfoDescription);
                  description.setVisibility(View.VISIBLE);
                  final ScrollView view = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                  if (view != null) {
                     // Posted to the scroll view's message queue, so it runs after this method
                     // returns rather than during dialog preparation.
                     view.post(new ScrollToPositionTask(this, view));
                  }
               }
            }
            else {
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
      }
      else if (id == 3) {
         final AudioItem track = pendingTrack;
         if (track != null) {
            // Live streams use RemoteInfoTask on the URI, assets open a file descriptor, and other
            // tracks use FileInfoTask on the URI. Each path stores its task in pendingTask so
            // onDestroy can cancel it.
            if (track.getTrackType().isLiveStream()) {
               pendingTrack = track;
               final MetadataResultHandler22 callback = new MetadataResultHandler22(this, track);
               final RemoteInfoTask remoteTask = new RemoteInfoTask(callback);
               pendingTask = remoteTask;
               remoteTask.execute(track.getUri());
            }
            else {
               pendingTrack = track;

               final MetadataLoadCallback callback = new MetadataLoadCallback(this, track);
               if (track.isAsset()) {
                  final MetadataLoader metadataLoader = new MetadataLoader(callback);
                  pendingTask = metadataLoader;

                  AssetFileDescriptor assetDesc;
                  try {
                     final String uri = track.getUri();

                     // Prefix the playlist's asset folder, if any.
                     String prefix = "";
                     final String folderPath = (playlist != null) ? playlist.getFolder() : null;
                     if (folderPath != null && folderPath.length() > 0) {
                        prefix = folderPath + "/";
                     }

                     // The folder is prefixed when present: folder "f" and uri "a.mp3" open
                     // "f/a.mp3", while an empty folder opens "a.mp3".
                     assetDesc = getAssets().openFd(prefix+uri);
                     metadataLoader.execute(assetDesc);
                  }
                  catch (final IOException e) {
                     e.printStackTrace();

                     pendingTask = null;
                     pendingTrack = null; // So we know we don't have info to show.
                     // Report the failure later through the handler.
                     if (handler != null) {
                        handler.post(
                           new MetadataLoadFallbackTask(this, track)
                        );
                     }
                  }
               }
               else {
                  final FileInfoTask task = new FileInfoTask(callback);
                  pendingTask = task;
                  task.execute(track.getUri());
               }
            }
         }
         else {
            // With no pending track, for example after pendingTrack was cleared on an asset
            // failure, an error task is posted instead of starting a load.
            if (handler != null) {
               handler.post(new TrackInfoErrorTask(this));
            }
         }
      }
   }

   @Override
   public boolean onPrepareOptionsMenu(final Menu menu) {
      // Each time the menu opens, the submenu item for the saved shuffle and repeat modes is
      // checked; unknown repeat modes select off.
      MenuItem shuffleModeMenuItem = menu.findItem(R.id.shuffle_mode);
      if (shuffleModeMenuItem != null) {
         SubMenu shuffleSubmenu = shuffleModeMenuItem.getSubMenu();
         if (shuffleSubmenu != null) {
            MenuItem item = shuffleSubmenu.findItem(
               (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
                  ? R.id.shuffle_mode_off
                  : R.id.shuffle_mode_on
            );
            if (item != null) {
               item.setChecked(true);
            }
         }
      }
      MenuItem repeatModeMenuItem = menu.findItem(R.id.repeat_mode);
      if (repeatModeMenuItem != null) {
         int selectedItemId;
         SubMenu repeatSubmenu = repeatModeMenuItem.getSubMenu();
         if (repeatSubmenu != null) {
            RepeatMode mode = getRepeatMode();
            switch (mode) {
               case OFF:
                  selectedItemId = R.id.repeat_mode_off;
                  break;
               case ONE_TRACK:
                  selectedItemId = R.id.repeat_mode_single;
                  break;
               case ALL_TRACKS:
                  selectedItemId = R.id.repeat_mode_all;
                  break;
               default:
                  selectedItemId = R.id.repeat_mode_off;
                  break;
            }
            MenuItem item = repeatSubmenu.findItem(selectedItemId);
            if (item != null) {
               item.setChecked(true);
            }
         }
      }

      return super.onPrepareOptionsMenu(menu);
   }

   @Override
   protected void onRestart() {
      super.onRestart();

      // Only expandable playlists react. EXPANDED status re-expands, SAVED reloads with a one-day
      // maximum age, and any other status does nothing.
      if (playlistExpandable) {
         LifecycleHelper.onRestart();

         final PlaylistStatus status = Audio75050_PlaylistManager.getStatus(this);
         if (status == PlaylistStatus.EXPANDED) {
            expandPlaylist();
         }
         else if (status == PlaylistStatus.SAVED) {
            startPlaylistLoad(AlarmManager.INTERVAL_DAY);
         }
      }
   }

   @Override
   protected void onRestoreInstanceState(final Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // Kept until onResume applies it to the list view.
      listState = savedInstanceState.getParcelable("listState");
   }

   @Override
   protected void onResume() {
      super.onResume();

      // Applied once and cleared, so later resumes do not jump back to an old position.
      if (listState != null) {
         getListView().onRestoreInstanceState(listState);
         listState = null;
      }

      LifecycleHelper.onResume(this);
   }

   @Override
   public Object onRetainNonConfigurationInstance() {
      // Marks that the instance is being retained across a configuration change; onPause resets
      // the flag.
      retainingConfig = true;
      return super.onRetainNonConfigurationInstance();
   }

   @Override
   public void onSaveInstanceState(final Bundle outState) {
      super.onSaveInstanceState(outState);

      final ListView listView = getListView();
      final Parcelable listState = listView.onSaveInstanceState();
      // Also kept in the field, so if this instance resumes without being recreated, onResume
      // restores the same position.
      this.listState = listState;
      outState.putParcelable("listState", listState);

      // Save track info status and most recent info in case of rotation.
      if (pendingTrack != null) {
         // Written only when a track is pending; otherwise onCreate reads null for it.
         outState.putParcelable("GettingTrackInfo", pendingTrack);
      }

      outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
      if (showingTrackInfo && trackInfoView != null) {
         final View scroll = trackInfoView.findViewById(R.id.scrollview);
         if (scroll != null) {
            // The current dialog scroll is captured only while the info dialog is showing;
            // otherwise only the earlier value in the field remains.
            trackInfoScrollY = scroll.getScrollY();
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
    * Bind to the audio service and register the broadcast receivers.
    */

   @Override
   protected void onStart() {
      super.onStart();

      LifecycleHelper.onStart(this);

      ActionBarHelper.updateActionBar(getSupportActionBar(), themeStyle);

      // The playback mode is read again on every start, so preference changes take effect when the
      // activity returns.
      playerType = PodcastPreferences.getPlaybackMode(this);

      // The cache is bound first, so the cache refresh that the player's connection starts finds it.
      if (!cacheBound) {
         // Binding the cache service first lets the cache refresh started by the player connection
         // find it, as the comment above says.
         bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
      }

      // Skipped while bound or while a bind from playTrack or an earlier onStart is still pending.
      if (!serviceBound && !serviceBinding) {
         serviceBinding = true;

         final Intent intent = new Intent(
            "com.mivorio.dev526925.app505437.audio.action.START",
            null,
            Audio75050.this,
            AudioService.class
         );

         intent.putExtra(
            "com.mivorio.dev526925.app505437.extra.PLAYER_TYPE",
            0
         );

         bindService(
            intent, // Intent identifying the service.
            audioServiceConnection, // Object to report back to when service starts.
            Context.BIND_AUTO_CREATE
         );
      }

      // Each receiver is created only while null, so onStart cannot register it twice before
      // onStop unregisters and nulls it.
      if (audioServiceReceiver == null) {
         final IntentFilter filter =
            new IntentFilter("com.mivorio.dev526925.app505437.broadcast.STATE_CHANGED");
         filter.addAction("com.mivorio.dev526925.app505437.broadcast.NOW_PLAYING_TEXT_CHANGED");
         filter.addAction("com.mivorio.dev526925.app505437.broadcast.POSITION_CHANGED");
         filter.addAction("com.mivorio.dev526925.app505437.broadcast.TRACK_CHANGED");
         filter.addAction("com.mivorio.dev526925.app505437.broadcast.ERROR");
         filter.addCategory(Intent.CATEGORY_DEFAULT);

         audioServiceReceiver = new AudioServiceReceiver(this);
         if (audioServiceReceiver != null) {
            registerReceiver(audioServiceReceiver, filter);
         }
      }

      if (ringtoneReceiver == null) {
         final IntentFilter ringtoneFilter =
            new IntentFilter(
               "com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_SET"
            );
         ringtoneFilter.addAction(
            "com.mivorio.dev526925.app505437.SetRingtoneService.ERROR"
         );
         ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);

         ringtoneReceiver = new SetRingtoneReceiver(this);
         if (ringtoneReceiver != null) {
            registerReceiver(ringtoneReceiver, ringtoneFilter);
         }
      }

      if (playlistReceiver == null) {
         IntentFilter playlistFilter =
            new IntentFilter("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.broadcast.PLAYLIST_LOADED");
         playlistFilter.addAction("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
         playlistFilter.addAction("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.broadcast.PLAYLIST_SAVED");
         playlistFilter.addAction("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
         playlistFilter.addAction("com.mivorio.dev526925.app505437.Audio75050.PlaylistManager.broadcast.ERROR");
         playlistFilter.addCategory(Intent.CATEGORY_DEFAULT);

         playlistReceiver = new PlaylistManagerReceiver(this);
         if (playlistReceiver != null) {
            registerReceiver(playlistReceiver, playlistFilter);
         }
      }

      // Runs last. Before the service connects, this just disables the bar.
      updateSeekBar();
   }

   @Override
   protected void onStop() {
      super.onStop();

      // Saves an expandable playlist unless the manager is already saving or expanding.
      if (playlistExpandable && !Audio75050_PlaylistManager.isSavingOrExpanding(this)) {
         savePlaylist();
      }

      if (loadTask != null) {
         loadTask.cancel(true);
         loadTask = null;
      }

      // Resetting both flags lets the next onStart bind again.
      if (serviceBound) {
         unbindService(audioServiceConnection);
         serviceBound = false;
         serviceBinding = false;
      }
      if (cacheBound) {
         unbindService(cacheServiceConnection);
         cacheBound = false;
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

      // Don't keep references to views.
      trackTitleView = null;
      // The views are dropped here; the lazy lookups fetch them again when needed.
      seekBar = null;

      // Hides the spinner and clears any pending spinner request.
      hideProgress();

      LifecycleHelper.onStop(this);
   }

   @Override
   protected void onUserLeaveHint() {

   }

}
