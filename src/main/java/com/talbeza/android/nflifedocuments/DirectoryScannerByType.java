/*
 * Walks a directory tree on a background thread through fileFilter and keeps files whose MIME type
 * maps to a built-in icon, tagging each with a DocViewer file type. The resulting list is sorted
 * and a copy is posted to the handler. Progress goes out as MESSAGE_SET_PROGRESS messages from
 * updateProgress. The volatile cancel flag is checked before the run and between files; it is also
 * raised internally when the handler is null or a post throws. clearData drops the context, MIME
 * table and handler at the end of the run or on cancel, so the instance is meant for a single run.
 */
package com.talbeza.android.nflifedocuments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.talbeza.android.nflifedocuments_pro.R;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.openintents.filemanager.util.MimeTypes;

public class DirectoryScannerByType extends Thread
{
	private static final String SAMSUNG_GALAXY_MODEL_PREFIX = "SHW";
	private static final String TAG = "Doc: DirectoryScannerByType";
	private static final int PROGRESS_STEPS = 50;
	private File currentDirectory;
	private Context context;
	private Handler handler;
	/**
	 * Number of non-directory entries under the start directory; it presizes the list and is sent
	 * as arg2 of progress messages.
	 */
	private int totalCount;
	private MimeTypes mMimeTypes;
	private FileFilter fileFilter;

	private long   operationStartTime;
	private int    progress;
	private int    titleProgress;
	/**
	 * Volatile so that a cancel set from another thread is seen by the scanning loop.
	 */
	volatile boolean cancel;

	private Drawable pdf_resource;
	private Drawable word_resource;
	private Drawable excel_resource;
	private Drawable ppt_resource;
	private Drawable text_resource;

	private HashMap<String, Drawable> builtInFileIcons = new HashMap<String, Drawable>();

	private static final String DEFAULT_DATE_FORMAT      = "MMM dd, yyyy";
	private static final String DEFAULT_TIME_FORMAT      = "hh:mm";
	private SimpleDateFormat fmt = null;

	DirectoryScannerByType(File directory, Context context, Handler handler, MimeTypes mimeTypes, FileFilter fileFilter)
	{
		super("Directory Scanner");
		this.currentDirectory = directory;
		this.context = context;
		this.handler = handler;
		mMimeTypes = mimeTypes;
		this.fileFilter = fileFilter;
		fmt = new SimpleDateFormat(getSystemDateFormatPattern(context));
	}

	/**
	 * Uses the same rules as DbScanner's version. For example, time_12_24 "12" with date_format
	 * "yyyy-MM-dd" gives "h:mm a yyyy-MM-dd".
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
					return "hh:mm "+value;
				}
			}
		}
	}
	/**
	 * After this, updateProgress sees a null handler and raises cancel, so the remaining steps of
	 * run post nothing.
	 */
	private void clearData()
	{
		context = null;
		mMimeTypes = null;
		handler = null;
	}
	public void run()
	{
		if (cancel) {
			clearData();
			return;
		}

		operationStartTime = SystemClock.uptimeMillis();
		// The tree is walked once here just to count files, and then again by scanDirectory.
		totalCount = totalDirectoryItems(currentDirectory);
		List<DocBrowserIconifiedText> listFile = new ArrayList<DocBrowserIconifiedText>(totalCount);
		Resources res = context.getResources();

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
		builtInFileIcons.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", word_resource);
		builtInFileIcons.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", excel_resource);
		builtInFileIcons.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", ppt_resource);

		text_resource = res.getDrawable(R.drawable.icon_txt);
		builtInFileIcons.put("text/plain", text_resource);

		progress = 0;
		// The progress counter starts at 0 and keeps growing across the counting steps around the
		// scan and the per-entry steps inside it.
		updateProgress(progress++, totalCount);

		scanDirectory(currentDirectory, listFile);
		updateProgress(progress++, totalCount);
		Collections.sort(listFile, new DocBrowserIconfiedComparator());
		updateProgress(progress++, totalCount);

		if(!cancel){
			DocBrowserDirectoryContents contents = new DocBrowserDirectoryContents();
			// A copy is posted so that the folder rescans below, which keep adding to listFile, do
			// not change a list the receiver already holds.
			contents.listFile = new ArrayList<DocBrowserIconifiedText>(listFile);
			try {
				Message msg = handler.obtainMessage(NFLifeDocumentsActivity.MESSAGE_SHOW_DIRECTORY_CONTENTS);
				msg.obj = contents;
				msg.sendToTarget();
			} catch (NullPointerException e) {
				cancel = true;
			}
		}


		// On models starting with SHW, extra folders are added to the scanner's list after the
		// first post. Each folder posts a copy of the re-sorted list again with arg1 1000.
		if ( Build.MODEL.startsWith(SAMSUNG_GALAXY_MODEL_PREFIX) == true){
			for ( int i = 0; i < Samsung_galaxy_folders.length; i ++ ){

				// These paths have no leading slash, so File resolves them against the process's
				// current directory.
				currentDirectory = new File(Samsung_galaxy_folders[i]);
				Log.d("Doc","***************Galaxy S Folders : "+currentDirectory);
				scanDirectory(currentDirectory, listFile);
				Collections.sort(listFile, new DocBrowserIconfiedComparator());

				if(!cancel){
					DocBrowserDirectoryContents contents = new DocBrowserDirectoryContents();
					contents.listFile = new ArrayList<DocBrowserIconifiedText>(listFile);
					try {
						Message msg = handler.obtainMessage(NFLifeDocumentsActivity.MESSAGE_SHOW_DIRECTORY_CONTENTS);
						msg.obj = contents;
						msg.arg1 = 1000;
						msg.sendToTarget();
					} catch (NullPointerException e) {
						cancel = true;
					}
				}
			}
		}

		clearData();
	}

