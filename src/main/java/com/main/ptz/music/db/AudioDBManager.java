/*
 * Keeps audio entries in one SQLite table of nine text or integer columns, and maps each row to
 * and from an AudioInfo. Callers can insert one or many entries, read all of them, delete all, or
 * delete or update by url. Each method opens a database through the DBHelper and does its single
 * operation. In finally it closes both the database and the helper, so no handle lives between
 * calls. Exceptions are printed and swallowed, so callers never see a failure.
 */
package com.main.ptz.music.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.main.ptz.music.model.AudioInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理——》music
 * 
 */
public class AudioDBManager {
	private static final String TABLE_NAME = "audio_table";

	private static final String AUDIO_TITILE = "title";

	private static final String AUDIO_ARTIST = "artist";

	private static final String AUDIO_URL = "url";

	private static final String AUDIO_DURATION = "duration";

	private static final String AUDIO_ALBUM = "album";

	private static final String AUDIO_MIMETYPE = "mimetype";

	private static final String AUDIO_SIZE = "size";

	private static final String AUDIO_ISLOVE = "islove";
	
	private static final String AUDIO_FAVORITES = "favorites";

	/**
	 * getAllData reads these columns by position 0 to 8, so adding or reordering columns means
	 * changing those reads too. The table has no primary key or unique constraint, so the same url
	 * can occur in several rows.
	 */
	public static final String CREAT_TABLE = new StringBuffer()
			.append("create table if not exists ").append(TABLE_NAME)
			.append(" (")
			.append(AUDIO_TITILE).append(" text,")// 标题
			.append(AUDIO_ARTIST).append(" text,")// 艺术家
			.append(AUDIO_URL).append(" text,")// 地址
			.append(AUDIO_DURATION).append(" text,")// 时间
			.append(AUDIO_ALBUM).append(" text,")// 专辑
			.append(AUDIO_MIMETYPE).append(" text,")// 类型
			.append(AUDIO_SIZE).append(" text,")// 大小
			.append(AUDIO_ISLOVE).append(" integer,")// 喜欢
			.append(AUDIO_FAVORITES).append(" text")// 列表
			.append(" )").toString();

	/**
	 * Lacks "if exists", so running it when the table is absent throws.
	 */
	public static final String DELETE_TABLE = new StringBuffer()
			.append("drop table ").append(TABLE_NAME).toString();

	/**
	 * Closed at the end of every method below, so each call opens it again.
	 */
	private DBHelper mDBHelper;

	public AudioDBManager(Context context) {
		mDBHelper = new DBHelper(context);
	}

