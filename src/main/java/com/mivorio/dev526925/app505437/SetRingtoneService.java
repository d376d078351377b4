/*
 * Handles one request per intent on IntentService's worker thread, so the copy and the media store
 * calls stay off the main thread. onHandleIntent reads the item, its folder and the sound type
 * from the extras, runs setAsDefault only when external storage is mounted, and broadcasts
 * RINGTONE_SET on success or ERROR otherwise. setAsDefault copies the bytes into the type's public
 * folder, replaces any media store row for that path, inserts a new row and makes it the default
 * sound of that type.
 */
package com.mivorio.dev526925.app505437;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sets a track of a playlist as the default ringtone, notification or alarm sound: copies an
 * asset, or a remote file's bytes read from its URL, to the shared folder of that type on external
 * storage, adds it to the media store as that type and makes it the default. Answers with a
 * RINGTONE_SET or an ERROR broadcast.
 */
public class SetRingtoneService extends IntentService {
	static final String AUDIO_ITEM = "com.mivorio.dev526925.app505437.SetRingtoneService.AUDIO_ITEM";
	static final String AUDIO_FOLDER = "com.mivorio.dev526925.app505437.SetRingtoneService.AUDIO_FOLDER";
	static final String RINGTONE_TYPE = "com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_TYPE";
	static final String RINGTONE_SET = "com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_SET";
	static final String ERROR = "com.mivorio.dev526925.app505437.SetRingtoneService.ERROR";

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AudioItem item = intent.getParcelableExtra(AUDIO_ITEM);
		String folder = intent.getStringExtra(AUDIO_FOLDER);
		// A missing type extra means the default ringtone.
		int ringtoneType = intent.getIntExtra(RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		// Starts as ERROR, so unmounted storage and a failed copy both answer with the error
		// broadcast.
		String result = ERROR;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				setAsDefault(item, folder, ringtoneType);
				result = RINGTONE_SET;
			} catch (IOException e) {
				Log.e("SetRingtoneService", "Could not set " + item.getUri(), e);
			}
		}
		Intent answer = new Intent(result);
		answer.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(answer);
	}

	private void setAsDefault(AudioItem item, String folder, int ringtoneType) throws IOException {
		// Assets sit under the playlist folder, as the screens open them.
		String assetPath = ((folder == null) || "".equals(folder)) ? item.getUri() : folder + "/" + item.getUri();
		File directory = Environment.getExternalStoragePublicDirectory(getDirectoryName(ringtoneType));
		directory.mkdirs();
		URL url = item.isRemote() ? new URL(item.getUri()) : null;
		// The file is named after the last segment of the URL path or asset path, e.g.
		// "tones/bell.mp3" becomes bell.mp3 in the folder; a file of that name already there is
		// overwritten.
		File file = new File(directory, new File((url != null) ? url.getPath() : assetPath).getName());
		// A remote item is read straight from its URL and a local one from the app's assets.
		InputStream in = (url != null) ? url.openStream() : getAssets().open(assetPath);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until read returns -1; both streams are closed even when a
				// write fails.
				for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}

		String path = file.getAbsolutePath();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
		// The MIME type is guessed from the file's extension; guessContentTypeFromName returns
		// null for an extension it does not know.
		values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		// For each of the three known types exactly one flag is true; for any other type all three
		// are false.
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, ringtoneType == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, ringtoneType == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, ringtoneType == RingtoneManager.TYPE_ALARM);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
		// The content URI is chosen from the path, between internal and external media storage.
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
		// A copy set before is replaced, not added twice.
		getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[] {path});
		// insert returns null when the provider refuses the row; that becomes an IOException, so
		// the request answers ERROR.
		Uri soundUri = getContentResolver().insert(contentUri, values);
		if (soundUri == null) {
			throw new IOException("The media store did not take " + path);
		}
		RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneType, soundUri);
	}

	/**
	 * Any type other than notification or alarm, the ringtone included, goes to the ringtones
	 * folder.
	 */
	private static String getDirectoryName(int ringtoneType) {
		switch (ringtoneType) {
			case RingtoneManager.TYPE_NOTIFICATION:
				return Environment.DIRECTORY_NOTIFICATIONS;
			case RingtoneManager.TYPE_ALARM:
				return Environment.DIRECTORY_ALARMS;
			default:
				return Environment.DIRECTORY_RINGTONES;
		}
	}
}
