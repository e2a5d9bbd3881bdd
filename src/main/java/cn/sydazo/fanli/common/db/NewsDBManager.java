/*
 * Reads and writes the news table. Each manager holds one writable SQLiteDatabase, and all
 * managers share a single static NewsDBHelper. The constructor opens that handle, so it must run
 * before any other instance method, and close ends its use. queryAll and queryUnread walk the
 * cursors from rawQueryAll and rawQueryUnread, mapping each row into a NewsInfo. Rows are keyed by
 * the autoincrement id: insert returns it, and updateReadStatus and delete match on it.
 */
package cn.sydazo.fanli.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NewsDBManager {
	private static NewsDBHelper helper;
	private SQLiteDatabase database;

	public NewsDBManager(Context context) {
		initHelper(context);
		database = helper.getWritableDatabase();
	}

	/**
	 * Synchronized so two first calls cannot both build a helper; once a helper exists, later
	 * contexts are ignored.
	 */
	public static synchronized void initHelper(Context context) {
		if (null == helper) {
			helper = new NewsDBHelper(context);
		}
	}

	public void insertAll(List<NewsInfo> news) {
		// All rows share one transaction. If any execSQL throws, endTransaction runs without
		// setTransactionSuccessful, and the whole batch is rolled back.
		database.beginTransaction();
		try {
			for (NewsInfo n : news) {
				// The null lets SQLite assign id. The five values must follow the table's column
				// order: type, title, content, atime, isRead.
				database.execSQL("INSERT INTO news VALUES(null, ?, ?, ?, ?, ?)",
						new Object[] { n.type, n.title, n.content, n.atime, n.isRead });
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	public long insert(NewsInfo n) {
		ContentValues values = new ContentValues();
		values.put("atime", n.atime);
		values.put("content", n.content);
		values.put("title", n.title);
		values.put("isRead", n.isRead);
		values.put("type", n.type);
		// Returns the new row id, or -1 if the insert fails; "content" is the column set to NULL
		// if values were empty.
		return database.insert("news", "content", values);
	}
	
	public void updateReadStatus(NewsInfo n) {
		ContentValues values = new ContentValues();
		values.put("isRead", n.isRead);
		// Only isRead changes. n.id must hold a real row id, such as one filled in by queryAll, or
		// no row matches.
		database.update("news", values, "id = ?", new String[]{String.valueOf(n.id)});
	}
	
	public void markReadByTime(String time) {
		ContentValues values = new ContentValues();
		values.put("isRead", 1);
		// Marks every row whose atime text equals time exactly, so several messages sharing one
		// timestamp are all marked read.
		database.update("news", values, "atime = ?", new String[]{time});
	}
	
	public void delete(NewsInfo n) {
		database.delete("news", "id = ?",new String[] { String.valueOf(n.id) });
	}

	public void clear() {
		database.execSQL("delete from news");
	}

	public List<NewsInfo> queryAll() {
		ArrayList<NewsInfo> newsList = new ArrayList<NewsInfo>();
		Cursor c = rawQueryAll();
		while (c.moveToNext()) {
			NewsInfo n = new NewsInfo();
			n.id = c.getInt(c.getColumnIndex("id"));
			n.type = c.getInt(c.getColumnIndex("type"));
			n.title = c.getString(c.getColumnIndex("title"));
			n.content = c.getString(c.getColumnIndex("content"));
			n.atime = c.getString(c.getColumnIndex("atime"));
			n.isRead = c.getInt(c.getColumnIndex("isRead"));
			newsList.add(n);
		}
		c.close();
		return newsList;
	}
	
	public List<NewsInfo> queryUnread() {
		ArrayList<NewsInfo> newsList = new ArrayList<NewsInfo>();
		Cursor c = rawQueryUnread();
		while (c.moveToNext()) {
			NewsInfo n = new NewsInfo();
			n.id = c.getInt(c.getColumnIndex("id"));
			n.type = c.getInt(c.getColumnIndex("type"));
			n.title = c.getString(c.getColumnIndex("title"));
			n.content = c.getString(c.getColumnIndex("content"));
			n.atime = c.getString(c.getColumnIndex("atime"));
			n.isRead = c.getInt(c.getColumnIndex("isRead"));
			newsList.add(n);
		}
		c.close();
		return newsList;
	}

	public Cursor rawQueryAll() {
		// atime is a VARCHAR column, so rows are newest first only as far as the atime strings
		// sort that way as text.
		return database.rawQuery("SELECT * FROM news order by atime desc", null);
	}
	
	public Cursor rawQueryUnread() {
		// Unread means isRead equals 0, matching the JSON constructor's default; no ordering is
		// requested.
		return database.rawQuery("SELECT * FROM news where isRead = ?", new String[] { String.valueOf(0) });
	}

	public void close() {
		database.close();
	}
}
