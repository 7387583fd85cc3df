/*
 * Gates opening a received document behind EULA acceptance and a license check, then hands it to
 * DocViewerActivity. Each onResume either shows the EULA dialog, if it is not yet accepted, or
 * starts the license check. Agreeing in the dialog stores acceptance and starts the check
 * directly. The license callback opens the viewer when access is allowed; otherwise it shows a
 * toast and finishes. Subclasses supply only the MIME type sent with the intent's data.
 */
package com.talbeza.android.nflifedocuments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import com.talbeza.android.nflifedocuments_pro.R;
import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

public abstract class MimeTypeActivity extends Activity {

	private static final String BASE64_PUBLIC_KEY = 
	       "YOUR_BASE64_PUBLIC_KEY";
	// placeholder: replace with the application's own random salt
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private NFLifeEula mDocViewerEula;
	/**
	 * Extra key, set to true on the intent that starts DocViewerActivity.
	 */
	public static final String EMAIL_ATTACH_FILE = "email_attachment_file";
	private LicenseChecker mChecker;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	/**
	 * Created with the activity on the main thread, so posted toasts run there whatever thread the
	 * license callback uses.
	 */
	private Handler handler = new Handler();
	private boolean  isLicenseProcessing = false;
	/**
	 * Returns true only if the EULA is already accepted. Otherwise it shows the dialog and returns
	 * false, and pressing agree stores acceptance and goes on to the license check.
	 */
	private boolean checkEula() {
		boolean result = false;
		if (!mDocViewerEula.isAccepted()) {
			mDocViewerEula.show(false, null,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Acceptance is stored through a fresh instance on the application
							// context; if that instance cannot load the EULA, the activity closes.
							NFLifeEula eula = new NFLifeEula(getApplicationContext());
							eula.setAccepted(true);
							checkLicense();
							
						} catch (Exception e){
							 //NFLifeEulaクラスの初期化に失敗した場合は、画面を完全に抜けるとみなす
							 finish();
						}
					}
				},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MimeTypeActivity.this.finish();
					}
				});
		} else {
			result = true;
		}
		return result;
	}

	
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		
		@Override
		public void allow() {
			// Each callback does nothing once the activity is finishing.
			if (isFinishing()) {
				return;
			}
			startDocViewerActivity();
		}
		@Override
		public void dontAllow() {
			if (isFinishing()) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							getApplicationContext(), 
							getApplicationContext().getString(R.string.incorrect_license),
							Toast.LENGTH_LONG)
					.show();
				}
			});
			
			// After posting the toast, sleeps two seconds on the callback's thread before
			// finishing.
			try {
				Thread.sleep(2000);
			} catch(Exception e) {
			
			}
			finish();
		}
		@Override
		public void applicationError(ApplicationErrorCode errorCode) {
			if (isFinishing()) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							getApplicationContext(), 
							getApplicationContext().getString(R.string.verification_error_license),
							Toast.LENGTH_LONG)
					.show();
				}
			});
			try {
				Thread.sleep(2000);
			} catch(Exception e) {
				
			}
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mDocViewerEula = new NFLifeEula(this);
		} catch (Exception e) {
			finish();
		}
    }
	
	private void startDocViewerActivity() {
		Intent intent = new Intent(this, DocViewerActivity.class);
		// Forwards the original data URI with the subclass MIME type and a file type derived from
		// the URI path, so getIntent().getData() must be non-null; this activity then finishes.
		intent.setDataAndType(getIntent().getData(), getMimeType());
		intent.putExtra("file_type",
				DocViewer.getFileType(getIntent().getData().getPath()));
		intent.putExtra(EMAIL_ATTACH_FILE, true);
		startActivity(intent);

		finish();
	}
	
	@Override
    public void onResume() {
 		super.onResume(); 
		if (checkEula()) {
			checkLicense();
		}
	}

	private void checkLicense() {
			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			mLicenseCheckerCallback = new MyLicenseCheckerCallback();
			
			// Construct the LicenseChecker with a Policy.
			mChecker = new LicenseChecker(
					this, new ServerManagedPolicy(this,
							new AESObfuscator(SALT, getPackageName(), deviceId)),
							BASE64_PUBLIC_KEY );

			doCheck();
	}
	private void doCheck() {
	    mChecker.checkAccess(mLicenseCheckerCallback);
	}
	@Override
    public void onPause() {
      super.onPause();
      // The dialog is dismissed on pause; since acceptance is not yet stored, the next onResume
      // shows it again.
      if (mDocViewerEula!=null) {
    	  mDocViewerEula.dismiss();
      }
   }

	protected abstract String getMimeType(); 
    
}
