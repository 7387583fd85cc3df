/*
 * A settings dialog preference that collects an Evernote username and password. It pre-fills them
 * from default SharedPreferences after an earlier successful sign-in. On OK it runs an
 * EvernoteWrapper account check on a worker thread behind a cancellable progress dialog. The
 * wrapper reports back through mAccountCheckHandler. On success the result and account level are
 * saved, and the sign-in and upgrade entries of the service category are replaced by a sign-out
 * entry and, below level 3, a new upgrade entry. On failure an error dialog is shown. Static
 * helpers read and clear the saved sign-in state.
 */
package com.talbeza.android.nflifedocuments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talbeza.android.nflifedocuments_pro.R;

public class UsernamePasswordPreference extends DialogPreference {

    /**
     * This key does two jobs: it is this preference's key in the settings hierarchy, and it is the
     * SharedPreferences boolean that records a successful sign-in.
     */
    public static final String KEY_EVERNOTE_PREF_ACCOUNT     = "evernote_preference_account";
    public static final String KEY_EVERNOTE_USERNAME         = "com.talbeza.android.sharedprefkey.evernote.account";
    public static final String KEY_EVERNOTE_PASSWORD         = "com.talbeza.android.sharedprefkey.evernote.password";
    public static final String KEY_EVERNOTE_LEVEL            = "com.talbeza.android.sharedprefkey.evernote.level";
    /**
     * Static so that the static saveSignOutResult can reach it. It holds the context of the most
     * recently constructed instance. If no instance has been constructed, the edit() call in
     * saveSignOutResult fails and the exception is caught.
     */
    private static Context      mContext;
    public static Preference    signPref              = null;
    public static PreferenceScreen settingPrefScr;

    public static Preference    upgradePref      = null;
    public static PreferenceManager settingsPreMgr	 = null;
    public static PreferenceCategory service = null;
    public static Preference watchTheMoviePref1;
    public static Preference signPref1              = null;
    public static PreferenceScreen settingPrefScr1;

    public static Preference upgradePref1      = null;
	public static PreferenceCategory service1 = null;
	
	public static Preference watchTheMoviePref;
	
	/**
	 * Records the outcome of the last account check: cleared on success and set on failure.
	 */
	public static boolean		isErrorMessage 			= false;
	
	public static Preference signOutPre=null;
	public static Preference watchTheMoviePre=null;
	public static Preference upgradePre=null;
	
	private EditText mUsername;
    private EditText mPassword;
    SharedPreferences.Editor                        mSharedPreferencesEditor;
    private EvernoteWrapper    mThread;
    private ProgressDialog     mPbarDialog;

    private TextView evernoteDescription;
    private TextView donothaveAccount;
    private TextView registerForEvernote;
    private int mWhichButtonClicked = 0;
    private DocViewerSettings settings = null;

    // コンストラクター
    public UsernamePasswordPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    // コンストラクター
    public UsernamePasswordPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    // DialogPreferenceがオープンするときにViewを差し込む
    @Override
    protected View onCreateDialogView() {
        View layout = null;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.alert_dialog_text_entry, null);
        
        mUsername = (EditText) layout.findViewById(R.id.username_edit);
        mPassword = (EditText) layout.findViewById(R.id.password_edit);
       
        donothaveAccount = (TextView) layout.findViewById(R.id.do_not_have_account);
        
