/*
 * Shows one playlist of audio tracks as a list with play, pause, previous, next, shuffle, repeat
 * and seek controls, and drives playback through a bound AudioService. The playlist either comes
 * back from Audio75064_PlaylistManager through broadcasts handled by PlaylistManagerReceiver, or
 * is built directly from resource arrays when it is not expandable. User actions become intents
 * sent to AudioService or AudioCacheService, and the service's state broadcasts return through
 * AudioServiceReceiver to update the seek bar, buttons and title. The playlist, audioService and
 * audioCacheService fields are shared by the connection objects, receivers and handlers. onStart
 * binds and registers everything, and onStop undoes it.
 */
package com.mivorio.dev526925.app505437;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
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
 * The list rows are the playlist's tracks. A long press opens a context menu with per-track
 * actions, and the options menu holds share, refresh, stop and the shuffle and repeat choices. The
 * same activity object is the click listener for every playback control.
 */
public class Audio75064 extends SherlockListActivity implements View.OnClickListener
{	
	/**
	 * Static, so every instance shares one helper; onCreate asks it whether the action bar gets an
	 * up button.
	 */
	private static HomeAsUpHelper themeHelper=new HomeAsUpHelper();
	int themeStyle=-1; // Start with -1 so that we'll know later that we've never set themeStyle
	/**
	 * These four flags gate both the context menu entries and the matching actions in
	 * onContextItemSelected. Nothing in this class changes them after they are set here.
	 */
	private boolean ringtoneEnabled=true;
	private boolean notificationEnabled=true;
	private boolean alarmEnabled=true;
	private boolean shareEnabled=true;
	/**
	 * Chooses between a ShareActionProvider on the share menu item and removing that item.
	 */
	private boolean shareInMenu=true;
	boolean blinkVisible=false;
	/**
	 * Added to every list position to turn it into a playlist index. No code in this class assigns
	 * it, so it keeps its default of 0.
	 */
	private int positionOffset;	
	private int lastRotation=-1;	
	private View trackInfoView;	
	/**
	 * When set, the next refreshList call with a bound service starts track 0 if the service is
	 * idle, then clears the flag. onCreate resets it to false.
	 */
	boolean pendingPlaylistLoad;
	/**
	 * True when the track resource arrays describe a playlist that must be loaded or expanded by
	 * the playlist manager instead of being built in place.
	 */
	private boolean playlistExpandable;
	/**
	 * List scroll state captured in onRestoreInstanceState and applied once in onResume.
	 */
	private Parcelable listState;	
	private MenuItem refreshItem;
	/**
	 * Records a spinner request made before the refresh menu item existed, so onCreateOptionsMenu
	 * can start it later.
	 */
	private boolean progressOnActionReady;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item. It is saved and restored with
	 * the instance state.
	 */
	private boolean refreshNeeded;
	private PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * At most one cache refresh task runs at a time; refreshUi cancels the previous one and onStop
	 * cancels and drops it.
	 */
	private CacheRefreshTaskTwo loadTask;
	/**
	 * The playlist shown in the list. PlaylistManagerReceiver replaces it when a loaded or
	 * expanded list arrives.
	 */
	Playlist playlist;
	CacheStore cacheStore;
	private ImageView backgroundImage;
	
	private ImageButton playButton;
	private ImageButton pauseButton;
	
	SeekBar seekBar;
	/**
	 * Vertical scroll offset of the track info dialog, written in onSaveInstanceState so a
	 * recreated dialog can return to it.
	 */
	int trackInfoScrollY;
	/**
	 * Last text passed to setTrackTitle. It is saved with the instance state, and onCreate puts it
	 * back on screen.
	 */
	String statusText;
	/**
	 * The trackInfo strings fill the sections of dialog 2. An empty or null string hides that
	 * section in onPrepareDialog.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;	
	String trackInfoDescription;
	/**
	 * The running fetch for dialog 3. onDestroy cancels it, and resetTrackInfo drops it together
	 * with trackInfoItem.
	 */
	TrackInfoTask trackInfoTask;
	/**
	 * The item whose info is being fetched. It is saved as a parcelable so a recreated activity
	 * knows a fetch was under way.
	 */
	AudioItem trackInfoItem;
	/**
	 * Set while dialog 2 is showing, which decides whether onPrepareDialog fills its fields and
	 * whether its scroll position is saved.
	 */
	boolean showingTrackInfo;

	private boolean retainingConfig;
	private TextView trackTitleText;
	
	AudioService audioService;
	private AudioServiceReceiver audioServiceReceiver;
	/**
	 * Replaced in onStart by the mode stored in PodcastPreferences.
	 */
	private PlaybackMode playerType=PlaybackMode.STREAM;
	/**
	 * The cache connection sets this flag and audioCacheService; onStop unbinds and clears the
	 * flag.
	 */
	boolean cacheBound;
	AudioCacheService audioCacheService;
	private SetRingtoneReceiver setRingtoneReceiver;
	
	/**
	 * serviceBound is true once the audio connection is live. bindRequested stops a second
	 * bindService call while a bind is still pending, and onStop clears both.
	 */
	boolean serviceBound=false;
	private boolean bindRequested=false;
	
	/**
	 * Builds a one-line description of an item: the title, then album, artist and year in brackets
	 * where present, then the URI for remote items. For example, title "Song", album "A", no
	 * artist and year "1999" give "Song (A, 1999)". A remote copy adds " " and its URI. With no
	 * title the URI alone is used, and a null item gives an empty result.
	 */
	private String describeTrack(AudioItem audioItem)
	{
		String desc="";
		if (audioItem!=null)
		{
			desc=audioItem.getTitle();
			if (desc!=null && desc.length()>0)
			{
				String album=audioItem.getAlbum();
				String artist=audioItem.getArtist();
				String year=audioItem.getYear();
				boolean hasAlbum=(album!=null) && (album.length()>0);
				boolean hasArtist=(artist!=null) && (artist.length()>0);
				boolean hasYear=(year!=null) && (year.length()>0);
				// The bracket is opened only when at least one of the three fields is non-empty,
				// so a bare title gets no empty "()".
				if (hasAlbum || hasArtist || hasYear)
				{
					desc=desc+" (";
					if (hasAlbum)
					{
						desc=desc+album; 
						if (hasArtist)
							desc=desc+", "+artist;
						if (hasYear)
							desc=desc+", "+year;
					}
					else if (hasArtist)
					{
						desc=desc+artist;
						if (hasYear)
							desc=desc+", "+year;
					}
					else if (hasYear)
						desc=desc+year;
					desc=desc+")";
				}
				if (audioItem.isRemote())
				{
					if (desc.length()>0)
						desc=desc+" ";
					desc=desc+audioItem.getUri();
				}
			}
			else
			{
				String uri=audioItem.getUri();
				if (uri!=null && uri.length()>0)
					desc=audioItem.getUri();
				else
					desc="";
			}
		}
		// An empty description stays empty, so the callers fall back to the app name.
		return ((desc.length()>0) ? getString(R.string.listening_to, desc) : "");
	}

	/**
	 * Treats the device as able to take calls when the phone type is anything but PHONE_TYPE_NONE,
	 * and also when no TelephonyManager is returned.
	 */
	private boolean hasPhoneRadio()
	{
		TelephonyManager telephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return ((telephonyManager==null) || (telephonyManager.getPhoneType()!=TelephonyManager.PHONE_TYPE_NONE));
	}
	
	/**
	 * Maps a RingtoneManager type to the display name used inside the ringtone toasts.
	 */
	private String describeRingtoneType(int ringtoneType)
	{		
		String typeName;
		switch (ringtoneType)
		{
		case RingtoneManager.TYPE_RINGTONE:
			typeName=getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			typeName=getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			typeName=getString(R.string.alarm_sound);
			break;
		default:
			// Only the three RingtoneManager types used in this class are accepted. Any other
			// value throws, including from inside the toasts in setAsSound.
			throw new IllegalArgumentException("Invalid type: "+ringtoneType);
		}
		return (typeName);
	}
	
