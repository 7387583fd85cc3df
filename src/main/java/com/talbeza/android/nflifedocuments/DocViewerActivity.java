/*
 * Shows a document through a DocViewerEngineWithSerialPageMode engine. openDocument turns the
 * intent URI into a file path, copying content URIs into the cache, and the engine reports back
 * through the DocViewerClient callbacks. initDocState then builds one framed page view per page,
 * and onInitComplete enables the gesture detectors. Spreadsheets draw in the single page view;
 * other types scroll in a vertical column of page views, which hands over to the single view for
 * text copying and presentation thumbnails. onTouch feeds the engine and the scale and gesture
 * detectors, whose callbacks zoom, pan, follow links and copy text. Dialogs are built by id in
 * onCreateDialog, and the menu adds find, encoding, save, upload and thumbnails.
 */
package com.talbeza.android.nflifedocuments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.talbeza.android.nflifedocuments.DocViewerEngineWithSerialPageMode.PageInfo;
import com.talbeza.android.nflifedocuments_pro.R;
import com.talbeza.netad.AdManager;
import com.talbeza.netad.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.openintents.filemanager.util.MimeTypes;

/**
 * This class provides doc viewer activity.
 */
public class DocViewerActivity extends Activity implements DocViewer.DocViewerClient,
  SharedPreferences.OnSharedPreferenceChangeListener, View.OnTouchListener,
  GestureDetector.OnGestureListener, FindDialog.OnSearchListener,
  GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener,
  View.OnClickListener, DialogInterface.OnClickListener
{

  /** Record of extension on mimetype */
  private static HashMap<String, String> sExtMap = new HashMap<String, String>();

  /** Record of language-code converting */
  private static HashMap<String, Integer> sLangCodeMap = new HashMap<String, Integer>();

  /** Language code */
  private static final String LANGUAGE_CODE = "LanguageCode";
  
  /** Japanese, Korean */
  private static final int LANGUAGE_CODE_SHIFT_JIS = 0;
  /**
   * The LANGUAGE_CODE_* values are item indices of the encoding dialog's list: DIALOG_ENCODE
   * preselects m_nLanguageCode and stores the tapped index back into it, and getLangeCode maps
   * each index to an engine code, so these values must keep the order of that list array.
   */
  private static final int LANGUAGE_CODE_EUC_KR = 1;
  
  /** Hebrew */
  private static final int LANGUAGE_CODE_WINDOWS_1255 = 2;
  
  /** Arabic */
  private static final int LANGUAGE_CODE_WINDOWS_1256 = 3;  
  
  /** English, Europe */
  private static final int LANGUAGE_CODE_ISO_8859_1 = 4;  
  
  /** Arabic(ISO 8859-6) */
  private static final int LANGUAGE_CODE_ISO_8859_6 = 5;

  /** Simplified Chinese(GB2312) */
  private static final int LANGUAGE_CODE_GB2312 = 6;

  /** Traditional Chinese(Big5) */
  private static final int LANGUAGE_CODE_BIG_5 = 7;
  
  /** Tag for debug output */
  private static final String LOG_TAG = DocViewerActivity.class.getSimpleName();

  /** Fill the mime type and language maps; the language map holds engine encode types */
  {
    // This is an instance initializer, not a static one, so every new activity refills these
    // static maps; repeating a put with the same key and value leaves the map as it was.
    sExtMap.put("application/msword",
        ".doc");
    sExtMap.put("application/vnd.ms-excel",
        ".xls");
    sExtMap.put("application/vnd.ms-powerpoint",
        ".ppt");
    sExtMap.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        ".docx");
    sExtMap.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        ".xlsx");
    sExtMap.put("application/vnd.openxmlformats-officedocument.presentationml.presentation",
        ".pptx");
    sExtMap.put("text/plain", ".txt");

    // For content URIs, openDocument only accepts MIME types listed in sExtMap, so without this
    // flag a PDF delivered that way is rejected with mimetye_not_support.
    if (Config.HAS_PDF) {
      sExtMap.put("application/pdf",
          ".pdf");
    }

    // Keys are either a full locale string such as zh_TW or a bare language such as zh.
    // openDocument tries Locale.toString() first and falls back to getLanguage(), so a locale such
    // as fr_LU resolves through fr to LATIN_1.
    sLangCodeMap.put("zh", DocViewer.LANGUAGECODE_SIMPLIFIEDCHINESE);
    sLangCodeMap.put("zh_CN", DocViewer.LANGUAGECODE_SIMPLIFIEDCHINESE);
    sLangCodeMap.put("zh_TW", DocViewer.LANGUAGECODE_TRADITIONALCHINESE);
    // Korean shares the engine code with Japanese; getLangeCode tells the two apart by the leading
    // "ko" of the name and stores the EUC-KR list index instead of the Shift_JIS one.
    sLangCodeMap.put("ko", DocViewer.LANGUAGECODE_JAPANESE);
    sLangCodeMap.put("ko_KR", DocViewer.LANGUAGECODE_JAPANESE);
    sLangCodeMap.put("ja", DocViewer.LANGUAGECODE_JAPANESE);
    sLangCodeMap.put("ja_JP", DocViewer.LANGUAGECODE_JAPANESE);
    sLangCodeMap.put("en", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("en_CA", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("en_GB", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("en_US", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("en_GB", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("en_NZ", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("en_SG", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("it", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("it_IT", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("fr", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("fr_FR", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("fr_CA", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("fr_BE", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("fr_CH", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("de", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("de_DE", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("de_AT", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("de_CH", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("de_LI", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("es", DocViewer.LANGUAGECODE_LATIN_1);
    sLangCodeMap.put("es_ES", DocViewer.LANGUAGECODE_LATIN_1);
  }

  /** Hyper link dialog types */
  private static final int DIALOG_HYPER_LINK_URL = 0;
  /**
   * These two ids only select the item array in onCreateHyperLinkDialog and are never passed to
   * showDialog, so sharing the value 1 with DIALOG_GET_PASSWORD does not clash.
   */
  private static final int DIALOG_HYPER_LINK_MAIL = 1;
  
  
  /** Dialog type code for input password */
  private static final int DIALOG_GET_PASSWORD = 1;
  /** Dialog type code for wrong password */
  private static final int DIALOG_WRONG_PASSWORD = 4;
  /** Maximum number of wrong password inputs */
  private static final int MAX_PASSWORD_TIME = 3;

  /** Time out for tool view in milliseconds */
  private static final long CONTROLS_TIMEOUT = 3000;

  /** Default pan value */
  private static final int DEFAULT_PAN_VALUE = 40;
  /** Default zoom in factor */
  private static final float DEFAULT_ZOOM_IN_FACTOR = 1.5f;
  /** Default zoom out factor */
  private static final float DEFAULT_ZOOM_OUT_FACTOR = 0.6666f;
  /** Threshold of determine zoom in-out action */
  private static final float ZOOM_IN_THRESHOLD  = 1.01f;
  /**
   * In onScale, a pinch step with a factor between 0.98 and 1.01 still changes the zoom percent,
   * but the serial page layout is only redone for factors outside that band, so tiny finger jitter
   * does not relayout every page.
   */
  private static final float ZOOM_OUT_THRESHOLD = 0.98f;

  /** Flick velocity threshold **/
  private static final int FLICK_VELOCITY_THRESHOLD = 1000;

  /**
   * Allowed drift in pixels on each axis between the down point and a confirmed single tap for the
   * tap to open a link: a 39 px drift still opens, 40 px does not.
   */
  private static final int OPEN_URL_THRESHOLD = 40;

  // constants for dialogs
  /** Dialog type code for goto dialog */
  private static final int DIALOG_GOTO_PAGE = 2;
  /** Dialog type code for find dialog */
  private static final int DIALOG_FIND = 3;

  /** Dialog type code for searching progress dialog */
  private static final int DIALOG_SEARCHING = 7;
  /** Dialog type code for file loading dialog */
  private static final int DIALOG_FILE_LOADING = 8;
  /** Dialog type code for excel sheet selector */
  private static final int DIALOG_EXCEL_SHEET_SELECTOR = 9;
  private static final int DIALOG_HYPER_LINK = 10;
  /** Dialog type code for encode dialog */
  private static final int DIALOG_ENCODE = 11;
  /** Dialog type code for deleting dialog */
  private static final int DIALOG_FILE_DELETE = 13;

  /** Dialog type code for out of memory dialog */
  private static final int DIALOG_OUT_MEMORY = 5;
  /** Dialog type code for invalid page number dialog */
  private static final int DIALOG_INVALID_PAGE = 6;

  /** Dialog type code for saving dialog */
  private static final int DIALOG_FILE_SAVING = 12;

  /** Doc viewer */
  private DocViewer docViewer;
  /** Doc viewer preferences */
  private Prefs docViewerPrefs;
  /** Doc viewer database helper */
  private DocViewerDb docViewerDb;
  /** Docbrowser database helper */
  private DocBrowserDb docbrowserDb;
  /** Store mode of activity entrance */
  private String mBrowserMode;


  /** Store a number of password try */
  private int wrongPasswordTime;

  // store zoom control info
  private int originalWidth, originalHeight;


  /** Whether opening failed */
  private boolean isOpenFailed;

  /** Single view */
  private DocViewerView singleView;
  /** Continuous view */
  private ScrollView serialView;
  /**
   * Holds one page view per document page, with index i showing page i+1, filled in page order by
   * initDocState; rotationLayout, thumbnail clicks and thumbnailLayout look a page up with
   * currentPage-1, so currentPage must be at least 1 there.
   */
  private List<DocViewerSerialPageView> mPages = new ArrayList<DocViewerSerialPageView>();
  /**
   * Title bar holding the file name; onInitComplete and onConfigurationChanged hide it in
   * landscape and show it in portrait.
   */
  private LinearLayout mTitleView;
  /**
   * Vertical container inside serialView holding each page's FrameLayout; horizontal panning
   * scrolls this layout, while serialView itself scrolls vertically.
   */
  private LinearLayout mPageLayout;

  /** Active view, must be one of single view and continuous view */
  private View activeView = null;
  /** Active tool view, it can be zoom or page when visible */
  private View currentToolView;
  private View currentPageToolView;

  /**
   * Half of the amount by which the scaled page is wider than the scroll view, recomputed by
   * onScroll in fit-to-height alignment; a negative value means the page is narrower than the
   * view, and onScroll then refuses to pan.
   */
  private int originalPadding = 0;

  //for find function
  private Toast findToast;
  /**
   * Created by onCreateDialog(DIALOG_FIND), so the search result callbacks depend on the find
   * dialog having been shown at least once.
   */
  private FindDialog findDialog;
  /**
   * Set whenever the find dialog is opened from the menu or the search key, and cleared by the
   * next touch in onTouch.
   */
  private boolean isFindMode = false;

  /** Zoom tool view */
  private View zoomToolView;

  /** Views for zoom controling*/
  private ZoomControls zoomControls;
  /** Views for page navigation*/
  private ImageView prev_button;
  private ImageView forward_button;
  private ImageView pagePilot;

  private TextView fileNameText;
  /**
   * setupViews looks up exactly one of pageInfoText and sheetInfoText, depending on whether the
   * file is a spreadsheet; the other stays null, which onPageChanged and onTouch check before
   * using it.
   */
  private TextView pageInfoText;
  private TextView sheetInfoText;

  /** Index of current page */
  private int currentPage = 0;

  /** Flag indicating whether roration occurred */
  private boolean bPageRotated;
  /** Flag indicating whether page is drawn finish */
  private boolean bPageDrawed;

  private Context mContext;
  private Resources mResource;

  /** Flag indicating whether touch down occured && has not touch up/cancel */
  private boolean bTouch = false;
  /** Flag indicating whether page info needs showing */
  private boolean bShowPageInfo;
  /** Flag indicating whether tool navigation bar needs showing */
  private boolean bShowToolView;
  /** Flag indicating whether doc has been loaded */
  private boolean isDocLoaded;
  /** Flag indicating whether doc viewer is initialized */
  private boolean isInitComplete;

  /**
   * Each toast is created once in setupViews and reused through showToast, which cancels a showing
   * instance before setting new text, so repeated messages replace each other instead of queueing.
   */
  private Toast saveToast;
  private Toast flickToast;
  private Toast copyToast;
  /**
   * Original-case URL of the last long-pressed link; the open and copy items of the link dialog
   * act on it.
   */
  private String hyperlink;
  /**
   * Folder last listed by traverseRecursive; the Save button of that listing copies the document
   * into it.
   */
  private String subPath;

  /**
   * Read only by onPrepareOptionsMenu, where a nonzero value hides the copy item.
   */
  private int rotateAngle;

  private GestureDetector mGestureDetector;
  /**
   * Both detectors are created in onInitComplete; onTouch checks mScaleGestureDetector for null
   * before feeding it.
   */
  private ScaleGestureDetector mScaleGestureDetector;

  /** Flag indicating whether current gesture is scaling */
  private boolean scaleGestureFlag;
  /** Flag indicating whether current gesture is flinging */
  private boolean flingFlag;
  /** Orientation change */
  private int originalOrientation;

  /**
   * Down point of the current touch, recorded on ACTION_DOWN; onLongPress uses it for a midpoint
   * link lookup and onSingleTapConfirmed measures the tap's drift from it.
   */
  private int motionDownX;
  private int motionDownY;
  /**
   * Last move point, used by onScaleBegin to release the engine's one-finger drag where the finger
   * last was.
   */
  private int motionMoveX;
  private int motionMoveY;

  /** Indicate that motion down event reached left/right edge or not. */
  private boolean reachLeftEdgeWhenMotionDown;
  private boolean reachRightEdgeWhenMotionDown;

  /**
   * Engine file type from the file_type extra, defaulting to word, and replaced by a type derived
   * from the MIME type for email attachments; it decides the view layout: spreadsheets use only
   * singleView, all other types the serial view.
   */
  private int mFiletype;
  /**
   * Path that was actually opened, set in openDocument after openFile; for a content URI it is the
   * cached copy. onDestroy, delete, save and upload all use it, so it is null until an open gets
   * that far.
   */
  private String m_strFilePathName;

  /**
   * A fitted page zooms to twice its percent on double tap, e.g. 100 becomes 200, and the serial
   * layout is scaled by the same factor.
   */
  private static final int DOUBLE_TAP_ZOOM_FACTOR = 2;

	/**
	 * Base name of the cache copy made for content URIs; with the mapped extension it becomes e.g.
	 * attachment.docx, so each new document of the same type overwrites the previous copy.
	 */
	private static final String ATTACHMENT_FILENAME = "attachment";
	
	private String mMimetype;
	
	/**
	 * Comes from the downloaded_file extra; such a file is deleted in onDestroy and the upload
	 * item is hidden for it.
	 */
	private boolean bDownloaded;
	
	//EverNote
	private EvernoteWrapper mEvernoteWrapper;
	/**
	 * Upload progress dialog: a first instance is made in onCreate, a fresh one replaces it
	 * whenever an upload starts, and handleMessage passes it to EvernoteWrapper.displayUploading
	 * for every message.
	 */
	private ProgressDialog mProgressHDialog = null;									    // Progress dialog handle
	/**
	 * Handler created on the main thread and given to EvernoteWrapper; each message it receives is
	 * routed to handleMessage.
	 */
	private Handler mCurrentHandler;													// Current handler
	private List<String> mSelectedFileList;                                             // Selected file for upload
	private DirectoryScannerByType mDirectoryScanner;
	private MimeTypes mMimeTypes;												// Mime type object
	private DbScanner mDbScanner;	
	
	/**
	 * -1 means no encoding chosen yet, so getLangeCode derives one from the locale and writes the
	 * matching list index back here; a text file reopened after an encoding change receives the
	 * chosen index through the LanguageCode extra.
	 */
	private int m_nLanguageCode = -1;
	
	/**
	 * Set when a different encoding is picked; onDestroy then starts a new viewer on the same path
	 * with the new index.
	 */
	private boolean m_bRestart = false;
	
	/**
	 * Parallel arrays for the folder picker, where item i names the folder at path i; each listing
	 * replaces both, and the item click handlers read them at click time.
	 */
	private String[] mDirectoryItems = null;
	private String[] mDirectoryPath = null;

	// dirItems and dirPath for the directory selection dialogs
	private List<String> dirItems = null;
	private List<String> dirPath = null;
	/**
	 * Thumbnail strip container, used only for presentations; setupViews makes it INVISIBLE for
	 * them and GONE for other types.
	 */
	private LinearLayout m_oThumbLayout = null;
	/**
	 * Built on first entry to thumbnail mode by createThumbnailViews and reused afterwards; index
	 * i holds the thumbnail of slide i+1.
	 */
	private List<DocViewerSerialPageView> m_oThumbPageList = new ArrayList<DocViewerSerialPageView>();
	private AdView mAd;
	private Bitmap embeddedAd_H;
	private Bitmap embeddedAd_V;
	
	/**
	 * Posted on activeView CONTROLS_TIMEOUT after a tool view is shown. It hides the zoom tools
	 * unless they hold focus, in which case it reposts itself, and always hides the page counter;
	 * restartViewHideTimer removes any pending post first so only one is queued.
	 */
	private Runnable ViewHideTimer;
	/**
	 * A touch whose raw screen Y lies above the strip layout's top leaves thumbnail mode;
	 * returning false lets the touch continue to the view's other handling.
	 */
	View.OnTouchListener oThumbnailEscapeTouchListener = 
		new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if ( ((DocViewerEngineWithSerialPageMode)docViewer).isThumbnailMode() ) {
					LinearLayout oLayout = (LinearLayout)findViewById(R.id.ppt_thumb_layout);
					if (event.getRawY() < oLayout.getTop()) 
						thumbnailLayout(false);
				}
				return false;
			}
	}; 


	/** for thumbnail view touch*/
	View.OnTouchListener oThumbnailViewTouchListener = new View.OnTouchListener() {
		// Returning false leaves the touch to the strip's own scrolling.
		public boolean onTouch(View v, MotionEvent event) {
			if (mAd != null) {
				mAd.setVisibility(View.INVISIBLE);
				restartViewHideTimer();
			}
			return false;
		}
	};
	/** for thumbnail view click*/
	View.OnClickListener oThumbnailViewClickListener = new View.OnClickListener() 
	{
		// Clicking a different slide un-highlights the old one, scrolls the strip just far enough
		// to show the clicked frame fully, highlights it, makes it current in the engine and
		// scrolls the serial view to the same page's frame.
		public void onClick(View v) 
		{
			DocViewerSerialPageView oView = (DocViewerSerialPageView)v;
			if (oView.getPage() != docViewer.getCurrentPage()) {
				// currentPage is 1-based; the range check skips the un-highlight while no page is
				// current (currentPage 0).
				if (currentPage > 0 && currentPage <= m_oThumbPageList.size())
					m_oThumbPageList.get(currentPage-1).getParentView()
						.setBackgroundColor(getResources().getColor(R.color.ppt_thumb_idle_color));

				HorizontalScrollView oScrollView = (HorizontalScrollView)findViewById(R.id.ppt_thumb_scroll_view);
				int nLeftPos = oScrollView.getScrollX();
				int nRightPos = nLeftPos + oScrollView.getWidth();
				
				FrameLayout oFrameLayout = oView.getParentView();
				int nFrameLeftPos  = oFrameLayout.getLeft();		
				int nFrameRightPos = oFrameLayout.getRight();
				// A frame clipped on the left is aligned to the strip's left edge; one clipped on
				// the right is shifted by its overhang, e.g. visible range 100..500 and frame
				// right 560 scrolls to 160.
				if (nFrameLeftPos < nLeftPos) {
					oScrollView.scrollTo(nFrameLeftPos, serialView.getScrollY());
				} else if (nFrameRightPos > nRightPos) {
					oScrollView.scrollTo((nFrameRightPos - nRightPos) + nLeftPos, serialView.getScrollY());
				}
			
				oFrameLayout.setBackgroundColor(getResources().getColor(R.color.ppt_thumb_select_color));
				currentPage = oView.getPage();
				docViewer.setCurrentPage(currentPage);
				// Thumbnail and full page share the page number, so mPages at the same index
				// yields the page frame the serial view scrolls to.
				oFrameLayout = mPages.get(currentPage-1).getParentView();

				serialView.scrollTo(serialView.getScrollX(), oFrameLayout.getTop());
			}
			
			if (mAd != null) {
				mAd.setVisibility(View.INVISIBLE);
				restartViewHideTimer();
			}
		}
	};
	/** for thumbnail view focus change*/
    View.OnFocusChangeListener oThumbnailViewFocusChangeListener = new View.OnFocusChangeListener() 
  	{
		// Focus coloring skips the current slide so its selected color stays.
		public void onFocusChange(View v, boolean hasFocus) 
		{
			DocViewerSerialPageView oView = (DocViewerSerialPageView)v;
			if (oView.getPage() != currentPage) {
				if ( hasFocus ) {
					oView.getParentView()
						.setBackgroundColor(getResources().getColor(R.color.ppt_thumb_focus_color));
				} else {
					oView.getParentView()
						.setBackgroundColor(getResources().getColor(R.color.ppt_thumb_idle_color));
				}
				
				if (mAd != null) {
					mAd.setVisibility(View.INVISIBLE);
					restartViewHideTimer();
				}
			}
		}
	};

  	// - OVERRIDE FUNCTIONS ----------------------
  	
  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Reads the extras that choose file type, encoding and download handling, builds the engine
    // and its preferences, shows the loading dialog and sets up the views; the document itself is
    // opened later, once the engine calls onInitialized.
    super.onCreate(savedInstanceState);

    TimeLimitation.register(this);
    
    // Window features must be requested before setContentView adds content.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.doc_view);

    Intent intent = getIntent();
    mBrowserMode = intent.getStringExtra("browse_mode");
    if (mBrowserMode == null) {
      mBrowserMode = "hierarchy";
    }

    mFiletype = intent.getIntExtra("file_type", DocViewer.FILE_TYPE_WORD);
    
    // Only text files carry a preselected encoding index; -1 leaves getLangeCode to derive one
    // from the locale.
    if (mFiletype == DocViewer.FILE_TYPE_TEXT) {
    	m_nLanguageCode = intent.getIntExtra(LANGUAGE_CODE, -1);
    }
    
    bDownloaded = intent.getBooleanExtra("downloaded_file", false);
    
    // For an email attachment the intent's MIME type overrides the file_type extra, and a type not
    // listed here keeps the extra's value; equals is called on the type, so such intents must
    // carry one.
    if ( intent.getBooleanExtra("email_attachment_file", false) ) {
    	mMimetype = intent.getType();
    	
    	if (mMimetype.equals("application/pdf")) 
    		mFiletype = DocViewer.FILE_TYPE_PDF;
    	else if (mMimetype.equals("application/msword"))
    		mFiletype = DocViewer.FILE_TYPE_WORD;
    	else if (mMimetype.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
    		mFiletype = DocViewer.FILE_TYPE_WORD;
    	else if (mMimetype.equals("application/vnd.ms-excel"))
    		mFiletype = DocViewer.FILE_TYPE_EXCEL;
    	else if (mMimetype.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
    		mFiletype = DocViewer.FILE_TYPE_EXCEL;
    	else if (mMimetype.equals("application/vnd.ms-powerpoint"))
    		mFiletype = DocViewer.FILE_TYPE_POWERPOINT;
    	else if (mMimetype.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation"))
    		mFiletype = DocViewer.FILE_TYPE_POWERPOINT;
    	else if (mMimetype.equals("text/plain"))
    		mFiletype = DocViewer.FILE_TYPE_TEXT;
    }
    
    // prepare docviewer
    SharedPreferences prefs = PreferenceManager
        .getDefaultSharedPreferences(DocViewerActivity.this);

    docViewerPrefs = new Prefs(prefs);
    // Create doc view
    docViewer = new DocViewerEngineWithSerialPageMode(getApplicationContext());
    // The activity receives all engine callbacks; the engine built just above is always a
    // DocViewerEngineWithSerialPageMode, which the casts elsewhere rely on.
    docViewer.setDocViewerClient(this);
    docViewer.setDocViewerPrefs(docViewerPrefs);
    // loading dialog
	try {
		// The loading dialog stays up until onFileLoaded dismisses it; if the window cannot host
		// it yet, the BadTokenException is logged and ignored.
		showDialog(DIALOG_FILE_LOADING);
	} catch (WindowManager.BadTokenException e) {
		Log.d("Doc", "Doc: exception " + e.toString());
	}    

    mContext = this;
    mResource = mContext.getResources();

    // setupViews needs docViewer and mFiletype already set, since it binds singleView to the
    // engine and chooses the active view by file type.
    setupViews();
    singleView.setOnTouchListener(this);
    prefs.registerOnSharedPreferenceChangeListener(this);

    // Baseline restored by freezeOrientation(false) if an unfreeze runs before any freeze.
    originalOrientation = getRequestedOrientation();
    mProgressHDialog = new ProgressDialog(this);
    // The Handler takes the looper of the thread creating it, here the UI thread, so upload
    // messages reach handleMessage on it.
    mCurrentHandler = new Handler() {
      public void handleMessage(Message msg) {
    	  DocViewerActivity.this.handleMessage(msg);
      }
    };
  }

  /**
   * Set up views.
   */
  private void setupViews() {
    // Single view
    singleView = (DocViewerView) findViewById(R.id.main_view);
    // Binds the single view to the engine, tells it the page area in both orientations, picks the
    // active view by file type and prepares tool views, toasts and the auto-hide timer.
    singleView.setDocViewer(docViewer);
    DisplayMetrics oDisplayMetrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(oDisplayMetrics);
    int nMode = this.getWindowManager().getDefaultDisplay().getOrientation();
		int nLandscapeWidth;
		int nLandscapeHeight;
		// At rotation 0 or 180 the reported axes are swapped, so for a device whose natural
		// orientation is portrait nLandscapeWidth gets the long side, e.g. 480x800 becomes
		// 800x480; at 90 or 270 the values are used as reported.
		if ((nMode == Surface.ROTATION_0) || (nMode == Surface.ROTATION_180)) {
			nLandscapeWidth = oDisplayMetrics.heightPixels;
			nLandscapeHeight = oDisplayMetrics.widthPixels;
		} else {
			nLandscapeWidth = oDisplayMetrics.widthPixels;
			nLandscapeHeight = oDisplayMetrics.heightPixels;
		}
		
		Resources oResources = getResources();
    // Portrait width is the landscape height, and portrait height loses the title bar, which only
    // shows in portrait: 800x480 landscape with a 40 px bar gives 480x760.
    int nPortraitWidth = nLandscapeHeight;
    int nPortraitHeight = nLandscapeWidth - oResources.getDimensionPixelSize(R.dimen.docview_titlebar_height);
		this.singleView.setSizeInfo(nLandscapeWidth, nLandscapeHeight, nPortraitWidth, nPortraitHeight);
    // The engine draws into singleView, even when the serial view is the one showing.
    docViewer.setDocViewerInterface(singleView);
    // Continuous view
    if (mFiletype != DocViewer.FILE_TYPE_EXCEL) {
	    // Spreadsheets never get the continuous view, so serialView and mPageLayout stay null for
	    // them; any path that uses serialView must only be reached for other file types.
	    serialView = (ScrollView) findViewById(R.id.scroll_view);
	    serialView.setSmoothScrollingEnabled(true);
	    serialView.setOnTouchListener(this);
	    mPageLayout = (LinearLayout) findViewById(R.id.scroll_view_layout);
	    mPageLayout.setOnTouchListener(this);
	    activeView = serialView;
    } else {
    	activeView = singleView;
    	singleView.setVisibility(View.VISIBLE);
    	singleView.requestFocus();
    }

    // The strip exists only for presentations: INVISIBLE keeps it in the layout, so
    // thumbnailLayout can read the arrow height later, while GONE removes it from the layout for
    // other types.
    m_oThumbLayout =(LinearLayout)findViewById(R.id.ppt_thumb_outline_layout);
    if (mFiletype == DocViewer.FILE_TYPE_POWERPOINT) {
    	m_oThumbLayout.setVisibility(View.INVISIBLE);
    	m_oThumbLayout.setOnTouchListener(oThumbnailEscapeTouchListener);
    } else {
        m_oThumbLayout.setVisibility(View.GONE);
    }
    
    fileNameText = (TextView) findViewById(R.id.docview_title_text);
    mTitleView = (LinearLayout)findViewById(R.id.docview_title);
 
    View.OnClickListener next_page_listener = new View.OnClickListener() {
      public void onClick(View v) {
        onNextPage();
      }
    };
    View.OnClickListener prev_page_listener = new View.OnClickListener() {
      public void onClick(View v) {
        onPrevPage();
      }
    };

    forward_button = (ImageView) findViewById(R.id.docview_page_forward);
    prev_button = (ImageView) findViewById(R.id.docview_page_back);
    forward_button.setOnClickListener(next_page_listener);
    prev_button.setOnClickListener(prev_page_listener);
    
    // Tapping the sheet counter opens the sheet selector through onClick(View).
    if (mFiletype == DocViewer.FILE_TYPE_EXCEL) {
        sheetInfoText = (TextView) findViewById(R.id.excel_sheet_text);
        sheetInfoText.setOnClickListener(this);
    } else {
        pageInfoText = (TextView) findViewById(R.id.page_text);
    }
    setupZoomToolView();

    // Toast
    flickToast = Toast.makeText(this, R.string.msg_page_next,
        Toast.LENGTH_SHORT);
    // The initial text is replaced by showToast each time, so one toast serves every search
    // message.
    findToast = Toast.makeText(this, R.string.msg_search_document_end,
        Toast.LENGTH_SHORT);
    copyToast = Toast.makeText(this, R.string.msg_text_copied,
        Toast.LENGTH_SHORT);
    saveToast = Toast.makeText(this, R.string.save_to_sdcard_success,
      Toast.LENGTH_SHORT);
    
    // The ad view is hidden and disabled.
    mAd = (AdView) findViewById(R.id.ad); 
    mAd.setVisibility(View.GONE);
    mAd.setEnabled(false);
    mAd = null;

		
    ViewHideTimer = new Runnable() {
    	public void run() {
        	// Focused zoom tools, e.g. reached with the D-pad, stay and the timer checks again
        	// after another 3 s; unfocused ones fade out.
        	if ( currentToolView != null ) {
        		if ( !currentToolView.hasFocus() ) {
        			Util.animateHide(currentToolView);
                	currentToolView = null;
                    if (mAd != null) {
            			Util.animateShow(mAd, new Animation.AnimationListener() {
            				public void onAnimationStart(Animation anim) { }
            				public void onAnimationRepeat(Animation anim) { }
            				
            				public void onAnimationEnd(Animation anim) {
            					restartViewHideTimer();
            				}
            			});
                    }
        		} else {
        			activeView.postDelayed(ViewHideTimer, CONTROLS_TIMEOUT);
        		}
        	}    		
        	
        	// The page counter is hidden whenever the timer fires, regardless of focus.
        	if ( currentPageToolView != null ) {
        		Util.animateHide(currentPageToolView);
        		currentPageToolView = null;
        		
        		if (mAd != null) {
        			Util.animateShow(mAd, new Animation.AnimationListener() {
        				public void onAnimationStart(Animation anim) { }
        				public void onAnimationRepeat(Animation anim) { }
        				
        				public void onAnimationEnd(Animation anim) {
        					restartViewHideTimer();
        				}
        			});
        		}
        	}
        	
        	if ( (docViewer != null) && ((DocViewerEngineWithSerialPageMode) docViewer).isThumbnailMode() ) {
        	    if (mAd != null) {
        			Util.animateShow(mAd, new Animation.AnimationListener() {
        				public void onAnimationStart(Animation anim) { }
        				public void onAnimationRepeat(Animation anim) { }
        				
        				public void onAnimationEnd(Animation anim) {
        					restartViewHideTimer();
        				}
        			});
        	    }
        	}
        }
    };
  }

  @Override
  protected void onDestroy() {
	  super.onDestroy();

	  // The page count is read while docViewer is still valid, since the engine is stopped,
	  // cleaned up and dropped below.
	  int nTotalPage = docViewer.getTotalPage();

	  TimeLimitation.unregister(this);

	  docViewer.stop();
	  docViewer.cleanUp();
	  docViewer = null;
		
	  // An upload still held here goes to DocViewer.addEverNoteUpload after initParentParam, the
	  // same hand-off used when a new upload replaces an old one.
	  if (mEvernoteWrapper != null) {
		  mEvernoteWrapper.initParentParam();
		  DocViewer.addEverNoteUpload(mEvernoteWrapper);
		  mEvernoteWrapper  = null;
	  }
	  
	  SharedPreferences pref = PreferenceManager
			  .getDefaultSharedPreferences(this);
	  pref.unregisterOnSharedPreferenceChangeListener(this);
	  
	  // mPages got one view per page in initDocState, so the engine's page count bounds the loop
	  // over it.
	  if (mPages.size() > 0) {
			 for (int nStep = 0; nStep < nTotalPage; nStep++) {
				 DocViewerSerialPageView oView = mPages.get(nStep);

				 oView.invalidateBitmapWithRecycle();			 
			 }
	  }
	  
	  if (mPageLayout != null)
		  mPageLayout.removeAllViews();
	  
	  mPages.clear();
	  // Both page lists are nulled after clearing, so nothing may touch mPages or m_oThumbPageList
	  // after destruction.
	  mPages = null;
	  
	  singleView.freeBitmap();
	  singleView = null;
	  
	  if (m_oThumbLayout != null)
		  m_oThumbLayout.removeAllViews();
	  
	  m_oThumbPageList.clear();
	  m_oThumbPageList = null;
	  
	  // Reopen the text file with the newly selected encoding
	  if (mFiletype == DocViewer.FILE_TYPE_TEXT && m_bRestart == true)
	  {
		  // The new instance reopens the same path in flat browse mode, with the file type derived
		  // from the path by DocViewer.getFileType and the chosen encoding index in the
		  // LanguageCode extra.
		  Intent oIntent = new Intent(this, DocViewerActivity.class);
		  oIntent.setData(Uri.parse(m_strFilePathName));
		  oIntent.putExtra("browse_mode", "flat");
		  oIntent.putExtra("file_type", DocViewer.getFileType(m_strFilePathName));
		  oIntent.putExtra(LANGUAGE_CODE, m_nLanguageCode);
		  this.startActivity(oIntent);
	  }
	  
	  // Files opened as downloads are removed once the viewer closes. The path is the one
	  // openDocument stored on a successful open; a download that failed to open has none.
	  if (bDownloaded == true && m_strFilePathName != null) {
	      File f = new File(m_strFilePathName);
	      f.delete();
	  }
  }

  @Override
  protected void onPause() {
    super.onPause();

    // The engine is suspended with the activity and resumed in onResume.
    docViewer.suspend();
    // A visible upload progress dialog is closed on pause; later upload messages still go through
    // handleMessage.
    if (mProgressHDialog != null) {
    	mProgressHDialog.dismiss();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    docViewer.resume();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // save the document state
    if (!isOpenFailed && docViewerPrefs.isSaveState()) {
      saveDocState();
    }
  }

  /**
   * Save document state. Not implemented.
   */
  private void saveDocState() {
    if (isInitComplete && isDocLoaded) {
    }
  }

  /**
   * Load document state. Not implemented.
   */
  private void loadDocState() {
  }

  /**
   * Runs once the file is loaded, posted from onFileLoaded. It sets orientation and page mode on
   * the engine, records the fitted page size and, for non-spreadsheets, builds one framed
   * DocViewerSerialPageView per page sized from the engine's page info at the current zoom, then
   * hands the list to the engine.
   */
  private void initDocState() {
    SharedPreferences pref = PreferenceManager
        .getDefaultSharedPreferences(this);

    int orientation = this.getResources().getConfiguration().orientation;
    ((DocViewerEngineWithSerialPageMode)docViewer).setOrientation(orientation);
    // A landscape presentation is fitted to height so a whole slide shows; other cases keep the
    // alignment the engine started with.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE
    	&& mFiletype == DocViewer.FILE_TYPE_POWERPOINT) {
    	docViewer.fitToHeight();
    }
    
    if (mFiletype == DocViewer.FILE_TYPE_EXCEL) {
    	docViewer.setPageMode(DocViewer.PAGE_MODE_SINGLE);    	
    } else {
    	// Non-spreadsheets pass through single mode and end in PAGE_MODE_APP_BASED_SERIAL, the
    	// mode stopCopy and thumbnail exit return to.
    	docViewer.setPageMode(DocViewer.PAGE_MODE_SINGLE);
    	docViewer.setPageMode(DocViewerEngineWithSerialPageMode.PAGE_MODE_APP_BASED_SERIAL);	
    }

    // load document state from db
    if (docViewerPrefs.isSaveState()) {
      loadDocState();
    }

    // set pan value
    int panValue = DEFAULT_PAN_VALUE;
    docViewer.setPanValue(panValue);
    
    // Scaled size at the fitted zoom; setPageInfo gets it as the base size, and landscape slides
    // are centered with it.
    originalWidth = docViewer.getScaledWidth();
    originalHeight = docViewer.getScaledHeight();

    int page = docViewer.getTotalPage();
    if (mFiletype != DocViewer.FILE_TYPE_EXCEL) {
    	serialView.setVisibility(View.VISIBLE);
    	serialView.requestFocus();
    	 
    	LayoutInflater inflater = 
    			(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
    	// One PageInfo is reused for every page: getPageInfo fills it in place and its width and
    	// height are read before the next call.
    	PageInfo pi = ((DocViewerEngineWithSerialPageMode)docViewer).new PageInfo();
    	for (int i = 0;i < page;i++) {
    		// The page_view layout supplies the content view and a loading text; both are sized to
    		// the page, and the frame becomes the page's parent view.
    		FrameLayout page_frame = new FrameLayout(this);
    		inflater.inflate(R.layout.page_view, page_frame, true);
        
    		DocViewerSerialPageView dv = 
    				(DocViewerSerialPageView)page_frame.findViewById(R.id.content_view);
    		dv.setDocViewer(docViewer);
        	
    		TextView tv = (TextView) page_frame.findViewById(R.id.page_loading_text);
    		dv.setDummyTextView(tv);
        	
    		((DocViewerEngineWithSerialPageMode)docViewer)
    			.getPageInfo(i+1, docViewer.getZoomPercent(), pi, false);
    		dv.setLayoutParams(new FrameLayout.LayoutParams(pi.getWidth(), pi.getHeight()));
    		tv.setLayoutParams(new FrameLayout.LayoutParams(pi.getWidth(), pi.getHeight()));
    		// Pages are numbered from 1, so view i shows page i+1.
    		dv.setPage(i+1);
        	
    		mPages.add(dv);
    		dv.setParentView(page_frame);
    		mPageLayout.addView(page_frame);
        	
    		if (i == page-1) {
    			dv.setLastPage();
    		} 
    	}
    	((DocViewerEngineWithSerialPageMode)docViewer)
    		.setPageInfo(serialView, mPages, originalWidth, originalHeight,
    		docViewer.getZoomPercent(), mFiletype);
    	// Centers a landscape slide horizontally: a 1000 px wide slide in an 800 px layout scrolls
    	// by 100 px.
    	if (orientation == Configuration.ORIENTATION_LANDSCAPE
    		&& mFiletype == DocViewer.FILE_TYPE_POWERPOINT) {
    	    mPageLayout
    	    		.scrollTo((originalWidth - mPageLayout.getWidth()) / 2, 0);
    	}
    } else {
    	singleView.setVisibility(View.VISIBLE);
    	singleView.requestFocus();
    }
    
    // isDocLoaded gates touch handling, menu items and onPageChanged; onPageChanged runs now so
    // the counter appears if init has already completed.
    isDocLoaded = true;

    onPageChanged();
  }


  /**
   * Zoom in is disabled at the engine's maximum, zoom out once the page already fits the view
   * along its fitted axis.
   */
  private void updateZoomEnabledState() {
    zoomControls.setIsZoomInEnabled(!docViewer.isZoomMax());
    zoomControls.setIsZoomOutEnabled(!checkZoomMin(false));
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPrefs,
      String key) {
  }

  // - DOCVIEWERCLIENT FUNCTIONS ---------------

  @Override
  public void onInitialized() {
	  // The engine is ready; the open itself is posted, not run inside this callback.
	  checkOpenDocument();
  }
  
  @Override
	public void onFileLoaded() {
		// View.post runs initDocState on the UI thread after this callback returns, while the
		// loading dialog is dismissed right away.
		activeView.post(new Runnable() {
			public void run() {
				initDocState();
			}
		});

        dismissDialog(DIALOG_FILE_LOADING);
	}

  @Override
  public void onPageResized() {
    // Acts only after a rotation flagged by onConfigurationChanged: it re-lays out the pages,
    // clears the flag and re-selects currentPage in a posted step, after the new layout.
    if (bPageRotated) {
      rotationLayout();
      bPageRotated = false;
      activeView.post(new Runnable() {
		public void run() {
			docViewer.setCurrentPage(currentPage);
		}
      });
    }
  }

  @Override
  public void onPageChanged() {
    // The local currentPage shadows the field, and the field is updated only once both isDocLoaded
    // and isInitComplete are set, so earlier page changes leave it as it was.
    int currentPage = docViewer.getCurrentPage();
    int totalPage = docViewer.getTotalPage();
    
    // An empty document shows 0/0 instead of the engine's page number.
    if(totalPage == 0){
    	currentPage=0;
    }
    // bPageDrawed gates onScale: after a pinch step is applied, the next waits until the engine
    // reports a page change.
    bPageDrawed = true;
    if(isDocLoaded && isInitComplete){	    
	    if (pageInfoText != null) {
	    	pageInfoText.setText(currentPage + "/" + totalPage);
	    	showPageInfo(pageInfoText);		
	    }
	    this.currentPage = currentPage;
    }
  }

  @Override
	public void onSearchFound(int nPage, int nLeft, int nTop, int nWidth, int nHeight) {
		// The engine gets the find bar's height, plus the title bar in portrait where it shows,
		// before the hit rectangle, so it knows how much of the top the dialog covers.
		dismissDialog(DIALOG_SEARCHING);
		findDialog.onSearchFound();
		Resources oResources = getResources();
		LinearLayout oFindDlgLayout = (LinearLayout)findDialog.findViewById(R.id.findControls);
		int nFindDlgHeight = oFindDlgLayout.getHeight();
		if (oResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			nFindDlgHeight += oResources.getDimensionPixelSize(R.dimen.docview_titlebar_height);
		}
		((DocViewerEngineWithSerialPageMode)docViewer).setFindDialogHeight(nFindDlgHeight);
		((DocViewerEngineWithSerialPageMode)docViewer).setSearchResultInfo(nPage, nLeft, nTop, nWidth, nHeight);
	}

  @Override
  public void onNoMatchesFound() {
    dismissDialog(DIALOG_SEARCHING);
    showToast(findToast, R.string.no_matches_found);
    findDialog.onNoMatchesFound();
  }

  @Override
  public void onOutOfMemory() {
    showDialog(DIALOG_OUT_MEMORY);
  }

  @Override
	public void onSearchEndOfDocument() {
		// End of document closes the spinner, informs the user and the dialog, and zeroes the
		// engine's stored hit rectangle.
		dismissDialog(DIALOG_SEARCHING);
		showToast(findToast, R.string.msg_search_document_end);
		findDialog.onSearchEndOfDocument();
		((DocViewerEngineWithSerialPageMode)docViewer).setSearchResultInfo(0, 0, 0, 0, 0);
	}

  @Override
  public void onSearchFailed() {
    dismissDialog(DIALOG_SEARCHING);
    showToast(findToast, R.string.msg_search_failed);
    findDialog.onSearchFailed();
  }

  /**
   * Show toast.
   * 
   * @param id
   *          resource id of the text
   */
  private void showToast(Toast toast, int id) {
    // Cancelling first lets the same Toast object be reshown at once with new text.
    toast.cancel();
    toast.setText(id);
    toast.show();
  }

  // - CALLBACK FUNCTIONS ----------------------

  @Override
  public void onInitComplete() {
    // Switches to full screen, sets the title bar by orientation, creates the gesture detectors,
    // marks init complete and releases the orientation lock that openDocument set.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    	mTitleView.setVisibility(View.GONE);
    } else {
    	mTitleView.setVisibility(View.VISIBLE);
    }
    
    mGestureDetector = new GestureDetector(this);
    mGestureDetector.setOnDoubleTapListener(this);
    mGestureDetector.setIsLongpressEnabled(true);
	
	// Use the multi touch detector when the device supports it
	if(multi_touch_check_availability(this)){
		// On devices reporting multitouch, a ScaleMultiTouchGestureDetector is built by reflection
		// with the same (Context, listener) constructor; any failure falls back to the plain
		// ScaleGestureDetector.
		try {
			Class<?> ScaleMultiTouchGestureClass =
				Class.forName("com.talbeza.android.nflifedocuments.ScaleMultiTouchGestureDetector");
			Constructor<?> ScaleMultiTouchGestureClassConstructor =
				ScaleMultiTouchGestureClass.getConstructor(Context.class, ScaleGestureDetector.OnScaleGestureListener.class);
			mScaleGestureDetector = (ScaleGestureDetector)
				ScaleMultiTouchGestureClassConstructor.newInstance(this, this);
		} catch(Exception e) {
			mScaleGestureDetector = new ScaleGestureDetector(this, this);
		}
	}else
	{
		mScaleGestureDetector = new ScaleGestureDetector(this, this);
	}
	// From here on, onTouch, onPageChanged and the menu treat the viewer as ready.
	isInitComplete = true;
    freezeOrientation(false);
    double elapsedSeconds = 
    	(System.currentTimeMillis() - debugSystemTime) / 1000.000d;
    
    updatePrevNextPageEnabledState();
    onPageChanged();

  }

  /**
   * Both outcomes of a page buffer job clear the engine's processing flag, so a failed buffer does
   * not leave it set.
   */
  @Override
  public void onPageBufferError() {
    ((DocViewerEngineWithSerialPageMode) docViewer).setOnProcessing(false);
  }

  @Override
  public void onPageBufferSuccess() {
    ((DocViewerEngineWithSerialPageMode) docViewer).setOnProcessing(false);
  }

  // - GESTURE FUNCTIONS -----------------------
  @Override
  public boolean onDown(MotionEvent e) {
    return true;
  }

  @Override
  public void onShowPress(MotionEvent e) {

  }


  private void showFlickToast(boolean next) {
    showToast(flickToast,
        next ? R.string.msg_page_next : R.string.msg_page_prev);
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return true;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
      float velocityY) {
      return true;
  }

  /**
   * Pans the page column horizontally within 0..diff, where diff is how much wider the column is
   * than the scroll view; vertical scrolling is left to serialView, and nothing pans while
   * pinching.
   */
  @Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (scaleGestureFlag) {
			return true;
		}

		if (activeView == serialView) {
			/* pan view */
			int parent_width = serialView.getWidth();
			int diff = mPageLayout.getWidth() - parent_width;
			if(((DocViewerEngineWithSerialPageMode)docViewer).getPageAlign() == DocViewer.PAGE_ALIGN_FIT_TO_HEIGHT)
			{

				// In fit-to-height alignment, a page narrower than the view gives a negative
				// half-overhang and cannot be panned.
				originalPadding = (docViewer.getScaledWidth() - serialView.getWidth()) / 2;
				if (originalPadding < 0)
					return false;
			}

			// Negative distanceX pans toward the left edge, clamped so scrollX stops at 0: scrollX
			// 30 and distanceX -50 scroll by -30.
			if ((int) distanceX < 0) {
				if (mPageLayout.getScrollX() > 0) {
					if (mPageLayout.getScrollX() + (int) distanceX > 0) {
				      mPageLayout.scrollBy((int) distanceX, 0);
				    } else {
				      mPageLayout.scrollBy(0 - mPageLayout.getScrollX(), 0);
				    }
				}
			} else {
				// Positive distanceX pans right, clamped to the room left: diff 200 and scrollX
				// 180 leave 20, so a 50 px step scrolls 20.
				int scroll_x = diff - mPageLayout.getScrollX();
				if (scroll_x > 0)
				{
					if (scroll_x - (int) distanceX > 0) {
						mPageLayout.scrollBy((int) distanceX, 0);
					} else {
						mPageLayout.scrollBy(scroll_x, 0);
					}
				}
			}
		}

		return true;
	}

  @Override
  public void onLongPress(MotionEvent e) {
    // Outside copy mode, a long press on a link shows an open/copy menu. Links without a scheme
    // and tel: links are ignored, mailto gets the mail menu and every other scheme the URL menu.
    if (!docViewer.isTextCopyMode()) {
    	  Dialog mHyperLinkDialog;
	    	int x = (int)e.getX();
	    	int y = (int)e.getY();
	    	String strUrl = null;
	    	strUrl = docViewer.getUrlAt(x, y);
	    	if (strUrl == null) {
	    		// If nothing is under the release point, the midpoint between the down point and
	    		// the press point is tried too.
	    		strUrl = docViewer.getUrlAt((motionDownX + x) / 2, (motionDownY + y) / 2);
	    	}
	    	if (strUrl != null) {
	    		// Only the scheme test uses the lowercased URL; hyperlink keeps the original text
	    		// for opening and copying.
	    		Uri uri =  Uri.parse(strUrl.toLowerCase());
	    		String strScheme = uri.getScheme();
	    		if (strScheme != null) {
		    		boolean bDial = strScheme.equals("mailto");
		    		if (bDial) {
		    			mHyperLinkDialog = onCreateHyperLinkDialog(DIALOG_HYPER_LINK_MAIL, strUrl);
		    		} else {
			    		bDial = strScheme.equals("tel");
			    		if (bDial) return;
		    			mHyperLinkDialog = onCreateHyperLinkDialog(DIALOG_HYPER_LINK_URL, strUrl);
		    		}
		    		mHyperLinkDialog.show();
		    		hyperlink = strUrl;
	    		}
	    	}
    }
  }
  
  /**
   * The two ids differ only in their item array, and any other id returns null; the activity is
   * the item listener, so the tapped index arrives in onClick(DialogInterface, int).
   */
  private Dialog onCreateHyperLinkDialog(int id, String strTitle) {
    AlertDialog dialog = null;

    AlertDialog.Builder b;
     if (id == DIALOG_HYPER_LINK_URL) {
    	 b = new AlertDialog.Builder(DocViewerActivity.this)
             .setTitle(strTitle)
             .setIcon(null)
             .setItems(R.array.hyper_link_texts_URL, this);
    	 dialog = b.create();
     } else if (id == DIALOG_HYPER_LINK_MAIL) {
    	 b = new AlertDialog.Builder(DocViewerActivity.this)
	             .setTitle(strTitle)
	             .setIcon(null)
              	 .setItems(R.array.hyper_link_texts_MAIL, this);
    	 dialog = b.create();
     }

    return dialog;
  }
  
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();

		// Item 0 opens and item 1 copies for both menus, so both item arrays must list these
		// actions in this order.
		switch (whichButton) {
		case 0:
			/* Open */
			openUrl(hyperlink);
			break;
		case 1:
			/* Copy and Paste */
			ClipboardManager cm = (ClipboardManager)getSystemService (Context.CLIPBOARD_SERVICE);		 
			cm.setText(hyperlink);
			showToast(copyToast, R.string.msg_text_copied);
			break;
		default:
			Log.e("Doc", "Doc: assertion onClick of hyper link");
			break;
		}
	}  
  
  private boolean reachLeftEdge() {
    return docViewer.getHPos() == 0;
  }
  
  private boolean reachRightEdge() {
    // The right edge counts only on an exact match, e.g. hpos 200 plus a 480 px view equals a 680
    // px scaled page.
    return docViewer.getHPos() + singleView.getWidth() == docViewer.getScaledWidth();
  }

	/**
	 * Central touch path for serialView, its page column and singleView: serialView gets each
	 * event for vertical scrolling unless pinching, then the event becomes an engine mouse code
	 * and goes to the scale detector (not in copy mode) and the gesture detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == serialView && !scaleGestureFlag) {
	      try {
	        // Exceptions from the scroll view's own handling are swallowed so the event still
	        // reaches the engine below.
	        serialView.onTouchEvent(event);
	      } catch(Exception e) {
	      }
	    }
		if (isFindMode)
			isFindMode = false;
		// Events from a view that is not active, or from elsewhere, stop here and are consumed
		// without reaching the engine.
		if (v == activeView || v == mPageLayout) {

			// Mouse event code passed to the engine: 0 down, 1 move, 2 up
			int action = DocViewer.MOUSE_DOWN;
			int x = (int) event.getX();
			int y = (int) event.getY();
			boolean copyMode = docViewer.isTextCopyMode();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press records the down point and edge state; bTouch blocks the BACK key until
				// release or cancel.
				action = DocViewer.MOUSE_DOWN;
				bTouch = true;
				motionDownX = x;
				motionDownY = y;
				reachLeftEdgeWhenMotionDown = reachLeftEdge();
				reachRightEdgeWhenMotionDown = reachRightEdge();
				break;
			case MotionEvent.ACTION_UP:
				// Release re-arms the tool views, which onScaleBegin blocked with bShowToolView,
				// so the next move can show the zoom tools again.
				if (bShowToolView) {
					bShowToolView = false;
				}
				if (!bShowPageInfo) {
					bShowPageInfo = true;
				}
				action = DocViewer.MOUSE_UP;
				bTouch = false;
				break;
			case MotionEvent.ACTION_MOVE:
				action = DocViewer.MOUSE_MOVE;
				motionMoveX = x;
				motionMoveY = y;
				// Each move outside copy mode, once loaded and ready, refreshes the sheet counter
				// for spreadsheets and shows the zoom tools; showToolView ignores the call while
				// they are already current.
				if (!copyMode && isInitComplete && !bShowToolView && isDocLoaded) {

					updatePrevNextPageEnabledState();

					if (sheetInfoText != null) {
						sheetInfoText.setText(docViewer.getTotalPage() + " "
								+ getString(R.string.excel_sheet));				
                        showPageInfo(sheetInfoText);
					}
					showToolView(zoomToolView);
				}
				break;
			// A cancelled gesture is dropped before the detectors and the engine see it.
			case MotionEvent.ACTION_CANCEL:
				return true;
			default:
				break;
			}
			// In copy mode no pinch is detected, so two fingers cannot zoom during selection.
			if (!copyMode && mScaleGestureDetector != null) {
				mScaleGestureDetector.onTouchEvent(event);
			}
			if (singleView.isInitialized()) {
				// While pinching the engine gets no mouse events, so a two-finger move does not
				// also drag the page.
				if (!scaleGestureFlag) {
					docViewer.processMouseEvent(x, y, action);
				}
		        // flingFlag is cleared before the gesture detector runs; a copy-mode release
		        // copies the selection and ends copying only if the flag is still false
		        // afterwards.
		        flingFlag = false;
		        mGestureDetector.onTouchEvent(event);
		        if (!flingFlag 
		          && action == DocViewer.MOUSE_UP 
		          && copyMode) {
		          if (copySelectedTextToClipboard()) {
		            showToast(copyToast, R.string.msg_text_copied);
		          }
		          stopCopy();
		        }
		      }
		      // The zoom buttons are re-evaluated on each release, after any pinch or drag changed
		      // the zoom.
		      if (action == DocViewer.MOUSE_UP) {
		    	  updateZoomEnabledState();
		      }
		}
		return true;
	}

  /**
   * A null URL, e.g. a tap on no link, does nothing; otherwise ACTION_VIEW starts in a new task,
   * normalizeScheme lowercases the scheme, and a missing handler is only logged.
   */
  private void openUrl(final String url) {
  	if (url != null) {
  		Intent intent = new Intent();
  		intent.setAction(Intent.ACTION_VIEW).setData(
  				Uri.parse(url).normalizeScheme());
  		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  		try {
  			startActivity(intent);
  		} catch (ActivityNotFoundException e) {
  			Log.e(LOG_TAG, e.toString());
  		}
  	}
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // While a finger is down or a pinch runs, BACK returns false without reaching super, so the
    // viewer is not closed mid-gesture. Otherwise, outside thumbnail mode and once singleView is
    // initialized, the D-pad pans the engine.
    if (keyCode == KeyEvent.KEYCODE_BACK && (bTouch || scaleGestureFlag)) {
      // Ignore this while touching or scaling.
    	return false;
    } else if (singleView.isInitialized() && !((DocViewerEngineWithSerialPageMode) docViewer).isThumbnailMode()) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
              docViewer.moveUp();
              return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:            	
            	docViewer.moveDown();
              	return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
              docViewer.moveLeft();
              return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
              docViewer.moveRight();
              return true;
        case KeyEvent.KEYCODE_SEARCH:
                // The search key opens the find dialog and then still reaches super.
                showDialog(DIALOG_FIND);
                isFindMode = true;
                if (mFiletype != DocViewer.FILE_TYPE_EXCEL) {
                     ((DocViewerEngineWithSerialPageMode) docViewer).startFind();
              }
              break;
        default:
              break;
        }
    }
    
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Copying runs in single page mode with orientation locked; both change only if the engine
   * actually enters copy mode.
   */
  private void startCopy() {
    if (!docViewer.isTextCopyMode()) {
      if (docViewer.startCopy()) {
    	  // switch to the single page view
    	  if (mFiletype != DocViewer.FILE_TYPE_EXCEL)
    	      changePageMode(DocViewer.PAGE_MODE_SINGLE);
    	  
        freezeOrientation(true);
      }
    }
  }

  /**
   * Null or empty selected text copies nothing and returns false, so no toast is shown.
   */
  private boolean copySelectedTextToClipboard() {
    String text = docViewer.getCopiedText();
    boolean ret = false;

    if (text != null && text.length() != 0) {
      ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
      cm.setText(text);
      ret = true;
    }
    return ret;
  }

  /**
   * Returns to the continuous view even if copy mode was not active, and unlocks orientation only
   * when the engine confirms copying stopped.
   */
  private void stopCopy() {
    // back to the continuous view
	  if (mFiletype != DocViewer.FILE_TYPE_EXCEL)
	      changePageMode(DocViewerEngineWithSerialPageMode.PAGE_MODE_APP_BASED_SERIAL);
	  
    if (docViewer.isTextCopyMode()) {
      if (docViewer.stopCopy()) {
        freezeOrientation(false);
      }
    }
  }

  /**
   * Freezing records the current requested orientation, and unfreezing restores exactly that
   * value. Below FROYO the lock is to the current portrait or landscape state; from FROYO on the
   * request is set to LOCKED, the current rotation.
   */
  private void freezeOrientation(boolean freeze) {
    if (freeze) {
      originalOrientation = getRequestedOrientation();
      if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
        setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
      }
    } else {
      setRequestedOrientation(originalOrientation);
    }
  }

  // - SEARCH FUNCTIONS ------------------------

  @Override
  public void onSearch() {
    showDialog(DIALOG_SEARCHING);
  }
  
  @Override
  public boolean onDoubleTap(MotionEvent e) {
      // Toggles between fitted and zoomed. A page whose scaled width differs from the view is
      // refitted; a landscape presentation additionally needs its height and singleView's
      // landscape width to differ. Otherwise the page zooms in twice around the tap.
      if (docViewer.isTextCopyMode()) {
          return false;
        }

        int x = (int) e.getX();
        int y = (int) e.getY();

        int viewportheight = singleView.getHeight();
        int viewportWidth = singleView.getWidth();        
        // For a page fitted to width, e.g. 480 px in a 480 px view, the widths match and the tap
        // zooms in; after zooming to 960 they differ and the next double tap refits.
        if (viewportWidth != docViewer.getScaledWidth()
        		&& (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE 
        			|| mFiletype != DocViewer.FILE_TYPE_POWERPOINT
        			|| (viewportheight != docViewer.getScaledHeight() && singleView.getLandscapeWidth() != docViewer.getScaledWidth()))) {
          // zoomed in: double tap fits the page again
          docViewer.processMouseEvent(x, y, DocViewer.MOUSE_UP);
			// The engine's drag is released first, and the old percent is kept so the serial
			// layout can be scaled by new over old, e.g. 300 back to 100 gives about 0.33.
			int before_zoom_percent = docViewer.getZoomPercent();	
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            	if (mFiletype == DocViewer.FILE_TYPE_POWERPOINT) {
            		// Landscape slides are fitted to height in the serial view and to the whole
            		// page in single view; all other cases fit to width.
            		if ( activeView == serialView )
            			docViewer.fitToHeight();
                    else
                    	docViewer.fitToPage();
            	} else
            		docViewer.fitToWidth();
            }
            else {
            	docViewer.fitToWidth();
            }
            // The serial layout follows the zoom anchored at the tap, with y made relative to the
            // current vertical scroll.
            if (activeView == serialView) {
              ((DocViewerEngineWithSerialPageMode)docViewer).doLayoutAfterZoom((float) docViewer.getZoomPercent() / before_zoom_percent, true, x, y - serialView.getScrollY(), true);
            }
        } else {
          // fitted: double tap zooms in around the tapped point
          docViewer.processMouseEvent(x, y, DocViewer.MOUSE_UP);
          int zp = docViewer.getZoomPercent();
          // The percent is doubled, then the viewport moves so the tapped point becomes its
          // center: hpos 0 and x 400 in a 480 px view give hpos 160.
          docViewer.setZoomPercent(Math.round(zp * DOUBLE_TAP_ZOOM_FACTOR));
          docViewer.setHVPos(docViewer.getHPos() + x - singleView.getWidth() / 2,
          					docViewer.getVPos() + y - singleView.getHeight() / 2);

          if (activeView == serialView) {
            ((DocViewerEngineWithSerialPageMode)docViewer)
            	.doLayoutAfterZoom(DOUBLE_TAP_ZOOM_FACTOR, true, x, y - serialView.getScrollY(), false);
          }
          updateZoomEnabledState();
        }
        
        return true;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
      // A confirmed tap opens a link only if it drifted less than 40 px on each axis from the down
      // point, and returns true only when a link was found.
      if (docViewer.isTextCopyMode()) {
          return false;
        }

        int x = (int) e.getX();
        int y = (int) e.getY();
        int diffx = Math.abs(x - motionDownX);
        int diffy = Math.abs(y - motionDownY);
        if (diffx < OPEN_URL_THRESHOLD && diffy < OPEN_URL_THRESHOLD) {
          String strUrl = docViewer.getUrlAt(x, y);
          openUrl(strUrl);
          return (strUrl != null);
        }

        return false;
  }

  	// - ZOOM FUNCTIONS --------------------------
  private void onZoomInOut(boolean zoomInOut) {
    // Each step multiplies the percent by 1.5 or 0.6666 with rounding, so 100 becomes 150 or 67;
    // the hide timer restarts so the zoom tools stay up while they are being used.
    restartViewHideTimer();

    if (zoomInOut) {
    	docViewer.setZoomPercent(Math.round(
    			docViewer.getZoomPercent() * DEFAULT_ZOOM_IN_FACTOR));
    	if(activeView == serialView) {
    		((DocViewerEngineWithSerialPageMode)docViewer).doLayoutAfterZoom
    											(DEFAULT_ZOOM_IN_FACTOR, false, 0, 0, false);
    	}
    } else {
    	docViewer.setZoomPercent(Math.round(
  		docViewer.getZoomPercent() * DEFAULT_ZOOM_OUT_FACTOR));
    	checkZoomMin(true);
    	
    	// After the clamp, the layout is told whether the page is now at or below its fitted size.
    	if(activeView == serialView) {
    		((DocViewerEngineWithSerialPageMode)docViewer).doLayoutAfterZoom
														(DEFAULT_ZOOM_OUT_FACTOR, false, 0, 0, checkZoomMin(false));
    	}
    }
    updateZoomEnabledState();
  }
  
  private boolean checkZoomMin(boolean adjustment) {
    // Returns true when the scaled page no longer overflows the view along the fitted axis, height
    // for landscape presentations and width otherwise; with adjustment it also refits to that
    // axis, e.g. a 400 px wide page in a 480 px view returns true and is refitted to 480.
    boolean result = true;
    int orientation = this.getResources().getConfiguration().orientation;
    if(orientation == Configuration.ORIENTATION_LANDSCAPE
        && mFiletype == DocViewer.FILE_TYPE_POWERPOINT)
    {//handle PPT Landscape mode
      if (docViewer.getScaledHeight() <= singleView.getHeight())
      {
        if(adjustment)
        {
          docViewer.fitToHeight();
        }
      }
      else
        result = false;
    }
    else
    {//handle other case
      if (docViewer.getScaledWidth() <= singleView.getWidth())
      {
        if(adjustment)
        {
          docViewer.fitToWidth();
        }
      }
      else
        result = false;
    }
    return result;
  }
  	// - OTHERS ----------------------------------

  private void showPageInfo(View v) {
	  // Replays the counter's fade unless it is already the shown page tool; the hide timer
	  // restarts only when the show animation ends.
	  if (v != null && currentPageToolView != v) {
		  Util.animateHide(v);
		  Util.animateShow(v, new Animation.AnimationListener() {
				public void onAnimationStart(Animation anim) { }
				public void onAnimationRepeat(Animation anim) { }
				
				public void onAnimationEnd(Animation anim) {
					restartViewHideTimer();
				}
		  });
		  currentPageToolView = v;
	  }
  }

  private void showToolView(View v) {
	  // Nothing changes in thumbnail mode or when v is already shown; otherwise the previous tool
	  // fades out and v fades in.
	  if (!((DocViewerEngineWithSerialPageMode)docViewer).isThumbnailMode() && currentToolView != v ) {
		if (currentToolView != null) {
			Util.animateHide(currentToolView);
		}

		if (mAd != null) {
			mAd.setVisibility(View.INVISIBLE);
		}

		Util.animateShow(v, new Animation.AnimationListener() {
			public void onAnimationStart(Animation anim) { }
			public void onAnimationRepeat(Animation anim) { }
			public void onAnimationEnd(Animation anim) {
				restartViewHideTimer();
			}
		});
		currentToolView = v;
	  }
  }

  private void setupZoomToolView() {
    zoomToolView = findViewById(R.id.zoom_tool);

    zoomControls = (ZoomControls) findViewById(R.id.zoom_controls);
    zoomControls.setOnZoomInClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        onZoomInOut(true);
      }
    });
    zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        onZoomInOut(false);
      }
    });
  }

  private void restartViewHideTimer() {
	  // Removing first keeps at most one pending ViewHideTimer on activeView.
	  activeView.removeCallbacks(ViewHideTimer);
	  activeView.postDelayed(ViewHideTimer, CONTROLS_TIMEOUT);
  }

  private void returnToDocBrowser() {
    finish();
  }

  // Prev/Next page buttons are always hidden
  private void updatePrevNextPageEnabledState() {
    int currentPage = docViewer.getCurrentPage();

    prev_button.setVisibility(View.INVISIBLE);
    forward_button.setVisibility(View.INVISIBLE);

  }

  private void onPrevPage() {
    docViewer.previousPage();

    updatePrevNextPageEnabledState();
  }

  private void onNextPage() {
    docViewer.nextPage();

    updatePrevNextPageEnabledState();
  }

  public class Prefs implements DocViewer.DocViewerPrefs {

    private SharedPreferences sharedPrefs;

    /**
     * Fixed engine preferences: no reflow, map or transitions, serial page mode and no saved
     * state; only the initial alignment depends on the file type.
     */
    public Prefs(SharedPreferences sharedPrefs) {
      this.sharedPrefs = sharedPrefs;
    }

    @Override
    public boolean isReflow() {
      return false;
    }

    @Override
    public boolean isMapOn() {
      return false;
    }

    @Override
    public boolean isTransition() {
      return false;
    }

    @Override
    public int getPageMode() {
      return DocViewer.PAGE_MODE_SERIAL;
    }


    @Override
    public int getInitialPageAlign() {
    	// Spreadsheets start with alignment 0, all other files fit to width.
    	return (mFiletype == DocViewer.FILE_TYPE_EXCEL) ? 0 : DocViewer.PAGE_ALIGN_FIT_TO_WIDTH;
    }

    public boolean isSaveState() {
      return false;
    }
  }

  @Override
	public boolean onScale(ScaleGestureDetector detector) {
	  // Without reflow each applied step multiplies the percent by the step factor, e.g. 120 times
	  // 1.1 gives 132, and shrinking is clamped by checkZoomMin(true); bPageDrawed is then cleared
	  // until the next page change.
	  if (bPageDrawed) {
		float factor = detector.getScaleFactor();
		if (!docViewerPrefs.isReflow()) {
			docViewer.setZoomPercent(Math.round(docViewer.getZoomPercent() * factor));
			if (factor < 1)
				checkZoomMin(true);
			
			// The serial layout is redone anchored at the pinch focus only when the step leaves
			// the 0.98 to 1.01 band.
			if (activeView == serialView && (factor > ZOOM_IN_THRESHOLD || factor < ZOOM_OUT_THRESHOLD)) {
					((DocViewerEngineWithSerialPageMode)docViewer).doLayoutAfterZoom(
						  factor, true, detector.getFocusX(), 
						  detector.getFocusY(), checkZoomMin(false));				
			}
			bPageDrawed = false;
		}
		else{
			// In reflow mode only steps beyond 5% either way trigger one fixed zoom step.
			if (factor > 1.05){
				docViewer.zoomIn();
				bPageDrawed = false;
			}
			else if (factor < 0.95){
				docViewer.zoomOut();
				checkZoomMin(true);
				bPageDrawed = false;
			}
		}
	  }
		return true;
	}

  @Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// A pinch first releases the engine's one-finger drag at the last move point and hides the
		// tools; bShowToolView keeps them hidden until release, and bPageDrawed lets the first
		// step apply.
		docViewer.processMouseEvent(motionMoveX, motionMoveY, DocViewer.MOUSE_UP);
		hidetoolview();

		scaleGestureFlag = true;
		bShowToolView = true;
		bPageDrawed = true;
		if(activeView == serialView) {
			((DocViewerEngineWithSerialPageMode)docViewer).setOnOperating(true);
		}
		return true;
	}

  @Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// Ending the pinch lets scroll events pan and the engine receive mouse events again.
		scaleGestureFlag = false;
		if(activeView == serialView) {
			((DocViewerEngineWithSerialPageMode)docViewer).setOnOperating(false);
		}
	}

  private void hidetoolview() {
	  // Unlike ViewHideTimer, this hides both tools at once without animation and cancels the
	  // pending timer.
	  activeView.removeCallbacks(ViewHideTimer);

      if (currentToolView != null) {
    	  currentToolView.clearAnimation();
    	  currentToolView.setVisibility(View.INVISIBLE);
      }
      currentToolView = null;
      if (currentPageToolView != null) {
    	  currentPageToolView.clearAnimation();
    	  currentPageToolView.setVisibility(View.INVISIBLE);
      }
      currentPageToolView = null;
  }

  /**
   * Refits landscape presentations to height and everything else to width, toggles the title bar,
   * ends copy mode, passes the new display width to singleView and flags the rotation so
   * onPageResized re-lays out the pages.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Close thumbnail mode when leaving landscape.
	if ( (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) 
		&& ((DocViewerEngineWithSerialPageMode)docViewer).isThumbnailMode() )
		thumbnailLayout(false);
    
    super.onConfigurationChanged(newConfig);
    
    // Before the document is loaded only the thumbnail exit and super run, since no page views
    // exist yet.
    if (isDocLoaded) {
	    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
	    Display disp =  wm.getDefaultDisplay() ;
	
	    ((DocViewerEngineWithSerialPageMode)docViewer).setOrientation(newConfig.orientation);
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	if (mFiletype == DocViewer.FILE_TYPE_POWERPOINT) {
	    		docViewer.fitToHeight();
	    	} else
	    		docViewer.fitToWidth();
	    	mTitleView.setVisibility(View.GONE);
	    	
		   	if( (mAd != null) ) {
		   		AdManager.setSpotToken("nflifedocumentsH");
		   		mAd.removeAdFromNetAdContainer();
		   		mAd.setEmbeddedBannerAd(embeddedAd_H, getString(R.string.paid_url));
		   	}	    	
	    	// Copy mode ends on any rotation handled here, which also restores the orientation
	    	// request.
	    	if (docViewer.isTextCopyMode())
	    		stopCopy();    	
	    } else {
	    	docViewer.fitToWidth();
	      mTitleView.setVisibility(View.VISIBLE);
	      if (mAd != null) {
		    	AdManager.setSpotToken("nflifedocumentsV");
		    	mAd.removeAdFromNetAdContainer();
		    	mAd.setEmbeddedBannerAd(embeddedAd_V, getString(R.string.paid_url));
		}	    	
	      if (docViewer.isTextCopyMode())
	    	  stopCopy();
	
	    }
	    // singleView gets the display width in the new orientation.
	    singleView.setRotateWidth(disp.getWidth());
	    // The flag is consumed by onPageResized once the engine has resized its pages after
	    // refresh.
	    bPageRotated = true;
		((DocViewerEngineWithSerialPageMode) docViewer).refresh();
    }
  }

  @Override
  public void onClick(View v) {
	  // Only the sheet counter is registered with this listener, so other views do nothing here.
	  if (sheetInfoText == v){
		  showDialog(DIALOG_EXCEL_SHEET_SELECTOR);
	  }
  }

  // 0: single page view, 4: continuous view
  private void changePageMode(int page_mode)
  {
    // Swaps visibility and focus between the two views and keeps activeView, which carries the
    // timer posts, in step with the engine's mode; any other mode is ignored, and callers skip
    // this for spreadsheets, which have no serialView.
    switch (page_mode) {
      case DocViewer.PAGE_MODE_SINGLE:
        singleView.setVisibility(View.VISIBLE);
        singleView.requestFocus();
        serialView.setVisibility(View.INVISIBLE);
        activeView = singleView;
        docViewer.setPageMode(DocViewer.PAGE_MODE_SINGLE);
        break;
      case DocViewerEngineWithSerialPageMode.PAGE_MODE_APP_BASED_SERIAL:
        serialView.setVisibility(View.VISIBLE);
        serialView.requestFocus();
        singleView.setVisibility(View.INVISIBLE);
        activeView = serialView;
        docViewer.setPageMode(DocViewerEngineWithSerialPageMode.PAGE_MODE_APP_BASED_SERIAL);
        break;
      default:
        break;
    }
  }
  //Check Multi Touch function via reflection
  private boolean multi_touch_check_availability(Context context) {
	  PackageManager pm = context.getPackageManager();
	  try {
		   // The feature constant and hasSystemFeature are looked up by reflection, so any lookup
		   // failure counts as no multitouch.
		   Object multiTouchFeature = PackageManager.class.getField("FEATURE_TOUCHSCREEN_MULTITOUCH").get(pm);
		   Method hasSystemFeature = PackageManager.class.getMethod("hasSystemFeature", String.class);
		   return ((Boolean)hasSystemFeature.invoke(pm, multiTouchFeature));
	  } catch(Exception e) {
		   return false;
	  }
  }
  private void rotationLayout() {
  // Only the serial view is re-laid out: each page view is resized to its size at the current
  // zoom, drops its bitmap and shows its loading text again, then the column gets the display
  // width and the summed height.
  if (activeView == serialView) {
	  
  mPageLayout.scrollTo(0, 0);
  PageInfo oPageInfo = ((DocViewerEngineWithSerialPageMode)docViewer).new PageInfo();
  int nTotalPage = docViewer.getTotalPage();
  int nMaxWidth  = 0;
  int nLayoutHeight = 0;
  int nCurZoomPercent = docViewer.getZoomPercent();
  int nPagePadding = getResources().getDimensionPixelSize(R.dimen.docview_page_padding);
  for (int nStep = 0;nStep < nTotalPage;nStep++) 
  {
	  ((DocViewerEngineWithSerialPageMode)docViewer).getPageInfo(nStep + 1, nCurZoomPercent, oPageInfo, false);

	  DocViewerSerialPageView oView = mPages.get(nStep);
	  oView.invalidateBitmapWithRecycle();
	  
	  int nWidth = oPageInfo.getWidth();
	  int nHeight = oPageInfo.getHeight();
	  if (nMaxWidth < nWidth) nMaxWidth = nWidth;
	  
	  // The column height is each page height plus padding, e.g. three 600 px pages with 10 px
	  // padding give 1830.
	  nLayoutHeight += nHeight + nPagePadding;
	  
	  oView.setLayoutParams(new FrameLayout.LayoutParams(nWidth, nHeight));
	  oView.getDummyTextView().setLayoutParams(new FrameLayout.LayoutParams(nWidth, nHeight));
	  oView.getDummyTextView().setVisibility(View.VISIBLE);
  }
  WindowManager oWindowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
  Display oDisplay = oWindowManager.getDefaultDisplay();

  // The column is sized to the current display width rather than the widest page.
  mPageLayout.setLayoutParams(new FrameLayout.LayoutParams(
                              oDisplay.getWidth(),
                              nLayoutHeight));
  
  if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
	  && mFiletype == DocViewer.FILE_TYPE_POWERPOINT) {
      // Landscape presentations are centered on the widest page, and the serial view returns to
      // the current page's frame.
      mPageLayout.scrollTo((nMaxWidth - oDisplay.getWidth()) / 2, 0);
      FrameLayout oFrameLayout = mPages.get(currentPage-1).getParentView();
      serialView.scrollTo(serialView.getScrollX(), oFrameLayout.getTop());
  }
  }
  }

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Managed dialogs: each id is built once and reused by later showDialog calls, and
		// onPrepareDialog clears input fields before each showing, so text computed here, such as
		// page counts or file names, is fixed at first creation.
		switch (id) {
		case DIALOG_ENCODE:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.text_encoding_dialog)
					.setSingleChoiceItems(R.array.text_concoding_list,
							m_nLanguageCode,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Choosing a different encoding starts DocViewerDummy and
									// finishes; onDestroy, seeing m_bRestart, launches a fresh
									// viewer with the new index. Choosing the current one just
									// closes the dialog.
									if (m_nLanguageCode != whichButton) {
										m_nLanguageCode = whichButton;
										m_bRestart = true;
										
										Intent oIntent = new Intent(DocViewerActivity.this, DocViewerDummy.class);
										DocViewerActivity.this.startActivity(oIntent);
										finish();
									} else {
										dismissDialog(DIALOG_ENCODE);
									}
								}
							}).create();
			break;
		case DIALOG_GET_PASSWORD:
			// GET_PASSWORD falls through to share the layout with WRONG_PASSWORD; the
			// wrong-password counter is reset only when the first-password dialog is built.
			wrongPasswordTime = 0;
		case DIALOG_WRONG_PASSWORD:
			int stringResId = (id == DIALOG_GET_PASSWORD) ? R.string.input_password
					: R.string.wrong_password;
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new AlertDialog.Builder(DocViewerActivity.this).setTitle(
					R.string.password_dialog_title).setMessage(stringResId)
					.setView(inflater.inflate(R.layout.get_password_dialog,
							null)).setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface passDlg, int i) {
							String password = ((EditText) (((Dialog) passDlg)
									.findViewById(R.id.password))).getText()
									.toString();

							// The result goes through AsyncOpenErrorHandler with bFromPass true,
							// so another wrong password shows DIALOG_WRONG_PASSWORD instead of the
							// first prompt.
							int error = docViewer.reopenFile(password);

							new AsyncOpenErrorHandler().handle(error, true);
						}
					}).setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface passDlg, int i) {
							returnToDocBrowser();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					returnToDocBrowser();
				}
			}).create();
			break;
		case DIALOG_GOTO_PAGE:
			inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new AlertDialog.Builder(this).setTitle(
					R.string.goto_dialog_title).setView(
					inflater.inflate(R.layout.goto_page_dialog, null))
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dlg, int i) {
									// Accepts 1 up to the total page count; with 12 pages, 13, 0
									// or a non-number shows DIALOG_INVALID_PAGE, whose OK reopens
									// this dialog.
									String pageNumber = ((EditText) (((Dialog) dlg)
											.findViewById(R.id.page_num)))
											.getText().toString();
									try {
										int pageNum = Integer
												.parseInt(pageNumber);
										if (pageNum <= docViewer.getTotalPage()
												&& pageNum > 0) {
											docViewer.setCurrentPage(pageNum);
											updatePrevNextPageEnabledState();
										} else {
											showDialog(DIALOG_INVALID_PAGE);
										}
									} catch (NumberFormatException e) {
										showDialog(DIALOG_INVALID_PAGE);
									}
								}
							}).setNegativeButton(R.string.cancel, null).create();
			break;
		case DIALOG_FIND:
			findDialog = new FindDialog(this, docViewer);
			findDialog.setOnSearchListener(this);
			dialog = findDialog;
			break;
		case DIALOG_OUT_MEMORY:
			dialog = new AlertDialog.Builder(this).setTitle(
					R.string.msg_out_memory_title).setMessage(
					R.string.msg_out_memory).setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface passDlg, int i) {
							// OK zooms out one step once loaded and, if the page then fits, syncs
							// the engine's zoom percent; Cancel leaves the viewer.
							if (isDocLoaded) {
								onZoomInOut(false);
							}
							if (checkZoomMin(false)) {
								((DocViewerEngineWithSerialPageMode) docViewer)
										.syncZoomPercent();
							}
						}
					}).setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface passDlg, int i) {
							returnToDocBrowser();
						}
					}).create();
			break;
		case DIALOG_INVALID_PAGE:
			// The valid range in the message uses the page count at first creation.
			dialog = new AlertDialog.Builder(this).setTitle(
					R.string.msg_goto_input_invalid_title).setMessage(
					getString(R.string.msg_goto_input_invalid, "1", ""
							+ docViewer.getTotalPage()))
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dlg, int i) {
									showDialog(DIALOG_GOTO_PAGE);
								}
							}).create();
			break;
		case DIALOG_EXCEL_SHEET_SELECTOR:
			dialog = new AlertDialog.Builder(this).setTitle(
							R.string.excel_sheet_select_dialog).setAdapter(
			            new DocViewerSheetNameAdapter(this, docViewer),
			            new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int page) {
								// Sheet list positions start at 0 and pages at 1.
								docViewer.setCurrentPage(page + 1);
								updatePrevNextPageEnabledState();
							}
						}
			            ).create();
			break;
		case DIALOG_SEARCHING:
			ProgressDialog searchDialog = new ProgressDialog(this);
			dialog = searchDialog;
			searchDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			searchDialog.setMessage(getString(R.string.searching));
			searchDialog.setIndeterminate(true);
			break;
		case DIALOG_FILE_LOADING:
			// BACK on the loading dialog closes it and the activity, abandoning the open.
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setIndeterminate(true);
			loadingDialog.setMessage(getString(R.string.loading));
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean result = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						loadingDialog.dismiss();
						finish();
						result = true;
					}
					return result;
				}
			});
			dialog = loadingDialog;
			break;
		case DIALOG_FILE_SAVING:
		      ProgressDialog savingDialog = new ProgressDialog(this);
		        savingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        savingDialog.setIndeterminate(true);
		        savingDialog.setMessage(getString(R.string.save_to_sdcard_saving));
		        // The saving spinner cannot be cancelled; it closes only when dismissed by the
		        // save flow.
		        savingDialog.setCancelable(false);

		        dialog = savingDialog;
		break;
		case DIALOG_FILE_DELETE:
			// Needs m_strFilePathName set; confirming deletes the file, asks for a browser list
			// refresh with this path, drops the cached local listing and finishes.
			File file = new File(m_strFilePathName);
			String currentFileName = file.getName();
			String strTitle = String.format(getString(R.string.delete_confirm), currentFileName);
			
			dialog = new AlertDialog.Builder(this)			
			    .setMessage(strTitle)
			    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface passDlg, int i) {
		                File file1 = new File(m_strFilePathName);
		                file1.delete();
		                
		                DocViewer.setRefreshList(true, m_strFilePathName);
		                
		                DocViewer.m_oLocalContent = null;
		        		finish();
		            }
		        })
		        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface passDlg, int i) {
		            	
		            }
		        })
		        .create();
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Helper function to handle async open errors
	 */
	private final class AsyncOpenErrorHandler implements Runnable {
		/**
		 * Counts wrong passwords and posts itself to activeView, so handleOpenError runs later on
		 * the UI thread, outside the dialog click.
		 */
		private int error;
		private boolean isPasswordError;

		public void run() {
			handleOpenError(error, isPasswordError);
		}

		public void handle(int error, boolean isPasswordError) {
			this.error = error;
			this.isPasswordError = isPasswordError;

			// 1: password error
			if (error == DocViewer.OPEN_E_WRONG_PASSWORD)
				wrongPasswordTime++;

			// With the counter reset to 0 when the first prompt is built, the third wrong password
			// leaves the viewer with a toast.
			if (wrongPasswordTime >= MAX_PASSWORD_TIME) {
				returnToDocBrowser();
				Toast.makeText(DocViewerActivity.this,
						R.string.incorrect_password, Toast.LENGTH_LONG).show();
			}

			activeView.post(this);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Password and page fields start empty at each showing, because the managed dialog object
		// is reused.
		switch (id) {
		case DIALOG_GET_PASSWORD:
		case DIALOG_WRONG_PASSWORD:
			AlertDialog passDialog = (AlertDialog) dialog;
			EditText editTxt = ((EditText) (passDialog
					.findViewById(R.id.password)));
			editTxt.setText("");
			break;
		case DIALOG_GOTO_PAGE:
			editTxt = ((EditText) (dialog.findViewById(R.id.page_num)));
			editTxt.setText("");
			break;
		default:
			break;
		}
	}

  // - MENU FUNCTIONS ----------------------------------

  private ProgressDialog loadingDialog;

/**
 * Set just before openFile; onInitComplete measures the elapsed time from it.
 */
private long debugSystemTime;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    MenuInflater mi = getMenuInflater();
    mi.inflate(R.menu.doc_view_menu, menu);
    
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Most items need init complete, a loaded document and no copy mode; thumbnail mode also hides
    // find and copy.
    boolean copyMode = docViewer.isTextCopyMode();
    boolean init = isInitComplete;
    boolean doc_rotate = (rotateAngle != 0);

    menu.findItem(R.id.menu_select_all).setVisible(false);
    menu.findItem(R.id.menu_unselect_all).setVisible(false);
    menu.findItem(R.id.menu_find).setVisible(init && !copyMode && isDocLoaded && !((DocViewerEngineWithSerialPageMode)docViewer).isThumbnailMode());
    menu.findItem(R.id.menu_settings).setVisible(false);
    int type = docViewer.getCurrentFileType();
    MenuItem copyItem = menu.findItem(R.id.menu_copy);
    // Copy is offered except for PDF and other types, when rotated and in thumbnail mode.
    copyItem.setVisible(init && !doc_rotate && isDocLoaded&&
    			type != DocViewer.FILE_TYPE_PDF&&type != DocViewer.FILE_TYPE_OTHER
    			&& !((DocViewerEngineWithSerialPageMode)docViewer).isThumbnailMode());

    // text encoding
    menu.findItem(R.id.menu_encode).setVisible(init && !copyMode && isDocLoaded&&
    		type == DocViewer.FILE_TYPE_TEXT);

    // save to sd card
    menu.findItem(R.id.menu_save).setVisible(init && !copyMode && isDocLoaded);
    
    // ppt slide thumbnail.
    MenuItem oMenuItem = menu.findItem(R.id.menu_ppt_thumbnail_mode);

    if ( ((DocViewerEngineWithSerialPageMode)docViewer).isThumbnailMode() ) {
        oMenuItem.setTitle(R.string.ppt_thumbnail_off);    	
    } else {
        oMenuItem.setTitle(R.string.ppt_thumbnail_on);
    }
    
    // The thumbnail toggle appears only for presentations in landscape outside find mode, titled
    // by its current state.
    oMenuItem.setVisible( init && !copyMode && isDocLoaded && 
        (type == DocViewer.FILE_TYPE_POWERPOINT) && !((DocViewerEngineWithSerialPageMode)docViewer).isFindMode()
        && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));    
    
    menu.findItem(R.id.menu_delete).setVisible(false);
    
    // Upload needs a logged-in EvernoteWrapper session and is hidden for downloaded files.
    menu.findItem(R.id.menu_upload).setVisible(EvernoteWrapper.isLoggedIn(this) && init && !copyMode && isDocLoaded && !bDownloaded);

    
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean action = false;

    switch (item.getItemId()) {
    case R.id.menu_ppt_thumbnail_mode:
      	// The same item toggles thumbnail mode on and off.
      	if ( ((DocViewerEngineWithSerialPageMode)docViewer).isThumbnailMode() ) {
      		    thumbnailLayout(false);    		    
  		} else {
      		    thumbnailLayout(true);
  		}
      	action = true;
        break;
        
    case R.id.menu_copy: {
        // A running copy is stopped before a new one starts, which restores and then re-locks the
        // view mode and orientation.
        if (docViewer.isTextCopyMode()) {
          stopCopy();
        }
        startCopy();

        action = true;
      }
      break;

    case R.id.menu_find: {
    	showDialog(DIALOG_FIND);
        isFindMode = true;
        if (mFiletype != DocViewer.FILE_TYPE_EXCEL) {
              ( (DocViewerEngineWithSerialPageMode) docViewer).startFind();
        }
        action = true;
      }
      break;
      
      // upload to Evernote
      case R.id.menu_upload: {
    	// Confirms with the file name and size, then on OK shows an indeterminate progress dialog
    	// whose Cancel asks the current wrapper to stop, hands any older wrapper off through
    	// DocViewer.addEverNoteUpload, and starts a new EvernoteWrapper reporting through
    	// mCurrentHandler.
    	mSelectedFileList = new ArrayList<String>();
     	mSelectedFileList.add(m_strFilePathName);
     	
     	File file = new File(m_strFilePathName);
     	String currentFileName = file.getName();
     	String strTitle = String.format(mResource.getString(R.string.file_upload_confirmation), currentFileName);
     	strTitle += mResource.getString(R.string.carriage_return);
     	strTitle += mResource.getString(R.string.upload_file_size);
     	strTitle += EvernoteWrapper.getTotalSizeString(mSelectedFileList);
     	final Context activity = this; 
     	new AlertDialog.Builder(this)
     	  .setMessage(strTitle)   
     	  .setPositiveButton(getString(R.string.ok), 
     	    new DialogInterface.OnClickListener() {
     	      public void onClick(DialogInterface dialog, int whichButton) {
     	        // Show progress dialog
     	    	mProgressHDialog = new ProgressDialog(activity);
     	        mProgressHDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
     	        mProgressHDialog.setMessage(getString(R.string.note_uploading));
     	        mProgressHDialog.setMax((int)EvernoteWrapper.getTotalSize(mSelectedFileList));
     	        mProgressHDialog.setIndeterminate(true);
     	        mProgressHDialog.setButton(
         	      mResource.getString(R.string.cancel),        	 
     		      new DialogInterface.OnClickListener() {
     	            public void onClick(DialogInterface dialog, int which) {
         	    	  mProgressHDialog.dismiss();        	    	  
         	    	  EvernoteWrapper wrapper = mEvernoteWrapper;
         	    	  if (wrapper != null)
         	    		wrapper.setCancel();
     	          }
     		    });    		    
     	        mProgressHDialog.show();    		        
     	       
     	        if (mEvernoteWrapper != null) {
     	          mEvernoteWrapper.initParentParam();
     	          DocViewer.addEverNoteUpload(mEvernoteWrapper);
     	          mEvernoteWrapper  = null;
     	        }
     	    	
     	        mEvernoteWrapper = new EvernoteWrapper(mContext, mCurrentHandler, EvernoteWrapper.WrapperMode.UPLOAD, mSelectedFileList);
     	        mEvernoteWrapper.start();
     	      }
     	    }
      	)	      
         .setNegativeButton(
           getString(R.string.cancel), 
     	   new DialogInterface.OnClickListener() {
     	     public void onClick(DialogInterface dialog, int whichButton) {
     	     }
     	   } 
     	 )
     	 .show();
     	
	     	action = true;
	  }
      break;

      case R.id.menu_delete: {
    	showDialog(DIALOG_FILE_DELETE);
      	action = true;

      }
        break;

    case R.id.menu_encode: {
      showDialog(DIALOG_ENCODE);
      action = true;
    }
      break;
    case R.id.menu_save: {
    	String sdState = android.os.Environment.getExternalStorageState();
    	// Only MEDIA_UNMOUNTED shows the error; every other storage state goes to the folder
    	// picker rooted at external storage.
    	if ( android.os.Environment.MEDIA_UNMOUNTED.equals(sdState) ) {
            AlertDialog.Builder errDlg = new AlertDialog.Builder(this);
            errDlg.setTitle("Error");
            errDlg.setMessage(R.string.sdcard_err_msg);
            errDlg.setPositiveButton(R.string.ok,
	    		new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int which) {}
	    		}
	    	);    		    
	    	errDlg.show();
    	} else {
    		saveFiletoSdcard(getSdcardPath());
    	}
        action = true;
    	
      }
        break;
    case R.id.menu_help: {
        Intent moremenuIntent = new Intent(this, DocViewerMoreMenu.class);
        startActivity(moremenuIntent);
        action = true;
    }
      break;
    }

    // Handled items return true; others go to super.
    return action ? true : super.onOptionsItemSelected(item);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // setIntent matters: checkOpenDocument reads getIntent when its posted step runs.
    setIntent(intent);
    openDocument(intent.getData());
  }

  /**
   * Returns the engine encode type. A selected encoding index decides it;
   * otherwise it comes from the locale and the index is set from it.
   */
  private int getLangeCode(String strLanguageName)
  {
    int nLangeCode;
    
    // A chosen index wins over the locale; an index outside 0..7 gives engine code 0.
    if(m_nLanguageCode >= 0)
    {
      switch(m_nLanguageCode)
      {
      case LANGUAGE_CODE_SHIFT_JIS:
      case LANGUAGE_CODE_EUC_KR:
        nLangeCode = DocViewer.LANGUAGECODE_JAPANESE;
        break;
      case LANGUAGE_CODE_WINDOWS_1255:
        nLangeCode = DocViewer.LANGUAGECODE_HEBREW;
        break;
      case LANGUAGE_CODE_WINDOWS_1256:
      case LANGUAGE_CODE_ISO_8859_6:
        nLangeCode = DocViewer.LANGUAGECODE_ARABIC;
        break;
      case LANGUAGE_CODE_ISO_8859_1:
        nLangeCode = DocViewer.LANGUAGECODE_LATIN_1;
        break;
      case LANGUAGE_CODE_GB2312:
        nLangeCode = DocViewer.LANGUAGECODE_SIMPLIFIEDCHINESE;
        break;
      case LANGUAGE_CODE_BIG_5:
        nLangeCode = DocViewer.LANGUAGECODE_TRADITIONALCHINESE;
        break;
      default:
        nLangeCode = 0;
        break;
      }
    }
    else
    {  
	    Integer oLanguageCode = sLangCodeMap.get(strLanguageName);
	    
	    // A locale missing from the map gives engine code 0, and the default case below then
	    // stores the Shift_JIS list index.
	    if(oLanguageCode == null)
	    {
	      oLanguageCode = 0;
	    }
	    
	    nLangeCode = oLanguageCode;
	    
	    switch(nLangeCode)
	    {
	    case DocViewer.LANGUAGECODE_JAPANESE:
	      // Every key mapped to JAPANESE has at least two characters, so both charAt calls are in
	      // range; ko gives the EUC-KR index 1, ja the Shift_JIS index 0.
	      if( (strLanguageName.charAt(0) == 'k') 
	          && (strLanguageName.charAt(1) == 'o') )
	        m_nLanguageCode = LANGUAGE_CODE_EUC_KR;
	      else     
	        m_nLanguageCode = LANGUAGE_CODE_SHIFT_JIS;
	      break;
	    case DocViewer.LANGUAGECODE_ARABIC:
	      m_nLanguageCode = LANGUAGE_CODE_WINDOWS_1256;
	      break;
	    case DocViewer.LANGUAGECODE_HEBREW:
	      m_nLanguageCode = LANGUAGE_CODE_WINDOWS_1255;
	      break;
	    case DocViewer.LANGUAGECODE_SIMPLIFIEDCHINESE:
	      m_nLanguageCode = LANGUAGE_CODE_GB2312;
	      break;
	    case DocViewer.LANGUAGECODE_TRADITIONALCHINESE:
	      m_nLanguageCode = LANGUAGE_CODE_BIG_5;
	      break;
	    case DocViewer.LANGUAGECODE_LATIN_1:
	      m_nLanguageCode = LANGUAGE_CODE_ISO_8859_1;
	      break;
	    default:
	      m_nLanguageCode = LANGUAGE_CODE_SHIFT_JIS;
	      break;
	    }
    }
    
    return nLangeCode;
  }

  private void openDocument(Uri intentData) {
    // Resolves the URI to a path, copying content URIs into the cache, rejects unsupported types,
    // sets the text encoding, opens with the engine and routes its result through handleOpenError;
    // stream problems end the activity through handleOpenStreamError. A null URI only resets the
    // flags.
    isInitComplete = false;
    isDocLoaded = false;

    if (intentData != null) {
      // create temp file, checking scheme of uri and using mimetype
      // to determine file extension
      String scheme = intentData.getScheme();
      String path;
      // A URI without a scheme is taken as a local path, like file URIs.
      if (scheme == null || scheme.equals("file")) {
          // handle local file
          path = intentData.getPath();
      } else if (scheme != null && scheme.equals("content")) {
          // cache file
          ContentResolver cr = getContentResolver();
          try {
            InputStream is = cr.openInputStream(intentData);
            // The intent's MIME type is preferred; the resolver's type for the URI is used only
            // when the intent has none.
            String mimeType = getIntent().getType();
            if (mimeType == null) {
              // no mime type in the intent, use the resolved type of the uri
              mimeType = cr.getType(intentData);
            }
            // The extension comes only from sExtMap, and a type missing there is rejected before
            // any copy.
            String ext = sExtMap.get(mimeType);
            if (ext != null) {
              String name = ATTACHMENT_FILENAME + ext;
              File tempFile = new File(getCacheDir(), name);
              OutputStream os = new FileOutputStream(tempFile);

              try {
                byte buffer[] = new byte[8192];
                int size;
                // Copies in 8 KB chunks until read returns 0 or -1.
                while ((size = is.read(buffer)) > 0) {
                  os.write(buffer, 0, size);
                }

                is.close();
                os.close();
                path = tempFile.getAbsolutePath();
              } catch (IOException e) {
                handleOpenStreamError(OpenStreamError.cannot_cache);
                try {
                  os.close();
                } catch (IOException e1) {
                  // nothing to do
                }
                return;
              }

            } else {
              handleOpenStreamError(OpenStreamError.mimetye_not_support);
              return;
            }
          } catch (FileNotFoundException e) {
            handleOpenStreamError(OpenStreamError.cannot_open);
            return;
          }
      } else {
          handleOpenStreamError(OpenStreamError.uri_scheme_not_support);
          return;
      }

      // 6: unsupported file type
      if (DocViewer.getFileType(path) == DocViewer.FILE_TYPE_OTHER) {
        // Unsupported types get the generic failure toast and leave the viewer.
        handleOpenError(DocViewer.OPEN_FAILED, false);
      } else {
        debugSystemTime = System.currentTimeMillis();
        Locale oLocale = getResources().getConfiguration().locale;
        // Uses the full locale string when the map lists it, otherwise only the language, e.g.
        // de_LU becomes de.
        String strLanguageName = sLangCodeMap.containsKey(oLocale.toString()) ? oLocale.toString() : oLocale.getLanguage();
        //set language code
       if (mFiletype == DocViewer.FILE_TYPE_TEXT)
       {
	       int nLanguageCode = getLangeCode(strLanguageName);
	       docViewer.setLanguageCode(nLanguageCode);
       }
       
       // openFile returns a result code; codes other than the three handled by handleOpenError
       // leave the viewer open.
       int error = docViewer.openFile(path, "/system/fonts/DroidSans.ttf");
       handleOpenError(error, false);
         // Orientation stays locked until onInitComplete releases it.
         freezeOrientation(true);
        fileNameText.setText(new File(path).getName());
	    fileNameText.invalidate();
	    
	    // Stored only after openFile, so a document rejected before this point leaves the previous
	    // value.
	    m_strFilePathName = path;
      }
    }
  }

  private void checkOpenDocument() {
    // Posts to activeView's handler so the open runs on the UI thread after onInitialized returns;
    // getIntent is read at run time.
    activeView.getHandler().post(new Runnable() {
      @Override
      public void run() {
    	Intent intent = getIntent();
        openDocument(intent.getData());
      }
    });
  }

  private static enum OpenStreamError {
    cannot_open, cannot_cache, mimetye_not_support, uri_scheme_not_support, sdcard_not_write
  }

  private void handleOpenError(int error, boolean bFromPass) {

    // bFromPass picks the wrong-password dialog over the first prompt; unsupported passwords and
    // generic failures toast and leave.
    switch (error) {
      case DocViewer.OPEN_E_WRONG_PASSWORD:
        // password needed
        if (bFromPass) {
          showDialog(DIALOG_WRONG_PASSWORD);
        } else {
          showDialog(DIALOG_GET_PASSWORD);
        }
        break;
      case DocViewer.OPEN_E_PASSWORD_NOT_SUPPORTED:
		Toast.makeText(this, R.string.not_support_password,
		    Toast.LENGTH_LONG).show();
        returnToDocBrowser();
        break;
      case DocViewer.OPEN_FAILED:
		Toast.makeText(this, R.string.open_failed,
		    Toast.LENGTH_SHORT).show();
        returnToDocBrowser();
        break;
      default:
    	  break;
    }
  }

  private void handleOpenStreamError(OpenStreamError error) {
    // isOpenFailed stops onStop from saving state, and the activity always finishes here.
    isOpenFailed = true;
    int msg = 0;
    switch (error) {
      case cannot_open:
        msg = R.string.open_failed;
        break;
      case cannot_cache:
        msg = R.string.open_failed;
        break;
      case mimetye_not_support:
        msg = R.string.invalid_file;
        break;
      case uri_scheme_not_support:
        msg = R.string.invalid_file;
        break;
      case sdcard_not_write:
    	  msg = R.string.sdcard_err_msg;
    	  break;
    }
    if (msg != 0) {
      Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    finish();
  }
  
  private String getSdcardPath() {
	  return Environment.getExternalStorageDirectory().getAbsolutePath(); 
  } 
  private void saveFiletoSdcard(String mPath) {
	    
	  // Lists readable, non-hidden subfolders of the storage root for the picker; tapping one
	  // descends through traverseRecursive, and Save copies into the root.
	  dirItems = new ArrayList<String>();
	  dirPath = new ArrayList<String>();
	  Log.d("Doc","******************* path value : " + mPath);
	  
	  File f = new File(mPath);
	  File[] files = f.listFiles();
	  
	  // A root that is missing or not a directory ends here without a dialog.
	  if (!(f.exists() && f.isDirectory())) {
		  return;
	  } 
 
	  for (File file : files)
	  {
	      if (file.isDirectory() && file.canRead() && (!file.getName().startsWith("."))) {
	          dirItems.add(file.getName());
	          dirPath.add(file.getPath());
	      }
	  }
	  
	  // The paths are sorted with their names, so item clicks use the same index into both arrays.
	  mDirectoryItems = dirItems.toArray(new String[dirItems.size()]);
	  mDirectoryPath = dirPath.toArray(new String[dirPath.size()]);
	  sortByNameOrder(mDirectoryItems, mDirectoryPath);
	  AlertDialog.Builder dirDlg = new AlertDialog.Builder(this);
	  
	  dirDlg.setTitle(mPath);      	
	  
	  dirDlg.setItems(mDirectoryItems, new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int which) {            
                File subdir = new File(mDirectoryPath[which]);
                if(subdir.exists() && subdir.isDirectory()) {
            	  if (subdir.canRead())
                      traverseRecursive(mDirectoryPath[which]);


                } else {
                    showDialog(DIALOG_FILE_SAVING);

            	}
            }
        });
	  
	  dirDlg.setPositiveButton(getString(R.string.save_button), new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton)
		  {
              // Save shows the spinner, copies right away, then a thread waits 2 s before
              // dismissing it and showing the success toast.
              showDialog(DIALOG_FILE_SAVING);

              saveToDirectoryInSdcard(getSdcardPath());

		      Thread ct = new Thread() {
				  @Override
				  public void run() {
	                  try {
	                      sleep(2000);
	                  } catch (Exception e) {
	                	  Log.d("Doc","Doc: exception "+e.toString());
	                  }
                  
	                  dismissDialog(DIALOG_FILE_SAVING);
                  
	                  showToast(saveToast,R.string.save_to_sdcard_success);
		          }
              };
              ct.start();		      
          }
      });
	  dirDlg.setNegativeButton(getString(R.string.cancel), 
    		  new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {		  }
	  });
        
	  dirDlg.show();

  }

