/*
 * Creates both tables, from the SQL strings held by the two manager classes, when the database
 * file is first made.
 */
package com.main.ptz.music.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类: one database holding audio_table and search_table.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "ptz_music.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(AudioDBManager.CREAT_TABLE);
		db.execSQL(SearchDBManager.CREAT_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and recreates them empty, so stored rows are lost.
		db.execSQL(AudioDBManager.DELETE_TABLE);
		db.execSQL(SearchDBManager.DELETE_TABLE);
		onCreate(db);
	}
}
