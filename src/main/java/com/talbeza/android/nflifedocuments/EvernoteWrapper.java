/*
 * Runs one Evernote job on its own thread and reports back to the caller through an Android
 * Handler. The mode chosen at construction selects an account check, a note list, an upload or a
 * download; run() first calls init(), which takes the auth token from a static session shared by
 * every instance and the static login helpers, opens a note store and then dispatches. Results and
 * errors travel as Message objects whose what, arg1 and obj carry codes and payloads, and the
 * static display helpers turn some of them into toasts and dialogs on the UI side. An upload also
 * starts a 15-second timer that, if the upload is still running, moves progress reporting from
 * handler messages to a status-bar notification. The cancel flag and mBackgroundMode are shared by
 * the worker thread, that timer thread and setCancel.
 */
package com.talbeza.android.nflifedocuments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.talbeza.android.nflifedocuments_pro.R;
import com.evernote.android.edam.FileData;
import com.evernote.android.edam.TAndroidHttpClient;
import com.evernote.client.conn.ApplicationInfo;
import com.evernote.client.oauth.android.AuthenticationResult;
import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteList;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.type.Data;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.NoteSortOrder;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.ResourceAttributes;
import com.evernote.edam.type.PremiumInfo;
import com.evernote.edam.userstore.UserStore;
import com.evernote.edam.util.EDAMUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.evernote.thrift.TException;
import com.evernote.thrift.transport.TTransportException;

/**
 * Manage the Evernote Cloud Api on Background
 */

public class EvernoteWrapper extends Thread {

	/**
	 * Constants
	 */
	private static final String APP_DATA_PATH= "/Android/data/com.evernote.android.sample/files/";

	// Constants that depend on this product
	private static final String EVERNOTE_HOST = "www.evernote.com";
	/**
	 * Application name, version, consumer key and secret are passed together into every
	 * ApplicationInfo built in this class.
	 */
	private static final String APP_NAME =  "Docviewer for Android";
	private static final String APP_VERSION = "1.0";
	private static final String CONSUMER_KEY =  "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET =  "YOUR_CONSUMER_SECRET";
	/**
	 * Used for the user store client in run() and Upload(), whereas isPremium builds its client
	 * from ApplicationInfo.getUserAgent().
	 */
	private static final String USER_AGENT = "ExampleCompany/NetFront Life Documents(for Evernote) 1.22";

	/**
	 * Caps findNotes at offset 0 per notebook, so with notes sorted oldest first only the oldest
	 * 100 notes of a notebook are scanned; notes 101 and later are never listed.
	 */
	private static final int MAX_RESOURCE = 100;

	/**
	 * Fallback patterns joined by getSystemDateFormatPattern when the system settings give no
	 * usable value.
	 */
	private static final String DEFAULT_DATE_FORMAT = "MMM dd, yyyy";
	private static final String DEFAULT_TIME_FORMAT = "hh:mm";

	/**
	 * Public Member
	 */
	// Message Catagories
	public static final int MSG_FAILED = 1000;
	/**
	 * Values of Message.what sent to the handler. The note list goes out as
	 * NFLifeDocumentsActivity.MESSAGE_SHOW_DIRECTORY_CONTENTS and a finished download as
	 * NFLifeDocumentsActivity.MESSAGE_OPEN_FILE, which are not among these constants.
	 */
	public static final int MSG_FINISHED = 1;
	public static final int MSG_PROGRESS  = 2;
	/**
	 * Sent by the account check with obj holding the user's privilege value as an Integer.
	 */
	public static final int MSG_FINISH_CHECKID = 10;
	/**
	 * Sent only when an upload succeeds before the background switch; no payload.
	 */
	public static final int MSG_FINISH_UPLOAD  = 40;
	/**
	 * obj holds the number of files uploaded, as an Integer.
	 */
	public static final int MSG_FINISH_UPLOAD_BACKGROUND = 41;
	/**
	 * obj holds the error text shown in the notification.
	 */
	public static final int MSG_FAILED_UPLOAD_BACKGROUND = 42;
	/**
	 * obj holds the cumulative bytes of uploaded resources, as an Integer, for the foreground
	 * progress dialog.
	 */
	public static final int MSG_PROGRESS_UPLOAD = 43;
	/**
	 * obj holds an error string; the upload goes on with the next file.
	 */
	public static final int MSG_UPLOAD_PARTIAL_FAIL = 44;
	/**
	 * Sent by the timer task when the upload switches to the background; no payload.
	 */
	public static final int MSG_GOTO_BACKGROUND = 45;

	// Error Paramter Values
	public static final int ERR_EVERNOTE = 1001; 
	/**
	 * Placed in arg1 with MSG_FAILED; sendExceptionMessage also uses this value for any exception
	 * escaping run(), whatever stage failed.
	 */
	public static final int ERR_EVERNOTE_INIT  = 1002;
	public static final int ERR_EVERNOTE_UPLOAD  = 1003;
	public static final int ERR_EVERNOTE_DOWNLOAD  = 1004;

	// Wrapper mode
	public static enum WrapperMode{
		/**
		 * ACCOUNT_CHECK and DOWNLOAD need the five-argument constructor and UPLOAD needs the list
		 * constructor, since only those set the fields each mode reads.
		 */
		ACCOUNT_CHECK,
		GETLIST,
		UPLOAD,
		DOWNLOAD
	}

	/**
	 *  Private Member
	 */
	private static final String TAG = "Doc: NFLifeDocumentsActivity";

	// Background Mode
	private Context mContext;
	/**
	 * Upload reporting state: BG_READY until the timer fires, BG_STARTED once the notification
	 * takes over, BG_COMPLETE_BEFORE_BG once the job has ended, failed or been cancelled in the
	 * foreground, which makes the timer task do nothing.
	 */
	private int mBackgroundMode = 0;
	private static int BG_COMPLETE_BEFORE_BG = -1;
	private static int BG_READY = 0;
	private static int BG_STARTED = 1;
	/**
	 * Delay in milliseconds before a running upload moves to the background.
	 */
	private static int GOTO_BACKGROUND_TIMER = 15000; // 15sec

	// Message handler
	private Handler mHandler = null;
	/**
	 * Read by every loop in the worker and by all sendMessage overloads; once true, no further
	 * message reaches the handler.
	 */
	volatile boolean cancel = false;