	/**
	 * 插入一条数据
	 * @param audio
	 */
	public void insertData(AudioInfo audio) {
		SQLiteDatabase db = null;
		try {
			// If opening fails, db stays null and finally skips endTransaction, which must not run
			// without a begun transaction.
			db = mDBHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put(AUDIO_TITILE, audio.getTitle());
			cv.put(AUDIO_ARTIST, audio.getArtist());
			cv.put(AUDIO_URL, audio.getUrl());
			cv.put(AUDIO_DURATION, audio.getDuration());
			cv.put(AUDIO_ALBUM, audio.getAlbum());
			cv.put(AUDIO_MIMETYPE, audio.getMimeType());
			cv.put(AUDIO_SIZE, audio.getSize());
			cv.put(AUDIO_ISLOVE, audio.getIsLove());
			cv.put(AUDIO_FAVORITES, audio.getFavorites());

			db.insert(TABLE_NAME, null, cv);

			// insert reports a failed row by returning -1, not by throwing. So such a row is
			// simply missing while the transaction still commits.
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction(); // 处理完成
				db.close();
			}
			mDBHelper.close();
		}
	}
	
	/**
	 * 插入多条数据
	 * @param audioList
	 */
	public void insertData(List<AudioInfo> audioList) {
		SQLiteDatabase db = null;
		// The values are built before the database opens and outside the try. A null list or null
		// element therefore throws NullPointerException to the caller, and nothing is written.
		List<ContentValues> cvs = new ArrayList<ContentValues>();
		for (AudioInfo audio : audioList) {
			ContentValues cv = new ContentValues();
			cv.put(AUDIO_TITILE, audio.getTitle());
			cv.put(AUDIO_ARTIST, audio.getArtist());
			cv.put(AUDIO_URL, audio.getUrl());
			cv.put(AUDIO_DURATION, audio.getDuration());
			cv.put(AUDIO_ALBUM, audio.getAlbum());
			cv.put(AUDIO_MIMETYPE, audio.getMimeType());
			cv.put(AUDIO_SIZE, audio.getSize());
			cv.put(AUDIO_ISLOVE, audio.getIsLove());
			cv.put(AUDIO_FAVORITES, audio.getFavorites());
			cvs.add(cv);
		}
		try {
			db = mDBHelper.getWritableDatabase();
			db.beginTransaction();
			// All rows commit together. An exception from any insert skips
			// setTransactionSuccessful, so endTransaction rolls back every row in the batch.
			for (ContentValues cv : cvs) {
				db.insert(TABLE_NAME, null, cv);
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction(); // 处理完成
				db.close();
			}
			mDBHelper.close();
		}
	}
	
	/**
	 * 查询所有数据
	 * @return
	 */
	public List<AudioInfo> getAllData() {
		List<AudioInfo> audioList = new ArrayList<AudioInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDBHelper.getReadableDatabase();
			// A null projection returns all columns in table order, which the positional getters
			// below rely on.
			cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				AudioInfo audio = new AudioInfo();
				audio.setTitle(cursor.getString(0));
				audio.setArtist(cursor.getString(1));
				audio.setUrl(cursor.getString(2));
				audio.setDuration(cursor.getString(3));
				audio.setAlbum(cursor.getString(4));
				audio.setMimeType(cursor.getString(5));
				audio.setSize(cursor.getString(6));
				audio.setIsLove(cursor.getInt(7));
				audio.setFavorites(cursor.getString(8));
				audioList.add(audio);
			}
			// finally still closes the cursor and database before the list reaches the caller.
			// After an exception, the rows read so far are returned by the last line instead.
			return audioList;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
			mDBHelper.close();
		}
		return audioList;
	}

	/**
	 * 删除所有数据
	 */
	public void deleteAllData() {
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			// A null where clause removes every row in the table.
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
			mDBHelper.close();
		}
	}

	
	/**
	 * 按地址删除数据
	 * @param audio
	 */
	public void deleteData(AudioInfo audio) {
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			// Matches every row with this url, so all duplicates are removed together.
			String whereClause = AUDIO_URL + " = ? ";
			String[] whereArgs = { audio.getUrl() };
			db.delete(TABLE_NAME, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
			mDBHelper.close();
		}
	}

	
	/**
	 * 更新数据
	 * @param audio
	 */
	public void updateData(AudioInfo audio) {
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(AUDIO_TITILE, audio.getTitle());
			cv.put(AUDIO_ARTIST, audio.getArtist());
			cv.put(AUDIO_URL, audio.getUrl());
			cv.put(AUDIO_DURATION, audio.getDuration());
			cv.put(AUDIO_ALBUM, audio.getAlbum());
			cv.put(AUDIO_MIMETYPE, audio.getMimeType());
			cv.put(AUDIO_SIZE, audio.getSize());
			cv.put(AUDIO_ISLOVE, audio.getIsLove());
			cv.put(AUDIO_FAVORITES, audio.getFavorites());
			
			// The url is both the lookup key and a written column, so this call cannot change a
			// row's url. Every row that shares the url is overwritten with the same values.
			String whereClause = AUDIO_URL + " = ? ";
			String[] whereArgs = { audio.getUrl() };
			db.update(TABLE_NAME, cv, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
			mDBHelper.close();
		}
	}
}
