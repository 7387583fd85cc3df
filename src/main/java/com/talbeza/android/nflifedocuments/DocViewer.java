/*
 * Wraps a native document renderer. The static initializer fills an extension-to-type table, loads
 * the shared library and calls jniInitialize. Each instance then opens a file, sets up its screen
 * size and passes navigation, zoom, search and mouse calls to native methods. Rendered pixels
 * travel through the 2-byte-per-pixel buffer from getBitmapBuffer, and events reach the UI through
 * DocViewerClient callbacks. WorkTimer objects posted on the instance's Handler run processTimer
 * for their IDs. The class also holds static state shared across the process for the document
 * browser: a refresh flag with a deleted path, and wrapper lists and maps keyed by a long ID.
 */
package com.talbeza.android.nflifedocuments;

import android.os.Handler;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DocViewer {
	/**
	 * DocViewerクライアント
	 *
	 */
	public interface DocViewerClient {
		/**
		 * DocViewerの初期化完了時に呼び出される
		 */
		public void onInitComplete();

		/**
		 * ファイルが読み込まれたときに呼び出される。
		 */
		public void onFileLoaded();
		
		/**
		 * ページ遷移時に呼び出される
		 */
		public void onPageChanged();

		public void onPageResized();
		
		public void onOutOfMemory();

		/**
		 * バッファのサイズが足りなくて描画しきれなかったときに呼び出される。
		 */
		public void onPageBufferError();

		public void onPageBufferSuccess();
		
		/**
		 * 文字列を検索して、その文字列が存在したときに呼び出される。
		 * @param page 見つかったページ
		 * @param left
		 * @param top
		 * @param right
		 * @param bottom 見つかった文字列の領域
		 */
		public void onSearchFound(int page, int left, int top, int right, int bottom);
		
		public void onSearchFailed();
		
		public void onNoMatchesFound();
		
		public void onSearchEndOfDocument();

		public void onInitialized();
	}
	
	/**
	 * DocViewerがネイティブレイヤーに対して実装するインターフェイスを定義する
	 *
	 */
	public interface DocViewerInterface {
		/**
		 * ネイティブレイヤーの描画内容を指定されたViewの指定された位置に1ピクセル2バイト形式で書き込む。
		 * @param x 書き込む位置のX座標
		 * @param y 書き込む位置のY座標
		 */
		public void bitBlt(final Buffer buffer, final int x, final int y);

		public void resizedScreen();

		/**
		 * 画面を再描画する。
		 */
		public void refreshScreen();
	}

	public interface DocViewerPrefs {
		public int getPageMode();
		
		public boolean isReflow();
		
		public boolean isMapOn();
		
		public boolean isTransition();
		
		public int getInitialPageAlign();
	}
	
	/* Mouse Events */
	public static final int MOUSE_DOWN = 0;
	public static final int MOUSE_MOVE = 1;
	public static final int MOUSE_UP = 2;
	
	/* Page Modes */
	public static final int PAGE_MODE_SINGLE = 0;
	public static final int PAGE_MODE_SPREAD = 1;
	public static final int PAGE_MODE_SERIAL = 2;
	
	/* Fit To Modes */
	public static final int PAGE_ALIGN_FIT_TO_PAGE = 5;
	public static final int PAGE_ALIGN_FIT_TO_WIDTH = 6;
	public static final int PAGE_ALIGN_FIT_TO_HEIGHT = 7;
	
	public static final int LANGUAGECODE_JAPANESE = 1;
	public static final int LANGUAGECODE_ARABIC = 2;
	public static final int LANGUAGECODE_HEBREW = 3;
	public static final int LANGUAGECODE_THAI = 4;
	public static final int LANGUAGECODE_SIMPLIFIEDCHINESE = 5;
	public static final int LANGUAGECODE_TRADITIONALCHINESE = 6;
	public static final int LANGUAGECODE_LATIN_1 = 7;
	
	/* OpenStatus */
	public static final int OPEN_E_WRONG_PASSWORD = 1; // 暗号化されたファイルを開くときにパスワードが正しくなかった場合に返す
	public static final int OPEN_E_PASSWORD_NOT_SUPPORTED = 2; // パスワードが設定可能なファイルのときにパスワードの設定がされていなかった場合に返す
	public static final int OPEN_SUCCEEDED = 3; // ファイルのオープンに成功した場合に返す
	public static final int OPEN_FAILED = 4; // ファイルのオープンに失敗した場合に返す。原因は、ファイルが壊れている場合、ファイル形式が未対応の場合などが考えられる
	
	/* Types of files */
	public static final int FILE_TYPE_PDF = 1;
	public static final int FILE_TYPE_WORD = 2;
	public static final int FILE_TYPE_EXCEL = 3;
	public static final int FILE_TYPE_POWERPOINT = 4;
	public static final int FILE_TYPE_TEXT = 5;
	public static final int FILE_TYPE_OTHER = 6;
	public static final int FILE_TYPE_USED = 7;
	
	/* MIME types */
	public static final String MIME_TYPE_PDF = "application/pdf";
	public static final String MIME_TYPE_WORD = "application/msword";
	public static final String MIME_TYPE_WORD_XML = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
	public static final String MIME_TYPE_EXCEL = "application/vnd.ms-excel";
	public static final String MIME_TYPE_EXCEL_XML = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	public static final String MIME_TYPE_POWERPOINT = "application/vnd.ms-powerpoint";
	public static final String MIME_TYPE_POWERPOINT_XML = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
	public static final String MIME_TYPE_TEXT = "text/plain";
	
	protected DocViewerClient docViewerClient;
	
	public static DocBrowserDirectoryContents m_oLocalContent = null;
	public static DocBrowserDirectoryContents m_oEvernoteContent = null;
	/**
	 * Static, so the flag and path are shared by every DocViewer and every caller in the process;
	 * setRefreshList keeps the two consistent.
	 */
	private static boolean m_bRefreshList = false;			// true: リスト更新
	private static String m_strDeletedPath = null; 			// 削除ファイルフルパス

	private static List<EvernoteWrapper> m_oEverNoteWrapperList = new ArrayList<EvernoteWrapper>(); // EverNoteWrapperのリスト
	/**
	 * Keyed by lDateID; a second addProgressWrapper with the same ID replaces the earlier wrapper.
	 */
	private static HashMap<Long, EvernoteWrapper> m_mapEvernoteWrapper = new HashMap<Long, EvernoteWrapper>(); // lDateID が key のEvernoteWrapperのマップ
	
	/**
	 * Keys are lower-case extensions with the dot included, matching the form getFileType builds
	 * before its lookup.
	 */
	private static HashMap<String, Integer> fileTypeMap = new HashMap<String, Integer>();
	
	static {
		// .pdf is registered only when Config.HAS_PDF is set; without it, PDF files report
		// FILE_TYPE_OTHER.
		if (Config.HAS_PDF)
			fileTypeMap.put(".pdf", new Integer(FILE_TYPE_PDF));
		fileTypeMap.put(".doc", new Integer(FILE_TYPE_WORD));
		fileTypeMap.put(".docx", new Integer(FILE_TYPE_WORD));
		fileTypeMap.put(".xls", new Integer(FILE_TYPE_EXCEL));
		fileTypeMap.put(".xlsx", new Integer(FILE_TYPE_EXCEL));
		fileTypeMap.put(".ppt", new Integer(FILE_TYPE_POWERPOINT));
		fileTypeMap.put(".pptx", new Integer(FILE_TYPE_POWERPOINT));
		fileTypeMap.put(".txt", new Integer(FILE_TYPE_TEXT));
		
		// Loads the library from a fixed absolute path and initializes JNI once per class load; a
		// load failure throws here, during class initialization, before any instance exists.
		System.load("/data/data/com.talbeza.android.nflifedocuments_pro/lib/libnflifedocuments.so");
		jniInitialize();
	}
	
	private int nativeDocViewer;
	
	private String fileName;
	private String fontFile;
	/**
	 * Sized by WORKING_TIMER_COUNT even though that is declared below, which compiles because it
	 * is a static compile-time constant; init fills one WorkTimer per index so timer IDs are array
	 * indexes.
	 */
	private WorkTimer[] timers = new WorkTimer[WORKING_TIMER_COUNT];
	/**
	 * Created on the constructing thread, so that thread needs a Looper, and every timer run and
	 * out-of-memory callback executes on it.
	 */
	private Handler handler = new Handler();
	private DocViewerInterface viewInterface;
	
	private final static int WORKING_TIMER_COUNT = 7;

	// 初期化
	public DocViewer(){
		// The timers must exist before suspend, resume, stop or startTimer run, because those
		// touch every array slot.
		init();
	}
	
	public void setDocViewerClient(DocViewerClient client){
		this.docViewerClient = client;
	}
	
	public DocViewerClient getDocViewerClient(){
		return this.docViewerClient;
	}
	
	public void setDocViewerInterface(DocViewerInterface viewInterface){
		this.viewInterface = viewInterface;
	}
	
	private DocViewerPrefs docViewerPrefs;
	
	public void setDocViewerPrefs(DocViewerPrefs docViewerPrefs){
		this.docViewerPrefs = docViewerPrefs;
	}
	
	public int openFile(String fileName){
		return openFile(fileName, null);
	}
	
	/**
	 * The name and font are kept so reopenFile can repeat the open with a password; this first
	 * attempt always passes a null password.
	 */
	public int openFile(String fileName, String fontFile){
		this.fileName = fileName;
		this.fontFile = fontFile;
		return nativeOpenFile(fileName, null, fontFile);
	}
	
	/**
	 * Reuses the name and font from the last openFile, so an openFile call must come first; only
	 * the password differs.
	 */
	public int reopenFile(String password){
		return nativeOpenFile(fileName, password, fontFile);
	}
	
	public void initialize(int width, int height, int width_p, int height_p, int screenMode){
		// onInitialized fires only when the native setup returns true and a client is set; a false
		// result produces no callback.
		if(nativeInitialize(width, height, width_p, height_p, screenMode) && docViewerClient != null){
			docViewerClient.onInitialized();
		}
	}
	
	private void init(){
		for(int i=0; i < timers.length; i++){
			timers[i] = new WorkTimer(i);
		}
	}

	public void suspend(){
		for(WorkTimer t : timers){
			t.suspend();
		}
	}

	public void resume(){
		for(WorkTimer t : timers){
			t.resume();
		}
	}

	public void stop(){
		for(WorkTimer t : timers){
			t.stop();
		}
	}
	
	/**
	 * Uses the name from the last openFile, giving FILE_TYPE_OTHER before any file is opened.
	 */
	int getCurrentFileType(){
		return getFileType(fileName);
	}
	
	/**
	 * Takes the text from the last dot, lower-cased, and looks it up: "Report.DOCX" gives ".docx"
	 * and FILE_TYPE_WORD, "a.tar.gz" gives ".gz" and FILE_TYPE_OTHER; null, no dot or an unknown
	 * extension also give FILE_TYPE_OTHER.
	 */
	public static int getFileType(String file){
		int retType = FILE_TYPE_OTHER;
		Integer type = null;
		
		if(file != null){
			int dotIndex = file.lastIndexOf('.');
			if (dotIndex != -1) {
				type = fileTypeMap.get(file.toLowerCase().substring(
						dotIndex));
				if (type != null) {
					retType = type.intValue();
				}
			}
		}
		
		return retType;
	}

	public String getFileName(){
		return fileName;
	}
	
	private native int nativeOpenFile(String fileName, String password, String fontFile);
	public native void setCurrentPage(int page);
	public native void setReflow(boolean reflow);
	public native void setMapOn(boolean hasMap);
	public native void setTransition(boolean hasTransition);
	public native void setPageMode(int pageMode);
	private native boolean nativeInitialize(int width, int height, int width_p, int height_p, int screenMode);
	public native void resize(int screenMode);
	public native void nextPage();
	public native void previousPage();
	public native void fitToWidth();
	public native void fitToHeight();
	public native void fitToPage();
	public native void lastPage();
	public native void firstPage();
	public native void setPanValue(int pan);
	public native void setZoomPercent(int percent);
	public native int getZoomPercent();
	public native int getMaxZoom();
	public native void zoomIn();
	public native void zoomOut();
	public native boolean isZoomMax();
	public native boolean isZoomMin();
	public native int getHSize();
	public native int getHPos();
	public native int getVSize();
	public native int getVPos();
	public native void moveUp();
	public native void moveDown();
	public native void moveLeft();
	public native void moveRight();
	public native void setHVPos(int hPos, int vPos);
	public native int getCurrentPage();
	public native void rotate(int angle);
	public native boolean startCopy();
	public native boolean stopCopy();
	public native void setLanguageCode(int languageCode);
	protected static native void jniInitialize();
	public native void enterPagePilot();
	public native void leavePagePilot();
	public native void movePagePilot(int delta, int screenMode);
	public native boolean isInPagePilotMode();
	public native boolean isTextCopyMode();
	public native void processMouseEvent(int x, int y, int type);
	public native boolean isInsidePagePilot(int x, int y);
	public native String getUrlAt(int x, int y);
	public native void findString(String string);
	public native void findPrev();
	public native void findNext();
	public native void quitFindMode();
	public native int getScaledWidth();
	public native int getScaledHeight();
	public native String getCopiedText();
	private native void processTimer(int timerID);
	public native String getSheetNameString(int shtNo);
	public native int getTotalPage();
	public native void cleanUp();
	public native String getPdfInfo(String key);
	
	/**
	 * Out-of-range IDs are ignored instead of throwing.
	 */
	protected void startTimer(int timerID){
		if(timerID>=0 && timerID<timers.length){
			timers[timerID].start();
		}
	}
	
	protected void stopTimer(int timerID){
		if(timerID>=0 && timerID<timers.length){
			timers[timerID].stop();
		}
	}
	
	/**
	 * Each post runs one processTimer step and the timer does not repost itself, so every further
	 * step needs another start or resume; started records whether resume should post it again.
	 */
	private class WorkTimer implements Runnable{
		private int id;
		private boolean started;
		
		public WorkTimer(int id){
			this.id = id;
			this.started = false;
		}
		
		public void start(){
			// Removing pending posts first keeps at most one queued run per timer, so repeated
			// start calls do not stack up.
			handler.removeCallbacks(this);
			handler.post(this);
			started = true;
		}

		public void stop(){
			handler.removeCallbacks(this);
			started = false;
		}

		@Override
		public void run() {
			processTimer(id);
		}
	
		/**
		 * Unlike stop, leaves started set so resume can post the timer again.
		 */
		public void suspend(){
			handler.removeCallbacks(this);
		}

		public void resume(){
			if(started){
				handler.post(this);
			}
		}
	}
	
	/**
	 * The client is read now, but the callbacks run later on the handler thread, in the order
	 * onOutOfMemory then onPageChanged.
	 */
	public void notifyOutOfMemory(){
		final DocViewerClient client = this.docViewerClient;
		handler.post(new Runnable() { 
			@Override
			public void run() {
				client.onOutOfMemory();
				client.onPageChanged();
			}
		});
	}
	
	/**
	 * Reused across calls while the requested size is unchanged; set to null when hidden or after
	 * an allocation failure.
	 */
	private Buffer bitmapBuffer;
	private boolean bVisible = false;

	/**
	 * Needs 2 bytes per pixel, so 480 by 800 gives 768,000 bytes. A direct buffer is allocated
	 * only when none exists or its capacity differs, and only while visible; otherwise null is
	 * returned. On OutOfMemoryError the buffer is dropped, the client is told through
	 * notifyOutOfMemory, and null is returned.
	 */
	protected Buffer getBitmapBuffer(int width, int height){
		Buffer bitmap = null;
		int size = width*height*2;
		if(bitmapBuffer == null || bitmapBuffer.capacity() != size){
			try{
				if(bVisible){
					bitmapBuffer = ByteBuffer.allocateDirect(size);
				} else {
					bitmapBuffer = null;
				}
			} catch(OutOfMemoryError e){
				Log.e("Doc", "Doc: OutOfMemory at allocateDirect for single page");
				bitmapBuffer = null;
				notifyOutOfMemory();
				return bitmap;
			}
		}
		bitmap = bitmapBuffer;
		
		return bitmap;
	}

	public void freeBitmapBuffer(){
		bitmapBuffer = null;
	}

	/**
	 * Hiding drops the buffer so its memory can be reclaimed, and getBitmapBuffer will not
	 * allocate a new one until setVisible(true).
	 */
	public void setVisible(boolean b){
		this.bVisible = b;
		if(!b){
			freeBitmapBuffer();
		}
	}

	/**
	 * The deleted path is kept only with a true flag; clearing the flag also clears the path.
	 */
	public static void setRefreshList(boolean bRefresh, String strPath){
		m_bRefreshList = bRefresh;
		if(bRefresh){
			m_strDeletedPath = strPath;
		} else {
			m_strDeletedPath = null;
		}
	}
	
	public static boolean isRefreshList(){
		return m_bRefreshList;
	}
	
	public static String getDeletedFilePath(){
		return m_strDeletedPath;
	}
	
	public static void addEverNoteUpload(EvernoteWrapper oEvernoteWrapper){
		m_oEverNoteWrapperList.add(oEvernoteWrapper);
	}

	public static void removeEverNoteUpload(EvernoteWrapper oEvernoteWrapper){
		m_oEverNoteWrapperList.remove(oEvernoteWrapper);
	}
	
	public static void addProgressWrapper(EvernoteWrapper oWrapper, long lDateID){
		m_mapEvernoteWrapper.put(Long.valueOf(lDateID), oWrapper);
	}

	/**
	 * Returns null for an ID that was never added or was already removed.
	 */
	public static EvernoteWrapper getProEvernoteWrapper(long lDateID){
		return m_mapEvernoteWrapper.get(Long.valueOf(lDateID));
	}
	
	public static void removeProgressWrapper(long lDateID){
		m_mapEvernoteWrapper.remove(Long.valueOf(lDateID));
	}
}