	// For time/date format
	private SimpleDateFormat mDateFormat = null;

	// Evernote parameter
	private String mAuthToken;
	/**
	 * Opened by init() and used for all notebook, note and resource calls.
	 */
	private NoteStore.Client mNoteStore;
	/**
	 * Created lazily by setupSession and then reused, so the preferences of the first context that
	 * created it stay bound to it.
	 */
	public static EvernoteSession evernoteSession = null;

	// Download parameter
	private String  mDownloadGuid;
	/**
	 * Set only in DOWNLOAD mode; used as the file name under the lifedocument directory.
	 */
	private String mFilename;

	// Account Setting Param
	private String mUsername;
	/**
	 * Read only by the account check; mUsername is overwritten in Upload with the account's user
	 * name, which then names the notebook.
	 */
	private String mPassword;

	// Uoload param
	private List<String> mUploadFileList;

	// Notification param
	NotificationManager mNotiManager;
	/**
	 * Created by SendNotification on the timer thread and updated later from the worker thread.
	 */
	Notification        mNotification;
	RemoteViews         mNotificationView;
	/**
	 * Notification id of this wrapper, taken from the static counter so that concurrent background
	 * uploads get distinct notifications.
	 */
	private int mCurrentViewID;
	private static int mViewID = 1;

	// Progress param
	private long mTotalSize = 0;

	// Mime type
	private static String MIME_MS_WORD = "application/msword";
	/**
	 * These strings are compared exactly with Resource.getMime when listing and are returned by
	 * CheckMimeType when uploading; octet-stream is accepted in the list only for names with a
	 * known extension.
	 */
	private static String MIME_MS_POWERPOINT = "application/mspowerpoint";
	private static String MIME_MS_EXCEL = "application/excel";
	private static String MIME_MS_WORD_XML = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
	private static String MIME_MS_POWERPOINT_XML = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
	private static String MIME_MS_EXCEL_XML ="application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	private static String MIME_TEXT ="text/plain";
	private static String MIME_OCTET_STREAM = "application/octet-stream";
	private static String MIME_PDF = "application/pdf";
	
	/**
	 * Appended to the user name both when searching for and when creating the upload notebook, so
	 * the two names match.
	 */
	private static String DEFAULT_SUFFIX = "";
	
	// Wrapper Mode
	private WrapperMode mCurrentMode;

	// Http Connection instance
	TAndroidHttpClient m_oNoteHttpClient = null;


	/**
	 *  Constructor
	 */
	public EvernoteWrapper(Context context, Handler handler,
			WrapperMode mode){
		mContext = context;
		mHandler = handler;
		mCurrentMode = mode;
		setupSession(mContext);
		// Only this constructor builds mDateFormat, which GetNotesList needs to format dates.
		mDateFormat = new SimpleDateFormat(getSystemDateFormatPattern(context));
	}

	/**
	 * Reuses the two strings per mode: credentials for ACCOUNT_CHECK, file name and resource guid
	 * for DOWNLOAD; other modes leave both unset.
	 */
	public EvernoteWrapper(Context context, Handler handler,
			WrapperMode mode, String username, String password){
		mContext = context;
		mHandler = handler;
		mCurrentMode = mode;
		setupSession(mContext);
		if(mode == WrapperMode.ACCOUNT_CHECK){
			SetAccountInformation(username, password);
		}else if(mode == WrapperMode.DOWNLOAD){
			// In download mode: username -> file name, password -> resource guid
			SetDownloadGuid(username, password);
		}
	}

	/**
	 * The list is stored as given and iterated later on the worker thread.
	 */
	public EvernoteWrapper(Context context, Handler handler,
			WrapperMode mode,List<String> uploadFileList){
		mContext = context;
		mHandler = handler;
		mCurrentMode = mode;
		setupSession(mContext);
		SetUploadFileList(uploadFileList);
	}

	/**
	 * Static Functions
	 */
	public static boolean isLoggedIn(Context context){
		// Each static helper first makes sure the shared session exists, so it can be called
		// before any wrapper is built.
		setupSession(context);
		return evernoteSession.isLoggedIn();
	}

	public static void logOut(Context context){
		setupSession(context);
		// Passes the default shared preferences, the same store the session was created with
		// through setupSession(Context).
		evernoteSession.logOut(getPreferencesForAuthData(context));
	}

	public static boolean completeAuthentication(Context context) {
		setupSession(context);
		// Returns the session's result for the default preferences.
		return evernoteSession.completeAuthentication(getPreferencesForAuthData(context));
	}

	/**
	 * Performs a remote call on the caller's thread and returns false when the user store is null,
	 * premium info is null, or any EDAM or Thrift exception occurs.
	 */
	public static boolean isPremium(Context context){
		setupSession(context);
		ApplicationInfo appi = new ApplicationInfo(CONSUMER_KEY, CONSUMER_SECRET, EVERNOTE_HOST, APP_NAME, APP_VERSION);
		boolean bResult = false;
		try{
			UserStore.Client userStore = EDAMUtil.getUserStoreClient(EVERNOTE_HOST, appi.getUserAgent());

			if (userStore == null) {
				bResult = false;
			}else {
				PremiumInfo premiumInfo = userStore.getPremiumInfo(evernoteSession.getAuthToken());
				if (premiumInfo != null) {
					bResult = premiumInfo.isPremium();
				}
			}
		}catch (EDAMUserException | EDAMSystemException | TException e) {
		}
		return bResult;
	}

