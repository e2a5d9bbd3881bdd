/*
 * Creates and versions the SQLite file sydazo.db through SQLiteOpenHelper. SQLiteOpenHelper calls
 * onCreate the first time the file is opened, so the news table exists before NewsDBManager reads
 * or writes it.
 */
package cn.sydazo.fanli.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsDBHelper extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "sydazo.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing file instead of
	 * onCreate.
	 */
	private static final int DATABASE_VERSION = 1;

	public NewsDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The positional INSERT in NewsDBManager.insertAll depends on this column order; SQLite
		// assigns id itself.
		String newsStr = "CREATE TABLE IF NOT EXISTS news(id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,title VARCHAR, content VARCHAR, atime VARCHAR, isRead INTEGER)";
		db.execSQL(newsStr);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