	/**
	 * Asks SetRingtoneService to set the playlist item at this index as the given system sound.
	 * The item, the playlist folder and the type travel as extras; the result comes back as a
	 * broadcast that SetRingtoneReceiver registers for.
	 */
	private void setAsSound(int position, int ringtoneType)
	{					
		// Checks run in this order: storage, playlist, valid index, live stream, phone radio. Each
		// failure shows its own toast and starts no service.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			if (playlist!=null)
			{
				AudioItem selectedItem=null;
				// An out-of-range index leaves selectedItem null, which falls through to the
				// "could not get selected item" toast instead of throwing.
				if (playlist.isValidIndex(position))
					selectedItem=playlist.getItem(position);
				if (selectedItem!=null)
				{
					// Live streams are refused because there is no fixed file to set as a sound.
					if (selectedItem.getTrackType().isLiveStream())
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, describeRingtoneType(ringtoneType)), Toast.LENGTH_LONG).show();
					else if (!hasPhoneRadio() && (ringtoneType==RingtoneManager.TYPE_RINGTONE))
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					else
					{
						Intent setIntent=new Intent(this, SetRingtoneService.class);				
						setIntent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.AUDIO_ITEM", selectedItem);				
						setIntent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						setIntent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(setIntent);
					}
				}
				else
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		}
		else
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, describeRingtoneType(ringtoneType)), Toast.LENGTH_LONG).show();
	}
		
	/**
	 * Builds the three managed dialogs: 0 is the about box, 2 shows fetched track info and 3 is
	 * the indeterminate progress shown while fetching it. Any other id goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int dialogId) 
	{
		Dialog dialog;
	    switch (dialogId)
	    {
	    case 0:
	    		dialog=AboutDialog.createAboutDialog(this);
	    		break;
	    case 2:
			// The inflated view is kept in trackInfoView so onPrepareDialog and
			// onSaveInstanceState can reach its fields after creation.
			trackInfoView=LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			dialog=new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(android.R.string.ok, new InfoOkListener(this)).setOnCancelListener(new InfoCancelListener(this)).create();
			break;
	    case 3:
	    		ProgressDialog progDiag=new ProgressDialog(this);
	    		progDiag.setMessage(getString(R.string.getting_track_info));
	    		progDiag.setIndeterminate(true);
	    		// Cancelling the progress dialog goes to ProgressCancelListener, which gets this
	    		// activity.
	    		progDiag.setOnCancelListener(new ProgressCancelListener(this));
	    		dialog=progDiag;
	    		break;
	    default:
	    		dialog=super.onCreateDialog(dialogId);
	    		break;
	    }   	
		return (dialog);
	}
	
	/**
	 * For dialog 2, each of the title, artist, album, year, shoutcast and description sections is
	 * filled from the trackInfo fields or hidden. For dialog 3, it starts the fetch that suits
	 * trackInfoItem. The dialog is created once and prepared on every show, so the fetch starts
	 * again each time dialog 3 appears.
	 */
	@Override
	protected void onPrepareDialog(int dialogId, Dialog dialog)
	{
		super.onPrepareDialog(dialogId, dialog);
		if (dialogId==2)
		{
	    	if (showingTrackInfo && (trackInfoView!=null))
	    	{	
	    		TextView infoTitle=(TextView)trackInfoView.findViewById(R.id.title_text);
	    		if (infoTitle!=null)
	    		{
	    			String showTitle=null;
	    			// The title line is always visible, with a fallback string when the track has
	    			// no title.
	    			if ((trackInfoTitle!=null) && (trackInfoTitle.length()>0))
		    			showTitle=trackInfoTitle;
	    			else
	    				showTitle=getString(R.string.track_has_no_title);
	    			infoTitle.setText(showTitle);	    			
	    		}
	    		View artistHeading=trackInfoView.findViewById(R.id.artist_heading);
	    		View artistLine=trackInfoView.findViewById(R.id.artist_line);
	    		TextView infoArtist=(TextView)trackInfoView.findViewById(R.id.artist_text);
	    		// Heading, divider and text move together, so an empty artist leaves no stray
	    		// heading or divider. The album, year, shoutcast and description blocks below
	    		// follow the same pattern.
	    		if ((trackInfoArtist!=null) && (trackInfoArtist.length()>0))
	    		{
	    			if (artistHeading!=null)
	    				artistHeading.setVisibility(View.VISIBLE);
	    			if (artistLine!=null)
	    				artistLine.setVisibility(View.VISIBLE);	    			
	    			if (infoArtist!=null)
	    			{	    				    			
		    			infoArtist.setText(trackInfoArtist);
						infoArtist.setVisibility(View.VISIBLE);
	    			}
	    		}
	    		else
	    		{
	    			if (artistHeading!=null)
	    				artistHeading.setVisibility(View.GONE);
	    			if (artistLine!=null)
	    				artistLine.setVisibility(View.GONE);	    			
	    			if (infoArtist!=null)
						infoArtist.setVisibility(View.GONE);
	    		}
	    		View albumHeading=trackInfoView.findViewById(R.id.album_heading);
	    		View albumLine=trackInfoView.findViewById(R.id.album_line);
	    		TextView infoAlbum=(TextView)trackInfoView.findViewById(R.id.album_text);
	    		if ((trackInfoAlbum!=null) && (trackInfoAlbum.length()>0))
	    		{
	    			if (albumHeading!=null)
	    				albumHeading.setVisibility(View.VISIBLE);
	    			if (albumLine!=null)
	    				albumLine.setVisibility(View.VISIBLE);	    			
	    			if (infoAlbum!=null)
	    			{
		    			infoAlbum.setText(trackInfoAlbum);
		    			infoAlbum.setVisibility(View.VISIBLE);
	    			}	
	    		}
	    		else
	    		{
	    			if (albumHeading!=null)
	    				albumHeading.setVisibility(View.GONE);
	    			if (albumLine!=null)
	    				albumLine.setVisibility(View.GONE);	    			
	    			if (infoAlbum!=null)
	    				infoAlbum.setVisibility(View.GONE);
	    		}
	    		View yearHeading=trackInfoView.findViewById(R.id.year_heading);
	    		View yearLine=trackInfoView.findViewById(R.id.year_line);
	    		TextView infoYear=(TextView)trackInfoView.findViewById(R.id.year_text);
	    		if ((trackInfoYear!=null) && (trackInfoYear.length()>0))
	    		{
	    			if (yearHeading!=null)
	    				yearHeading.setVisibility(View.VISIBLE);
	    			if (yearLine!=null)
	    				yearLine.setVisibility(View.VISIBLE);	    			
	    			if (infoYear!=null)
	    			{
		    			infoYear.setText(trackInfoYear);
		    			infoYear.setVisibility(View.VISIBLE);
	    			}	    			
	    		}
	    		else
	    		{
	    			if (yearHeading!=null)
	    				yearHeading.setVisibility(View.GONE);
	    			if (yearLine!=null)
	    				yearLine.setVisibility(View.GONE);	    			
	    			if (infoYear!=null)
		    			infoYear.setVisibility(View.GONE);
	    		}
	    		View shoutcastHeading=trackInfoView.findViewById(R.id.shoutcast_heading);
	    		View shoutcastLine=trackInfoView.findViewById(R.id.shoutcast_line);
	    		TextView infoShoutcast=(TextView)trackInfoView.findViewById(R.id.shoutcast_text);
	    		if ((trackInfoShoutcast!=null) && (trackInfoShoutcast.length()>0))
	    		{
	    			if (shoutcastHeading!=null)
	    				shoutcastHeading.setVisibility(View.VISIBLE);
	    			if (shoutcastLine!=null)
	    				shoutcastLine.setVisibility(View.VISIBLE);
	    			if (infoShoutcast!=null)
	    			{
		    			infoShoutcast.setText(trackInfoShoutcast);
		    			infoShoutcast.setVisibility(View.VISIBLE);
					}
	    		}
	    		else
	    		{
	    			if (shoutcastHeading!=null)
	    				shoutcastHeading.setVisibility(View.GONE);
	    			if (shoutcastLine!=null)
	    				shoutcastLine.setVisibility(View.GONE);
	    			if (infoShoutcast!=null)
	    				infoShoutcast.setVisibility(View.GONE);
	    		}
	    		View descriptionHeading=trackInfoView.findViewById(R.id.description_heading);
	    		View descriptionLine=trackInfoView.findViewById(R.id.description_line);
	    		TextView infoDescription=(TextView)trackInfoView.findViewById(R.id.description_text);
	    		if ((trackInfoDescription!=null) && (trackInfoDescription.length()>0))
	    		{
	    			if (descriptionHeading!=null)
	    				descriptionHeading.setVisibility(View.VISIBLE);
	    			if (descriptionLine!=null)
	    				descriptionLine.setVisibility(View.VISIBLE);
	    			if (infoDescription!=null)
	    			{
		    			infoDescription.setText(trackInfoDescription);
		    			infoDescription.setVisibility(View.VISIBLE);
		    			ScrollView scrollView=(ScrollView)trackInfoView.findViewById(R.id.scrollview);
		    			if (scrollView!=null)
		    			{
		    				// The scroll is posted so it runs after the dialog has laid out the
		    				// new description text.
		    				ScrollToBottomRunnable runnable=new ScrollToBottomRunnable(this, scrollView);
		    				scrollView.post(runnable);
		    			}
	    			}
	    		}
	    		else
	    		{
	    			if (descriptionHeading!=null)
	    				descriptionHeading.setVisibility(View.GONE);
	    			if (descriptionLine!=null)
	    				descriptionLine.setVisibility(View.GONE);
	    			if (infoDescription!=null)
	    		    	infoDescription.setVisibility(View.GONE);
	    		}
	    	}
		}
		else if (dialogId==3)
		{
			// Picks a fetcher by track type: live streams go to RemoteInfoTask with the stream
			// URI, bundled assets to MetadataLoader with an opened asset descriptor, and
			// everything else to FileInfoTask with the item's URI. Each one reports to a handler
			// built around the same item.
			AudioItem audioItem=trackInfoItem;
			if (audioItem!=null)
			{
				if (audioItem.getTrackType().isLiveStream())
				{
					trackInfoItem=audioItem;
					StreamInfoHandlerTwo callback=new StreamInfoHandlerTwo(this, audioItem);				
					RemoteInfoTask remoteTask=new RemoteInfoTask(callback);
					trackInfoTask=remoteTask;
					remoteTask.execute(audioItem.getUri());
				}
				else 
				{
					trackInfoItem=audioItem;
					TrackInfoHandler callback=new TrackInfoHandler(this, audioItem);
					if (audioItem.isAsset())
					{	
						MetadataLoader metadataLoader=new MetadataLoader(callback);
						trackInfoTask=metadataLoader;
						try 
			    		{
							// Asset paths are relative to the playlist folder, so "a.mp3" in
							// folder "F" is opened as "F/a.mp3"; a null or empty folder leaves the
							// name unchanged.
							String assetFile=audioItem.getUri();
							String playlistDir=(playlist!=null) ? playlist.getFolder() : null;
							if (playlistDir!=null && !"".equals(playlistDir))
				    			assetFile=playlistDir+"/"+assetFile;
							metadataLoader.execute(getAssets().openFd(assetFile));
			    		} 
						catch (IOException ioex) 
						{
							ioex.printStackTrace();
							// A failed asset open clears the fetch state first, so a later save
							// does not record a fetch that never started; the failure message is
							// then posted to the handler.
							trackInfoTask=null;
							trackInfoItem=null;
							if (handler!=null)
								handler.post(new ShowInfoFailedRunnable(this, audioItem));
						}
					}
					else
					{
						FileInfoTask fileTask=new FileInfoTask(callback);
						trackInfoTask=fileTask;	
						fileTask.execute(audioItem.getUri());
					}
				}	
			}
			else
			{
				// Dialog 3 was requested with no item, so a runnable posted to the handler reports
				// that instead of starting a fetch.
				if (handler!=null)
					handler.post(new NoTrackRunnable(this));
			}
	    }
	}
	
	/**
	 * Attaches the playlist to the list, creating the adapter the first time and swapping its
	 * playlist afterwards. It then restores the scroll position saved by saveListPosition, which
	 * defaults to the first row at offset 0. A list that is null does nothing at all.
	 */
	final void refreshList(ListView list)
	{
		if (list!=null)
		{
	    	if (getListAdapter()==null)
	    		setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio75064));
	    	else
	    	{
	    		PlaylistAdapter playlistAdapter=(PlaylistAdapter)getListAdapter();
	    		if (playlistAdapter!=null)
	    			playlistAdapter.setPlaylist(playlist);
	    	}
	    	SharedPreferences prefs=getPreferences(MODE_PRIVATE);
	    	if (prefs!=null)
	    	{
	    		int listIndex=prefs.getInt("listIndex", 0);
	    		int listTop=prefs.getInt("listTop", 0);                                             
	    		// setSelectionFromTop takes the first visible row and its pixel offset, so the
	    		// pair written by saveListPosition restores the exact scroll position.
	    		getListView().setSelectionFromTop(listIndex, listTop);
	    	}
    		if (pendingPlaylistLoad && (playlist!=null) && (audioService!=null))
    		{
    			boolean isForThisPlaylist=playlist.matches(audioService.getPlaylist());
    			if (audioService.isIdle() || (audioService.isIdle() && !isForThisPlaylist))
    				playTrack(0);
    			pendingPlaylistLoad=false;
    		}
		}
	}
	
	/**
	 * Shows the shuffle icon for the mode; any mode other than SHUFFLE gets the "off" icon through
	 * the shared default branch.
	 */
	private void updateShuffleIndicator(PlaylistMode playlistMode)
	{
		ImageView indicatorShuffle=(ImageView)findViewById(R.id.indicator_shuffle);
		if (indicatorShuffle!=null)
		{
			switch (playlistMode)
			{
			default:
			case SEQUENTIAL:
				indicatorShuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				indicatorShuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			}
		}
	}

	/**
	 * Applies a shuffle mode to the local playlist and to the service's playlist, updates the
	 * icon, stores the mode's name under PLAYLIST_MODE, and shows the message when it is
	 * non-empty. getPlaylistMode reads the stored name back.
	 */
	private void setPlaylistMode(PlaylistMode playlistMode, String message)
	{
		if (playlist!=null)
		{
			playlist.setPlaylistMode(playlistMode);
			if (playlistMode==PlaylistMode.SHUFFLE)
				playlist.shuffle();
		}
		AudioService audioService=this.audioService;
		Playlist serviceTargetList = (audioService!=null) ? audioService.getPlaylist() : null;
		if (serviceTargetList!=null)
		{
			serviceTargetList.setPlaylistMode(playlistMode);
			// The service's list is shuffled only when its order differs from the freshly shuffled
			// local list, or when there is no local list. A list the service shares with the
			// activity is therefore not shuffled twice.
			if ((playlistMode==PlaylistMode.SHUFFLE) && ((playlist!=null) ? !serviceTargetList.hasSameOrder(playlist) : true))
				serviceTargetList.shuffle();
		}
		updateShuffleIndicator(playlistMode);
		SharedPreferences prefs=getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", MODE_PRIVATE);
		if (prefs!=null)
		{
			SharedPreferences.Editor editor=prefs.edit();
			if (editor!=null)
			{
				editor.putString("PLAYLIST_MODE", playlistMode.name());
				editor.commit(); 
			}
		}
		if ((message!=null) && (message.length()>0))
			showToast(message);
	}
	
	/**
	 * Shows the repeat icon for the mode; an unmatched mode falls to the OFF icon.
	 */
	private void updateRepeatIndicator(RepeatMode repeatMode)
	{
		ImageView indicatorRepeat=(ImageView)findViewById(R.id.indicator_repeat);
		if (indicatorRepeat!=null)
		{
			switch (repeatMode)
			{
			default:
			case OFF:
				indicatorRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				indicatorRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				indicatorRepeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			}
		}
	}

	/**
	 * Pushes the repeat mode to the service and the local playlist, updates the icon and stores
	 * the name under REPEAT_MODE for getRepeatMode.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message)
	{
		if (audioService!=null)
			audioService.setRepeatMode(repeatMode);
		if (playlist!=null)
			playlist.setRepeatMode(repeatMode);
		updateRepeatIndicator(repeatMode);
		SharedPreferences prefs=getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", MODE_PRIVATE);
		if (prefs!=null)
		{
			SharedPreferences.Editor editor=prefs.edit();
			if (editor!=null)
			{
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit(); 
			}
		}
		if ((message!=null) && (message.length()>0))
			showToast(message);
	}
	
	/**
	 * One toast is created on first use and reused, so quick repeated taps replace its text
	 * instead of queueing several toasts.
	 */
	private Toast toast=null;
	private void showToast(String message)
	{		
		if ((message!=null) && (message.length()>0))
		{
			if (toast==null)
				toast=Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast!=null)
			{
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * Exactly one of play and pause is visible. Pause shows only while playing and while the
	 * service holds this activity's playlist, so another list playing in the service still shows
	 * play here. Both buttons are looked up lazily in case they were not found in onCreate.
	 */
	final void updatePlayPauseButtons(boolean isPlaying)
	{
		boolean showPauseButton=isPlaying ? isPlayingPlaylist() : false;
		if (playButton==null)
		{
			playButton=(ImageButton)findViewById(R.id.play);
		}
		if (playButton!=null)
		{
			if (showPauseButton)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}
		if (pauseButton==null)
		{
			pauseButton=(ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton!=null)
		{
			if (showPauseButton)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds positionOffset to the row position and plays that track; a negative result is ignored.
	 * The superclass is still called afterwards.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		int trackNumber=positionOffset+position;
		if (trackNumber>=0)
			playTrack(trackNumber);
		super.onListItemClick(l, v, position, id);
	}
		
	/**
	 * Makes trackNumber the playlist's current index, hands the playlist to the service with auto
	 * play off, and sends the play action with the index as TRACK_INDEX. Nothing is sent while no
	 * service is connected.
	 */
	private void playTrack(int trackNumber)
	{
		if (playlist!=null)
			playlist.setCurrentIndex(trackNumber);
		AudioItem audioItem=(AudioItem)getListAdapter().getItem(trackNumber);
		if (audioItem!=null)
		{
			AudioService audioService=this.audioService;
			if (audioService!=null)
			{
				audioService.setPlaylist(playlist);
				audioService.refreshPlaylist();
				audioService.setAutoPlay(false);
				Intent intent=new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
				intent.putExtra("com.mivorio.dev526925.app505437.extra.TRACK_INDEX", trackNumber);
				startService(intent);							
				// Clearing the cached title view makes the next updateSeekBar look it up again and
				// fill in the service's now-playing text.
				trackTitleText=null;
				// Before the connection is up, binding with the same intent lets the connection
				// callback finish the setup; once bound, the seek bar is refreshed straight away.
				if (!serviceBound)
				{
					bindRequested=true;
					bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
				}
				else
					updateSeekBar();
			}
		}
	}
		
	/**
	 * Routes clicks from the playback controls and the shuffle and repeat boxes. Play, pause and
	 * stop become service intents. Previous and next go to the service only while it plays this
	 * playlist, and otherwise just move the local selection.
	 */
	@Override
	public void onClick(View v) 
	{
		Intent intent;
		if (v!=null)
		{
	    	int id=v.getId();
	    	if (id==R.id.play) 
		    {
		    	AudioService audioService=this.audioService;
	    		if (audioService!=null)
	    		{
		    		audioService.setPlaylist(playlist);
		    		audioService.refreshPlaylist();
		    		intent=new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					// Play resumes at the playlist's current index, or at 0 when there is no
					// playlist.
					intent.putExtra("com.mivorio.dev526925.app505437.extra.TRACK_INDEX", (playlist!=null) ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev526925.app505437.extra.PLAYER_TYPE", 0);
		    		startService(intent);
	    		}
		    } 
		    else if (id==R.id.pause) 
    		{
		    	AudioService audioService=this.audioService;
		    	if (audioService!=null)
		    	{
	    			intent=new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
	    			startService(intent);
		    	}
	    	}
		    else if (id==R.id.stop) 
	    	{
		    	AudioService audioService=this.audioService;
		    	if (audioService!=null)
		    	{
	    			intent=new Intent(audioService.getStopAction(), null, this, audioService.getClass());
	    			startService(intent);
		    	}
	    	}
		   	else if (id==R.id.prev)
    		{
    			// isPlayingPlaylist is true only with a non-null audioService, so the service is
    			// known to be present on this branch.
    			if (isPlayingPlaylist())
		    	{
		    		intent=new Intent(audioService.getPrevAction(), null, this, audioService.getClass());
		    		startService(intent);						    		
		    	}
		    	else if (playlist!=null)
		    	{		    		
		    		// With no matching playback, previous and next only move the highlighted row.
		    		// The adapter is notified so the list redraws the new current track.
		    		playlist.previous();
		    		BaseAdapter listAdapter=(BaseAdapter)getListAdapter();
		    		if (listAdapter!=null)
		    			listAdapter.notifyDataSetChanged();
		    	}
		    	else
		    		Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();		    		
    		} 
    		else if (id==R.id.next) 
    		{
    			if (isPlayingPlaylist())
		    	{
		    		intent=new Intent(audioService.getNextAction(), null, this, audioService.getClass());
		    		startService(intent);						    		
		    	}
		    	else if (playlist!=null)
		    	{
		    		playlist.next(AdvanceMode.MANUAL);
		    		BaseAdapter listAdapter=(BaseAdapter)getListAdapter();
		    		if (listAdapter!=null)
		    			listAdapter.notifyDataSetChanged();
		    	}
		    	else
		    		Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();		    		
    		}
		    else if (id==R.id.indicator_shuffle_box) 
		    {
		    	// Shuffle toggles between SEQUENTIAL and SHUFFLE and shows a toast naming the new
		    	// state.
		    	PlaylistMode mode=getPlaylistMode();
		    	if (mode==PlaylistMode.SEQUENTIAL)
		    		setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
		    	else
		    		setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
		    }
		    else if (id==R.id.indicator_repeat_box) 
		    {
		    	// Each tap moves repeat one step through OFF, ONE_TRACK, ALL_TRACKS and back to
		    	// OFF. For example, a tap while ONE_TRACK switches to ALL_TRACKS and shows the
		    	// "repeating all songs" toast.
		    	RepeatMode repeatMode=getRepeatMode();
		    	switch (repeatMode)
		    	{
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
	    }
	}	    	        

	/**
	 * The menu item id holds the list row position, set when the menu was built, and
	 * positionOffset turns it into a playlist index. The group id chooses the action. An id of -1
	 * or an unmatched group goes to the superclass, and every handled group returns true.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) 
	{		
	    int itemIndex=item.getItemId();
	    if (itemIndex!=-1)
	    {
	    	itemIndex+=positionOffset;
	    	boolean selected=false;
	    	Intent intent=null;
    		switch (item.getGroupId()) 
    		{
    		case 1: //ringtone
    			if (ringtoneEnabled)
   				{
	    			setAsSound(itemIndex, RingtoneManager.TYPE_RINGTONE);
	   				selected=true;
   				}
   				break;
    		case 2: //notification sound
    			if (notificationEnabled)
   				{
    				setAsSound(itemIndex, RingtoneManager.TYPE_NOTIFICATION);
	   				selected=true;
   				}
   				break;
    		case 3: //alarm sound
    			if (alarmEnabled)
   				{
	    			setAsSound(itemIndex, RingtoneManager.TYPE_ALARM);
	   				selected=true;
   				}
   				break;
    		case 4: //share
   				if (shareEnabled)
   				{
   					if (playlist!=null)
   					{
   						// Sharing one track uses describeTrack, and falls back to "listening to"
   						// with the app name when the item yields no text.
   						AudioItem audioItem=playlist.getItem(itemIndex);
   						if (audioItem!=null)				
   						{
   							String msgText=describeTrack(audioItem);
   		   					if (msgText.length()==0)
   		   		    			msgText=getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeStyle));	    		
   		   					intent=new Intent(android.content.Intent.ACTION_SEND);
   		   					intent.setType("text/plain");
   		   					intent.putExtra(android.content.Intent.EXTRA_TEXT, msgText);	   			
   		    				selected=true;
   						}
   						else
   							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
   					}
   					else
   						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
   					if (intent!=null)
   						startActivity(intent);
   				}
   				break;
    		case 6: //track info
    			Playlist targetList = playlist;
    			if (targetList!=null)
   				{
    				AudioItem audioItem=targetList.getItem(itemIndex);
    				if (audioItem!=null)
    				{
    					audioItem.getTrackType().isLiveStream();
   						// Stores the item and shows dialog 3; onPrepareDialog for that dialog then
   						// starts the matching fetch.
   						trackInfoItem=audioItem;
	    				showDialog(3);
    				}
   				}
   				break;
    		// Groups 11 and 12 differ only in the auto play flag. Each goes straight to the bound
    		// cache service when one is connected, and otherwise starts that service with a
    		// DOWNLOAD intent. Live streams and items that are not downloadable are skipped.
    		case 11: //download with auto play
    			if (playlist!=null)
    			{
    				AudioItem audioItem=playlist.getItem(itemIndex);
    				if (audioItem!=null && audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream())
    				{
    					if (audioCacheService!=null)
    						audioCacheService.requestDownload(audioItem.getUri(), false, true);
    					else
    					{
    						intent=new Intent("com.mivorio.dev526925.app505437.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
    						intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", audioItem.getUri());
    						intent.putExtra("com.mivorio.dev526925.app505437.extra.AUTOPLAY", true);
    						startService(intent);
    					}
    				}
    			}
   				break;
    		case 12: //download
    			if (playlist!=null)
    			{
    				AudioItem audioItem=playlist.getItem(itemIndex);
    				if (audioItem!=null && audioItem.isDownloadable() && !audioItem.getTrackType().isLiveStream())
    				{
    					if (audioCacheService!=null)
    						audioCacheService.requestDownload(audioItem.getUri(), false, false);
    					else
    					{
    						intent=new Intent("com.mivorio.dev526925.app505437.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
    						intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", audioItem.getUri());
    						intent.putExtra("com.mivorio.dev526925.app505437.extra.AUTOPLAY", false);
    						startService(intent);
    					}
    				}
    			}
   				break;
   			case 13: //cancel download
   				if ((audioCacheService!=null) && (playlist!=null))
    			{
    				AudioItem audioItem=playlist.getItem(itemIndex);
    				if (audioItem!=null)
    					audioCacheService.cancelDownload(audioItem.getUri());
    			}
   				break;
   			// Groups 14 and 15 both call playTrack, which starts the track from its beginning or
   			// restarts it.
   			case 14: //play / restart track
   			case 15: //play / restart track
   				playTrack(itemIndex);
   				break;
   			// Pause and stop act only when the service plays this playlist and the row is its
   			// current track, so a long press on another row does not interrupt playback.
   			case 16: //pause track
   				if ((audioService!=null) && (playlist!=null))
    			{
    				boolean playingThisPlaylist=playlist.matches(audioService.getPlaylist());
    				boolean isCurrentTrack=playlist.isCurrentIndex(itemIndex);
    				if (playingThisPlaylist && isCurrentTrack)
    				{
   						audioService.refreshPlaylist();
   						audioService.setAutoPlay(false);
    					intent=new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
	   	    			startService(intent);
    				}
    			}
   				break;
   			case 17: //stop track
   				if ((audioService!=null) && (playlist!=null))
    			{
   					boolean playingThisPlaylist=playlist.matches(audioService.getPlaylist());
    				boolean isCurrentTrack=playlist.isCurrentIndex(itemIndex);
    				if (playingThisPlaylist && isCurrentTrack)
    				{
   						audioService.refreshPlaylist();
   						audioService.setAutoPlay(false);
   						intent=new Intent(audioService.getStopAction(), null, this, audioService.getClass());
	   	    			startService(intent);
    				}
    			}
   				break;
   			// Rewind has two paths. On the playing current track it seeks the player to 0 and
   			// clears the cached progress. On any other row with a connected cache service it only
   			// resets that row's stored progress to 0. Either way the rows are redrawn to show the
   			// reset.
   			case 18: //rewind to start
   				if ((audioService!=null) && (playlist!=null))
    			{
   					boolean requestUiUpdate=false;
   					boolean playingThisPlaylist=playlist.matches(audioService.getPlaylist());
    				boolean isCurrentTrack=playlist.isCurrentIndex(itemIndex);
    				if (playingThisPlaylist && isCurrentTrack)
    				{
   						audioService.refreshPlaylist();
   						audioService.setAutoPlay(false);
   						audioService.seekTo(0);
   						if (audioCacheService!=null)
   							audioCacheService.setProgress(playlist.getUriAt(itemIndex), 0);
   						requestUiUpdate=true;
    				}
   					else if ((audioService!=null) && (audioCacheService!=null))
   					{
						audioCacheService.setProgress(playlist.getUriAt(itemIndex), 0);
	    				requestUiUpdate=true;
   					}
   					if (requestUiUpdate)
   					{
   						BaseAdapter listAdapter=(BaseAdapter)getListAdapter();
   						if (listAdapter!=null)
   							listAdapter.notifyDataSetChanged();
   					}
    			}
    			break;
   			// Removes the cached copy, through the bound cache service when connected or else by
   			// starting it with a DELETE intent.
   			case 19: //delete from cache
   				if ((playlist!=null))
    			{
    				AudioItem audioItem=playlist.getItem(itemIndex);
    				if (audioItem!=null)
    				{
    					if (audioCacheService!=null)
    						audioCacheService.deleteCached(audioItem.getUri());
    					else
    					{
			   				intent=new Intent("com.mivorio.dev526925.app505437.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
    						intent.putExtra("com.mivorio.dev526925.app505437.extra.FROM_URI", audioItem.getUri());
				    		startService(intent);
    					}
    				}
    			}
    			break;
    		default:
   				return (super.onContextItemSelected(item));
   			}
    		if (selected)
    			return true;
   		}
    	else
    		return (super.onContextItemSelected(item));
		return (true);
	}
	
	/**
	 * The ticker drives BlinkRunnableTwo. The state receiver starts it on pause and stops it, then
	 * shows the current time again, on preparing, playing and stop.
	 */
	ProgressTicker progressTicker=new ProgressTicker(new BlinkRunnableTwo(this));

	/**
	 * Runs posted work on the thread that created the activity, such as the info failure and
	 * no-track runnables.
	 */
	private final Handler handler=new Handler();

	/**
	 * Posted to the seek bar by updateSeekBar one second after the bar is refreshed while the
	 * service is playing.
	 */
	Runnable progressUpdater=new ProgressUpdaterTwo(this);
	
	/**
	 * Looks up the total time view on first use and keeps it for later calls.
	 */
	private void setTotalTime(String totalTime)
	{
		if (timeTotalText==null)
			timeTotalText=(TextView)findViewById(R.id.time_total);  		
		if (timeTotalText!=null)
			timeTotalText.setText(totalTime);
	}
	
	TextView timeCurrentText;
	private TextView timeTotalText;
	
	/**
	 * Looks up the current time view lazily. It is package-visible because the state receiver and
	 * the blink ticker use timeCurrentText too.
	 */
	final void setCurrentTime(String currentTime)
	{
		if (timeCurrentText==null)
			timeCurrentText=(TextView)findViewById(R.id.time_current);  		
		if (timeCurrentText!=null)
			timeCurrentText.setText(currentTime);
	}
		
	/**
	 * Builds the screen and its controls, restores track info and menu state, then gets the
	 * playlist. An expandable playlist is requested from the playlist manager, and other playlists
	 * are built from resource arrays and shown at once. When the manager is already busy nothing
	 * new is requested, and the spinner is queued if it is expanding.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.audio_list);        
        
        ViewStub stub=(ViewStub)this.findViewById(R.id.music_controls);
        if (stub!=null)
        {
        	// The controls are inflated from a stub. If the stub yields nothing it is hidden, so
        	// the list fills the screen without controls.
        	stub.setLayoutResource(R.layout.music_controls);
        	// With View.NO_ID the inflated controls keep the id from their own layout.
        	stub.setInflatedId(View.NO_ID);
            View inflated=stub.inflate();
            if (inflated==null)
            	stub.setVisibility(View.GONE);
            else
            {
		        TextView trackTitle=(TextView)inflated.findViewById(R.id.track_title);
				if (trackTitle!=null)
				{
					try
					{
						// ColorParser throws IllegalArgumentException on a string it cannot parse;
						// the catch leaves the title at its layout color.
						trackTitle.setTextColor(ColorParser.parseColor("#bebebe"));
					}
					catch (IllegalArgumentException iaex)
					{ 
					}
				}
            }
        }
        
	    if (playButton==null)
	    	playButton=(ImageButton)findViewById(R.id.play);
		if (playButton!=null)
			playButton.setOnClickListener(this);
	    
	    if (pauseButton==null)
	    	pauseButton=(ImageButton)findViewById(R.id.pause);
		if (pauseButton!=null)
			pauseButton.setOnClickListener(this);
		
		ImageButton prevButton=(ImageButton)findViewById(R.id.prev);
		if (prevButton!=null) 
			prevButton.setOnClickListener(this);
		
		ImageButton nextButton=(ImageButton)findViewById(R.id.next);
		if (nextButton!=null) 
			nextButton.setOnClickListener(this);
				
		View indShuffleBox=findViewById(R.id.indicator_shuffle_box);
		if (indShuffleBox!=null)
			indShuffleBox.setOnClickListener(this);
 		 		
		View indRepeatBox=findViewById(R.id.indicator_repeat_box);
		if (indRepeatBox!=null)
			indRepeatBox.setOnClickListener(this);
		
		// The theme style is looked up once; later creations of the same object skip the lookup.
		if (themeStyle==-1) // If current theme style unknown
			themeStyle=ActionBarHelper.getThemeStyle(this);
		
        final ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null) 
        {
        	boolean createActionBarUpButton=themeHelper.shouldUseHomeAsUp(this, "classic");
        	
        	ActionBarHelper.setupActionBar(actionBar, false, createActionBarUpButton);
        	ActionBarHelper.applyTheme(this, actionBar, themeStyle);
        }

		ListView listView=getListView();
		// Long presses on list rows open the context menu built in onCreateContextMenu.
		registerForContextMenu(listView);
		
		backgroundImage=(ImageView)findViewById(R.id.background_image);
		if (backgroundImage!=null)
        	ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.audio75064_background_image);
		View frostingView=findViewById(R.id.background_frosting);
		if (frostingView!=null)
			frostingView.setBackgroundColor(0x7f333333);

		boolean trackInfoPending=false;
		if (savedInstanceState!=null)
		{
			showingTrackInfo=savedInstanceState.getBoolean("ShowingTrackInfo");			
			if (showingTrackInfo)
				trackInfoPending=true;
			// A restored state with track info open or being fetched counts as pending track info.
			// That drops the playlist max age from 86400000 ms (24 hours) to 0 below.
			trackInfoItem=savedInstanceState.getParcelable("GettingTrackInfo");
			if (trackInfoItem!=null)
				trackInfoPending=true;
			trackInfoTitle=savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum=savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist=savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear=savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast=savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription=savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY=savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText=savedInstanceState.getString("StatusText");
			if (statusText!=null)
				setTrackTitle(statusText);
			progressOnActionReady=savedInstanceState.getBoolean("StartProgressWhenActionReady");
			refreshNeeded=savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable=savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		pendingPlaylistLoad=false;

		if (!Audio75064_PlaylistManager.isLoadingOrExpanding(this))
		{
			// Checked again here because restored state may predate the resources now in use.
			playlistExpandable=Playlist.isExpandable(this, R.array.Audio75064_track_types, R.array.Audio75064_track_files);
			if (playlistExpandable)
			{
				refreshNeeded=true;
				// The manager may reuse a saved playlist up to one day old.
				long maxAgeMillis=AlarmManager.INTERVAL_DAY;
				if (showingTrackInfo || trackInfoPending)
					maxAgeMillis=0;
		    	loadPlaylist(maxAgeMillis);
			}
			else
			{
				PlaylistExpander playlistExpander=new PlaylistExpander(this);				
				// A playlist that is not expandable is built from the title, file, description and
				// type arrays, in the playlist folder, with the stored shuffle and repeat modes,
				// and owned by this class's name.
				playlist=playlistExpander.setFolder("Audio75064/playlist_505437_526925_75064").setTracks(this, R.array.Audio75064_track_files, R.array.Audio75064_track_titles, R.array.Audio75064_track_descriptions, R.array.Audio75064_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
				refreshList(listView);
			}
		}
		else
		{
			if (savedInstanceState==null)
			{
				playlistExpandable=Playlist.isExpandable(this, R.array.Audio75064_track_types, R.array.Audio75064_track_files);
				// Only on a fresh start. A restored activity keeps the value read from the saved state.
				refreshNeeded=playlistExpandable;
			}
			if (Audio75064_PlaylistManager.isExpanding(this))
				showProgressIndicator();
		}
		
		// Hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
  		LinearLayout contentLayout=(LinearLayout)findViewById(R.id.contentLayout);
  		LifecycleHelper.onCreate(this, contentLayout);
  		ActivityHelper.setup(this);

  		// The rotation at creation is kept in lastRotation.
  		Display currentDisplay=((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (currentDisplay!=null)
        	lastRotation=currentDisplay.getRotation();

  	}
	
    /**
     * Builds the per-row menu only for a row that maps to a valid playlist index. Each item's id
     * is the raw row position, which onContextItemSelected turns back into a playlist index. Group
     * numbers 1, 2, 3, 4 and 6 match the cases there.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)menuInfo;
        int itemIndex=info.position+positionOffset;
       	Playlist targetList = playlist;
        if ((targetList!=null) && targetList.isValidIndex(itemIndex))
        {        		
    		AudioItem audioItem=targetList.getItem(itemIndex);
			if (audioItem!=null)
			{
    			menu.setHeaderTitle(audioItem.getTitle());
	        	menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
			}
			else
				menu.setHeaderTitle(R.string.audio_context_menu_title);
        	
        	// Ringtone is offered only when the device reports a phone radio. setAsSound
        	// checks this again in case the item arrives anyway.
        	if (ringtoneEnabled && hasPhoneRadio())
        		menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
        	if (notificationEnabled)
        		menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
        	if (alarmEnabled)
        		menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
        	if (shareEnabled)
        		menu.add(4, info.position, 0, R.string.audio_context_menu_share);
        }    
    }

	/**
	 * Inflates the list menu and the default menu, then sets the share provider and the refresh
	 * item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    MenuInflater inflater=getSupportMenuInflater();
	    inflater.inflate(R.menu.audio_list_options_menu, menu);
	    
	    if (shareInMenu)
	    {
	    	MenuItem shareMenuItem=menu.findItem(R.id.share);
	    	if (shareMenuItem!=null)
	    	{
	    		ShareActionProvider shareProvider=(ShareActionProvider)shareMenuItem.getActionProvider();
	    		if (shareProvider!=null)
	    		{
	    			// The provider keeps its history of chosen share targets in this file. Its
	    			// intent is built now, so it reflects what is playing when the menu is
	    			// created.
	    			shareProvider.setShareHistoryFileName("share_history.xml");
	    			Intent shareIntent=createShareIntent();	    			
	    			shareProvider.setShareIntent(shareIntent);
	    		}
	    	}
	    }
	    else
	    	menu.removeItem(R.id.share);

	    inflater.inflate(R.menu.default_options_menu, menu);
	    
	    // The refresh item is kept only for playlists that need refreshing. A spinner requested
	    // before the menu existed, held in progressOnActionReady, starts now.
	    if (refreshNeeded)
	    {
		    refreshItem=menu.findItem(R.id.refresh);
		    if (progressOnActionReady)
		    	showProgressIndicator();
	    }
	    else
	    {
	    	refreshItem=null;
	    	menu.removeItem(R.id.refresh);
	    }
    
	    return (super.onCreateOptionsMenu(menu));
	}
	
	/**
	 * Handles the activity's own menu items. Anything left unhandled goes to ActionBarHelper and
	 * then the superclass, and true is returned when any of them handles it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean handled=false;
	    switch (item.getItemId()) 
	    {
	    case R.id.stop:
	    	AudioService audioService=this.audioService;
	    	if (audioService!=null)
	    	{
		    	Intent stopIntent=new Intent(audioService.getStopAction(), null, this, audioService.getClass());
		    	startService(stopIntent);
	    	}
	    	handled=true;
	        break;	      
	    case R.id.refresh:
	    	// Saving the scroll position first lets the refreshList that follows expansion return
	    	// to the same row.
	    	saveListPosition();
    		expandPlaylist();
	    	handled=true;
	    	break;
	    case R.id.share:
	    	Intent shareIntent=createShareIntent();	    			
	    	startActivity(shareIntent);
	    	handled=true;
	    	break;
	    case R.id.shuffle_mode_on:
	    	setPlaylistMode(PlaylistMode.SHUFFLE, null);
	    	break;
	    case R.id.shuffle_mode_off:
	    	setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
	    	break;
	    case R.id.repeat_mode_off:
	    	// The repeat choices apply only when a playlist exists. Without one they are left
	    	// unhandled here.
	    	if (playlist!=null)
    		{
	    		setRepeatMode(RepeatMode.OFF, null);	    		
	    		handled=true;
    		}
	    	break;
		case R.id.repeat_mode_single:
			if (playlist!=null)
    		{
				setRepeatMode(RepeatMode.ONE_TRACK, null);
	    		handled=true;
    		}
			break;
		case R.id.repeat_mode_all:
			if (playlist!=null)
    		{
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
	    		handled=true;
    		}
			break;
		case R.id.goto_current_track:
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled=true;
	    	break;
	    }
	    if (handled || ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item))
	        return (true);
	    else
	        return (false);
	}
	
	/**
	 * Builds a plain-text share intent. Its text comes from the service's now-playing text while
	 * the service is prepared, or else from describeTrack on the playlist's current item. Remote
	 * tracks get their URI appended, and empty text becomes "listening to" plus the app name.
	 */
	private Intent createShareIntent()
	{
		String msgText="";
		if ((audioService!=null) && audioService.isPrepared())
		{
			String title=audioService.getNowPlayingText();
			// The placeholder "no track" text is not shared as if it were a title.
			if ((title!=null) && (title.length()>0) && !title.equals(getString(R.string.no_track)))
				msgText=getString(R.string.listening_to, title);
			AudioItem song=audioService.getCurrentItem();
			if ((song!=null) && song.isRemote())
			{
				if (msgText.length()>0)
					msgText=msgText+" ";
				msgText=msgText+song.getUri();
			}
		}
		else if ((playlist!=null) && (playlist.getCurrentIndex()!=-1))
		{
			AudioItem trackItem=playlist.getCurrentItem();
			msgText=describeTrack(trackItem);
		}
		if (msgText.length()==0)
			msgText=getString(R.string.listening_to, ActionBarHelper.getAppName(this, themeStyle));	    		
		Intent shareIntent=new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msgText);
		return (shareIntent);
	}
	
	/**
	 * Without a refresh item yet, the request is remembered in progressOnActionReady and applied in
	 * onCreateOptionsMenu.
	 */
	private void showProgressIndicator()
	{
		if (refreshItem!=null)
		{
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressOnActionReady=false;
		}
		else
			progressOnActionReady=true;		
	}
	
	/**
	 * Clears both the spinner on the refresh item and any request still queued for it.
	 */
	final void hideProgressIndicator()
	{
		if (refreshItem!=null)
		{
			refreshItem.setActionView(null);
		}
		progressOnActionReady=false;
	}
	
	/** Drops the track info fetch once its result, failure or cancel has been handled. */
	final void resetTrackInfo()
	{
		trackInfoTask=null;
		trackInfoItem=null;
	}
	
	/** Starts the cache refresh task, which brings the rows' cache and play states up to date. */
	final void refreshUi()
	{
		if (loadTask!=null)
			loadTask.cancel(true);
		loadTask=new CacheRefreshTaskTwo();
		loadTask.activity=this;
		loadTask.execute();
	}
	
	/**
	 * Asks the playlist manager to load Audio75064_playlist.json no older than maxAgeMS.
	 * PlaylistManagerReceiver handles the outcome, and a PLAYLIST_NOT_LOADED result there leads to
	 * expandPlaylist.
	 */
	private void loadPlaylist(long maxAgeMS)
	{
		Intent intent=new Intent("com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.action.LOAD", null, this, Audio75064_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", "Audio75064_playlist.json");
		intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMS);
		startService(intent);
	}
	
	/**
	 * Stores the first visible row and how far its top sits from the list's top, plus the
	 * playlist's playback state and current index. For example, with row 5 first and 12 pixels of
	 * it scrolled off, listIndex is 5 and listTop is -12. An empty list stores offset 0.
	 */
	private void saveListPosition()
	{
		int listIndex=getListView().getFirstVisiblePosition();
    	View v=getListView().getChildAt(0);
    	int listTop=(v==null) ? 0 : v.getTop();
	    SharedPreferences prefs=getPreferences(MODE_PRIVATE);
	    if (prefs!=null)
	    {
	    	SharedPreferences.Editor prefsEditor=prefs.edit();
	    	if (prefsEditor!=null)
	    	{
			    prefsEditor.putInt("listIndex", listIndex);    
			    prefsEditor.putInt("listTop", listTop);
				if (playlist!=null)
				{
					prefsEditor.putString("playerState", playlist.getPlaybackState().name());
					prefsEditor.putInt("currentTrack", playlist.getCurrentIndex());
				}
			    prefsEditor.commit();
	    	}
	    }
	}

	/**
	 * The playlist goes to the manager through its static setter before the SAVE intent starts,
	 * and the intent carries only the file name.
	 */
	final void savePlaylist()
	{
		Intent intent=new Intent("com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.action.SAVE", null, this, Audio75064_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", "Audio75064_playlist.json");
		Audio75064_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}
	
	/**
	 * Builds an empty playlist with this folder, the stored modes and this owner, gives it to the
	 * manager, and starts EXPAND with the resource array ids. SAVE_AFTER_EXPANDING also has the
	 * expanded result written to the playlist file. The spinner runs until PLAYLIST_EXPANDED or an
	 * ERROR_EXPANDING status arrives.
	 */
	final void expandPlaylist()
	{
		Intent intent=new Intent("com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audio75064_PlaylistManager.class);
		PlaylistExpander expander=new PlaylistExpander(this);				
		Playlist placeHolderPlaylist=expander.setFolder("Audio75064/playlist_505437_526925_75064").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(getRepeatMode()).setOwner(getClass().getName()).build();
		if (placeHolderPlaylist!=null)
	    {
			Audio75064_PlaylistManager.setPlaylist(placeHolderPlaylist);
	    	intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILES_RES_ID", R.array.Audio75064_track_files);
			intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio75064_track_titles);
			intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio75064_track_descriptions);
	    	intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio75064_track_types);
	    	intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.FILENAME", "Audio75064_playlist.json");
	    	intent.putExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
	    	startService(intent);
			showProgressIndicator();
	    }
		else
		{
	    	// When no placeholder can be built, the current list is redrawn at its saved position
	    	// and no service is started.
	    	Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			refreshList(getListView()); // sets position to saved list position
		}
	}
	
	/**
	 * Returns the mode stored under PLAYLIST_MODE, or SEQUENTIAL when nothing is stored. The
	 * playlist and service fallbacks are used only when the preferences object is null.
	 */
	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode playlistMode=null;
		SharedPreferences prefs=getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", MODE_PRIVATE);
		if (prefs!=null)
		{
			playlistMode=PlaylistMode.valueOf(prefs.getString("PLAYLIST_MODE", PlaylistMode.SEQUENTIAL.name()));
		}
		if (playlistMode==null)
		{
			if (playlist!=null)
				playlistMode=playlist.getPlaylistMode();
			else if (audioService!=null)
				playlistMode=audioService.getPlaylistMode();
			else
				playlistMode=PlaylistMode.SEQUENTIAL;
		}
		return (playlistMode);					
	}

	/**
	 * Same lookup for REPEAT_MODE: the stored name first, OFF when nothing is stored, and the
	 * playlist or service only when the preferences are null.
	 */
	final RepeatMode getRepeatMode()
	{
		RepeatMode repeatMode=null;
		SharedPreferences prefs=getSharedPreferences("com.mivorio.dev526925.app505437.AudioActivity", MODE_PRIVATE);
		if (prefs!=null)
		{
			repeatMode=RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		if (repeatMode==null)
		{
			if (playlist!=null)
				repeatMode=playlist.getRepeatMode();
			else if (audioService!=null)
				repeatMode=audioService.getRepeatMode();
			else
				repeatMode=RepeatMode.OFF;
		}
		return (repeatMode);					
	}
			
	/**
	 * The text is stored in statusText even when the title view cannot be found, so it can still
	 * be saved and shown again after recreation.
	 */
	final void setTrackTitle(String title)
	{
    	statusText=title;
		if (trackTitleText==null)
			trackTitleText=(TextView)findViewById(R.id.track_title);
    	if (trackTitleText!=null)
    		trackTitleText.setText(title);
	}
	
	/**
	 * Only the list state is read here and kept until onResume; onCreate has already read the
	 * other saved values.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState); 
    	listState=savedInstanceState.getParcelable("listState");
	}
	
	/**
	 * Saves the list scroll state, the in-flight track info item, the dialog flag and scroll
	 * offset, all track info strings, the spinner and refresh flags, and the status text. onCreate
	 * reads these keys back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	    super.onSaveInstanceState(outState);
	    listState=getListView().onSaveInstanceState();
	    outState.putParcelable("listState", listState);
	    if (trackInfoItem!=null)
	    	outState.putParcelable("GettingTrackInfo", trackInfoItem);
	    outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
	    if (showingTrackInfo && (trackInfoView!=null))
	    {
	    	View view=trackInfoView.findViewById(R.id.scrollview);
	    	if (view!=null)
	    	{
	    		trackInfoScrollY=view.getScrollY();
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
	    outState.putBoolean("NeedRefreshAction", refreshNeeded);
	    outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}
	
	/**
	 * Marks that the activity is being recreated for a configuration change; onPause sets the flag
	 * back to false.
	 */
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		retainingConfig=true;
		return super.onRetainNonConfigurationInstance();
	}
	
	@Override
    public void onBackPressed()
    {
		LifecycleHelper.onBackPressed(this);
		super.onBackPressed();
    }
	
	/**
	 * Binds the cache service and the audio service, registers the three receivers, and refreshes
	 * the seek bar. Each step checks its own flag or field, so calling onStart again without an
	 * onStop in between adds no second binding or registration.
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		LifecycleHelper.onStart(this);
		ActionBarHelper.updateActionBar(getSupportActionBar(), themeStyle);
		playerType=PodcastPreferences.getPlaybackMode(this);
		// The cache is bound first, so the cache refresh that the player's connection starts finds it.
		if (!cacheBound)
			bindService(new Intent(this, AudioCacheService.class), cacheServiceConnection, Context.BIND_AUTO_CREATE);
		if (!serviceBound)
		{
			if (!bindRequested)
			{
				bindRequested=true;
				// Binding uses the START action with player type 0, and the service is created if
				// it is not running.
				Intent serviceIntent=new Intent("com.mivorio.dev526925.app505437.audio.action.START", null, this, AudioService.class);
				serviceIntent.putExtra("com.mivorio.dev526925.app505437.extra.PLAYER_TYPE", 0);
				bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
		// The receiver listens for the service's state, now-playing text, position, track and
		// error broadcasts, and acts only while the service plays this playlist.
		if (audioServiceReceiver==null)
		{
			IntentFilter intentFilter=new IntentFilter("com.mivorio.dev526925.app505437.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev526925.app505437.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev526925.app505437.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev526925.app505437.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev526925.app505437.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver=new AudioServiceReceiver(this);
			if (audioServiceReceiver!=null)
				registerReceiver(audioServiceReceiver, intentFilter);
		}
		if (setRingtoneReceiver==null)
		{
			IntentFilter intentFilter=new IntentFilter("com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev526925.app505437.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver=new SetRingtoneReceiver(this);
			if (setRingtoneReceiver!=null)
				registerReceiver(setRingtoneReceiver, intentFilter);
		}		
		// The playlist manager's loaded, not loaded, saved, expanded and error broadcasts all go
		// to PlaylistManagerReceiver.
		if (playlistManagerReceiver==null)
		{
			IntentFilter intentFilter=new IntentFilter("com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver=new PlaylistManagerReceiver(this);
			if (playlistManagerReceiver!=null)
				registerReceiver(playlistManagerReceiver, intentFilter);
		}
		updateSeekBar();
	}
	
	/**
	 * Syncs the seek bar with the service: the duration as the maximum, the position as the
	 * progress, and both as formatted times. A position or duration of -1 shows as 0:00. The bar
	 * is disabled while the service plays another list or none, and the view is looked up on every
	 * call because onStop drops it.
	 */
	final void updateSeekBar()
	{
		seekBar=(SeekBar)findViewById(R.id.seekbar);
		if (seekBar!=null)
		{
			if ((audioService!=null) && isPlayingPlaylist())
			{				
				seekBar.setEnabled(true);					
				if (audioService.isPrepared())
				{
					seekBar.setMax(audioService.getDuration());
					
					TextView trackTitle=trackTitleText;
					if (trackTitle==null)
						setTrackTitle(audioService.getNowPlayingText());
					
					int progress=audioService.getPosition();
					if (progress!=-1)
					{
						seekBar.setProgress(progress);
						setCurrentTime(TimeFormatter.format(progress));
					}
					else
					{
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}

					int duration=audioService.getDuration();
					if (duration!=-1)
						setTotalTime(TimeFormatter.format(duration));
					else
						setTotalTime("0:00");
					
					// The one-second progress update is posted only while playing, so a paused or
					// prepared track keeps a still bar.
					if (audioService.isPlaying())
						seekBar.postDelayed(progressUpdater, 1000);
					
				}
				else
					seekBar.setProgress(0);
				// A new seek listener is attached on each refresh; it gets this activity.
				seekBar.setOnSeekBarChangeListener(new SeekListener4(this));	
				updatePlayPauseButtons(audioService.isPlaying());
			}
			else
				seekBar.setEnabled(false);
		}
	}
	
	/**
	 * True only when a service is connected, a playlist exists, and the service's playlist matches
	 * it. The controls and receivers use it to tell this screen's playback from another list's.
	 */
	final boolean isPlayingPlaylist()
	{
		return ((audioService!=null) && (playlist!=null) && playlist.matches(audioService.getPlaylist()));
	}

	// True when the cache service has a local file for the given URI
	final boolean isCached(String uri)
	{
		return ((audioCacheService!=null) && (uri!=null) && (uri.length()>0) && new File(audioCacheService.getPath(uri)).exists());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
    }	
		
	/**
	 * The list scroll state restored from a saved instance is applied once and then cleared, so
	 * later resumes keep the current scroll.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
    	
		if (listState!=null)
		{
			getListView().onRestoreInstanceState(listState);
			listState=null;
		}

		LifecycleHelper.onResume(this);
	}
	
	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding. It then
	 * stops the cache refresh, unbinds both services and unregisters the receivers. The cached
	 * title and seek bar views are dropped and the spinner is cleared, since the next onStart
	 * binds and registers again.
	 */
	@Override
	protected void onStop() 
	{
		super.onStop();
		if (playlistExpandable && !Audio75064_PlaylistManager.isSavingOrExpanding(this))
			savePlaylist();
		if (loadTask!=null)
		{
			loadTask.cancel(true);
			loadTask=null;
		}
		if (serviceBound)
		{
			unbindService(audioServiceConnection);
			serviceBound=false;
			bindRequested=false;
		}
		if (cacheBound)
		{
			unbindService(cacheServiceConnection);
			cacheBound=false;
		}
		if (audioServiceReceiver!=null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver=null;
		}
		if (setRingtoneReceiver!=null)
		{
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver=null;
		}
		if (playlistManagerReceiver!=null)
		{
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver=null;
		}
		trackTitleText=null;
		seekBar=null;
		hideProgressIndicator();
		LifecycleHelper.onStop(this);
	}	
	
    /**
     * For expandable playlists, picks up the manager's status after a stop: a finished expansion
     * is requested again, and a saved playlist is reloaded with a one-day maximum age.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
		if (playlistExpandable)
		{
			LifecycleHelper.onRestart();
			PlaylistStatus status=Audio75064_PlaylistManager.getStatus(this);
			if (status==PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status==PlaylistStatus.SAVED)
			{
				long maxAgeMillis=AlarmManager.INTERVAL_DAY;
				loadPlaylist(maxAgeMillis);
			}
		}
    }

    @Override
    protected void onPause() 
    {
    	LifecycleHelper.onPause(this);
        super.onPause();
        // The scroll position is saved on every pause, so a refresh or a later creation can
        // restore it through refreshList.
        saveListPosition();
        retainingConfig=false;
    }
    
    /**
     * Cancels any running track info fetch and drops references to the service and the background
     * drawable.
     */
    @Override
    protected void onDestroy() 
    {
    	LifecycleHelper.onDestroy(this);
        super.onDestroy();
        
        if (trackInfoTask!=null)
        {
        	trackInfoTask.cancel(true);
        	trackInfoTask=null;
        }
        trackInfoItem=null;
        this.audioService=null;
        
    	if (backgroundImage!=null)
    	{
    		backgroundImage.setImageDrawable(null);
    		backgroundImage.setBackgroundDrawable(null);
    		backgroundImage=null;
    	}
    }
    
    /**
     * Checks the shuffle and repeat radio items that match the stored modes each time the menu is
     * shown; an unknown repeat mode checks "off".
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
	{    	
		MenuItem shuffleMenuItem=menu.findItem(R.id.shuffle_mode);
		if (shuffleMenuItem!=null)
		{						    
			SubMenu shuffleMenu=shuffleMenuItem.getSubMenu();
			if (shuffleMenu!=null)
			{
				int radioButtonToCheck=(getPlaylistMode()==PlaylistMode.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
				MenuItem item=shuffleMenu.findItem(radioButtonToCheck);
				if (item!=null)
					item.setChecked(true);
			}
		}
		MenuItem repeatMenuItem=menu.findItem(R.id.repeat_mode);
		if (repeatMenuItem!=null)
		{						    
			SubMenu repeatMenu=repeatMenuItem.getSubMenu();
			if (repeatMenu!=null)
			{
				RepeatMode repeatMode=getRepeatMode();
				int radioButtonToCheck;
				switch (repeatMode)
				{
				default:
				case OFF:
					radioButtonToCheck=R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					radioButtonToCheck=R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					radioButtonToCheck=R.id.repeat_mode_all;
					break;
				}
				MenuItem item=repeatMenu.findItem(radioButtonToCheck);
				if (item!=null)
					item.setChecked(true);
			}
		}
		return (super.onPrepareOptionsMenu(menu));
	}
        
    @Override
    protected void onUserLeaveHint() 
    {
    }
       
    /**
     * Applies the service's broadcasts to the screen. Each one is ignored unless the service plays
     * this activity's playlist.
     */
    public class AudioServiceReceiver extends BroadcastReceiver
	{		
    	final Audio75064 activity;
    	
    	public AudioServiceReceiver(Audio75064 activity)
	    {
    		this.activity=activity;
	    }
    	
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action=intent.getAction();
			if (activity.isPlayingPlaylist())
			{
				if ("com.mivorio.dev526925.app505437.broadcast.STATE_CHANGED".equals(action))
				{
					String playbackState=intent.getStringExtra("com.mivorio.dev526925.app505437.extra.STATE");
					intent.getIntExtra("com.mivorio.dev526925.app505437.extra.PLAYER_TYPE", 0);
			  		// The state extra is turned into a PlaybackState by name, so it must be one of
			  		// that enum's names.
			  		switch (PlaybackState.valueOf(playbackState))
					{
					// While preparing, the pause button shows at once, the time stops blinking and
					// the progress reads 0:00 until the track starts.
					case Preparing:
						AudioService audioService=activity.audioService ;
						if (audioService!=null)
							activity.setTrackTitle(audioService.getNowPlayingText());
				        activity.updatePlayPauseButtons(true);
				        if ((activity.progressTicker!=null) && (activity.timeCurrentText!=null))
				        {
		  					activity.progressTicker.stopBlinking();
							activity.timeCurrentText.setVisibility(View.VISIBLE);
				        }
		        		SeekBar seekBar=activity.seekBar ;
		        		if (seekBar!=null)
		        			seekBar.setProgress(0);
		        		activity.setCurrentTime("0:00");
		        		break;
					case Playing:
						activity.updateSeekBar();
				        activity.updatePlayPauseButtons(true);
				        if ((activity.progressTicker!=null) && (activity.timeCurrentText!=null))
				        {
		  					activity.progressTicker.stopBlinking();
							activity.timeCurrentText.setVisibility(View.VISIBLE);
				        }
						break;
					case Paused:
						activity.updatePlayPauseButtons(false);
			            if (activity.progressTicker!=null)
			            	activity.progressTicker.startBlinking();
						break;
					case Stopped:
		        		// A stop resets the bar and the time and clears the title, unless the
		        		// title already reads "no track".
		        		if (activity.seekBar==null)
		        			activity.seekBar=(SeekBar)activity.findViewById(R.id.seekbar);
		        		if (activity.seekBar!=null)
		        			activity.seekBar.setProgress(0);
		        		activity.setCurrentTime("0:00");
						activity.updatePlayPauseButtons(false);
						if ((activity.progressTicker!=null) && (activity.timeCurrentText!=null))
						{
		  					activity.progressTicker.stopBlinking();
							activity.timeCurrentText.setVisibility(View.VISIBLE);
						}
						if ((activity.statusText!=null) && (!activity.statusText.equals(activity.getString(R.string.no_track))))
							activity.setTrackTitle("");
						break;
					default:
						break;
					}
					// Every state change redraws the rows so each one's play state icon follows
					// the service.
					BaseAdapter listAdapter=(BaseAdapter)activity.getListAdapter();
					if (listAdapter!=null)
						listAdapter.notifyDataSetChanged();
				}
				else if ("com.mivorio.dev526925.app505437.broadcast.POSITION_CHANGED".equals(action))
				{
					SeekBar seekBar=activity.seekBar ;
					if (seekBar!=null)
					{
						int seekPosition=intent.getIntExtra("com.mivorio.dev526925.app505437.extra.SEEK_POSITION", 0);
						seekBar.setProgress(seekPosition);
						activity.setCurrentTime(TimeFormatter.format(seekPosition));
					}
				}
				else if ("com.mivorio.dev526925.app505437.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
				{
					String nowPlayingText=intent.getStringExtra("com.mivorio.dev526925.app505437.extra.NOW_PLAYING_TEXT");
					// Empty now-playing text shows "no track". Text that arrives while the service
					// is stopped, on a title other than "no track", is blanked instead, matching
					// the title clearing on stop.
					if ((nowPlayingText==null) || (nowPlayingText.length()==0))
						nowPlayingText=activity.getString(R.string.no_track);
					else
					{
						AudioService audioService=activity.audioService ;
						if ((audioService!=null) && (audioService.getState()==PlaybackState.Stopped) && (activity.statusText!=null) && (!activity.statusText.equals(activity.getString(R.string.no_track))))
							nowPlayingText="";
					}
					activity.setTrackTitle(nowPlayingText);
				}
				else if ("com.mivorio.dev526925.app505437.broadcast.ERROR".equals(action))
				{
					String errorMessage=intent.getStringExtra("com.mivorio.dev526925.app505437.extra.ERROR_MESSAGE");
					if (errorMessage!=null)
						activity.setTrackTitle(errorMessage);
				}
			}
		}    	
	}
    
    /**
     * Takes the playlist manager's results. A loaded or expanded list becomes the activity's
     * playlist with the stored modes, is passed to the service, and is shown. A failed load starts
     * an expansion, and an expansion error clears the spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver
	{		
    	final Audio75064 activity;
    	
    	public PlaylistManagerReceiver(Audio75064 activity)
	    {
    		this.activity=activity;
	    }
    	
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action=intent.getAction();
			if ("com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
			{
				// The check runs before activity.playlist is replaced below, so it compares the
				// service's list with the old playlist. The loaded list is handed over below
				// only when the service had no list or was playing the old one. Without a bound
				// service it is false.
				boolean useLoadedPlaylist = (activity.audioService!=null) ? activity.audioService.getPlaylist()==null || activity.audioService.getPlaylist().matches(activity.playlist) : false;
				// The stored modes are read before the swap and then put on the new list, so a
				// file saved with other modes does not override the user's current choices.
				RepeatMode newRepeatMode=activity.getRepeatMode();
				PlaylistMode newPlaylistMode=activity.getPlaylistMode();

				Playlist loadedPlaylist=Audio75064_PlaylistManager.getPlaylist();
				if (loadedPlaylist!=null)
				{
					activity.playlist=loadedPlaylist;
					activity.playlist.setRepeatMode(newRepeatMode);
					activity.playlist.setPlaylistMode(newPlaylistMode);
					
					// syncServicePlaylist runs while activity.playlist already points at the new
					// list.
					activity.syncServicePlaylist(activity.playlist);
					
					activity.refreshList(activity.getListView());					
					activity.updateShuffleIndicator(activity.getPlaylistMode());
					activity.updateRepeatIndicator(activity.getRepeatMode());
					// The newly loaded list is saved straight back through the manager.
					activity.savePlaylist();					
					if (useLoadedPlaylist)
					{
						// useLoadedPlaylist can be true only with a connected service, so
						// audioService is not null here.
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refreshPlaylist();
					}
					
					activity.updateSeekBar();
				
					// A paused track starts the time blinking again, because the state broadcast
					// for that pause may have arrived before this list was in place.
					if ((activity.audioService!=null) && (activity.isPlayingPlaylist()))
					{
						if (activity.audioService.getState()==PlaybackState.Paused)
						{
				            if (activity.progressTicker!=null)
				            	activity.progressTicker.startBlinking();
						}
					}
				}
			}
			else if ("com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
	    	{	
	    		activity.expandPlaylist();
	    	}
			else if ("com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
			{
				boolean useLoadedPlaylist = (activity.audioService!=null) ? activity.audioService.getPlaylist()==null || activity.audioService.getPlaylist().matches(activity.playlist) : false;
				RepeatMode newRepeatMode=activity.getRepeatMode();
				PlaylistMode newPlaylistMode=activity.getPlaylistMode();
				
				Playlist loadedPlaylist=Audio75064_PlaylistManager.getPlaylist();
				if (loadedPlaylist!=null)
				{
					activity.playlist=loadedPlaylist;
					activity.playlist.setRepeatMode(newRepeatMode);
					activity.playlist.setPlaylistMode(newPlaylistMode);					
					
					activity.syncServicePlaylist(activity.playlist);
					
					activity.refreshList(activity.getListView());
					activity.updateShuffleIndicator(activity.getPlaylistMode());
					activity.updateRepeatIndicator(activity.getRepeatMode());
					if (useLoadedPlaylist)
					{
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refreshPlaylist();
					}
				}
				// The spinner clears on PLAYLIST_EXPANDED even when the manager returns no
				// playlist.
				activity.hideProgressIndicator();
			}
			else if ("com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
			{
			}
			else if ("com.mivorio.dev526925.app505437.Audio75064.PlaylistManager.broadcast.ERROR".equals(action))
			{
		    	String status=intent.getStringExtra("com.mivorio.dev526925.app505437.PlaylistManager.extra.STATUS");
		    	PlaylistStatus playlistStatus;
				if (status!=null)
				{
		    		// The status extra is turned into a PlaylistStatus by name; only
		    		// ERROR_EXPANDING changes the screen.
		    		playlistStatus=PlaylistStatus.valueOf(status);
				    switch (playlistStatus)
				    {
				    case ERROR_EXPANDING:
				    	activity.hideProgressIndicator();
				    	break;
				    default:
				    	break;
				    }
				}
			}
		}    	
	}
    
    public class SetRingtoneReceiver extends BroadcastReceiver
	{		
    	final Audio75064 activity;
    	
    	public SetRingtoneReceiver(Audio75064 activity)
	    {
    		this.activity=activity;
	    }
    	
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action=intent.getAction();
			if ("com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_SET".equals(action))
			{
			}
			else if ("com.mivorio.dev526925.app505437.SetRingtoneService.ERROR".equals(action))
			{
			}
		}    	
	}    
    
    // Hands a freshly loaded playlist to the service, keeping the service's current track selected
    private void syncServicePlaylist(Playlist loadedPlaylist)
    {
    	// When the service has a list that matches neither the activity's playlist nor the loaded
    	// one, the method returns and the service keeps its own list. When it matches the loaded
    	// one, the current track moves over. The service's index is kept while it still points at
    	// the playing item; otherwise the item is looked up in the loaded list, first as an item
    	// and then by URI. For example, a playing item found at index 5 of the loaded list makes 5
    	// its current index.
    	if ((audioService!=null) && (loadedPlaylist!=null))
    	{
    		Playlist serviceTargetList=audioService.getPlaylist();
    		if (serviceTargetList!=null)
    		{
    			Playlist.checkState();
    			if (!serviceTargetList.matches(playlist))
    			{
    				if (!serviceTargetList.matches(loadedPlaylist))
    					return;
    				int trackIndex=serviceTargetList.getCurrentIndex();
    				if ((trackIndex==-1) || !AudioItem.isSameTrack(serviceTargetList.getItem(trackIndex), audioService.getCurrentItem()))
    				{
    					AudioItem currentItem=audioService.getCurrentItem();
    					if (currentItem!=null)
    					{
    						trackIndex=loadedPlaylist.indexOf(currentItem);
    						// The URI search finds the track when the loaded list holds a
    						// different item object for the same file.
    						if (trackIndex==-1)
    							trackIndex=loadedPlaylist.indexOfUri(currentItem.getUri());
    					}
    					else
    						trackIndex=-1;
    				}
    				// An index of -1 or one out of range leaves the loaded list's current index as
    				// it was.
    				if (loadedPlaylist.isValidIndex(trackIndex))
    					loadedPlaylist.setCurrentIndex(trackIndex);
    			}
    			// The service's playback state is copied so the rows draw the right icon for the
    			// current track.
    			loadedPlaylist.setPlaybackState(audioService.getState());
    		}
    		audioService.setPlaylist(loadedPlaylist);
    		audioService.refreshPlaylist();
    	}
    }
    
    /**
     * Both connection objects get this activity so they can set audioService, audioCacheService
     * and the bound flags when the services connect.
     */
    private ServiceConnection audioServiceConnection=new AudioServiceConnectionTwo(this);
        
    private ServiceConnection cacheServiceConnection=new CacheServiceConnectionTwo(this);
    
    public class AudioCacheServiceReceiver extends BroadcastReceiver
	{
    	Audio75064 activity;
    	
		@Override
		public void onReceive(Context context, Intent intent) 
		{
		}    	
	}
}