// save the file to selected sub-directory of SDCard
private void traverseRecursive(String Dirpath) {

    // Lists one folder: below the root a ../ entry pointing to the parent is added before sorting,
    // then readable non-hidden subfolders; subPath remembers the folder for Save.
    dirItems = new ArrayList<String>();
    dirPath = new ArrayList<String>();
    
    subPath = Dirpath;

    File f = new File(Dirpath);
    File[] files = f.listFiles();
    // Plain string comparison with the root path decides whether the parent entry is offered.
    if(!Dirpath.equals(getSdcardPath())) {
        dirItems.add("../");
        dirPath.add(f.getParent());
    }
    for (File file : files)
    {
        if (file.isDirectory() && file.canRead() && (!file.getName().startsWith("."))) {
            dirItems.add(file.getName());
            dirPath.add(file.getPath());
        }
    }

    mDirectoryItems = dirItems.toArray(new String[dirItems.size()]);
    
    mDirectoryPath = dirPath.toArray(new String[dirPath.size()]);
    sortByNameOrder(mDirectoryItems, mDirectoryPath);
    
    AlertDialog.Builder subdirDlg = new AlertDialog.Builder(this);
    
    subdirDlg.setTitle(Dirpath);
    
    subdirDlg.setItems(mDirectoryItems, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) 
        {            
            File file = new File(mDirectoryPath[which]);
            if(file.exists() && file.isDirectory()) {
        	if (file.canRead())
                    traverseRecursive(mDirectoryPath[which]);
            } else {
                showDialog(DIALOG_FILE_SAVING);
        	}
        }
    });

    subdirDlg.setPositiveButton(getString(R.string.save_button), new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton)
	    {
		showDialog(DIALOG_FILE_SAVING);
	
		saveToDirectoryInSdcard(subPath);
	
		Thread ct = new Thread() {
		    public void run() {
			try {
			    sleep(2000);
			} catch (Exception e) {
				Log.d("Doc","Doc: exception "+e.toString());
			}
			
			dismissDialog(DIALOG_FILE_SAVING);
			
			showToast(saveToast,R.string.save_to_sdcard_success);
		    }
		};
		ct.start();
	    }
	});

    subdirDlg.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton)
	    {
	    }
	});
    
    subdirDlg.show();
}