	/**
	 * Single preference store used for auth data by the session and the static helpers.
	 */
	private static SharedPreferences getPreferencesForAuthData(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Directory under external storage handed to EvernoteSession.
	 */
	private static File getTempDir(){
		return new File(Environment.getExternalStorageDirectory(),
				APP_DATA_PATH);
	}

	/**
	 * Creates the session only once; later calls with another context leave it unchanged.
	 */
	private static void setupSession(Context context){
		if(evernoteSession == null){
			ApplicationInfo appi = new ApplicationInfo(CONSUMER_KEY, CONSUMER_SECRET, EVERNOTE_HOST, APP_NAME, APP_VERSION);
			evernoteSession = new EvernoteSession(appi, getPreferencesForAuthData(context), getTempDir());
		}
	}
	
	/**
	 * Lets the caller supply the preference store, but has no effect once the session exists.
	 */
	public static void setupSession(Context context, SharedPreferences pre){
		if(evernoteSession == null){
			ApplicationInfo appi = new ApplicationInfo(CONSUMER_KEY, CONSUMER_SECRET, EVERNOTE_HOST, APP_NAME, APP_VERSION);
			evernoteSession = new EvernoteSession(appi, pre, getTempDir());
		}
	}

	/**
	 * Detaches the wrapper from the UI: with a null handler nothing more is sent, and with a null
	 * context Upload removes itself from DocViewer's upload list and uses null error texts.
	 */
	public void initParentParam(){
		mContext = null;
		mHandler = null;
	}

	/**
	 *  Account infomation setting
	 */
	private void SetAccountInformation(String username, String password){
		mUsername = username;
		mPassword = password;
	}

	/**
	 * Download infomation setting
	 */
	private void SetDownloadGuid(String filename, String guidname){	
		// The guid selects the resource to fetch and the file name sets where it is saved.
		mDownloadGuid = guidname;
		mFilename = filename;
	}


	/**
	 * Upload infomation setting
	 */
	private void SetUploadFileList(List<String> uploadFileList){
		mUploadFileList = uploadFileList;
	}

	/**
	 * Error handling method.
	 */
	private void sendExceptionMessage(Exception e){
		// The exception message may be null, in which case obj is null.
		sendMessage(MSG_FAILED, ERR_EVERNOTE_INIT, e.getMessage());
	}

	/**
	 * Main thread:
	 *  Opens the note store and then runs the job of the current mode
	 *  (note list, upload or download).
	 */
	public void run(){
		// Cancel is checked before init. Any exception from the chosen mode ends up in the catch
		// below. ACCOUNT_CHECK signs in with the typed user name and password and answers that
		// user's privilege level.
		try{
			// A cancel before start skips init; init returns false without a message when the
			// context is null.
			if(cancel == false && init()){
				if(mCurrentMode == WrapperMode.GETLIST){
					GetNotesList();
				}else if(mCurrentMode == WrapperMode.UPLOAD){
					Upload();			
				}else if(mCurrentMode == WrapperMode.DOWNLOAD){
					Download();
				}else if(mCurrentMode == WrapperMode.ACCOUNT_CHECK){
					// Builds a new user store client, authenticates with the stored credentials
					// and sends the user's privilege value; any failure goes to the catch below.
					sendMessage(MSG_FINISH_CHECKID, Integer.valueOf(EDAMUtil.getUserStoreClient(EVERNOTE_HOST, USER_AGENT)
							.authenticate(mUsername, mPassword, CONSUMER_KEY, CONSUMER_SECRET, false).getUser().getPrivilege().getValue()));
				}
			}
		}catch(Exception e){
			Log.e( "Evernote", "Error EvernoteWrapper: " + e.getMessage());
			// An upload that has left BG_READY, either started in the background or already
			// finished, only logs here and sends nothing.
			if(mCurrentMode == WrapperMode.UPLOAD && mBackgroundMode != BG_READY){
			}else{
				// A failed upload leaves BG_READY too, so its timer task does not move it to the
				// background afterwards.
				mBackgroundMode = BG_COMPLETE_BEFORE_BG;
				sendExceptionMessage(e);
			}
		}
	}

	/**
	 * Initialize the authToken to access to Evernote
	 */
	private boolean init(){
		boolean bRet = false;
		String strErrorMessage;
		if(mContext==null){
			bRet = false;
		} else {
			// Default error text, replaced only when opening the note store fails.
			strErrorMessage = mContext.getString(R.string.note_err_init);
			setupSession(mContext);
			// The token comes from the session's stored authentication, so the user must already
			// be logged in.
			AuthenticationResult authResult = evernoteSession.getAuthenticationResult();
			mAuthToken = authResult.getAuthToken();

			try {
				// A transport failure sends MSG_FAILED with a message naming the host and returns
				// false; other exceptions propagate to run().
				mNoteStore = evernoteSession.createNoteStore();
				bRet = true;
			} catch (TTransportException e) {
				strErrorMessage = mContext.getString(R.string.account_fail, EVERNOTE_HOST);
				sendMessage(MSG_FAILED, ERR_EVERNOTE_INIT, strErrorMessage);
			}
		}
		return bRet;
	}

	/**
	 * Get the resource list already uploaded into Evernont Cloud Storage.
	 */
	private void GetNotesList()throws Exception{
		// Create resource list
		List<DocBrowserIconifiedText> listFile = new ArrayList<DocBrowserIconifiedText>(); 

		// Get all notebook
		List<Notebook> notebooks = mNoteStore.listNotebooks(mAuthToken);

		// Cancel checks here and in the inner loops return without sending any list.
		for(Notebook notebook : notebooks){
			if(cancel){
				return;
			}

			// List the notes of this notebook
			NoteFilter filter = new NoteFilter();
			// Oldest notes first within one notebook, which together with MAX_RESOURCE decides
			// which notes are seen.
			filter.setOrder(NoteSortOrder.CREATED.getValue());
			filter.setAscending(true);
			filter.setNotebookGuid(notebook.getGuid());
			try {
				// EDAMUserException and EDAMNotFoundException skip just this notebook; other
				// exceptions abort the whole list through run().
				NoteList notes = mNoteStore.findNotes(mAuthToken, filter, 0, MAX_RESOURCE);
				List<Note> notelist = notes.getNotes();
				for(Note note : notelist){
					if(cancel){
						return;
					}
					// Notes without attachments return null here and are skipped.
					List<Resource> reslist = note.getResources();
					if(reslist != null){
						// Every attachment of a note shows the note's last update time, not its
						// own.
						Date dateOrg = new Date(note.getUpdated());				
						String dateTime = mDateFormat.format(dateOrg);
						for (Resource res : reslist) {
							if(cancel){
								return;
							}
							// Only office, text, PDF (when Config.HAS_PDF) and octet-stream
							// attachments are listed; any other MIME type is ignored.
							if(res.getMime().equals(MIME_MS_WORD) ||
									res.getMime().equals(MIME_MS_POWERPOINT) ||
									res.getMime().equals(MIME_MS_EXCEL) ||
									res.getMime().equals(MIME_MS_WORD_XML) ||
									res.getMime().equals(MIME_MS_POWERPOINT_XML) ||
									res.getMime().equals(MIME_MS_EXCEL_XML) ||
									res.getMime().equals(MIME_TEXT) ||
									(Config.HAS_PDF && res.getMime().equals(MIME_PDF)) ||
									res.getMime().equals(MIME_OCTET_STREAM)){
								// A missing file name becomes the guid plus an extension from the
								// MIME type, e.g. guid "abc" with the xlsx type becomes
								// "abc.xlsx"; an octet-stream gets no extension and is then
								// dropped below.
								String filename = res.getAttributes().getFileName();
								if(filename == null ){
									filename = res.getGuid();
									if(res.getMime().equals(MIME_MS_WORD)){
										filename += ".doc";
									}else if(  res.getMime().equals(MIME_MS_POWERPOINT)){
										filename += ".ppt";
									}else if(  res.getMime().equals(MIME_MS_EXCEL)){
										filename += ".xls";
									}else if(  res.getMime().equals(MIME_MS_WORD_XML)){
										filename += ".docx";
									}else if(  res.getMime().equals(MIME_MS_POWERPOINT_XML)){
										filename += ".pptx";
									}else if(  res.getMime().equals(MIME_MS_EXCEL_XML)){
										filename += ".xlsx";
									}else if(  res.getMime().equals(MIME_TEXT)){
										filename += ".txt";
									}else if(   Config.HAS_PDF && res.getMime().equals(MIME_PDF)){
										filename += ".pdf";
									}
								}
								if(res.getMime().equals(MIME_OCTET_STREAM ))
								{
									// The extension test is case-sensitive here, so an
									// octet-stream named "REPORT.DOC" is skipped even though
									// getMimeInt and getIcon lower-case names; ".pdf" is not
									// accepted for octet-streams.
									if(!(filename.endsWith(".doc")||
										filename.endsWith(".ppt")||
										filename.endsWith(".xls")||
										filename.endsWith(".docx")||
										filename.endsWith(".xlsx")||
										filename.endsWith(".pptx")||
										filename.endsWith(".txt")
									))
									{
										// Unsupported binary attachment: skip it
										continue;
									}
								}
								// Each entry keeps the resource guid so a later DOWNLOAD can fetch
								// it.
								listFile.add(new DocBrowserIconifiedText(filename, dateTime, getIcon(filename), res.getGuid(), dateOrg, getMimeInt(filename)));
							}
						}
					}
				}
			}catch(EDAMUserException eue){
				// Notes of this notebook can't be listed; go on with the next one
			}catch(EDAMNotFoundException enfe){ 
				// Notebook not found; go on with the next one
			}
		}

		// The list is sorted and sent even when empty, so the UI always receives a result unless
		// cancelled or failed.
		DocBrowserDirectoryContents contents = new DocBrowserDirectoryContents();
		Collections.sort(listFile, new DocBrowserIconfiedComparator());
		contents.listFile = listFile;
		sendMessage(NFLifeDocumentsActivity.MESSAGE_SHOW_DIRECTORY_CONTENTS, contents);
	}

	/**
	 * Get supported mime int
	 */
	private int getMimeInt(String filename){
		// Matching is case-insensitive, e.g. "Plan.DOCX" gives 2; unknown names, and ".pdf" when
		// Config.HAS_PDF is false, give 6.
		filename = filename.toLowerCase();
		if(filename.endsWith(".doc") || filename.endsWith(".docx")){
			return 2;
		}else if(filename.endsWith(".ppt")|| filename.endsWith(".pptx")){
			return 4;
		}else if(filename.endsWith(".xls")|| filename.endsWith(".xlsx")){
			return 3;		
		}else if(filename.endsWith(".txt")){
			return 5;
		}else if(Config.HAS_PDF && filename.endsWith(".pdf")){
			return 1;
		}
		return 6;
	}

	/**
	 * Get supported format icon drawable
	 */
	private Drawable getIcon(String filename){
		// Returns null without a context or for an unknown extension.
		Resources res = null;
		Drawable imgIcon = null;
		if(mContext != null){
			res = mContext.getResources();
			filename = filename.toLowerCase();
			if(filename.endsWith(".doc")|| filename.endsWith(".docx")){
				imgIcon = res.getDrawable(R.drawable.icon_doc);
			}else if(filename.endsWith(".ppt")|| filename.endsWith(".pptx")){
				imgIcon = res.getDrawable(R.drawable.icon_ppt);
			}else if(filename.endsWith(".xls")|| filename.endsWith(".xlsx")){
				imgIcon = res.getDrawable(R.drawable.icon_xls);	
			}else if(filename.endsWith(".txt")){
				imgIcon = res.getDrawable(R.drawable.icon_txt);
			}else if( Config.HAS_PDF && filename.endsWith(".pdf")){
				imgIcon = res.getDrawable(R.drawable.icon_pdf);
			}		
		}
		return imgIcon;
	}

	/**
	 * Check whethter supported format or not
	 */
	private static String CheckMimeType(String filename){
		// Case-insensitive; e.g. "a.DOCX" gives MIME_MS_WORD_XML. A null result makes Upload skip
		// that file without counting it.
		filename = filename.toLowerCase();
		String strFormat = null;
		if(filename.endsWith(".doc")){
			strFormat = MIME_MS_WORD;
		}else if(filename.endsWith(".ppt")){
			strFormat = MIME_MS_POWERPOINT;
		}else if(filename.endsWith(".xls")){
			strFormat = MIME_MS_EXCEL;
		}else if(filename.endsWith(".docx")){
			strFormat = MIME_MS_WORD_XML;
		}else if(filename.endsWith(".pptx")){
			strFormat = MIME_MS_POWERPOINT_XML;
		}else if(filename.endsWith(".xlsx")){
			strFormat = MIME_MS_EXCEL_XML;
		}else if(filename.endsWith(".txt")){
			strFormat = MIME_TEXT;
		}else if(Config.HAS_PDF && filename.endsWith(".pdf")){
			strFormat = MIME_PDF;
		}
		return strFormat;
	}

	/**
	 * Downlaoad a file specified by the guid of that file.
	 */
	private void Download(){
		byte[] enByteData;
		String strErrorMessage;
		// Without a context the download ends silently; with a null guid nothing is sent either.
		if (mContext == null) {
			return;
		}
		strErrorMessage = mContext.getString(R.string.note_err_download);
		if(mDownloadGuid != null){
			try{
				// The whole resource body is loaded into memory before writing.
				enByteData = mNoteStore.getResourceData(mAuthToken, mDownloadGuid);
			}catch(EDAMUserException eue){
				String parameter = eue.getParameter();
				EDAMErrorCode errorCode = eue.getErrorCode();

				// Only specific parameter values get a specific message; other user errors keep
				// the generic download error.
				if(errorCode == EDAMErrorCode.BAD_DATA_FORMAT) {
					if (parameter.equals("Resource.guid")) {
						strErrorMessage = mContext.getString(R.string.note_err_guid_missing);
					}
				} else if (errorCode == EDAMErrorCode.PERMISSION_DENIED && parameter.equals("Resource.guid")) {
					strErrorMessage  = mContext.getString(R.string.note_err_resource_permission);
				}
				sendMessage(MSG_FAILED, ERR_EVERNOTE_DOWNLOAD, strErrorMessage);
				return;
			} catch (EDAMNotFoundException e) {
				strErrorMessage  = mContext.getString(R.string.note_err_resource_not_found);
				sendMessage(MSG_FAILED, ERR_EVERNOTE_DOWNLOAD, strErrorMessage);
				return;
			}catch (EDAMSystemException | TException tte) {
				sendMessage(MSG_FAILED, ERR_EVERNOTE_DOWNLOAD, strErrorMessage);
				return;
			}
			// Files are saved under a lifedocument directory on external storage; a failed mkdir
			// shows up later as a file creation error.
			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/lifedocument";
			File downloadDir = new File(sdcardPath);
			if(!downloadDir.exists()){
				downloadDir.mkdir();
			}		
			File resFile = new File(downloadDir, mFilename);
			// A file name such as "../x" resolves outside the directory and is rejected with the
			// generic download error.
			if(!isInsideDir(downloadDir, resFile)){
				sendMessage(MSG_FAILED, ERR_EVERNOTE_DOWNLOAD, strErrorMessage);
				return;
			}
			// An existing file of the same name is replaced.
			if(resFile.exists() == true){
				resFile.delete();
			}
			try {
				// If createNewFile returns false, nothing is written and no message is sent.
				if(resFile.createNewFile()!=false){
					OutputStream out = new FileOutputStream(resFile);
					try {
						out.write(enByteData);
					} finally {
						out.close();
					}
					// obj carries the absolute path of the saved file for the activity to open.
					sendMessage(NFLifeDocumentsActivity.MESSAGE_OPEN_FILE, resFile.getAbsolutePath());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				sendMessage(MSG_FAILED, ERR_EVERNOTE_DOWNLOAD, e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				sendMessage(MSG_FAILED, ERR_EVERNOTE_DOWNLOAD, e.getMessage());
			}
		}

	}

	/**
	 * Compares canonical paths and appends the separator so a sibling such as
	 * "/sdcard/lifedocument2/x" does not match the base "/sdcard/lifedocument"; the directory
	 * itself and any IOException give false.
	 */
	private static boolean isInsideDir(File dir, File file){
		try{
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + File.separator);
		}catch(IOException e){
			return false;
		}
	}

	/**
	 * Before uploading, create and get a new notebook for uploading into.
	 * Fixed notebook named "User Name" is put with new resorces here.
	 */
	private Notebook createDefaultNotebook() throws Exception{
		Notebook retNoteBook = null;
		List<Notebook> notebooks = mNoteStore.listNotebooks(mAuthToken);
		// Fallback to the first notebook; an empty notebook list throws here and aborts the
		// upload.
		retNoteBook = notebooks.get(0);
		for (Notebook notebook : notebooks) {

			// A notebook already named after the user is returned at once without creating one.
			if (notebook.getName().equals(mUsername + DEFAULT_SUFFIX)){
				retNoteBook = notebook;
				return retNoteBook;
			}
			// The default notebook replaces the first one as the fallback used if creation fails.
			if (notebook.isDefaultNotebook()) {
				retNoteBook = notebook;
			}
		}
		Notebook notebook = new Notebook();
		notebook.setName(mUsername  + DEFAULT_SUFFIX);
		try{
			mNoteStore.createNotebook(mAuthToken, notebook);
			retNoteBook = notebook;
		}catch(EDAMUserException error){
			// Creation errors are reported as partial failures and the fallback notebook is
			// returned, so the upload continues.
			String parameter = error.getParameter();
			EDAMErrorCode errorCode = error.getErrorCode();

			if (mContext != null) {
				if (EDAMErrorCode.BAD_DATA_FORMAT == errorCode && parameter.equals("Notebook.name")) {
					sendMessage(MSG_UPLOAD_PARTIAL_FAIL, mContext.getString(R.string.note_err_notebook_name));
				} else if (EDAMErrorCode.DATA_CONFLICT == errorCode && parameter.equals("Notebook.name")) {
					sendMessage(MSG_UPLOAD_PARTIAL_FAIL, mContext.getString(R.string.note_err_notebook_exist));
				} else if (EDAMErrorCode.LIMIT_REACHED == errorCode) {
					sendMessage(MSG_UPLOAD_PARTIAL_FAIL, mContext.getString(R.string.note_err_max_notebook));
				}
			}
		}catch (EDAMSystemException | TException e) {
		}
		return retNoteBook;
	}

	/**
	 * Requires SendNotification to have run, which happens only after the background switch.
	 */
	private void setNotificationText(String strMessage){
		mNotificationView.setTextViewText(R.id.bg_uploading_msg, strMessage);
		mNotiManager.notify(mCurrentViewID, mNotification);
	}

	/**
	 * Progress
	 */
	public void setNotificationProgress(int nProgress){
		// Percentage uses long math and Math.max against division by zero; e.g. 3,000,000 of
		// 12,000,000 bytes gives 25, clamped to at most 100.
		int nPercentage = (int)(nProgress * 100L / Math.max(mTotalSize, 1));
		if(nPercentage >= 100){
			nPercentage = 100;
		}

		// The bar's maximum was set to the total byte count, so the raw byte count is the progress
		// value.
		mNotificationView.setInt(R.id.bg_uploading_progress, "setProgress", nProgress);
		mNotificationView.setTextViewText(R.id.bg_uploading_per, Integer.toString(nPercentage) + " %");
		mNotificationView.setTextViewText(R.id.bg_uploading_size, String.format("%.2f MB", (float)nProgress/1048567) + " / " +
				String.format("%.2f MB", (float)mTotalSize/1048567));
		mNotiManager.notify(mCurrentViewID, mNotification);
	}

	private void SendNotification(){
		if(mContext!=null){
			// Builds a custom RemoteViews notification showing bar, percentage and sizes, starting
			// at 0.
			mNotiManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotification = new Notification(R.drawable.app_icon,
					mContext.getString(R.string.note_uploading),
					System.currentTimeMillis());

			mNotificationView = new RemoteViews( mContext.getPackageName(),
					R.layout.custom_notification );

			mNotificationView.setInt(R.id.bg_uploading_progress, "setMax", (int) mTotalSize);
			mNotificationView.setTextViewText(R.id.bg_uploading_per, "0 %");
			mNotificationView.setTextViewText(R.id.bg_uploading_size, "0.00 MB" + " / " +
					String.format("%.2f MB", (float)mTotalSize/1048567));
			mNotification.contentView = mNotificationView;

			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
			mNotification.contentIntent = contentIntent;
			// Takes the next id from the static counter and posts the notification.
			mCurrentViewID = mViewID++;
			mNotiManager.notify(mCurrentViewID, mNotification);
		}
	}


	/**
	 * Stops the worker loops, silences all further messages and marks the job complete so the
	 * timer task will not start background mode.
	 */
	synchronized public void  setCancel(){
		cancel = true;
		mBackgroundMode = BG_COMPLETE_BEFORE_BG;
	}

	/**
	 *  Upload a file specified.
	 */
	private void Upload() throws Exception{
		String strErrorMessage;
		if (mContext == null) {
			strErrorMessage = null;
		}else{
			// Base error text; specific reasons from the server are appended to it.
			strErrorMessage = mContext.getString(R.string.note_err_upload);
		}
		if (mUploadFileList != null) {
			int nUploadFileCount = 0;
			// Key under which DocViewer tracks this wrapper while the upload runs in the
			// background.
			long lDateID = System.currentTimeMillis();
			final EvernoteWrapper wrapper = this;

			// In order to activate the backround process, 
			// start timer to calculate elapsed time.
			// Enter backgroud mode after passing GOTO_BACKGROUND_TIMER time.
			TimerTask myTask = new TimerTask() {
				@Override
				public void run() {
					// The switch happens only if the upload is still in BG_READY, i.e. not
					// finished, failed or cancelled.
					if(mBackgroundMode == BG_READY){
						mBackgroundMode = BG_STARTED;
						sendMessage(MSG_GOTO_BACKGROUND);
						// Total is the sum of the file lengths of the whole list, used as the
						// notification bar maximum.
						mTotalSize = getTotalSize(mUploadFileList);
						SendNotification();
						DocViewer.addProgressWrapper(wrapper, lDateID);
					}
				}
			};
			Timer timer = new Timer();
			// One-shot timer; it is cancelled after the loop so it cannot fire after a normal end.
			timer.schedule(myTask, GOTO_BACKGROUND_TIMER);

			// Replaces mUsername with the account's user name, which names the target notebook.
			mUsername = EDAMUtil.getUserStoreClient(EVERNOTE_HOST, USER_AGENT).getUser(mAuthToken).getUsername();
			createDefaultNotebook();
			// Notes are created in the notebook returned here.
			Notebook notebook = createDefaultNotebook();

			// Cumulative bytes of successfully uploaded resources, used for progress.
			int nSize = 0;

			// Each supported file becomes one note holding one resource titled with the file name.
			for( String file : mUploadFileList ){
				Note note = new Note(); 
				note.setTitle(extractFileName(file));
				long lDate = System.currentTimeMillis();
				note.setCreated(lDate);
				note.setUpdated(lDate);

				note.setActive(true);
				note.setNotebookGuid(notebook.getGuid());
				String strType = CheckMimeType(file);
				if(strType != null){						 
					Resource resource = new Resource(); 
					// The content hash is read from the file stream and the stream is closed
					// before the resource is built.
					InputStream oInStream = new BufferedInputStream( new FileInputStream(file) );

					FileData oData = new FileData(com.evernote.android.edam.EDAMUtil.hash(oInStream), new File(file));
					oInStream.close();
					resource.setData(oData);
					resource.setMime(strType);
					ResourceAttributes resAttr = new ResourceAttributes(); 
					resAttr.setTimestamp(lDate);
					resAttr.setFileName(extractFileName(file));
					resource.setAttributes(resAttr); 
					note.addToResources(resource);

					//To display the also note body properly, you can include 
					//an en-media tag in your note's body content.

					String strBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"; 
					strBody += "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml.dtd\">\n"; 
					strBody += "<en-note>\n";

					strBody += "<en-media align=\"left\" border=\"0\" type=\"";
					strBody += strType;
					strBody += "\" hash=\"";
					strBody += bytesToHex(resource.getData().getBodyHash());

					strBody += "\"/>\n"; 
					strBody += "</en-note>"; 		
					note.setContent(strBody);		

					try{
						// If cancelled after creation, the new note is deleted and the method
						// returns at once, skipping the cleanup after the loop.
						Note oNote = mNoteStore.createNote(mAuthToken, note);
						if(cancel && oNote != null){
							// User cancels while uploading
							// So, delete note uploaded
							mNoteStore.deleteNote(mAuthToken, oNote.getGuid());
							return;
						}
					}catch (EDAMUserException eue) {
						// Known error code and parameter pairs append a specific reason to the
						// base message; others keep only the base text.
						String parameter = eue.getParameter();
						EDAMErrorCode errorCode = eue.getErrorCode();

						if (mContext != null) {
							if (EDAMErrorCode.BAD_DATA_FORMAT == errorCode) {
								if (parameter.equals("Notebook.name")) {
									strErrorMessage += mContext.getString(R.string.note_err_note_title);
								} else if (parameter.equals("Note.content")) {
									strErrorMessage += mContext.getString(R.string.note_err_note_content);
								} else if (parameter.equals("Resource.mime")) {
									strErrorMessage += mContext.getString(R.string.note_err_resource_mime);
								} else if (parameter.startsWith("NoteAttributes.") || parameter.startsWith("ResourceAttributes.")) {
									strErrorMessage += mContext.getString(R.string.note_err_resrouce);
								} else if (parameter.equals("Tag.name")) {
									strErrorMessage += mContext.getString(R.string.note_err_tagnames);
								}
							} else if (EDAMErrorCode.DATA_CONFLICT == errorCode) {
								if (parameter.equals("Note.deleted")) {
									strErrorMessage += mContext.getString(R.string.note_err_time_error);
								}
							} else if (EDAMErrorCode.DATA_REQUIRED == errorCode) {
								if (parameter.equals("Resource.data")) {
									strErrorMessage += mContext.getString(R.string.note_err_resource_body);
								}
							} else if (EDAMErrorCode.ENML_VALIDATION == errorCode) {
								strErrorMessage += mContext.getString(R.string.note_err_dtd);
							} else if (EDAMErrorCode.LIMIT_REACHED == errorCode) {
								if (parameter.equals("Note")) {
									strErrorMessage += mContext.getString(R.string.note_err_max_note);
								} else if (parameter.equals("Note.size")) {
									strErrorMessage += mContext.getString(R.string.note_err_note_size);
								} else if (parameter.equals("Note.resources")) {
									strErrorMessage += mContext.getString(R.string.note_err_max_resource_in_note);
								} else if (parameter.equals("Note.tagGuids")) {
									strErrorMessage += mContext.getString(R.string.note_err_max_tags);
								} else if (parameter.equals("Resource.data.size")) {
									strErrorMessage += mContext.getString(R.string.note_err_resource_size);
								} else if (parameter.startsWith("NoteAttribute.") || parameter.startsWith("ResourceAttribute.")) {
									strErrorMessage += mContext.getString(R.string.note_err_long_attribute);
								}
							} else if (EDAMErrorCode.PERMISSION_DENIED == errorCode) {
								if (parameter.equals("Note.notebookGuid")) {
									strErrorMessage += mContext.getString(R.string.note_err_note_owner);
								}
							} else if (EDAMErrorCode.QUOTA_REACHED == errorCode) {
								if (parameter.equals("Accounting.uploadLimit")) {
									strErrorMessage += mContext.getString(R.string.note_err_quota);
								}
							} else if (EDAMErrorCode.LIMIT_REACHED == errorCode && parameter.equals("Tag")) {
								strErrorMessage += mContext.getString(R.string.note_err_max_tag);
							}
						}

						// With several files a failure is reported and the base text reset before
						// the next file; with one file the loop ends and the detailed text is
						// reported as the final failure.
						if(mUploadFileList.size()>1){
							sendMessage(MSG_UPLOAD_PARTIAL_FAIL, strErrorMessage);
							strErrorMessage = (mContext == null ? null : mContext.getString(R.string.note_err_upload));
							continue;
						}else{
							break;
						}
					}  
					// Progress goes to the handler while in the foreground and to the notification
					// once in the background.
					nUploadFileCount++;
					nSize += resource.getData().getSize();

					if(mBackgroundMode == BG_READY){
						sendMessage(MSG_PROGRESS_UPLOAD, Integer.valueOf(nSize));
					}else if(mBackgroundMode == BG_STARTED){
						setNotificationProgress(nSize);
					}
				}				
			}

			// A detached wrapper removes itself from DocViewer's upload list.
			if(mContext == null){
				DocViewer.removeEverNoteUpload(this);
			}
			DocViewer.removeProgressWrapper(lDateID);
			timer.cancel();

			// One success is enough to report completion; e.g. 3 files with 1 failure give one
			// partial-fail toast and a finish reporting 2.
			if(nUploadFileCount > 0){
				if(mBackgroundMode == BG_READY){
					mBackgroundMode = BG_COMPLETE_BEFORE_BG;
					sendMessage(MSG_FINISH_UPLOAD);
				}else{
					// The completion text is set and the notification is then cancelled.
					if(mContext != null){
						setNotificationText(mContext.getString(R.string.note_completed));
					}
					sendMessage(MSG_FINISH_UPLOAD_BACKGROUND, Integer.valueOf(nUploadFileCount));
					mNotiManager.cancel(mCurrentViewID);
				}
			}else{
				// With several files that all failed, the final message is the generic one, since
				// each reason was already sent as a partial failure.
				if(mUploadFileList.size()>1 && mContext != null){
					strErrorMessage = mContext.getString(R.string.note_err_upload);
				}

				if(mBackgroundMode == BG_READY){
					mBackgroundMode = BG_COMPLETE_BEFORE_BG;
					sendMessage(MSG_FAILED, ERR_EVERNOTE_UPLOAD, strErrorMessage);
				}else{
					// Background failures update the notification text and also send the text to
					// the handler.
					setNotificationText(strErrorMessage);
					sendMessage(MSG_FAILED_UPLOAD_BACKGROUND, strErrorMessage);		
				}
			}
		}else{
			// A null file list fails at once with the base message.
			sendMessage(MSG_FAILED,ERR_EVERNOTE_UPLOAD, strErrorMessage);
		}
	}


	/**
	 * Extract the file name from the details of file into uploading. 
	 */
	public static String extractFileName(String fullPath){
		// Backslashes are turned into slashes first; e.g. "C:\docs\a.txt" gives "a.txt", a name
		// without slashes is returned whole, a trailing slash gives an empty string and null gives
		// null.
		String strReturnName = null;
		if (fullPath!=null) {
			String newPath = fullPath.replace('\\', '/');
			int iBegin = newPath.lastIndexOf("/");
			if (iBegin == -1) {
				iBegin = 0;
			} else {
				iBegin+=1;
			}
			strReturnName = newPath.substring(iBegin, newPath.length());
		}
		return strReturnName;
	}

	/**
	 * Send Wrappper Message
	 */
	private void sendMessage(int status) {
		// All three overloads drop the message when cancelled or when no handler is attached.
		if (cancel == false && mHandler != null) {
			Message msg = new Message();
			msg.what = status;
			mHandler.sendMessage(msg);
		}
	}

	private void sendMessage(int status, Object obj) {
		if (cancel == false && mHandler != null) {
			// obtainMessage takes a pooled message already targeted at the handler.
			Message msg = mHandler.obtainMessage(status);
			msg.what = status;
			msg.obj = obj;
			msg.sendToTarget();
		}
	}

	private void sendMessage(int status, int errorcode, Object obj) {
		if (cancel == false && mHandler != null) {
			Message msg = mHandler.obtainMessage(status);
			msg.what = status;
			// arg1 carries one of the ERR_ codes alongside the text in obj.
			msg.arg1= errorcode;
			msg.obj = obj;
			msg.sendToTarget();
		}
	}

	/**
	 * Reads the whole file into memory in 10 KB blocks and fills size, MD5 body hash and body of a
	 * new Data.
	 */
	private static Data readFileAsData(String fileName) throws Exception{
		FileInputStream in = new FileInputStream(fileName);
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

		byte[] block = new byte[10240];
		int len;
		while ((len = in.read(block)) >= 0) {
			byteOut.write(block, 0, len);
		}
		in.close();
		byte[] body = byteOut.toByteArray();

		Data data = new Data();
		data.setSize(body.length);
		data.setBodyHash(MessageDigest.getInstance("MD5").digest(body));
		data.setBody(body);
		return data;
	}


	/**
	 * Masks each byte to 0..255 to avoid sign extension and pads to two lowercase digits; e.g.
	 * bytes 0x0a and 0xff give "0aff".
	 */
	public static String bytesToHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for(byte b : data) {
			int intVal = b & 0xff;
			if(intVal < 0x10)
				sb.append("0");
			sb.append(Integer.toHexString(intVal));
		}
		return sb.toString();
	}	
	

	/**
	 * Get system date format pattern
	 */
	public static final String getSystemDateFormatPattern(Context context) {
	    // Combines the system time style and date format; e.g. "24" with "dd/MM/yyyy" gives "H:mm
	    // dd/MM/yyyy" and "12" gives "h:mm a dd/MM/yyyy".
	    String value = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
	    String value_time = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);

	    // Without a date format, or without a time style, the default pattern "hh:mm MMM dd, yyyy"
	    // is used; an unknown time style keeps the system date with "hh:mm".
	    if (value == null || value.equals("")) {
	      return DEFAULT_TIME_FORMAT+ " "+ DEFAULT_DATE_FORMAT;
	    }

	    if(value_time == null||value_time.equals(""))
	        return DEFAULT_TIME_FORMAT+ " "+ DEFAULT_DATE_FORMAT;

	    if("24".equals(value_time))
	      return "H:mm " + value;
	    else if("12".equals(value_time))
	      return "h:mm a " + value;

	    return DEFAULT_TIME_FORMAT+ " "+ value;
	  }	
	
