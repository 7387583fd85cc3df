/*
 * Stores per-file viewing state (rotation, zoom, page and offsets) in one SQLite table keyed by
 * file name, along with the time of each write. writeDocState inserts and falls back to an update
 * when the row exists, readDocState returns the row or null, and deleteOutdateDocStates removes
 * rows older than 30 days. Each method opens the database, does its work, closes it and only logs
 * failures.
 */
package com.talbeza.android.nflifedocuments;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DocViewerDb extends SQLiteOpenHelper {

	private static final String TAG_LOG = DocViewerDb.class.getSimpleName();

	private final static String DATABASE_NAME = "docviewer.db";
	private final static String TABLE_RECENT_DOCS = "recent_docs";

	private final static String COLUMN_FILENAME = "filename";
	private final static String COLUMN_ROTATE_ANGLE = "rotate_angle";
	private final static String COLUMN_ZOOM = "zoom";
	private final static String COLUMN_CURRENT_PAGE = "current_page";
	private final static String COLUMN_X_OFFSET = "x_offset";
	private final static String COLUMN_Y_OFFSET = "y_offset";
	private final static String COLUMN_TIMESTAMP = "timestamp";

	private final static int DATABASE_VERSION = 1;

	/**
	 * The L suffix keeps the product in long: 2,592,000,000 ms exceeds the int maximum of
	 * 2,147,483,647.
	 */
	private final static long MAX_STORAGE_TIME = 30L * 24 * 60 * 60 * 1000; // 30 days [ms]

	/**
	 * Plain holder with no validation; filename is the key both read and write use.
	 */
	public static class DocState {
		public String filename;
		public int rotateAngle;
		public int zoom;
		public int currentPage;
		public int xOffset;
		public int yOffset;
	}

	public DocViewerDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// IF NOT EXISTS makes the statement harmless on an existing table; a failure is only
			// logged, so later calls fail and log in turn.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECENT_DOCS + " ("
					+ COLUMN_FILENAME + " VARCHAR(4096) PRIMARY KEY,"
					+ COLUMN_ROTATE_ANGLE + " INTEGER NOT NULL,"
					+ COLUMN_ZOOM + " INTEGER NOT NULL,"
					+ COLUMN_CURRENT_PAGE + " INTEGER NOT NULL,"
					+ COLUMN_X_OFFSET + " INTEGER NOT NULL,"
					+ COLUMN_Y_OFFSET + " INTEGER NOT NULL,"
					+ COLUMN_TIMESTAMP + " INTEGER NOT NULL"
					+ ");");
		} catch (SQLException e) {
			Log.e(TAG_LOG, "database creating failed");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void writeDocState(final DocState state) {
		try {
			SQLiteDatabase db = getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(COLUMN_FILENAME, state.filename);
			values.put(COLUMN_ROTATE_ANGLE, state.rotateAngle);
			values.put(COLUMN_ZOOM, state.zoom);
			values.put(COLUMN_CURRENT_PAGE, state.currentPage);
			values.put(COLUMN_X_OFFSET, state.xOffset);
			values.put(COLUMN_Y_OFFSET, state.yOffset);
			values.put(COLUMN_TIMESTAMP, System.currentTimeMillis());
			// insert returns -1 when the file name already exists as the primary key, so the row
			// is then updated in place; each write also refreshes the timestamp, which keeps a
			// file in use from being pruned.
			long insertResult = db.insert(TABLE_RECENT_DOCS, null, values);
			if (insertResult < 0) {
				// sqlEscapeString quotes the name, so quotes inside a path do not break the where
				// clause.
				String whereClause = COLUMN_FILENAME + "=" + DatabaseUtils.sqlEscapeString(state.filename);
				db.update(TABLE_RECENT_DOCS, values, whereClause, null);
			}

			db.close();
		} catch (Exception e) {
			Log.e(TAG_LOG, "database writting failed");
		}
	}

	public DocState readDocState(final String filename) {
		DocState state = null;
		try {
			SQLiteDatabase db = getReadableDatabase();

			String selection = COLUMN_FILENAME + "=" + DatabaseUtils.sqlEscapeString(filename);
			Cursor cursor = db.query(TABLE_RECENT_DOCS, null, selection, null, null, null, null, null);

			// The primary key allows at most one row, so any other count means no saved state and
			// null is returned.
			if (cursor.getCount() == 1) {
				state = new DocState();

				cursor.moveToFirst();
				state.filename = cursor.getString(cursor.getColumnIndex(COLUMN_FILENAME));
				state.rotateAngle = cursor.getInt(cursor.getColumnIndex(COLUMN_ROTATE_ANGLE));
				state.zoom = cursor.getInt(cursor.getColumnIndex(COLUMN_ZOOM));
				state.currentPage = cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_PAGE));
				state.xOffset = cursor.getInt(cursor.getColumnIndex(COLUMN_X_OFFSET));
				state.yOffset = cursor.getInt(cursor.getColumnIndex(COLUMN_Y_OFFSET));
			}

			db.close();
			cursor.close();
		} catch (Exception e) {
			Log.e(TAG_LOG, "database reading failed");
			state = null;
		}

		return state;
	}

	public void deleteOutdateDocStates() {
		try {
			// A row written 30 days and 1 ms ago has a timestamp below this threshold and is
			// deleted.
			final long outdateThreshold = System.currentTimeMillis() - MAX_STORAGE_TIME;

			SQLiteDatabase db = getWritableDatabase();

			String whereClause = COLUMN_TIMESTAMP + "<" + outdateThreshold;
			db.delete(TABLE_RECENT_DOCS, whereClause, null);

			db.close();
		} catch (Exception e) {
			Log.e(TAG_LOG, "database deleting outdate failed");
		}
	}

	public void deleteSavedState(String filename) {
		try {
			SQLiteDatabase db = getWritableDatabase();

			// A name with no row deletes nothing and raises no error.
			String whereClause = COLUMN_FILENAME + "=" + DatabaseUtils.sqlEscapeString(filename);
			db.delete(TABLE_RECENT_DOCS, whereClause, null);
			db.close();
		} catch (Exception e) {
			Log.e(TAG_LOG, "database deleting saved state failed");
		}
	}

}
