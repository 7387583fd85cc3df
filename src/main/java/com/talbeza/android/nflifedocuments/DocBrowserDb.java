/*
 * Opens the SQLite file docbrowser.db, which holds one table of recently used documents with the
 * file name as primary key and its path. Each public method opens a writable database, runs its
 * statements and closes it again. Failures are only logged, so callers get no signal. Rows can be
 * removed by path, by file name or all at once.
 */
package com.talbeza.android.nflifedocuments;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DocBrowserDb extends SQLiteOpenHelper
{
	/**
	 * DBバージョン
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * DB名
	 */
	private static final String DATABASE_NAME = "docbrowser.db";

	/**
	 * 最近使用したアイテム保存用テーブル
	 */
	public static final String TABLE_RECENT_USED = "recent_used";
	
	/**
	 * ファイル名
	 */
	public static final String COLUMN_FILENAME = "filename";
	
	/**
	 * ファイルパス
	 */
	public static final String COLUMN_PATH = "path";
	
	/**
	 * タグ
	 */
	private static final String TAG_LOG = DocBrowserDb.class.getSimpleName();
	
	/**
	 * 保存テーブル作成SQL文
	 */
	private static final String CREATE_TABLE_RECENT_USED = "CREATE TABLE IF NOT EXISTS " +
	TABLE_RECENT_USED + " (" +
	COLUMN_FILENAME + " text PRIMARY KEY," +
	COLUMN_PATH + " text NOT NULL" +
	");";
	
	public DocBrowserDb(Context context)
	{
		// Version 1 with no cursor factory; raising the version would call onUpgrade, which leaves
		// the table untouched.
		super(context, DATABASE_NAME, null, DATABASE_VERSION); 
	}
	
	public void onCreate(SQLiteDatabase db)
	{
		try{
			// IF NOT EXISTS lets the statement run without error on a file that already has the
			// table.
			db.execSQL(CREATE_TABLE_RECENT_USED);
		}catch(SQLException e){
			Log.e(TAG_LOG, "database creating failed");
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		//何もしない
	}
	
	/**
	 * 指定したパスのレコードを削除する
	 */
	public void deleteDocInfo(String strPath){
		try{
			SQLiteDatabase db = getWritableDatabase();
			// sqlEscapeString wraps the path in quotes and escapes embedded quotes before it is
			// joined into the where clause; every row with that path is removed.
			db.delete(TABLE_RECENT_USED, COLUMN_PATH+"="+DatabaseUtils.sqlEscapeString(strPath), null);
			db.close();
		}catch(Exception e){
			Log.e(TAG_LOG, "database writting failed");
		}
	}

	/**
	 * DocBrowserIconifiedTextオブジェクトの要素をデータベースに書き出す。
	 * @param info DocBrowserIconifiedTextオブジェクト
	 */
	public void writeDocInfo(DocBrowserIconifiedText info)
	{
		try{
			SQLiteDatabase db = getWritableDatabase();  //DB書き込み
			ContentValues values = new ContentValues();
			values.put(COLUMN_FILENAME, info.getText());
			values.put(COLUMN_PATH, info.getPath());
			// insert returns -1 when the row cannot be added, for example when the file name
			// already exists as the primary key.
			long rowid = db.insert(TABLE_RECENT_USED, null, values);  //新規行挿入
			//書き込み失敗したとき(別ファイルが同じファイル名だった場合)上書きにする
			if(rowid < 0){
				String strWhere = COLUMN_FILENAME+"="+DatabaseUtils.sqlEscapeString(info.getText());
				// Example: after a stored row for name A with path P1, writing name A with path P2
				// leaves one row for A, with path P2.
				db.update(TABLE_RECENT_USED, values, strWhere, null);
			}
			db.close();
		}catch(Exception e){
			Log.e(TAG_LOG, "database writting failed");
		}
	}
	
	/**
	 * 最近使用したアイテムの保存を全て無効にする
	 */
	public void deleteAll(){
		try{
			SQLiteDatabase db = getWritableDatabase();
			// A null where clause removes every row.
			db.delete(TABLE_RECENT_USED, null, null);
			db.close();
		}catch(Exception e){
			Log.e(TAG_LOG, "database deleting outdate failed");
		}
	}

	/**
	 * データベースから、指定したファイル名のレコードを削除する
	 * @param filename データベースから削除するファイル名
	 */
	public void delete(String filename)
	{
		try{
			SQLiteDatabase db = getWritableDatabase();
			// Matches the primary key, so at most one row is removed.
			db.delete(TABLE_RECENT_USED, COLUMN_FILENAME+"="+DatabaseUtils.sqlEscapeString(filename),null);
			db.close();
		}catch(Exception e){
			Log.e(TAG_LOG, "database deleting info state failed");
		}
	}

}
