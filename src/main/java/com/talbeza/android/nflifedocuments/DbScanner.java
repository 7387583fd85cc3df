/*
 * Loads the recent_used table on a background thread into two in-memory lists: paths starting with
 * EVERNOTE_PREFIX go to one list and all other paths to the other. Each entry gets an icon chosen
 * by the MIME type of its stored file name, and only the ordinary list is posted to the handler.
 * Afterwards, addItem moves an opened path to the front of its list, and saveDocBrowserDb rewrites
 * the whole table from both lists. Both lists are created in run, so run must have started its
 * work before addItem, saveDocBrowserDb or the getters are used. Methods that touch the lists
 * synchronize on the scanner instance.
 */
package com.talbeza.android.nflifedocuments;

import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.talbeza.android.nflifedocuments_pro.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.openintents.filemanager.util.MimeTypes;

public class DbScanner extends Thread
{
	private Context mContext;
	private Handler mhandler;
	private DocBrowserDb mDb;
	private MimeTypes mMimeTypes;

	private long   operationStartTime;
	private int    progress;
	private List<DocBrowserIconifiedText> listFile;
	/**
	 * Holds entries whose path starts with EVERNOTE_PREFIX. run never posts this list; it is only
	 * returned by getEverNoteList and written back by saveDocBrowserDb.
	 */
	private List<DocBrowserIconifiedText> m_oEverNoteListFile;
	public static final String EVERNOTE_PREFIX = "EV*";

	private Drawable pdf_resource;
	private Drawable word_resource;
	private Drawable excel_resource;
	private Drawable ppt_resource;
	private Drawable txt_resource;

	private HashMap<String, Drawable> builtInFileIcons = new HashMap<String, Drawable>();

	private static final int PROGRESS_STEPS = 50;
	private static final String DEFAULT_DATE_FORMAT      = "MMM dd, yyyy";
	private static final String DEFAULT_TIME_FORMAT      = "hh:mm";
	private SimpleDateFormat fmt = null;

	DbScanner(Context context, Handler handler, DocBrowserDb db, MimeTypes mimeTypes)
	{
		mContext = context;
		mhandler = handler;
		mDb      = db;
		mMimeTypes = mimeTypes;
		fmt = new SimpleDateFormat(getSystemDateFormatPattern(context));
	}