/**
 * Repeats passes of adjacent case-insensitive swaps until none happens. For example, ["b","A","c"]
 * becomes ["A","b","c"]. Each swap of names swaps the paths at the same places too.
 */
private void sortByNameOrder(String name[], String path[]) {

    // Ends after a pass without a swap; an empty or one-item array ends after the first pass.
    boolean sorted = false;

    while(!sorted) {

    sorted = true;

    // sort files by name
     for (int j = 0; j < name.length-1; j++) {
         if ( name[j].compareToIgnoreCase(name[j+1]) > 0) {
	          String temp = name[j];
             name[j] = name[j+1];
             name[j+1] = temp;
             temp = path[j];
             path[j] = path[j+1];
             path[j+1] = temp;
             sorted = false;
         }
     }
     }
}

  /**
   * Copy the opened file into the given directory.
   */
  private void saveToDirectoryInSdcard(String currentPath) {

    // The target is the chosen folder plus the document's own name, and an existing file there is
    // overwritten.
    File inputFile = new File(m_strFilePathName);

    Log.d("Doc", "******************* m_strFilePathName : value" + m_strFilePathName);

    String fileName = inputFile.getName();

    File fileInput;
    
    if(currentPath == getSdcardPath()) {

    fileInput = new File(getSdcardPath() + "/" + fileName);
        
    } else {
      fileInput = new File(currentPath + "/" + fileName);
    }

try {
      // A document already in that folder is the copy, so opening it for output would empty it.
      if (fileInput.getCanonicalFile().equals(inputFile.getCanonicalFile())) {
          return;
      }

      InputStream is = new FileInputStream(m_strFilePathName);
      OutputStream os = new FileOutputStream(fileInput);

      byte buffer[] = new byte[is.available()];
      while (true) {
          int size = is.read(buffer);
          if (size <= 0) {
              break;
          }
          os.write(buffer, 0, size);
      }

      is.close();
      os.close();
      
      // After a copy the cached local listing is dropped and a browser list refresh is requested.
      DocViewer.m_oLocalContent = null;
      DocViewer.setRefreshList(true, null);
    
} catch (IOException e) {
    // A write failure shows the storage error and finishes the activity.
    handleOpenStreamError(OpenStreamError.sdcard_not_write);
}
  }

   private void createThumbnailViews(int nThumbHeight, int nThumbZoomPercent, int nMargin) {
	   // Builds the thumbnail strip once. Each slide becomes a thumbnail page view sized from
	   // getPageInfo at the thumbnail percent, framed with focus-line padding, with a separator
	   // after every slide but the last; the list then goes to the engine.
	   LinearLayout oLayout = ((LinearLayout)findViewById(R.id.ppt_thumb_layout));
	   ViewGroup.MarginLayoutParams oMarginLayout = new ViewGroup.MarginLayoutParams(oLayout.getLayoutParams());
	   HorizontalScrollView oScrollView = ((HorizontalScrollView)findViewById(R.id.ppt_thumb_scroll_view));
	   int nSideImageWidth = ((ImageView)findViewById(R.id.ppt_thumb_left_arrow)).getWidth() * 2;
	   // The strip is the serial view's width minus twice the left arrow's width, e.g. 800 minus 2
	   // times 40 gives 720.
	   int nScrollViewWidth = serialView.getWidth() - nSideImageWidth;
	   

	   // The top margin pushes the strip below the page area, e.g. a 480 px view and a 100 px
	   // strip give 380.
	   oMarginLayout.setMargins(0, 
			   					nMargin, 0, 0);
	   oMarginLayout.width = ViewGroup.LayoutParams.FILL_PARENT;
	   oMarginLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	   oLayout.setLayoutParams(new LinearLayout.LayoutParams(oMarginLayout));
	   oScrollView.setLayoutParams(new LinearLayout.LayoutParams(nScrollViewWidth, nThumbHeight));
	   oScrollView.setOnTouchListener(oThumbnailViewTouchListener);
	   
	   ((ImageView)findViewById(R.id.ppt_thumb_left_arrow)).setOnTouchListener(oThumbnailViewTouchListener);
	   ((ImageView)findViewById(R.id.ppt_thumb_right_arrow)).setOnTouchListener(oThumbnailViewTouchListener);
	  
	   oScrollView.setOnTouchListener(oThumbnailViewTouchListener);
	
	   LayoutInflater oInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	   PageInfo oPageInfo = ((DocViewerEngineWithSerialPageMode)docViewer).new PageInfo();
	   int nPageCount = docViewer.getTotalPage();
	   
	   LinearLayout oLayout1 = (LinearLayout)findViewById(R.id.ppt_thumb_scroll_layout);

	   int nThumbPadding = getResources().getDimensionPixelSize(R.dimen.ppt_thumb_focusline_size);
	   int nPagePadding  = getResources().getDimensionPixelSize(R.dimen.docview_page_padding);

	   for (int nStep = 0;nStep < nPageCount;nStep++)
	   {
		   FrameLayout oFrameLayout = new FrameLayout(this);
		   oInflater.inflate(R.layout.page_view, oFrameLayout, true);
		   DocViewerSerialPageView oView = (DocViewerSerialPageView)oFrameLayout.findViewById(R.id.content_view);
		   oView.setThumbnailView();
		   
		   TextView oTextView = (TextView) oFrameLayout.findViewById(R.id.page_loading_text);
		   oView.setDummyTextView(oTextView);
		   oView.setDocViewer(docViewer);
		   oView.setParentView(oFrameLayout);
		   oView.setPage(nStep + 1);
		   oView.setOnClickListener(oThumbnailViewClickListener);
		   oView.setOnFocusChangeListener(oThumbnailViewFocusChangeListener);
		   oView.setFocusableInTouchMode(false);
		   
		   ((DocViewerEngineWithSerialPageMode)docViewer).getPageInfo(nStep + 1, nThumbZoomPercent, 
		               oPageInfo, true);
		   
		   int nWidth  = oPageInfo.getWidth();
		   int nHeight = oPageInfo.getHeight();
		   oView.setLayoutParams(new FrameLayout.LayoutParams(nWidth, nHeight));
		   (oTextView).setLayoutParams(new FrameLayout.LayoutParams(nWidth, nHeight));  
		   (oTextView).setTextSize(getResources().getDimensionPixelSize(R.dimen.thumb_loading_text_size));
		   
		   oFrameLayout.setPadding(nThumbPadding, 
				   					nThumbPadding, 
				   					nThumbPadding, 
				   					nThumbPadding - nPagePadding);
		   oLayout1.addView(oFrameLayout);
		   
		   m_oThumbPageList.add(oView);
		   // The last slide is flagged instead of getting a separator.
		   if (nStep + 1 == nPageCount) {
			   oView.setLastPage();
		   } else {
			   ImageView oSeparator = new ImageView(this);
			   oSeparator.setImageResource(R.drawable.cp_separator);
			   oLayout1.addView(oSeparator);
		   }
		   
	   }
	   ((DocViewerEngineWithSerialPageMode)docViewer).setThumbnailScrollView(oScrollView, m_oThumbPageList);
	   
   }
   
   private void thumbnailLayout(boolean bThumbnailMode) {
	   // Entering hides the zoom tools, shows the slide fitted in singleView, sets the engine's
	   // thumbnail percent, builds the strip once, re-lays out pages and highlights the current
	   // slide. Leaving clears highlights, ends thumbnail mode and returns the serial view to the
	   // current page.
	   if (bThumbnailMode) {
			int nThumbHeight = ((ImageView)findViewById(R.id.ppt_thumb_left_arrow)).getHeight();   			

			PageInfo oPageInfo = ((DocViewerEngineWithSerialPageMode)docViewer).new PageInfo();
   			
   			Util.animateHide(zoomToolView);
 			
 			serialView.setVisibility(View.INVISIBLE);
 			singleView.setVisibility(View.VISIBLE);
 			docViewer.fitToPage();
 			
 			WindowManager oWindowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
 			Display oDisplay 			 = oWindowManager.getDefaultDisplay();
 			// A slide narrower than the display gets a negative offset that centers it: 600 px in
 			// an 800 px display gives -100.
 			if (oDisplay.getWidth() > docViewer.getScaledWidth()) {
 				docViewer.setHVPos((docViewer.getScaledWidth() -oDisplay.getWidth()) / 2
 								   , 0
 						);
 			}

 			((DocViewerEngineWithSerialPageMode)docViewer).getPageInfo(1, 100, 
 			               oPageInfo, true);
 			int nMargin = getResources().getDimensionPixelSize(R.dimen.ppt_thumb_margin) * 2;
 			// Slide 1 at 100% sets the scale: a 120 px strip, 20 px of margins and a 500 px slide
 			// give (120 - 20) x 100 / 500 = 20%.
 			int nThumbZoomPercent = (int)((nThumbHeight - nMargin) * 100.0f / oPageInfo.getHeight());
 			((DocViewerEngineWithSerialPageMode)docViewer).setThumbnailMode(true, nThumbZoomPercent);

 			// nMargin is reused as the top margin placing the strip below the page area.
 			nMargin = serialView.getHeight() - nThumbHeight;
 			// Only the first entry builds the strip; later entries reuse m_oThumbPageList.
 			if (m_oThumbPageList.size() < 1) {
				createThumbnailViews(nThumbHeight, nThumbZoomPercent, nMargin);
 			}
 			rotationLayout();
	  

			HorizontalScrollView view = ((HorizontalScrollView)findViewById(R.id.ppt_thumb_scroll_view));
			
			docViewer.setCurrentPage(currentPage);
			
			DocViewerSerialPageView.renderer_thread.setScrollPosition(0, 0, true);

			// Requires currentPage of at least 1, since the thumbnail list is indexed with
			// currentPage-1.
			m_oThumbPageList.get(currentPage-1).getParentView()
								.setBackgroundColor(getResources().getColor(R.color.ppt_thumb_select_color));
			m_oThumbLayout.setVisibility(View.VISIBLE);
							
			serialView.scrollTo(0, 0);
				
	   } else {
			// Every frame returns to the idle color so no selection shows on the next entry.
			for (int nStep = 0;nStep < m_oThumbPageList.size();nStep++) {
				m_oThumbPageList.get(nStep).getParentView()
										   .setBackgroundColor(getResources().getColor(R.color.ppt_thumb_idle_color));		
			}

			((DocViewerEngineWithSerialPageMode)docViewer).setThumbnailMode(false, 0);
			m_oThumbLayout.setVisibility(View.INVISIBLE);
						

 			singleView.setVisibility(View.INVISIBLE);
 			serialView.setVisibility(View.VISIBLE);
 			serialView.requestFocus();
 			docViewer.setCurrentPage(currentPage);
 			
	 		// The serial view returns to the current page's frame top, which again needs
	 		// currentPage of at least 1.
	 		FrameLayout oFrameLayout = mPages.get(currentPage-1).getParentView();
	 		serialView.scrollTo(serialView.getScrollX(), oFrameLayout.getTop());
	   }
   }

// Handling handler messages
private void handleMessage(Message message) 
{
    // Every message first goes to EvernoteWrapper.displayUploading with the current progress
    // dialog; the cases below then handle the finish and failure messages.
    EvernoteWrapper.displayUploading(mContext, message, mProgressHDialog, 
	      new DialogInterface.OnClickListener() 
	      {
              public void onClick(DialogInterface dialog, int whichButton) {
              }
          }	    		      
	    );

    switch (message.what) 
    {
        // A finished upload, in front or in the background, drops the wrapper and the cached
        // Evernote listing, and asks for a list refresh.
        case EvernoteWrapper.MSG_FINISH_UPLOAD:
        case EvernoteWrapper.MSG_FINISH_UPLOAD_BACKGROUND:
    	    mEvernoteWrapper = null;
    	    DocViewer.m_oEvernoteContent = null;    	   
    	    DocViewer.setRefreshList(true, null);
            break;
        // A failure closes the progress dialog and shows the failure dialog.
        case EvernoteWrapper.MSG_FAILED:
  	      mProgressHDialog.dismiss();

  	      EvernoteWrapper.displayFailIedInit(mContext, message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
  		});
  	      break;
        default:
            break;
    }
}
  
}