	/**
	 * Get total size string
	 */
	public static String getTotalSizeString(List<String> uploadChkList) {
		
		// Comparisons are strict, so exactly 1024 bytes gives " 1024.00B" and 1,572,864 bytes
		// gives " 1.50MB"; the result starts with a space, and a missing file counts as 0 bytes.
		long nTotalSize = 0;
		for(String strFilename : uploadChkList){
			File file = new File(strFilename);
			nTotalSize += file.length();
		}

		if( nTotalSize > 1024*1024 ){
			return String.format(" %.2fMB", (float)nTotalSize / 1024 / 1024);
		}else if(nTotalSize > 1024){
			return String.format(" %.2fKB", (float)nTotalSize / 1024);
		}else{
			return String.format(" %.2fB", (float)nTotalSize);
		}

	}

	/**
	 * Get total size
	 */
	public static long getTotalSize(List<String> uploadChkList) {
		
		// Same sum as getTotalSizeString, without formatting.
		long nTotalSize = 0;
		for(String strFilename : uploadChkList){
			File file = new File(strFilename);
			nTotalSize += file.length();
		}

		return nTotalSize;

	}
	
	
	/**
	 * Function for UI
	 * Display Uploading
	 */
	public static void displayUploading(Context context, Message msg, ProgressDialog progress, DialogInterface.OnClickListener success_listener){
		// Meant to be called from the UI handler; codes not listed here, such as MSG_FAILED, are
		// ignored and must be handled by the caller.
		switch (msg.what) {
		// Uploading
		case MSG_FINISH_UPLOAD:
			// The dialog is dismissed before its OK button is set.
			progress.dismiss();
			progress.setButton(
				context.getString(R.string.ok),
				success_listener
			);
			Toast.makeText(
				context,
				context.getString(R.string.note_completed),
				Toast.LENGTH_LONG
			).show(); 
			break;
		case MSG_PROGRESS_UPLOAD:
			// obj must be the Integer byte count sent with MSG_PROGRESS_UPLOAD.
			progress.setProgress((Integer) msg.obj);
			break;
		case MSG_UPLOAD_PARTIAL_FAIL:
			Toast.makeText(context, (String)msg.obj, Toast.LENGTH_LONG).show(); 
			break;
		// The progress dialog closes because the notification takes over reporting.
		case MSG_GOTO_BACKGROUND:
			progress.dismiss();	
			Toast.makeText(
				context,
				context.getString(R.string.note_reason_background),
				Toast.LENGTH_LONG
			).show(); 
			break;
		case MSG_FINISH_UPLOAD_BACKGROUND:
			// Formats the uploaded file count into the completion text.
			Toast.makeText(context, String.format(context.getString(R.string.note_background_completed), 
					(Integer) msg.obj), Toast.LENGTH_LONG).show(); 
			break;
		case MSG_FAILED_UPLOAD_BACKGROUND:
			Toast.makeText(context, (String)msg.obj, Toast.LENGTH_LONG).show(); 
			break;
		default:
			break;
		}
	}
	
	/**
	 * Function for UI
	 * Display a failed initialization dialog
	 */
	public static void displayFailIedInit(Context context,
		Message msg, DialogInterface.OnClickListener success_listener
	){
		// Shows the message text from obj in a dialog the user can close only through its OK
		// button.
		AlertDialog.Builder builderTest = new AlertDialog.Builder(context);
		builderTest.setMessage((String)msg.obj)
			.setCancelable(false)
			.setPositiveButton(R.string.ok, success_listener);
		final Dialog dialog = builderTest.create();
		dialog.show();
	}

}