	/**
	 * Puts a time part in front of the system date_format setting. For example, date_format
	 * "dd/MM/yyyy" with time_12_24 "24" gives "H:mm dd/MM/yyyy". If either setting is null or
	 * empty, the result falls back to "hh:mm MMM dd, yyyy".
	 */
	public static final String getSystemDateFormatPattern(Context context)
	{
		String value = Settings.System.getString( context.getContentResolver(), "date_format");
		String value_time = Settings.System.getString( context.getContentResolver(), "time_12_24");
		if((value == null)||(value.equals(""))){
			return "hh:mm MMM dd, yyyy";
		}else{
			if((value_time==null)||(value_time.equals(""))){
				return "hh:mm MMM dd, yyyy";
			}else{
				if("24".equals(value_time)){
					return "H:mm "+value;
				}else if("12".equals(value_time)){
					return "h:mm a "+value;
				}else{
					// Any time_12_24 value other than "12" or "24" gets a two-digit hour with no
					// am/pm marker.
					return "hh:mm "+value;
				}
			}
		}

	}
	/**
	 * The icon map is filled here, not in the constructor, so createItem returns null for every
	 * file until run has reached this point.
	 */
	public void run()
	{
		operationStartTime = SystemClock.uptimeMillis();
		// getList and getEverNoteList return null until these lines run, and addItem and
		// saveDocBrowserDb dereference these lists.
		listFile = new ArrayList<DocBrowserIconifiedText>(Config.TOTAL_NUMBER_OF_RECENT_USED);
		m_oEverNoteListFile = new ArrayList<DocBrowserIconifiedText>(Config.TOTAL_NUMBER_OF_RECENT_USED);
		Resources res = mContext.getResources();
		// When HAS_PDF is off, no PDF icon is registered, so createItem drops recent PDF rows and
		// the next save removes them from the table.
		if(Config.HAS_PDF){
			pdf_resource = res.getDrawable(R.drawable.icon_pdf);
			builtInFileIcons.put("application/pdf", pdf_resource);
		}
		word_resource = res.getDrawable(R.drawable.icon_doc);
		builtInFileIcons.put("application/msword", word_resource);
		excel_resource = res.getDrawable(R.drawable.icon_xls);
		builtInFileIcons.put("application/vnd.ms-excel", excel_resource);
		ppt_resource = res.getDrawable(R.drawable.icon_ppt);
		builtInFileIcons.put("application/vnd.ms-powerpoint", ppt_resource);

		txt_resource = res.getDrawable(R.drawable.icon_txt);
		builtInFileIcons.put("text/plain", txt_resource);

		// The newer Office XML formats reuse the icons of the older Word, Excel and PowerPoint
		// formats.
		builtInFileIcons.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", word_resource);
		builtInFileIcons.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", excel_resource);
		builtInFileIcons.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", ppt_resource);


		progress = 0;
		updateProgress(progress++, Config.TOTAL_NUMBER_OF_RECENT_USED);
		scanDatabase(listFile);
		DocBrowserDirectoryContents contents = new DocBrowserDirectoryContents();
		contents.listFile = listFile;
		// Only the ordinary list is sent; the Evernote list stays inside the scanner.
		Message msg = mhandler.obtainMessage(NFLifeDocumentsActivity.MESSAGE_SHOW_DB_CONTENTS);
		msg.obj = contents;
		msg.sendToTarget();
	}
	/**
	 * Reads every row of recent_used in table order. Rows that createItem rejects, because a value
	 * is null or the name has no icon type, are skipped. Any exception is logged and leaves
	 * whatever rows were already read in the lists.
	 */
	private synchronized void scanDatabase(List<DocBrowserIconifiedText> listFile)
	{
		final String strFileName = "filename";
		final String strpath     = "path";
		try{
			SQLiteDatabase oRDB = mDb.getReadableDatabase();
			Cursor         oCR =  oRDB.query("recent_used", null, null, null, null, null, null, null);
			// The count is checked first so that moveToFirst is called only when there is at least
			// one row.
			if( oCR.getCount() > 0 ){
				oCR.moveToFirst();
				for(int count=0; count < oCR.getCount();count++){
					String oFileName = oCR.getString( oCR.getColumnIndex(strFileName) );
					String oPath = oCR.getString( oCR.getColumnIndex(strpath) );

					//リストファイルの作成
					if ( oPath.startsWith(EVERNOTE_PREFIX) )
					{
						// For Evernote paths the File is used only for its modification time;
						// File.lastModified returns 0 for a path that does not exist.
						File file = new File(oPath);
						DocBrowserIconifiedText item = createItem(file, oFileName, oPath);
						if ( item != null){
							m_oEverNoteListFile.add(item);
						}


					}
					else{
						File f = new File(oPath);
						DocBrowserIconifiedText item = createItem(f, oFileName, oPath);
						if ( item != null){
							listFile.add(item);
						}

					}
					oCR.moveToNext();
				}
			}
			oRDB.close();
			oCR.close();
		}catch (Exception c ) {
			Log.e("Doc", "database reading failed");
		}

	}

	/**
	 * The MIME type comes from the stored file name, not from the path, and the date comes from
	 * the file's modification time. The result is null if any argument is null or the type has no
	 * built-in icon; otherwise the item is always tagged FILE_TYPE_USED.
	 */
	private DocBrowserIconifiedText createItem(File file, String fileName, String path)
	{
		DocBrowserIconifiedText register = null;
		if ( file != null && fileName != null && path != null){
			String mimeType = mMimeTypes.getMimeType(fileName);

			Drawable currentItem = getDrawableForMimetype(file, mimeType);
			if ( currentItem != null){
				Date data = new Date(file.lastModified());

				String timeDisplay = fmt.format(data);
				int fileType = DocViewer.FILE_TYPE_USED;
				register = new DocBrowserIconifiedText(fileName, timeDisplay, currentItem, path, data ,fileType);
			}
		}

		return register;
	}




