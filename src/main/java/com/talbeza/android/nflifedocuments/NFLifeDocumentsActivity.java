/*
 * Lists documents either from a background scan of external storage or from an Evernote listing,
 * and opens the chosen one in DocViewerActivity or, for PDFs, in a separate viewer app found among
 * the installed launchers. Background workers (DirectoryScannerByType, DbScanner, EvernoteWrapper)
 * report through currentHandler, and handleMessage routes their messages to list display,
 * spinners, file opening and error dialogs. The full result is kept in mListFile and in static
 * per-tab caches on DocViewer, and a filter choice rebuilds a new DocBrowserAdapter from that
 * data. A selection mode, entered from the menu, lets rows be toggled for a batch upload or
 * delete. Opening files and the help menu only work after the license callback has set isLicensed.
 */
package com.talbeza.android.nflifedocuments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeza.android.nflifedocuments_pro.R;
import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.openintents.filemanager.util.MimeTypeParser;
import org.openintents.filemanager.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as its own FileFilter for the directory scanner (accept), as click listener for the title
 * and bottom buttons, as item listener of the filter dialog and as listener of the storage tabs,
 * so these four callbacks share the fields below.
 */
public class NFLifeDocumentsActivity extends ListActivity implements FileFilter, View.OnClickListener, DialogInterface.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * License client, created at the end of onCreate and released in onDestroy; its verdict
     * reaches MyLicenseCheckerCallback.
     */
    private LicenseChecker mChecker;
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    private static final String TAG = "Doc: " + "NFLifeDocumentsActivity";
    
    private static final String SAMSUNG_GALAXY_MODEL_PREFIX = "SHW";

    /**
     * Source of the rows shown; getListLocation derives it each time from the login state and the
     * checked tab rather than storing it.
     */
    private enum location {
        FROM_LOCAL,
        FROM_EVERNOTE
    }
    /**
     * Unfiltered rows of the last shown listing; type filters copy matching rows out of it and
     * never change it, so switching back to all restores every row.
     */
    private List<DocBrowserIconifiedText> mListFile = new ArrayList<DocBrowserIconifiedText>();
    private Context mContext;
    private Resources mResource;
    /**
     * Root of external storage, set by loadSdCardPath; the first scan, the rescan after a delete
     * and a local tab switch without a cache all start here.
     */
    private String mSdCardPath = "";
    private MimeTypes mMimeTypes;
    /**
     * Adapter currently bound to the list. It is replaced, not updated, on each listing or filter
     * change, so state set on it (filter code, selection mode) must be applied after the
     * replacement.
     */
    private DocBrowserAdapter mDocBrowserAdapter = null;
    private TextView mTitleText;
    private TextView mEmptyText;
    private ListView mListView;
    private LinearLayout mTitle;
    private Dialog mFilterDialog;
    /**
     * Spinner for scans and downloads; each dismissal of it in this class is followed by a fresh
     * instance, so later setMessage and show calls act on a new dialog.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Upload dialog, which EvernoteWrapper.displayUploading is handed for every message that
     * reaches handleMessage.
     */
    private ProgressDialog mProgressHDialog = null;

    /**
     * Running local scan, or null; cleared when its result is shown, and asked to stop through its
     * cancel flag before any new load.
     */
    private DirectoryScannerByType mDirectoryScanner;

    private EvernoteWrapper mEvernoteWrapper;
    private ImageView mTitleImageView;
    /**
     * Directories the scanner skips, keyed by absolute path; static, so all instances share one
     * map and the constructor's repeated puts only overwrite the same keys.
     */
    private static HashMap<String, Boolean> m_oHashSkipDirMap = new HashMap<String, Boolean>();
    /**
     * Directory names skipped wherever they occur, matched against the last path element only.
     */
    private static HashMap<String, Boolean> m_oHashDefaultSkip = new HashMap<String, Boolean>();

    /**
     * Document type requested by the launching intent; accept() compares each file's DocViewer
     * type with it, and 14 (15 with PDF support) stands for every known type.
     */
    private int mFileType;

    /**
     * Code of the active list filter: 6 all, 7 recently used, 2 word, 3 excel, 4 ppt, 5 text, 1
     * pdf. updateListViewWithFilter and select or unselect all read it, and the adapter receives
     * it through setFilter.
     */
    private int filter = 6;
    private RadioGroup mStorageLocation;
    private LinearLayout mBottomLayout;
    private Button mBottomButton;
    private Button mBottomButton1;
    private boolean isLicensed = false;
    /**
     * Paths picked for the pending upload or delete, captured when the bottom button is pressed so
     * the confirmation callback works on that snapshot.
     */
    private List<String> mSelectedFileList;
    /**
     * Holds "upload", "delete" or is empty; decides which bottom button the selection mode enables
     * and shows.
     */
    private String selectedMenu = "";
    private TextView mMenuTitleText;

    /**
     * True while the Evernote tab is active; static, so it outlives this instance until onDestroy
     * resets it, and it picks which DocViewer cache a shown listing is stored in.
     */
    public static boolean m_bEverNoteMode = false;

    /**
     * Intent extra keys; this activity reads EXTRA_FILE_TYPE from its own intent and puts the
     * browse mode, file type and downloaded flag into intents for DocViewerActivity.
     */
    public static final String EXTRA_BROWSE_MODE = "browse_mode";
    public static final String BM_FLAT = "flat";
    public static final String BM_HIERARCHY = "hierarchy";
    public static final String EXTRA_FILE_TYPE = "file_type";
    public static final String EXTRA_DOWNLOADED_FILE = "downloaded_file";


    /**
     * Keeps the recently used list: entries are added on open, removed on delete, saved in onStop
     * and served by the recent filter.
     */
    private DbScanner mDbScanner;

    /**
     * Codes sent to currentHandler; handleMessage also handles the EvernoteWrapper codes.
     */
    public final static int MESSAGE_SHOW_DIRECTORY_CONTENTS = 500;
    public final static int MESSAGE_SET_PROGRESS = 501;
    public final static int MESSAGE_SHOW_DB_CONTENTS = 600;
    public final static int MESSAGE_OPEN_FILE = 700;

    /**
     * Preference key for the last opened local file; openFile writes it and getInitialPath reads
     * back its parent directory.
     */
    private static final String KEY_LAST_FILE = "last_file";
    private DocBrowserDb docbrowserDb;
    private boolean deletedMode;
    private NFLifeEula mDocViewerEula;
    /**
     * When a requested path equals this value, openFile finishes the activity instead of opening
     * the file.
     */
    private String currentFile;
    public static final String EXTRA_DELETE_MODE = "delete_mode";

    /**
     * Created on the UI thread in onCreate, so messages that worker threads send to it are handled
     * on the UI thread.
     */
    private Handler currentHandler;
    /**
     * Passed as EXTRA_DOWNLOADED_FILE when a downloaded note attachment is opened.
     */
    private boolean isDownloadedFile = true;
    /**
     * Positions in the filter dialog's single-choice list; onClick(DialogInterface, int) receives
     * them as whichButton and maps each to a filter code.
     */
    private static final int DIALOG_SELECT_ALL = 0;
    private static final int DIALOG_SELECT_RECENT_USED = 1;
    private static final int DIALOG_SELECT_WORD = 2;
    private static final int DIALOG_SELECT_EXCEL = 3;
    private static final int DIALOG_SELECT_PPT = 4;
    private static final int DIALOG_SELECT_TEXT = 5;
    private static final int DIALOG_SELECT_PDF = 6;

    /**
     * Launcher component of the external PDF viewer, set by checkIBunkoInstalled and used as the
     * explicit target of every PDF view intent here.
     */
    private ComponentName componentName = null;
    /**
     * Filter labels with the PDF entry appended, built only when that entry is offered.
     */
    private String[] filterName = null;

    /**
     * Shows the EULA when it is not yet accepted. Accepting stores the flag through a fresh
     * NFLifeEula; a failure there, or declining, finishes the activity. Called from onResume, so
     * the dialog comes back after onPause dismisses it.
     */
    private void checkEula() {
        if (!mDocViewerEula.isAccepted()) {
            mDocViewerEula.show(false, null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                NFLifeEula eula = new NFLifeEula(getApplicationContext());
                                eula.setAccepted(true);
                            } catch (Exception e) {
                                finish();
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Fills the shared skip maps with the data and Android folders of the storage root and of two
     * card mount points below it, plus the LOST.DIR name.
     */
    public NFLifeDocumentsActivity() {
        m_oHashSkipDirMap.put("/mnt/sdcard/Android", true);
        m_oHashSkipDirMap.put("/mnt/sdcard/data", true);
        m_oHashSkipDirMap.put("/mnt/sdcard/external_sd/data", true);
        m_oHashSkipDirMap.put("/mnt/sdcard/external_sd/Android", true);
        m_oHashSkipDirMap.put("/mnt/sdcard/sd/data", true);
        m_oHashSkipDirMap.put("/mnt/sdcard/sd/Android", true);
        m_oHashDefaultSkip.put("LOST.DIR", true);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Completes a pending Evernote sign-in before the tab visibility is decided from the login
        // state further down.
        EvernoteWrapper.completeAuthentication(this);
        mContext = this;
        mResource = mContext.getResources();
        // Without the EULA helper the activity finishes, though the rest of onCreate still runs.
        try {
            mDocViewerEula = new NFLifeEula(this);
        } catch (Exception e) {
            finish();
        }
        // Paired with the unregister call in onDestroy.
        TimeLimitation.register(this);
        // Forwards worker messages to handleMessage on the UI thread.
        this.currentHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                NFLifeDocumentsActivity.this.handleMessage(msg);
            }
        };
        // Both tab caches are static on DocViewer; clearing them makes this instance load fresh
        // instead of showing a listing left by an earlier instance.
        DocViewer.m_oEvernoteContent = null;
        DocViewer.m_oLocalContent = null;
        // The platform requires window features to be requested before setContentView.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.docbrowser_list);
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setDividerHeight(0);
        mEmptyText = (TextView) findViewById(R.id.empty_text);
        mTitleImageView = (ImageView) findViewById(R.id.docbrowser_title_arrow);
        mTitleText = (TextView) findViewById(R.id.docbrowser_title_text);
        mTitleText.setOnClickListener(this);
        mTitle = (LinearLayout) findViewById(R.id.docbrowser_title);
        // Building the filter dialog runs checkIBunkoInstalled, which sets Config.HAS_PDF; the
        // default file type below reads that flag, so this call has to come first.
        mFilterDialog = this.onCreateFilterDialog(0);
        this.mProgressDialog = new ProgressDialog(this);
        this.mProgressDialog.setMessage(this.getString(R.string.docbrowser_operating));
        this.mProgressDialog.setIndeterminate(true);
        this.mProgressHDialog = new ProgressDialog(this);
        mStorageLocation = (RadioGroup) findViewById(R.id.storage_location);
        mStorageLocation.setOnCheckedChangeListener(this);
        mBottomLayout = (LinearLayout) findViewById(R.id.listview_bottom);
        mBottomButton = (Button) findViewById(R.id.listview_bottom_btn);
        mBottomButton1 = (Button) findViewById(R.id.listview_bottom_btn1);
        mBottomButton.setOnClickListener(this);
        mBottomButton1.setOnClickListener(this);
        // Both bottom buttons start hidden; each call also sets the tab visibility from the login
        // state.
        setVisibleBottomButton(false, "upload");
        setVisibleBottomButton(false, "delete");
        mMenuTitleText = (TextView) findViewById(R.id.docbrowser_title_menu_text);
        mMenuTitleText.setVisibility(View.GONE);
        getListView().setEmptyView(findViewById(R.id.empty));
        getListView().setTextFilterEnabled(true);
        getListView().requestFocus();
        getListView().requestFocusFromTouch();
        // The mime table must exist before the first scan, which receives mMimeTypes.
        this.loadMimeTypes();
        this.loadSdCardPath();
        Intent i = getIntent();
        // Default is the all-documents code, 14, or 15 once PDF support is detected. Example: with
        // the PDF viewer installed and no extra in the intent, mFileType becomes 15 and accept()
        // keeps every file of a known type.
        int defaultFileType = 14;
        if (Config.HAS_PDF) {
            defaultFileType += 1;
        }
        // An explicit EXTRA_FILE_TYPE narrows the scan to that one DocViewer type.
        mFileType = i.getIntExtra(EXTRA_FILE_TYPE, defaultFileType);
        docbrowserDb = new DocBrowserDb(this);
        setVisibleStorageLocationButton(EvernoteWrapper.isLoggedIn(this));
        // Starts loading the storage root; browseTo rescans only when the current tab resolves to
        // local.
        browseTo(mSdCardPath);
        // The device id and package name, together with SALT, tie the policy's stored license data
        // to this device and app.
        String deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        mChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(),
                deviceId)), BASE64_PUBLIC_KEY);
        // Runs asynchronously; until a callback sets isLicensed, openFile and the help menu do
        // nothing.
        doCheck();
    }

    private void doCheck() {
        mChecker.checkAccess(mLicenseCheckerCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TimeLimitation.unregister(this);
        // Setting a worker's cancel flag asks it to stop; the references are then dropped.
        if (mDirectoryScanner != null) {
            mDirectoryScanner.cancel = true;
        }
        mDirectoryScanner = null;
        if (mEvernoteWrapper != null) {
            mEvernoteWrapper.cancel = true;
        }
        mEvernoteWrapper = null;
        mDbScanner = null;
        // Evernote mode and its cache are static, so they are reset here; otherwise a later
        // instance would inherit Evernote mode.
        if (NFLifeDocumentsActivity.m_bEverNoteMode) {
            NFLifeDocumentsActivity.m_bEverNoteMode = false;
            DocViewer.m_oEvernoteContent = null;
        }
        if (mChecker != null) {
            mChecker.onDestroy();
            mChecker = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes a sign-in on return to the activity, then shows or hides the tabs to match the
        // login state.
        if (!EvernoteWrapper.isLoggedIn(this)) {
            EvernoteWrapper.completeAuthentication(this);
        }
        setVisibleStorageLocationButton(EvernoteWrapper.isLoggedIn(this));
        checkEula();
        // DocViewer can flag a refresh along with a deleted path; the path leaves the recent list,
        // the filter dialog resets to all, and the current tab reloads only if its cache has been
        // cleared.
        if (DocViewer.isRefreshList()) {
            mDbScanner.deleteDocBrowserDb(DocViewer.getDeletedFilePath());
            DocViewer.setRefreshList(false, null);
            mFilterDialog = this.onCreateFilterDialog(0);
            if(m_bEverNoteMode) {
                if(DocViewer.m_oEvernoteContent == null) {
                    refreshEvernoteList();
                }
            }else {
                if(DocViewer.m_oLocalContent == null) {
                    browseTo(mSdCardPath);
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Dialogs are dismissed so none stays attached to a paused window; the EULA comes back
        // through checkEula in onResume.
        super.onPause();
        if (mDocViewerEula != null) {
            mDocViewerEula.dismiss();
        }
        if (this.mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = new ProgressDialog(this);
        }
        if (this.mFilterDialog != null) {
            mFilterDialog.dismiss();
        }
        if (this.mProgressHDialog != null) {
            mProgressHDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The recent list is saved on every stop, not only when the activity is destroyed.
        this.saveRecentUsed();
    }

    private void saveRecentUsed() {
        if (this.mDbScanner != null) {
            this.mDbScanner.saveDocBrowserDb();
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // In selection mode a tap toggles the row and enables the current menu's bottom button
        // only while at least one row is selected. Example: deselecting the last selected row
        // gives a count of 0, so the delete button is disabled and greyed with 0xff999999.
        super.onListItemClick(listView, view, position, id);
        if (this.mDocBrowserAdapter != null) {
            DocBrowserIconifiedText o = (DocBrowserIconifiedText) this.mDocBrowserAdapter.getItem(position);
            if (mDocBrowserAdapter.isSelectedMode()) {
                Log.i("Evernote", "changed" + (o.getSelected() ? "unselected" : "selected"));
                o.setSelected(!o.getSelected());
                mDocBrowserAdapter.notifyDataSetChanged();
                if (selectedMenu == "upload") {
                    mBottomButton.setEnabled(mDocBrowserAdapter.getSelectedCount() > 0 ? true : false);
                    mBottomButton.setTextColor(mDocBrowserAdapter.getSelectedCount() > 0 ? Color.WHITE : 0xff999999);
                } else if (selectedMenu == "delete") {
                    mBottomButton1.setEnabled(mDocBrowserAdapter.getSelectedCount() > 0 ? true : false);
                    mBottomButton1.setTextColor(mDocBrowserAdapter.getSelectedCount() > 0 ? Color.WHITE : 0xff999999);
                }
            } else {
                // For a PDF the toast is posted, then the UI thread sleeps one second before the
                // viewer is launched.
                if (Config.HAS_PDF) {
                    if (o.getPath().endsWith(".pdf")) {
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.launch_ibunko), Toast.LENGTH_LONG).show();
                            }
                        });
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                }
                // On the Evernote tab the path is a note id, or an EV* recent-list path, with the
                // title passed alongside; on the local tab browseTo decides between rescanning a
                // folder and opening a file.
                if (this.getListLocation() == location.FROM_EVERNOTE) {
                    this.openFile(o.getPath(), o.getText());
                    isDownloadedFile = true;
                } else {
                    this.browseTo(o.getPath());
                }
            }
        }
    }

    /**
     * Ends an upload: closes the upload dialog, rebuilds the list under the current filter, and
     * hides the current menu's bottom button, which also brings the tabs back.
     */
    private void exitUpload() {
        this.mProgressHDialog.dismiss();
        updateListViewWithFilter();
        if (selectedMenu == "upload") {
            setVisibleBottomButton(false, "upload");
        } else if (selectedMenu == "delete") {
            setVisibleBottomButton(false, "delete");
        }
    }

    private void handleMessage(Message message) {
        // Every message is first passed to EvernoteWrapper.displayUploading with the upload dialog
        // and an OK handler that ends the upload; the switch then handles the codes this activity
        // knows, and other codes get nothing more.
        EvernoteWrapper.displayUploading(mContext, message, mProgressHDialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                exitUpload();
                Log.i("Evernote", "[Upload]-click ok button");
            }
        });
        switch (message.what) {
            // MSG_GOTO_BACKGROUND is handled exactly like the end of an upload.
            case EvernoteWrapper.MSG_GOTO_BACKGROUND:
                exitUpload();
                break;
            case MESSAGE_SHOW_DIRECTORY_CONTENTS:
                this.showDirectoryContents((DocBrowserDirectoryContents) message.obj);
                break;
            case MESSAGE_SET_PROGRESS:
                this.setProgress(message.arg1, message.arg2);
                break;
            case MESSAGE_OPEN_FILE:
                // obj holds the local path of a downloaded attachment; a PDF goes to the external
                // viewer and the break leaves the switch, while any other type opens in
                // DocViewerActivity marked with isDownloadedFile.
                this.mProgressDialog.dismiss();
                this.mProgressDialog = new ProgressDialog(this);
                String evernoteFile = (String) message.obj;
                if (Config.HAS_PDF) {
                    if (evernoteFile.endsWith(".pdf")) {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.launch_ibunko), Toast.LENGTH_LONG).show();
                        Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setComponent(componentName);
                        in.setDataAndType(Uri.parse((String) message.obj), "application/pdf");
                        in.putExtra("NotRegisterToShelf", true);
                        startActivity(in);
                        break;
                    }
                }
                Intent i = new Intent(this, DocViewerActivity.class);
                i.setData(Uri.parse((String) message.obj));
                i.putExtra(EXTRA_BROWSE_MODE, BM_FLAT);
                i.putExtra(EXTRA_FILE_TYPE,
                        DocViewer.getFileType((String) message.obj));
                i.putExtra(EXTRA_DOWNLOADED_FILE, isDownloadedFile);
                this.startActivity(i);
                break;
                case EvernoteWrapper.MSG_FAILED:
                    // Both dialogs are closed and replaced before the failure dialog appears; its
                    // OK button does nothing further.
                    this.mProgressDialog.dismiss();
                    this.mProgressDialog = new ProgressDialog(this);
                    this.mProgressHDialog.dismiss();
                    this.mProgressHDialog = new ProgressDialog(this);
                    EvernoteWrapper.displayFailIedInit(mContext, message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    break;
        }
    }

    private void setProgress(int progress, int max) {
        // Shows the indeterminate spinner only once the EULA is accepted; BadTokenException,
        // raised when the window token is no longer valid, and IllegalStateException are only
        // logged.
        if (this.mDocViewerEula.isAccepted()) {
            try {
                this.mProgressDialog.setMessage(this.getString(R.string.docbrowser_operating));
                this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.mProgressDialog.show();
            }
            catch (WindowManager.BadTokenException e) {
                Log.d("Doc", "Doc: exception " + e.toString());
            } catch (IllegalStateException e) {
                Log.d("Doc", "Doc: exception " + e.toString());
            }
        }
    }

    /**
     * Scan result from the directory scanner or Evernote list. The scanner reference is cleared
     * because that scan is done. listFile becomes the unfiltered base that every filter in
     * onClick(DialogInterface, int) works from. The whole listing is shown, so the filter and the
     * title say "all", as the reset filter dialog does. The result is cached per tab so that
     * switching tabs can skip a rescan.
     */
    private void showDirectoryContents(DocBrowserDirectoryContents directoryContents) {
        this.mDirectoryScanner = null;
        this.mListFile = directoryContents.listFile;
        this.filter = 6;
        this.mTitleText.setText(R.string.docbrowser_title_all);
        this.mDocBrowserAdapter = new DocBrowserAdapter(this);
        this.mDocBrowserAdapter.setListItems(mListFile);
        this.setListAdapter(mDocBrowserAdapter);
        this.getListView().setTextFilterEnabled(true);
        ((LinearLayout) findViewById(R.id.splash)).setVisibility(View.GONE);
        ((FrameLayout) findViewById(R.id.docbrowser_list)).setVisibility(View.VISIBLE);
        this.mTitle.setVisibility(View.VISIBLE);
        this.mEmptyText.setVisibility(View.VISIBLE);
        this.getListView().requestFocus();
        // Closes the spinner shown while the load ran.
        this.mProgressDialog.dismiss();
        this.mProgressDialog = new ProgressDialog(this);
        if(m_bEverNoteMode) {
            DocViewer.m_oEvernoteContent = directoryContents;
        }else {
            DocViewer.m_oLocalContent = directoryContents;
        }
    }

    /**
     * Binds a fresh adapter over the given rows; a filter or selection mode set on the old adapter
     * is not carried over, which is why onClick(DialogInterface, int) and setSelectedMode apply
     * theirs afterwards.
     */
    private void updateListView(List<DocBrowserIconifiedText> listFile) {
        this.mDocBrowserAdapter = new DocBrowserAdapter(this);
        this.mDocBrowserAdapter.setListItems(listFile);
        this.setListAdapter(mDocBrowserAdapter);
    }

    private void loadMimeTypes() {
        // Parses the mimetypes XML resource into mMimeTypes; a parse or read failure is rethrown
        // as RuntimeException, and the parser is closed either way.
        MimeTypeParser mtp = new MimeTypeParser();
        XmlResourceParser in = this.getResources().getXml(R.xml.mimetypes);

        try {
            this.mMimeTypes = mtp.fromXmlResource(in);
        } catch (XmlPullParserException e) {
            Log.e(TAG, "PreselectedChannelsActivity: XmlPullParserException", e);
            throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
        } catch (IOException e) {
            Log.e(TAG, "PreselectedChannelsActivity: IOException", e);
            throw new RuntimeException("PreselectedChannelsActivity: IOException");
        } finally {
            in.close();
        }
    }

    private void loadSdCardPath() {
        // Uses the platform's primary external storage root.
        this.mSdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private void browseTo(String strPath) {
        // Null paths are ignored. On the local tab a directory is rescanned and anything else is
        // opened; on the Evernote tab the string goes straight to openFile(String).
        if (strPath != null) {
            if (getListLocation() == location.FROM_LOCAL) {
                File aDirectory = new File(strPath);
                if (aDirectory.isDirectory()) {
                    this.refreshLocalList(aDirectory);
                } else {
                    this.openFile(aDirectory.getAbsolutePath());
                }
            } else {
                this.openFile(strPath);
            }
        }
    }

    private void refreshList() {
        // Clears the list and hides the empty text so neither stale rows nor the empty message
        // show while the new load runs.
        this.mEmptyText.setVisibility(View.GONE);
        this.mProgressDialog.dismiss();
        this.mProgressDialog = new ProgressDialog(this);
        this.setListAdapter(null);
    }

    private void refreshLocalList(File browseto) {
        // Both loaders are asked to stop before the new ones start; a new DbScanner is started on
        // each call as well, for the recent list.
        this.stopRefreshLocalList();
        this.stopEvernoteList();
        this.refreshList();
        // The scanner filters entries through accept(), reached via getFilter().
        this.mDirectoryScanner = new DirectoryScannerByType(browseto, this, currentHandler, mMimeTypes, this.getFilter());
        this.mDirectoryScanner.start();
        this.mDbScanner = new DbScanner(this, currentHandler, docbrowserDb, mMimeTypes);
        this.mDbScanner.start();
    }

    private void stopRefreshLocalList() {
        if (this.mDirectoryScanner != null) {
            this.mDirectoryScanner.cancel = true;
        }
    }

    /**
     * Unlike stopRefreshLocalList, this also drops the reference to the worker.
     */
    private void stopEvernoteList() {
        if (this.mEvernoteWrapper != null) {
            this.mEvernoteWrapper.cancel = true;
        }
        this.mEvernoteWrapper = null;
    }

    private void refreshEvernoteList() {
        this.stopRefreshLocalList();
        this.stopEvernoteList();
        this.refreshList();
        // Shows the spinner, then starts a GETLIST worker whose result comes back through
        // currentHandler.
        this.mProgressDialog.setMessage(this.getString(R.string.docbrowser_operating));
        this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.mProgressDialog.show();
        mEvernoteWrapper = new EvernoteWrapper(this, currentHandler, EvernoteWrapper.WrapperMode.GETLIST);
        mEvernoteWrapper.start();
    }

    protected void openFile(String strPath) {
        // Nothing opens until licensed. A PDF with viewer support goes to the external viewer and
        // leaves KEY_LAST_FILE alone; any other file is saved as the last file and opened flat in
        // DocViewerActivity with its DocViewer type.
        if (currentFile != null && currentFile.equals(strPath)) {
            this.finish();
        } else if (isLicensed) {
            if (Config.HAS_PDF) {
                if (strPath.endsWith(".pdf")) {
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setComponent(componentName);
                    in.setDataAndType(Uri.parse(strPath), "application/pdf");
                    in.putExtra("NotRegisterToShelf", true);
                    startActivity(in);
                } else {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putString(KEY_LAST_FILE, strPath);
                    editor.commit();
                    Intent i = new Intent(this, DocViewerActivity.class);
                    i.setData(Uri.parse(strPath));
                    i.putExtra(EXTRA_BROWSE_MODE, BM_FLAT);
                    i.putExtra(EXTRA_FILE_TYPE, DocViewer.getFileType(strPath));
                    this.startActivity(i);
                }
            } else {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putString(KEY_LAST_FILE, strPath);
                editor.commit();
                Intent i = new Intent(this, DocViewerActivity.class);
                i.setData(Uri.parse(strPath));
                i.putExtra(EXTRA_BROWSE_MODE, BM_FLAT);
                i.putExtra(EXTRA_FILE_TYPE, DocViewer.getFileType(strPath));
                this.startActivity(i);
            }
            // Recorded in the recent list after the launch, for PDFs too.
            mDbScanner.addItem(strPath);
        }
    }

    /**
     * Starts a DOWNLOAD worker for the note attachment and records the note in the recent list;
     * nothing happens until licensed.
     */
    protected void openFile(String note_id, String title) {
        if (isLicensed) {
            // A recent-list entry ends with its title, so the id is cut out between '*' and the
            // first '/'. Example: "EV*abc/report.doc" with title "report.doc" gives indexOf('*') 2
            // and indexOf('/') 6, so note_id becomes "abc".
            if (note_id.endsWith(title)) {
                note_id = note_id.substring(note_id.indexOf('*')+1, note_id.indexOf("/"));
            }
            this.mProgressDialog.setMessage(this.getString(R.string.docbrowser_downloading));
            this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.mProgressDialog.show();
            mEvernoteWrapper = new EvernoteWrapper(this, currentHandler, EvernoteWrapper.WrapperMode.DOWNLOAD, title, note_id);
            mEvernoteWrapper.start();
            // The recent entry uses the EV* form that the branch above parses back.
            String strPath = "EV*" + note_id + "/" + title;
            this.mDbScanner.addItem(strPath);
        }
    }

    /**
     * The activity itself is the scanner's filter; see accept().
     */
    protected FileFilter getFilter() {
        return this;
    }

    protected String getInitialPath() {
        // Returns the parent folder of the last opened local file, or null when none was stored.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String path = settings.getString(KEY_LAST_FILE, null);
        return path != null ? new File(path).getParent() : null;
    }

    @Override
    public boolean accept(File file) {
        // Directories pass unless hidden (name starts with a dot), listed by absolute path in
        // m_oHashSkipDirMap, or named in m_oHashDefaultSkip. Files pass by type: under the
        // all-documents code any type but FILE_TYPE_OTHER, otherwise only an exact match with
        // mFileType.
        boolean res = true;
        if (file.isDirectory()) {
            boolean skip = false;
            if (file.getName().startsWith(".")) {
                skip = true;
            }
            else if (m_oHashSkipDirMap.get(file.getAbsolutePath()) != null) {
                skip = true;
            }
            else if (m_oHashDefaultSkip.get(file.getName()) != null) {
                skip = true;
            }
            if (skip) {
                res = false;
            }
        } else {
            // Default file type (all documents) is 14, or 15 when PDF is supported
            int allFileType = 14;
            // HAS_PDF is read on every call, so the all-documents code follows the latest
            // checkIBunkoInstalled result.
            if (Config.HAS_PDF) {
                allFileType += 1;
            }
            if (this.mFileType == allFileType) {
                if (DocViewer.getFileType(file.getAbsolutePath()) == DocViewer.FILE_TYPE_OTHER) {
                    res = false;
                }
            }
            else {
                if (DocViewer.getFileType(file.getAbsolutePath()) != this.mFileType) {
                    res = false;
                }
            }
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        // The title text opens the filter dialog; the two bottom buttons act on the selected rows
        // and do nothing before a listing exists.
        if (v.getId() == R.id.docbrowser_title_text) {
            mFilterDialog.show();
        } else if (v.getId() == R.id.listview_bottom_btn) {
            if (mDocBrowserAdapter == null)
                return;
            mSelectedFileList = mDocBrowserAdapter.selectedFiles();
            if (mSelectedFileList.size() > 0) {
                // The message is upload_confirmation formatted with the count, followed by the
                // total size of the selected files.
                String strTitle = String.format(mResource.getString(R.string.upload_confirmation), mSelectedFileList.size());
                strTitle += EvernoteWrapper.getTotalSizeString(mSelectedFileList);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(strTitle)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                mProgressHDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                mProgressHDialog.setMessage(mResource.getString(R.string.note_uploading));
                                // The dialog's maximum is the total size cast to int; its cancel
                                // button closes it and sets the worker's cancel flag.
                                mProgressHDialog.setMax((int) EvernoteWrapper.getTotalSize(mSelectedFileList));
                                mProgressHDialog.setButton(mResource.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mProgressHDialog.dismiss();
                                        if (mEvernoteWrapper != null) {
                                            mEvernoteWrapper.cancel = true;
                                        }
                                    }
                                });
                                mProgressHDialog.show();
                                // Progress and completion come back through currentHandler into
                                // handleMessage.
                                mEvernoteWrapper = new EvernoteWrapper(mContext, currentHandler, EvernoteWrapper.WrapperMode.UPLOAD, mSelectedFileList);
                                mEvernoteWrapper.start();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
            }
        } else if (v.getId() == R.id.listview_bottom_btn1) {
            if (mDocBrowserAdapter == null)
                return;
            // Each selected file is removed from the recent list and then deleted; a failed delete
            // is not reported. The filter dialog and the filter are then reset to "all", selection
            // mode ends, and the storage root is rescanned.
            mSelectedFileList = mDocBrowserAdapter.selectedFiles();
            for (int i = 0; i < mSelectedFileList.size(); i++) {
                mDbScanner.deleteDocBrowserDb(mSelectedFileList.get(i));
                File file = new File(mSelectedFileList.get(i));
                file.delete();
            }
            mFilterDialog = this.onCreateFilterDialog(0);
            filter = 6;
            setSelectedMode(false, selectedMenu);
            File aDirectory = new File(mSdCardPath);
            this.refreshLocalList(aDirectory);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Applies a filter choice: a type filter copies the rows of mListFile whose path ends with
        // that type's extensions into a new adapter, all shows mListFile and recent shows the
        // current tab's DbScanner list. Also called with a null dialog by
        // updateListViewWithFilter.
        List<DocBrowserIconifiedText> filteredListFile = new ArrayList<DocBrowserIconifiedText>();
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (whichButton) {
            case DIALOG_SELECT_ALL:
                filter = 6;
                mTitleText.setText(R.string.docbrowser_title_all);
                this.updateListView(mListFile);
                break;
            case DIALOG_SELECT_RECENT_USED:
                filter = 7;
                mTitleText.setText(R.string.docbrowser_title_recentused);
                if(m_bEverNoteMode) {
                    this.updateListView(mDbScanner.getEverNoteList());
                }else {
                    this.updateListView(mDbScanner.getList());
                }
                break;
            case DIALOG_SELECT_WORD:
                filter = 2;
                mTitleText.setText(R.string.docbrowser_title_word);
                // Matching is by case-sensitive suffix, so "A.DOC" is not listed under word.
                for(int i = 0; i < mListFile.size(); i++) {
                    if(mListFile.get(i).getPath().endsWith(".doc") || mListFile.get(i).getPath().endsWith(".docx")) {
                        filteredListFile.add(mListFile.get(i));
                    }
                }
                this.updateListView(filteredListFile);
                break;
            case DIALOG_SELECT_EXCEL:
                filter = 3;
                mTitleText.setText(R.string.docbrowser_title_excel);
                for(int i = 0; i < mListFile.size(); i++) {
                    if(mListFile.get(i).getPath().endsWith(".xls") || mListFile.get(i).getPath().endsWith(".xlsx")) {
                        filteredListFile.add(mListFile.get(i));
                    }
                }
                this.updateListView(filteredListFile);
                break;
            case DIALOG_SELECT_PPT:
                filter = 4;
                mTitleText.setText(R.string.docbrowser_title_ppt);
                for(int i = 0; i < mListFile.size(); i++) {
                    if(mListFile.get(i).getPath().endsWith(".ppt") || mListFile.get(i).getPath().endsWith(".pptx")) {
                        filteredListFile.add(mListFile.get(i));
                    }
                }
                this.updateListView(filteredListFile);
                break;
            case DIALOG_SELECT_TEXT:
                filter = 5;
                mTitleText.setText(R.string.docbrowser_title_text);
                for(int i = 0; i < mListFile.size(); i++) {
                    if(mListFile.get(i).getPath().endsWith(".txt")) {
                        filteredListFile.add(mListFile.get(i));
                    }
                }
                this.updateListView(filteredListFile);
                break;
            case DIALOG_SELECT_PDF:
                // The installed check also refreshes Config.HAS_PDF. Without the viewer,
                // Japanese-locale users get a download offer; while HAS_PDF stays false the list
                // and the filter code are left as they were.
                if (!checkIBunkoInstalled()) {
                    if (getResources().getConfiguration().locale.getLanguage().equals("ja")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getResources().getString(R.string.pdf_dialog)).setPositiveButton(getResources().getString(R.string.ibunko_download), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Uri uri = Uri.parse("http://market.android.com/details?id=com.talbeza.android.ibunko");
                                Intent intent = new Intent (Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
                    }
                }
                if (Config.HAS_PDF) {
                    filter = 1;
                    mTitleText.setText(R.string.docbrowser_title_pdf);
                    for (int i = 0; i < mListFile.size(); i++) {
                        if (mListFile.get(i).getPath().endsWith(".pdf")) {
                            filteredListFile.add(mListFile.get(i));
                        }
                    }
                    this.updateListView(filteredListFile);
                }
                break;
            default:
                Log.e("DocViewer", "Doc: assertion");
                break;
        }
        // The adapter here is the one just bound, so the code reaches the rows on screen.
        if (this.mDocBrowserAdapter != null) {
            this.mDocBrowserAdapter.setFilter(filter);
            this.mListView.invalidateViews();
        }
    }

    private Dialog onCreateFilterDialog(int index) {
        // The PDF entry is appended when the viewer app is installed or the locale language is
        // Japanese; index preselects a row, and every caller passes 0, the all entry.
        String currentLanguage = getResources().getConfiguration().locale.getLanguage();
        if (checkIBunkoInstalled() || currentLanguage.equals("ja")) {
            List<String> arr = new ArrayList<String>();
            String[] array = this.getResources().getStringArray(R.array.docbrowse_mode_values);
            for (int i = 0; i < array.length; i++) {
                arr.add(array[i]);
            }
            arr.add(getResources().getString(R.string.pdf_support));
            filterName = arr.toArray(new String[arr.size()]);
            return new AlertDialog.Builder(this).setSingleChoiceItems(filterName, index, this).create();
        } else {
            return new AlertDialog.Builder(this).setSingleChoiceItems(R.array.docbrowse_mode_values, index, this).create();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The inflated menu also holds viewer items; onPrepareOptionsMenu hides those not used
        // here.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.doc_view_menu, menu);
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Delete is offered only on the local tab, with rows present and outside selection mode;
        // select and unselect all only on the local tab inside it; settings and help only outside
        // it.
        menu.findItem(R.id.menu_find).setVisible(false);
        menu.findItem(R.id.menu_copy).setVisible(false);
        menu.findItem(R.id.menu_encode).setVisible(false);
        menu.findItem(R.id.menu_save).setVisible(false);
        menu.findItem(R.id.menu_ppt_thumbnail_mode).setVisible(false);
        menu.findItem(R.id.menu_upload).setVisible(false);
        menu.findItem(R.id.menu_delete).setVisible((getListLocation() == location.FROM_LOCAL) && (getListCount() > 0) && (!isSelectedMode()));
        menu.findItem(R.id.menu_settings).setVisible(!isSelectedMode());
        menu.findItem(R.id.menu_help).setVisible(!isSelectedMode());
        menu.findItem(R.id.menu_select_all).setVisible(((getListLocation() == location.FROM_LOCAL) && isSelectedMode()));
        menu.findItem(R.id.menu_unselect_all).setVisible(((getListLocation() == location.FROM_LOCAL) && isSelectedMode()));
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menu_delete:
                // Enters selection mode for deletion; the delete button appears disabled until a
                // row is picked.
                selectedMenu = "delete";
                setSelectedMode(true, selectedMenu);
                break;
            case R.id.menu_settings:
                Intent intent = new Intent(this, DocViewerSettings.class);
                startActivity(intent);
                break;
            case R.id.menu_help:
                // Help opens only once licensed.
                if(isLicensed) {
                    Intent moremenuIntent = new Intent(this, DocViewerMoreMenu.class);
                    startActivity(moremenuIntent);
                }
                break;
            case R.id.menu_select_all:
                // Selects each shown row that matches the current filter's extensions; under all
                // (6) or recent (7) every row is selected. The bottom button state is refreshed
                // after each row, so it ends enabled when any row is selected.
                for (int i = 0; i < mDocBrowserAdapter.getCount(); i++) {
                    DocBrowserIconifiedText o = (DocBrowserIconifiedText) this.mDocBrowserAdapter.getItem(i);
                    if (filter == 3 && o.getPath().endsWith(".xls") || filter == 3 && o.getPath().endsWith(".xlsx")) {
                        if (mDocBrowserAdapter.isSelectedMode()) {
                            o.setSelected(true);
                            mDocBrowserAdapter.notifyDataSetChanged();
                        }
                    } else if (filter == 4 && o.getPath().endsWith(".ppt") || filter == 4 && o.getPath().endsWith(".pptx")) {
                        if (mDocBrowserAdapter.isSelectedMode()) {
                            o.setSelected(true);
                            mDocBrowserAdapter.notifyDataSetChanged();
                        }
                    } else if (filter == 2 && o.getPath().endsWith(".doc") || filter == 2 && o.getPath().endsWith(".docx")) {
                        if (mDocBrowserAdapter.isSelectedMode()) {
                            o.setSelected(true);
                            mDocBrowserAdapter.notifyDataSetChanged();
                        }
                    } else if (filter == 5 && o.getPath().endsWith(".txt")) {
                        if (mDocBrowserAdapter.isSelectedMode()) {
                            o.setSelected(true);
                            mDocBrowserAdapter.notifyDataSetChanged();
                        }
                    } else if (filter == 1 && o.getPath().endsWith(".pdf")) {
                        if (mDocBrowserAdapter.isSelectedMode()) {
                            o.setSelected(true);
                            mDocBrowserAdapter.notifyDataSetChanged();
                        }
                    } else if (filter == 6) {
                        if (mDocBrowserAdapter.isSelectedMode()) {
                            o.setSelected(true);
                            mDocBrowserAdapter.notifyDataSetChanged();
                        }
                    } else if (filter == 7) {
                        if (mDocBrowserAdapter.isSelectedMode()) {
                            o.setSelected(true);
                            mDocBrowserAdapter.notifyDataSetChanged();
                        }
                    }
                    if (selectedMenu == "upload") {
                        mBottomButton.setEnabled(mDocBrowserAdapter.getSelectedCount() > 0 ? true : false);
                        mBottomButton.setTextColor(mDocBrowserAdapter.getSelectedCount() > 0 ? Color.WHITE : 0xff999999);
                    } else if (selectedMenu == "delete") {
                        mBottomButton1.setEnabled(mDocBrowserAdapter.getSelectedCount() > 0 ? true : false);
                        mBottomButton1.setTextColor(mDocBrowserAdapter.getSelectedCount() > 0 ? Color.WHITE : 0xff999999);
                    }
                }
                break;
            case R.id.menu_unselect_all:
                // Mirror of select all: clears the same rows, and the bottom button ends disabled
                // once no row stays selected.
                for (int i = 0; i < mDocBrowserAdapter.getCount(); i++) {
                    DocBrowserIconifiedText o = (DocBrowserIconifiedText) this.mDocBrowserAdapter.getItem(i);
                    if (filter == 3 && o.getPath().endsWith(".xls") || filter == 3 && o.getPath().endsWith(".xlsx")) {
                        if (mDocBrowserAdapter.isSelectedMode()) {
                            o.setSelected(false);
                            mDocBrowserAdapter.notifyDataSetChanged();
                        }
                    } else if (filter == 4 && o.getPath().endsWith(".ppt") || filter == 4 && o.getPath().endsWith(".pptx")) {
                        if (mDocBrowserAdapter.isSelectedMode()) {
                            o.setSelected(false);
                            mDocBrowserAdapter.notifyDataSetChanged();
                        }
                    } else if (filter == 2 && o.getPath().endsWith(".doc") || filter == 2 && o.getPath().endsWith(".docx")) {
                        if (mDocBrowserAdapter.isSelectedMode()) {
                            o.setSelected(false);
                            mDocBrowserAdapter.notifyDataSetChanged();
                        }
                    } else if (filter == 5 && o.getPath().endsWith(".txt")) {
                        if (mDocBrowserAdapter.isSelectedMode()) {
                            o.setSelected(false);
                            mDocBrowserAdapter.notifyDataSetChanged();
                        }
                    } else if (filter == 1 && o.getPath().endsWith(".pdf")) {
                        if (mDocBrowserAdapter.isSelectedMode()) {
                            o.setSelected(false);
                            mDocBrowserAdapter.notifyDataSetChanged();
                        }
                    } else if (filter == 6) {
                        if (mDocBrowserAdapter.isSelectedMode()) {
                            o.setSelected(false);
                            mDocBrowserAdapter.notifyDataSetChanged();
                        }
                    } else if (filter == 7) {
                        if (mDocBrowserAdapter.isSelectedMode()) {
                            o.setSelected(false);
                            mDocBrowserAdapter.notifyDataSetChanged();
                        }
                    }
                    if (selectedMenu == "upload") {
                        mBottomButton.setEnabled(mDocBrowserAdapter.getSelectedCount() > 0 ? true : false);
                        mBottomButton.setTextColor(mDocBrowserAdapter.getSelectedCount() > 0 ? Color.WHITE : 0xff999999);
                    } else if (selectedMenu == "delete") {
                        mBottomButton1.setEnabled(mDocBrowserAdapter.getSelectedCount() > 0 ? true : false);
                        mBottomButton1.setTextColor(mDocBrowserAdapter.getSelectedCount() > 0 ? Color.WHITE : 0xff999999);
                    }
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape variants end in _h; the tab of the active source gets the 02 drawable and the
        // other the 01. Example: Evernote mode in landscape gives tab_loacl01_h and tab_svrl02_h.
        RadioButton local = (RadioButton)findViewById(R.id.storage_local);
        RadioButton evernote = (RadioButton)findViewById(R.id.storage_evernote);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            if (m_bEverNoteMode) {
                local.setBackgroundResource(R.drawable.tab_loacl01_h);
                evernote.setBackgroundResource(R.drawable.tab_svrl02_h);
            }else {
                local.setBackgroundResource(R.drawable.tab_loacl02_h);
                evernote.setBackgroundResource(R.drawable.tab_svrl01_h);
            }
        }
        else {
            if (m_bEverNoteMode) {
                local.setBackgroundResource(R.drawable.tab_loacl01);
                evernote.setBackgroundResource(R.drawable.tab_svrl02);
            }else {
                local.setBackgroundResource(R.drawable.tab_loacl02);
                evernote.setBackgroundResource(R.drawable.tab_svrl01);
            }

        }
    }

    private void updateListViewWithFilter() {
        // Reapplies the current filter code through the dialog handler, rebuilding the adapter
        // from mListFile or the recent list; the mapping is the reverse of the codes set there.
        if (filter == 6) {
            onClick(null, DIALOG_SELECT_ALL);
        } else if (filter == 7) {
            onClick(null, DIALOG_SELECT_RECENT_USED);
        } else if (filter == 2) {
            onClick(null, DIALOG_SELECT_WORD);
        } else if (filter == 3) {
            onClick(null, DIALOG_SELECT_EXCEL);
        } else if (filter == 4) {
            onClick(null, DIALOG_SELECT_PPT);
        } else if (filter == 1) {
            onClick(null, DIALOG_SELECT_PDF);
        } else if (filter == 5) {
            onClick(null, DIALOG_SELECT_TEXT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves selection mode instead of the activity; other keys, and Back outside
        // selection mode, get the default handling.
        boolean ret = true;
        if (isSelectedMode() && keyCode == KeyEvent.KEYCODE_BACK && selectedMenu == "upload") {
            setSelectedMode(false, selectedMenu);
        } else if (isSelectedMode() && keyCode == KeyEvent.KEYCODE_BACK && selectedMenu == "delete") {
            setSelectedMode(false, selectedMenu);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private int getListCount() {
        return (mDocBrowserAdapter == null ? 0 : mDocBrowserAdapter.getCount());
    }

    private void setSelectedMode(boolean selectedMode, String selectedMenu) {
        // Entering clears any earlier selection and disables the bottom button of selectedMenu.
        // Nothing happens before a listing exists.
        if (mDocBrowserAdapter != null) {
            if (selectedMode) {
                mDocBrowserAdapter.selectedItemsClear();
                if (selectedMode && selectedMenu == "upload") {
                    mBottomButton.setEnabled(false);
                    mBottomButton.setTextColor(0xff999999);
                } else if (selectedMode && selectedMenu == "delete") {
                    mBottomButton1.setEnabled(false);
                    mBottomButton1.setTextColor(0xff999999);
                }
            }
            // While selecting, the title that opens the filter dialog is hidden.
            mTitleImageView.setVisibility(selectedMode ? View.GONE : View.VISIBLE);
            mTitleText.setVisibility(selectedMode ? View.GONE : View.VISIBLE);
            setVisibleBottomButton(selectedMode, selectedMenu);
            // The list is rebuilt before the adapter gets the mode, because
            // updateListViewWithFilter binds a new adapter and a mode set on the old one would be
            // lost.
            updateListViewWithFilter();
            mDocBrowserAdapter.setSelectedMode(selectedMode);
            // Upload mode retitles the header, delete mode shows the separate menu title, and
            // leaving hides that title and aligns the header left.
            if(selectedMode && selectedMenu == "upload") {
                mTitleText.setText(R.string.note_upload_select_title );
            }else if(selectedMode && selectedMenu == "delete") {
                mMenuTitleText.setVisibility(View.VISIBLE);
            }else if(!selectedMode){
                mMenuTitleText.setVisibility(View.GONE);
                mTitleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        }
    }

    private boolean isSelectedMode() {
        // Reads the adapter attached to the list rather than the field; no adapter counts as not
        // selecting.
        DocBrowserAdapter docBrowserAdapter = ((DocBrowserAdapter) getListAdapter());
        return (docBrowserAdapter == null ? false : docBrowserAdapter.isSelectedMode());
    }

    private void setVisibleBottomButton(boolean bVisible, String selMenu) {
        if(selMenu == "upload") {
            mBottomButton.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        }else if(selMenu == "delete") {
            mBottomButton1.setVisibility(bVisible ? View.VISIBLE : View.GONE);
        }
        // Tabs show only while signed in and no bottom button is visible. Example: signed in and
        // entering delete mode passes false, so the tabs hide; when not signed in they stay hidden
        // either way.
        setVisibleStorageLocationButton(EvernoteWrapper.isLoggedIn(this) ? (!bVisible) : false);
    }

    private void setVisibleStorageLocationButton(boolean bVisible) {
        mStorageLocation.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    private location getListLocation() {
        // Without a sign-in the list is always local, whatever tab is checked.
        return (EvernoteWrapper.isLoggedIn(this) ? (mStorageLocation.getCheckedRadioButtonId() == R.id.storage_evernote ? location.FROM_EVERNOTE :  location.FROM_LOCAL) : location.FROM_LOCAL);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton local = (RadioButton)findViewById(R.id.storage_local);
        RadioButton evernote = (RadioButton)findViewById(R.id.storage_evernote);
        // A tab switch resets the filter dialog to "all", updates the tab backgrounds, and reuses
        // the cached listing of that tab, cancelling the other tab's load, or starts a new load.
        if (group.getId() == R.id.storage_location) {
            switch (checkedId) {
                case R.id.storage_local:
                    m_bEverNoteMode = false;
                    mFilterDialog = this.onCreateFilterDialog(0);
                    if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        local.setBackgroundResource(R.drawable.tab_loacl02_h);
                        evernote.setBackgroundResource(R.drawable.tab_svrl01_h);
                    }else {
                        local.setBackgroundResource(R.drawable.tab_loacl02);
                        evernote.setBackgroundResource(R.drawable.tab_svrl01);
                    }
                    // m_bEverNoteMode is set before the listing is shown, so showDirectoryContents
                    // files it into the matching cache.
                    if(DocViewer.m_oLocalContent == null) {
                        browseTo(mSdCardPath);
                    }else {
                        this.stopEvernoteList();
                        showDirectoryContents(DocViewer.m_oLocalContent);
                    }
                    break;
                case R.id.storage_evernote:
                    m_bEverNoteMode = true;
                    mFilterDialog = this.onCreateFilterDialog(0);
                    if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        local.setBackgroundResource(R.drawable.tab_loacl01_h);
                        evernote.setBackgroundResource(R.drawable.tab_svrl02_h);
                    }else {
                        local.setBackgroundResource(R.drawable.tab_loacl01);
                        evernote.setBackgroundResource(R.drawable.tab_svrl02);
                    }
                    if(DocViewer.m_oEvernoteContent == null) {
                        refreshEvernoteList();
                    }else {
                        this.stopRefreshLocalList();
                        showDirectoryContents(DocViewer.m_oEvernoteContent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private boolean checkIBunkoInstalled() {
        // Scans every launcher activity for the viewer package; a match sets the global
        // Config.HAS_PDF and componentName, no match clears the flag. It runs on each
        // filter-dialog build and each PDF filter choice, so the flag tracks installs and
        // removals.
        boolean isInstalled = true;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = mContext.getPackageManager();
        List<ResolveInfo> appsInfo = packageManager.queryIntentActivities(intent, 0);
        for (int i = 0; i < appsInfo.size(); i++) {
            ResolveInfo info = appsInfo.get(i);
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo.packageName.equals("com.talbeza.android.ibunko")) {
                Config.HAS_PDF = true;
                componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
                return isInstalled;
            }
        }
        Config.HAS_PDF = false;
        isInstalled = false;
        return isInstalled;
    }

    /**
     * Receives the license verdict; any result that arrives once the activity is finishing is
     * ignored.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

        public void allow() {
            if (isFinishing()) {
                return;
            }
            // Unlocks openFile and the help menu.
            isLicensed = true;
        }

        public void dontAllow() {
            if (isFinishing()) {
                return;
            }
            Log.d("Doc", "Doc, not allowed");
            // The toast is posted through the list view so it runs on the UI thread; after two
            // seconds the activity finishes. Without a list view only isLicensed is cleared.
            isLicensed = false;
            if(mListView != null) {
                mListView.post(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.incorrect_license), Toast.LENGTH_LONG).show();
                    }
                });
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {}
                finish();
            }
        }

        public void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode) {
            if (isFinishing()) {
                return;
            }
            // Same handling as a rejected license, with a verification error message instead.
            Log.d("Doc", "Doc, application error:" + errorCode);
            isLicensed = false;
            if(mListView != null) {
                mListView.post(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.verification_error_license), Toast.LENGTH_LONG).show();
                    }
                });
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {}
                finish();
            }
        }
    }
}
