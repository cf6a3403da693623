/*
 * Stand-in for the phone's media store (authority "media"), which Robolectric lacks. It answers the
 * MediaStore.Audio.Media queries and updates the app makes from one SQLite table, filled from the
 * audio files of the folder named by the setting ptz.songs: title and artist from a name such as
 * "Artist - Title.wav", size and duration from the file itself.
 */
package com.main.ptz.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {

	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
				+ " _data TEXT, duration INTEGER, album TEXT, mime_type TEXT, _size INTEGER,"
				+ " is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
				+ " is_alarm INTEGER DEFAULT 0, is_music INTEGER DEFAULT 1)");
		String folder = System.getProperty("ptz.songs");
		File[] files = folder == null ? null : new File(folder).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					insert(null, describe(file));
				}
			}
		}
		return true;
	}

	/** The row of one audio file: "Artist - Title.ext", else the whole name is the title. */
	public static ContentValues describe(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		int dash = base.indexOf(" - ");
		ContentValues cv = new ContentValues();
		cv.put("title", dash > 0 ? base.substring(dash + 3) : base);
		cv.put("artist", dash > 0 ? base.substring(0, dash) : "<unknown>");
		cv.put("_data", file.getAbsolutePath());
		cv.put("duration", Decoder.durationOf(file));
		cv.put("album", new File(file.getAbsolutePath()).getParentFile().getName());
		cv.put("mime_type", name.endsWith(".mp3") ? "audio/mpeg" : "audio/x-wav");
		cv.put("_size", file.length());
		return cv;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return mDb.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mDb.insert("audio", null, values);
		return uri == null ? null : Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mDb.update("audio", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDb.delete("audio", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
