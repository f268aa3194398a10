/*
 * Keeps one SQLiteOpenHelper per application context, created by getInstance and opened lazily by
 * its first query or write. Two tables: ads holds the catalogue, written whole by replaceCatalogue
 * and read back per type in position order as AdItem objects by getAdItems; clicks holds one row
 * per clicked ad id. Each of the three data methods is synchronized on the instance, so a read
 * never sees a replacement half done.
 */
package com.lanmera.api.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored ad catalogue and the clicked ads, in the SQLite database "lanmera_ads.db".
 */
public class AdManager extends SQLiteOpenHelper {

	/**
	 * The order must match the cursor indexes 0 to 12 in getAdItems; "position" carries
	 * AdItem.index and "url" carries downloadUrl.
	 */
	private static final String[] COLUMNS = { "type", "position", "id", "package", "weight",
			"url", "title", "content", "icon", "portrait", "landscape", "banner", "auto_dismiss" };

	private static AdManager instance;

	private final Context appContext;

	private AdManager(Context appContext) {
		super(appContext, "lanmera_ads.db", null, 1);
		this.appContext = appContext;
	}

	public static synchronized AdManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Identity comparison, so the cached helper is reused only for that very application
		// context object.
		if (instance == null || instance.appContext != app) {
			// a new application (as between Robolectric tests) gets its own database
			if (instance != null)
				instance.close();
			instance = new AdManager(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// weight stays TEXT so AdItem.weight comes back exactly as stored; auto_dismiss holds 1 or
		// 0.
		db.execSQL("CREATE TABLE ads (type TEXT, position INTEGER, id INTEGER, package TEXT,"
				+ " weight TEXT, url TEXT, title TEXT, content TEXT, icon TEXT, portrait TEXT,"
				+ " landscape TEXT, banner TEXT, auto_dismiss INTEGER)");
		// The id primary key lets save's conflict-replace insert overwrite an earlier click on the
		// same ad.
		db.execSQL("CREATE TABLE clicks (id TEXT PRIMARY KEY, url TEXT, title TEXT,"
				+ " package TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The ads of one type in catalogue order, as a new list the caller may change.
	 */
	public synchronized List<AdItem> getAdItems(String type) {
		List<AdItem> items = new ArrayList<AdItem>();
		// Rows of other types are skipped; a type with no rows gives an empty list.
		Cursor c = getReadableDatabase().query("ads", COLUMNS, "type = ?",
				new String[] { type }, null, null, "position");
		try {
			while (c.moveToNext()) {
				AdItem item = new AdItem();
				item.type = c.getString(0);
				item.index = c.getInt(1);
				item.id = c.getInt(2);
				item.packageName = c.getString(3);
				item.weight = c.getString(4);
				item.downloadUrl = c.getString(5);
				item.title = c.getString(6);
				item.content = c.getString(7);
				item.iconUrl = c.getString(8);
				item.portraitUrl = c.getString(9);
				item.landscapeUrl = c.getString(10);
				item.bannerUrl = c.getString(11);
				// Any nonzero value reads as true, though replaceCatalogue only writes 1 or 0.
				item.autoDismiss = c.getInt(12) != 0;
				items.add(item);
			}
		} finally {
			c.close();
		}
		return items;
	}

	/**
	 * Replaces the whole stored catalogue with the given ads.
	 */
	public synchronized void replaceCatalogue(List<AdItem> items) {
		SQLiteDatabase db = getWritableDatabase();
		// If anything throws before setTransactionSuccessful, endTransaction rolls back and the
		// old catalogue stays; an empty list leaves the table empty.
		db.beginTransaction();
		try {
			db.delete("ads", null, null);
			for (int i = 0; i < items.size(); i++) {
				AdItem item = items.get(i);
				ContentValues v = new ContentValues();
				v.put("type", item.type);
				v.put("position", item.index);
				v.put("id", item.id);
				v.put("package", item.packageName);
				v.put("weight", item.weight);
				v.put("url", item.downloadUrl);
				v.put("title", item.title);
				v.put("content", item.content);
				v.put("icon", item.iconUrl);
				v.put("portrait", item.portraitUrl);
				v.put("landscape", item.landscapeUrl);
				v.put("banner", item.bannerUrl);
				v.put("auto_dismiss", item.autoDismiss ? 1 : 0);
				db.insert("ads", null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Records a click on an ad; a later click on the same id replaces the record.
	 */
	public synchronized void save(String id, String url, String title, String packageName) {
		ContentValues v = new ContentValues();
		v.put("id", id);
		v.put("url", url);
		v.put("title", title);
		v.put("package", packageName);
		// Milliseconds since the epoch, taken at each click.
		v.put("time", System.currentTimeMillis());
		getWritableDatabase().insertWithOnConflict("clicks", null, v,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