	/**
	 * Recurses depth first. Directories are never added themselves, and an unreadable directory,
	 * where listFiles returns null, is skipped silently.
	 */
	private void scanDirectory(File dir, List<DocBrowserIconifiedText> listFile)
	{
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles(fileFilter);
		if (files == null) {
			// XXX: should a message be displayed to the user?
			return;
		}
		for (File currentFile : files) {
			// 処理予約してるかどうかチェック
			if ( cancel == true )
			{
				clearData();
				return;
			}
			// Directories also advance progress, while totalCount counts only files, so progress
			// can pass totalCount. For example, a folder holding one subfolder with two files has
			// totalCount 2 but three increments.
			progress++;
			updateProgress(progress, totalCount);
			if (currentFile.isDirectory()) {
				scanDirectory(currentFile, listFile);
			} else {
				String fileName = currentFile.getName();
				String mimeType = mMimeTypes.getMimeType(fileName);
				Drawable currentItem = getDrawableForMimetype(currentFile,
						mimeType);
				if(currentItem != null){
					Date data = new Date(currentFile.lastModified());

					String timeDisplay = fmt.format(data);
					int fileType = DocViewer.FILE_TYPE_OTHER;
					// The type is chosen by which icon object the MIME type maps to, so a .docx
					// file, sharing the Word icon, is tagged FILE_TYPE_WORD.
					if(builtInFileIcons.get(mimeType)== word_resource) {
					    fileType =DocViewer.FILE_TYPE_WORD;
					}else if(builtInFileIcons.get(mimeType)== excel_resource) {
					    fileType =DocViewer.FILE_TYPE_EXCEL;
					}else if(builtInFileIcons.get(mimeType)== ppt_resource) {
					    fileType =DocViewer.FILE_TYPE_POWERPOINT;
					}else if(builtInFileIcons.get(mimeType)== pdf_resource) {
					    fileType =DocViewer.FILE_TYPE_PDF;
					}else if(builtInFileIcons.get(mimeType)== text_resource) {
					    fileType =DocViewer.FILE_TYPE_TEXT;
					}else{
					    fileType =DocViewer.FILE_TYPE_OTHER;
					}

					listFile.add(new DocBrowserIconifiedText(currentFile.getName(),
							timeDisplay, currentItem, currentFile.getAbsolutePath(), data , fileType));
				}
			}
		}
	}

	/**
	 * Counts files recursively through the same filter. A non-directory counts as 1, and a null or
	 * unreadable directory counts as 0. For example, a root holding a.doc and sub/ with b.pdf and
	 * c.txt gives 3.
	 */
	private int totalDirectoryItems(File dir)
	{
		int result = 0;
		if (dir == null) {
			return result;
		}
		if (!dir.isDirectory()) {
			return 1;
		}
		File[] files = dir.listFiles(fileFilter);
		if (files == null) {
			return result;
		}
		for (File currentFile : files) {
			result += totalDirectoryItems(currentFile);
		}
		return result;
	}

	/**
	 * Looked up by reflection once when the class loads; it stays null if the lookup throws, since
	 * the exception is swallowed.
	 */
	static Method formatter_formatFileSize;
	static {
		initializeCupcakeInterface();
	}
	private static void initializeCupcakeInterface()
	{
		try {
			Class<?> clazz = Class.forName("android.text.format.Formatter");
			formatter_formatFileSize = clazz.getMethod("formatFileSize", Context.class, Long.TYPE);
		} catch (Exception e) {
		}
	}
	/**
	 * Each of the first PROGRESS_STEPS (50) values is posted. After that, only every 50th value is
	 * posted, and only once at least 1000 ms have passed since the run started. For example, 49
	 * posts, 51 does not, and 100 posts after one second.
	 */
	private void updateProgress(int progress, int titleProgress)
	{
		if(handler == null){
			cancel = true;
		}else{
			try{
				if (progress < PROGRESS_STEPS) {
					Message msg = handler.obtainMessage(NFLifeDocumentsActivity.MESSAGE_SET_PROGRESS);
					msg.arg1 = progress;
					msg.arg2 = titleProgress;
					msg.sendToTarget();
				} else if ((progress % PROGRESS_STEPS) == 0) {
					long curTime = SystemClock.uptimeMillis();
					if ((curTime - operationStartTime) >= 1000) {
						Message msg = handler.obtainMessage(NFLifeDocumentsActivity.MESSAGE_SET_PROGRESS);
						msg.arg1 = progress;
						msg.arg2 = titleProgress;
						msg.sendToTarget();
					}
				}
			} catch (NullPointerException e) {
				cancel = true;
			}
		}
	}
	/**
	 * Returns null for a null or unmapped MIME type, which is what leaves a file out of the scan.
	 */
	Drawable getDrawableForMimetype(File file, String mimetype)
	{
		if (mimetype == null) {
			return null;
		}
		return builtInFileIcons.get(mimetype);
	}

	/**
	 * Extra folders scanned after the main directory, only on models whose name starts with SHW.
	 */
	private final String[] Samsung_galaxy_folders = {
			"mnt/sdcard/data",
			"mnt/sdcard/external_sd/data",
			"mnt/sdcard/external_sd/Android",
			"mnt/sdcard/sd/data",
			"mnt/sdcard/sd/Android"
	};

}