        registerForEvernote = (TextView) layout.findViewById(R.id.register_for_evernote);
        // Tapping the register link passes the upgrade_premium_url string resource to whatever app
        // handles ACTION_VIEW for it.
        registerForEvernote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	String upgradeUrl = mContext.getString(R.string.upgrade_premium_url);
        	    Uri uri = Uri.parse(upgradeUrl);
        	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        	    mContext.startActivity(intent);
            }
        });
        // Pre-fills the fields only while the saved flag is true. saveSignOutResult removes the
        // flag, so a signed-out user sees empty fields.
        if ((PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(KEY_EVERNOTE_PREF_ACCOUNT, false))) {
            mUsername.setText(PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_EVERNOTE_USERNAME, ""));
            mPassword.setText(PreferenceManager.getDefaultSharedPreferences(mContext).getString(KEY_EVERNOTE_PASSWORD, ""));
        }
        return layout;
    }

    @Override
    protected void onClick() {
        super.onClick();
    }

    // DialogPreferenceがクローズするときに呼ばれる
    @Override
    protected void onDialogClosed(boolean positiveResult) {

        // Only a positive close starts a check; cancelling the dialog discards the typed values.
        if (positiveResult) {
            mPbarDialog = new ProgressDialog(mContext);
            mPbarDialog.setIndeterminate(true);
            mPbarDialog.setMessage(mContext.getString(R.string.authenticating));
            // Cancel only sets the wrapper's cancel flag; it does not stop the thread directly.
            mPbarDialog.setButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mThread.cancel = true;
                }
            });
            mPbarDialog.show();
            // The progress dialog is shown before the wrapper exists. The Cancel listener reads
            // mThread only when clicked, and by then this same UI-thread call has assigned it. The
            // credentials are read from the fields here, before the thread starts.
            mThread = new EvernoteWrapper(mContext, mAccountCheckHandler, EvernoteWrapper.WrapperMode.ACCOUNT_CHECK, mUsername.getText().toString(),
                    mPassword.getText().toString());
           
            mThread.start();
        }
    }

    /**
     * Constructed without a Looper argument, this Handler binds to the looper of the thread that
     * constructs the preference. The wrapper's messages are therefore handled on that thread
     * rather than on the worker thread, which lets the handler touch dialogs and preferences.
     */
    private final Handler mAccountCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            // アカウント確認成功
            case EvernoteWrapper.MSG_FINISH_CHECKID:
            	
            	mPbarDialog.dismiss();
            	
            	
            	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            	builder.setMessage(R.string.note_success)
                    	
                		.setCancelable(false)
    					.setPositiveButton(R.string.ok,
    					new DialogInterface.OnClickListener() {
    	           		public void onClick(final DialogInterface dialog, final int id) {
    	        			dialog.dismiss();
    	        		}
    	    		});
    		Dialog alert2 = builder.create();
    		alert2.show();
           
            isErrorMessage = false;
            
            // On success the wrapper must put the account level in msg.obj as an Integer; a null
            // value throws when it is unboxed.
            int accountLevel = (Integer)msg.obj;
            saveSigninResult(true, accountLevel);
            DocViewer.setRefreshList(true, null);
            DocViewer.m_oEvernoteContent = null;
            
            // These lookups expect the hierarchy to hold a 'settings_service' category that
            // contains this preference and an 'upgrade_premium_account' screen. A missing key
            // yields null, and the casts throw if an entry has a different type.
            service1 = (
    				 PreferenceCategory) findPreferenceInHierarchy("settings_service");
    			 
    			 signPref1 = (DialogPreference) findPreferenceInHierarchy(KEY_EVERNOTE_PREF_ACCOUNT);	
    			 
    			 upgradePref1 = (PreferenceScreen) findPreferenceInHierarchy("upgrade_premium_account");
    			 
    			 
    			 service1.removePreference(signPref1);
    			 service1.removePreference(upgradePref1);
    			 
    		 
    		 // A new screen entry, keyed 'signout_preference_account', takes the place of the
    		 // removed sign-in entry at the end of the category.
    		 signOutPre = getPreferenceManager().createPreferenceScreen(mContext);
		 		signOutPre.setKey("signout_preference_account");
				signOutPre.setTitle(R.string.signout_account);
				
				service1.addPreference(signOutPre);
				
				
				// プレミアム（レベル3）以外ならアップグレード項目を表示
				if (accountLevel != 3) {
    			 // Recreated under the key it was removed with, so lookups by
    			 // 'upgrade_premium_account' still find it. For example, level 1 gets the entry
    			 // back, while level 3 leaves it removed.
    			 upgradePre = getPreferenceManager().createPreferenceScreen(mContext);
    			 upgradePre.setKey("upgrade_premium_account");
    			 upgradePre.setTitle(R.string.upgrade_premium);
    			 upgradePre.setSummary(R.string.upgrade_premium_summary);
    			 
    			 service1.addPreference(upgradePre);
				}
            break;
            // 初期化エラー
            case EvernoteWrapper.MSG_FAILED:
            	mPbarDialog.dismiss();
            	
            	isErrorMessage = true;
            	// The listener is empty, so closing the error dialog leaves the stored sign-in
            	// state and the preference entries unchanged.
            	EvernoteWrapper.displayFailIedInit(mContext,msg, new DialogInterface.OnClickListener() {                        
                    public void onClick(DialogInterface dialog,int which) {
                           
                    }});
				
                break;

             default:
                  break;
            }
        }
    };

    /**
     * Reads the username and password back from the dialog fields, which still hold the values
     * sent to the check. It commits them together with the flag and the level in one synchronous
     * write.
     */
    private void saveSigninResult(boolean result, int accountLevel) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean(KEY_EVERNOTE_PREF_ACCOUNT, result);
        editor.putString(KEY_EVERNOTE_USERNAME, mUsername.getText().toString());
        editor.putString(KEY_EVERNOTE_PASSWORD, mPassword.getText().toString());
        editor.putInt(KEY_EVERNOTE_LEVEL, accountLevel);
        editor.commit();
    }

    /**
     * Returns false until a sign-in has succeeded, and again after saveSignOutResult.
     */
    public static boolean getEvernoteAccountStatus(Context con) {
        return PreferenceManager.getDefaultSharedPreferences(con).getBoolean(KEY_EVERNOTE_PREF_ACCOUNT, false);
    }
    
    /**
     * Removes all four keys, so afterwards getEvernoteAccountStatus returns false,
     * getEvernoteAccountLevel returns 0 and the dialog opens with empty fields.
     */
    public static void saveSignOutResult() {
    	
    	
    	SharedPreferences.Editor editor ;
    	try {
    		editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
    	} catch(Exception e) {
    		Log.e("Doc","Doc: Sign out failed");
    		return;
    	}
        editor.remove(KEY_EVERNOTE_PREF_ACCOUNT);
        editor.remove(KEY_EVERNOTE_USERNAME);
        editor.remove(KEY_EVERNOTE_PASSWORD);
        editor.remove(KEY_EVERNOTE_LEVEL);
        editor.commit();   
    }
    /**
     * Returns 0 when no level has been saved, for example after sign-out; only the success handler
     * compares the level with 3.
     */
    public static int getEvernoteAccountLevel(Context con) {
    	return PreferenceManager.getDefaultSharedPreferences(con).getInt(KEY_EVERNOTE_LEVEL, 0);
    }
    
 
    
}
