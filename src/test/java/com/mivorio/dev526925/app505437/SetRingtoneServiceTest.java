/*
 * Runs SetRingtoneService on one item per call and checks what it leaves behind. That means the
 * copied file in the public folder for the ringtone type, the row it inserts into the media store,
 * the system default for that type, and the action it broadcasts. MediaStoreStandIn is registered
 * under the media store authority, so every insert lands in its list, and the ids it answers are
 * what the default uri must point at. Remote items come from a StubServer on PORT. Without mounted
 * storage, or with a missing remote file, nothing is inserted and the answer is the error action.
 */
package com.mivorio.dev526925.app505437;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
    /**
     * Asset folder of the tracks; the same path is read from the assets and handed to the service,
     * so both use the same track1.wav.
     */
    static final String FOLDER = "Audio75033/playlist_505437_526925_75033";
    /**
     * Fixed port that the remote items' URLs are built on.
     */
    static final int PORT = 8792;

    /** Stand-in for the device's media store: keeps the rows it is given. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Rows in insert order; each row's id is its position counted from 1.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the new row count, so the first insert answers id 1 and the second id 2.
            return ContentUris.withAppendedId(uri, rows.size());
        }
        @Override public String getType(Uri uri) {
            // Reverses that numbering: id 1 reads rows[0]. An id with no row throws
            // IndexOutOfBoundsException.
            return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    Application app;
    MediaStoreStandIn media;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers this provider for MediaStore.AUTHORITY, so the service's inserts reach this
        // instance and the test can read its rows.
        media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    String setAs(int ringtoneType) {
        return setAs(new AudioItem("track1.wav", "Tone A 75033", "A short test tone", TrackType.ASSET), ringtoneType);
    }

    /** Starts the service the way the screens do and returns the action of its answer. */
    String setAs(AudioItem item, int ringtoneType) {
        Intent intent = new Intent(app, SetRingtoneService.class);
        intent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.AUDIO_ITEM", item);
        intent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.AUDIO_FOLDER", FOLDER);
        intent.putExtra("com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
        // onHandleIntent runs on the calling thread, so the copy, insert and broadcast are all
        // done when it returns.
        Robolectric.buildService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
        List<Intent> answers = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast counts, because earlier calls in the same test leave theirs in
        // the list; a call that broadcast nothing would throw here.
        return answers.get(answers.size() - 1).getAction();
    }

    @Test
    public void eachTypeCopiesTheTrackAndMakesItTheDefault() throws Exception {
        // Mounted storage is the precondition for the copy; the last test shows the unmounted
        // case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] asset;
        try (InputStream in = app.getAssets().open(FOLDER + "/track1.wav")) {
            asset = in.readAllBytes();
        }
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] folders = {Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS};
        String[] flags = {MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
                MediaStore.Audio.AudioColumns.IS_ALARM};
        // The three calls share one provider, so row i and id i + 1 belong to the i-th call, and
        // each type's default must point at exactly that row.
        for (int i = 0; i < types.length; i++) {
            assertEquals("com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_SET", setAs(types[i]));
            File copy = new File(Environment.getExternalStoragePublicDirectory(folders[i]), "track1.wav");
            assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
            ContentValues row = media.rows.get(i);
            assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
            assertEquals("Tone A 75033", row.getAsString(MediaStore.MediaColumns.TITLE));
            for (String flag : flags) {
                // Only the flag of the type just set is true; the flag name is the assertion
                // message, so a failure names the column.
                assertEquals(flag, flag.equals(flags[i]), row.getAsBoolean(flag));
            }
            Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, types[i]);
            assertEquals(i + 1, ContentUris.parseId(sound));
        }
    }

    @Test
    public void aRemoteFileIsReadFromItsUrlAndAMissingOneAnswersWithAnError() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Started here and stopped in finally, so the port is freed even when an assertion fails.
        StubServer server = new StubServer(PORT, new File("stubs/files")).start();
        try {
            assertEquals("com.mivorio.dev526925.app505437.SetRingtoneService.ERROR", setAs(new AudioItem(
                    "http://localhost:" + PORT + "/missing.wav", "Gone", "", TrackType.REMOTE),
                    RingtoneManager.TYPE_NOTIFICATION));
            // A missing remote file ends before any insert and leaves the notification default
            // unset.
            assertEquals(0, media.rows.size());
            assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));

            assertEquals("com.mivorio.dev526925.app505437.SetRingtoneService.RINGTONE_SET", setAs(new AudioItem(
                    "http://localhost:" + PORT + "/track3.wav", "Remote 3", "", TrackType.REMOTE),
                    RingtoneManager.TYPE_NOTIFICATION));
        } finally {
            server.stop();
        }
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS),
                "track3.wav");
        // The copy must equal the served file byte for byte, showing it was read from the URL.
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/track3.wav").toPath()),
                Files.readAllBytes(copy.toPath()));
        // Row 0, because the failed call inserted nothing; the remote track's row is therefore the
        // first one, with id 1.
        assertEquals(copy.getAbsolutePath(), media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
        assertEquals(1, ContentUris.parseId(sound));
    }

    @Test
    public void withoutExternalStorageItAnswersWithAnError() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("com.mivorio.dev526925.app505437.SetRingtoneService.ERROR", setAs(RingtoneManager.TYPE_ALARM));
        assertEquals(0, media.rows.size());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    }
}
