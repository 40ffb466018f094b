/*
 * Serves the alarms table through a content URI. A UriMatcher tells the whole-table URI from a
 * single-row one, and where and whereArgs turn a row URI into an id selection, so query, update
 * and delete share one path. The database is opened lazily through the helper on the first call
 * that needs it. Changes are only notified when at least one row was touched, and inserts notify
 * the new row's URI.
 */
package com.norsanor.smartbulb;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores the alarms in one SQLite table, alarms. content://com.norsanor.smartbulb/alarm is the
 * whole table and .../alarm/# one row. Every change notifies the URI it was made on, and every
 * query cursor watches the URI it was made on, so list cursors follow changes to single rows.
 */
public class AlarmProvider extends ContentProvider {

	static final String AUTHORITY = "com.norsanor.smartbulb";

	private static final String TABLE = "alarms";
	private static final int ALARMS = 1;
	private static final int ALARM_ID = 2;
	/**
	 * Any URI not added below matches NO_MATCH, which getType and where reject with
	 * IllegalArgumentException.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sURIMatcher.addURI(AUTHORITY, "alarm", ALARMS);
		// # matches a numeric path segment only, so .../alarm/abc is unknown.
		sURIMatcher.addURI(AUTHORITY, "alarm/#", ALARM_ID);
	}

	private DatabaseHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "alarms.db";
		private static final int DATABASE_VERSION = 1;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// An INTEGER PRIMARY KEY column takes the SQLite row id, so the id returned by insert
			// is the alarm's _id. The NOT NULL defaults let an insert leave any other column out.
			db.execSQL("CREATE TABLE " + TABLE + " ("
					+ Alarm._ID + " INTEGER PRIMARY KEY, "
					+ Alarm.HOUR + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.MINUTES + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.DAYS_OF_WEEK + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.ENABLED + " INTEGER NOT NULL DEFAULT 0, "
					+ Alarm.LABEL + " TEXT NOT NULL DEFAULT '');");
		}

		/**
		 * Changing DATABASE_VERSION without code here would leave the old table as it is.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Version 1 is the only version so far.
		}
	}

	@Override
	public boolean onCreate() {
		// Only builds the helper; the file is created or opened on the first getReadableDatabase
		// or getWritableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (sURIMatcher.match(uri)) {
		case ALARMS:
			return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".alarm";
		case ALARM_ID:
			return "vnd.android.cursor.item/vnd." + AUTHORITY + ".alarm";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// For a row URI, the caller's selection and arguments are replaced by the id, not combined
		// with it.
		String where = where(uri, selection);
		String[] whereArgs = whereArgs(uri, selectionArgs);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = db.query(TABLE, projection, where, whereArgs, null, null, sortOrder);
		// The cursor watches the URI it was queried on, so its owner is told to requery when that
		// URI is notified.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the whole-table URI takes inserts; a row URI cannot choose its own id here.
		if (sURIMatcher.match(uri) != ALARMS) {
			throw new IllegalArgumentException("Cannot insert into URI " + uri);
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on error rather than throwing, hence the check.
		long rowId = db.insert(TABLE, null, values);
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		Uri newUri = ContentUris.withAppendedId(Alarm.CONTENT_URI, rowId);
		// The new row's URI is notified, not the URI the caller passed.
		getContext().getContentResolver().notifyChange(newUri, null);
		return newUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String where = where(uri, selection);
		String[] whereArgs = whereArgs(uri, selectionArgs);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.update(TABLE, values, where, whereArgs);
		// No notification when nothing matched, e.g. updating an id that has been deleted.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String where = where(uri, selection);
		String[] whereArgs = whereArgs(uri, selectionArgs);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.delete(TABLE, where, whereArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/** The selection, or the row's id for a .../alarm/# URI. */
	private static String where(Uri uri, String selection) {
		switch (sURIMatcher.match(uri)) {
		case ALARMS:
			return selection;
		case ALARM_ID:
			return Alarm._ID + "=?";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** The selection arguments, or the row's id for a .../alarm/# URI. */
	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (sURIMatcher.match(uri) != ALARM_ID) {
			return selectionArgs;
		}
		// The id is passed as a bound argument, e.g. .../alarm/7 gives _id=? with "7".
		return new String[] { String.valueOf(ContentUris.parseId(uri)) };
	}
}