	/**
	 * Applies move-to-front in memory only; saveDocBrowserDb persists the result. For example,
	 * with 7 entries and the path at index 3, that entry is removed and rebuilt at index 0, so the
	 * size stays 7. A new path with 7 entries drops index 6 first. If createItem returns null, the
	 * removal still happens and the list shrinks.
	 */
	public synchronized void addItem(String fullPath) {

		//ドキュメント開いたときの形式がEverNoteか否かで、分岐する
		if ( fullPath.startsWith(EVERNOTE_PREFIX) )
		{
			File file = new File(fullPath);
			// The display name is the last segment of the path.
			String fileName = file.getName();

			//リストから開かれたファイルが存在するか比較する
			int count = m_oEverNoteListFile.size();
			for(int i = 0; i < count; i++){
				DocBrowserIconifiedText item = m_oEverNoteListFile.get(i);
				if(item.getPath().equals(fullPath)){
					//もしあったらその要素を削除し、その上で要素0として挿入
					m_oEverNoteListFile.remove(i);
					DocBrowserIconifiedText retitem = createItem(file, fileName, fullPath);
					if ( retitem != null ){
						m_oEverNoteListFile.add(0, retitem);
					}
					return;
				}
			}
			//無かったときには、サイズをチェックして、上限の時は最後の要素を削除して先頭に最新を付け加える
			if(count == Config.TOTAL_NUMBER_OF_RECENT_USED){
				m_oEverNoteListFile.remove(count-1);
				DocBrowserIconifiedText retitem = createItem(file, fileName, fullPath);
				if ( retitem != null ){
					m_oEverNoteListFile.add(0, retitem);
				}

			}
			//そうでないときには、普通に先頭に追加する。
			else{
				DocBrowserIconifiedText retitem = createItem(file, fileName, fullPath);
				if ( retitem != null ){
					m_oEverNoteListFile.add(0, retitem);
				}
			}

			//EVERNOTE なので終わる
			return;
		}


		//Fullpathからファイル名とファイルを作成
		File file = new File(fullPath);
		String fileName = file.getName();

		//リストから開かれたファイルが存在するか比較する
		int count = listFile.size();
		// The existing entry is rebuilt rather than moved, so its date shown is refreshed from the
		// file.
		for(int i = 0; i < count; i++){
			DocBrowserIconifiedText item = listFile.get(i);
			if(item.getPath().equals(fullPath)){
				//もしあったらその要素を削除し、その上で要素0として挿入
				listFile.remove(i);
				DocBrowserIconifiedText retitem = createItem(file, fileName, fullPath);
				if ( retitem != null ){
					listFile.add(0, retitem);
				}
				return;
			}
		}

		//無かったときには、サイズをチェックして、上限の時は最後の要素を削除して先頭に最新を付け加える
		if(count == Config.TOTAL_NUMBER_OF_RECENT_USED){
			listFile.remove(count-1);
			DocBrowserIconifiedText retitem = createItem(file, fileName, fullPath);
			if ( retitem != null ){
				listFile.add(0, retitem);
			}
		}
		//そうでないときには、普通に先頭に追加する。
		else{

			DocBrowserIconifiedText retitem = createItem(file, fileName, fullPath);

			if ( retitem != null ){
				listFile.add(0, retitem);
			}
		}
	}

	/**
	 * This field is passed to notifyChange as the observer that originated the change. It is null
	 * unless a caller assigns it.
	 */
	public ContentObserver mObserver ;

	/**
	 * Deletes every row, then writes the ordinary list followed by the Evernote list, each in list
	 * order. scanDatabase reads rows back in table order and splits them by prefix again, so the
	 * most-recent-first order of each list survives a reload.
	 */
	public synchronized void saveDocBrowserDb()
	{
		mDb.deleteAll();
		int count = listFile.size();
		int i;
		for( i= 0; i < count;i++ ){
			mDb.writeDocInfo(listFile.get(i));
		}

		count = m_oEverNoteListFile.size();
		if ( count > 0)
		{
			//EVERNOTEファイルの保存
			for(i = 0; i < count; i++){
				mDb.writeDocInfo(m_oEverNoteListFile.get(i));
			}

		}
		// Notify observers that data has changed
		mContext.getContentResolver().notifyChange(Uri.parse("content://com.talbeza.android.nflifedocuments.DocViewerContentProvider/recent_used"), mObserver);

	}

	/**
	 * Removes only the table row; if the path is still in a list, the next saveDocBrowserDb writes
	 * it back.
	 */
	public synchronized void deleteDocBrowserDb(String strPath)
	{
		mDb.deleteDocInfo(strPath);
	}

	private void updateProgress(int progress, int titleProgress)
	{
	}

	/**
	 * Returns the live list, so later addItem calls show up in the caller's reference.
	 */
	public List<DocBrowserIconifiedText> getList()
	{
		return listFile;
	}

	public List<DocBrowserIconifiedText> getEverNoteList()
	{
		return m_oEverNoteListFile;
	}
	/**
	 * Yields null for a null or unmapped MIME type; that null is what makes createItem drop a row.
	 */
	private Drawable getDrawableForMimetype(File file, String mimetype)
	{
		if (mimetype == null) {
			return null;
		}
		return builtInFileIcons.get(mimetype);

	}


}
