/*
 * Holds the content URI and directory MIME type under which the recent_used documents table is
 * published, plus the filename and path column names, which match those in DocBrowserDb.
 */
package com.talbeza.android.nflifedocuments;

import android.net.Uri;
import android.provider.BaseColumns;

public class DocBrowserContentProvider implements BaseColumns
{
	/**
	 * ContentProvider content type
	 */
	public static final String CONTENT_TYPE =
	  "vnd.android.cursor.dir/vnd.talbeza.documents";

	/**
	 * ContentProvider URI
	 */
	public static final Uri CONTENT_URI =
	  Uri.parse("content://com.talbeza.android.nflifedocuments.DocViewerContentProvider/recent_used");

	/**
	 * ファイル名
	 */
	public static final String COLUMN_FILENAME = "filename";

	/**
	 * ファイルパス
	 */
	public static final String COLUMN_PATH = "path";
}
