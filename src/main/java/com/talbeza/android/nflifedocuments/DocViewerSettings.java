/*
 * Shows the settings screen, with the sign-out preferences when an Evernote session is logged in
 * and the sign-in preferences otherwise. A click made while logged out starts authentication and
 * sets onAuthGoing, so the next onResume closes the activity. TimeLimitation registration lasts
 * from onCreate to onDestroy.
 */
package com.talbeza.android.nflifedocuments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.talbeza.android.nflifedocuments_pro.R;

public class DocViewerSettings extends PreferenceActivity {

	private boolean isSignoutSetting = false; 
	private boolean onAuthGoing = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EvernoteWrapper.completeAuthentication(this);
		
		if(EvernoteWrapper.isLoggedIn(this)) {
			addPreferencesFromResource(R.xml.signout_settings);
			PreferenceCategory signOutCategory = (PreferenceCategory) findPreference("signout_service");
			PreferenceScreen signOutUpgradePref = (PreferenceScreen) findPreference("signout_upgrade_premium_account");
			// The upgrade entry is removed from the sign-out screen before it is shown.
			signOutCategory.removePreference(signOutUpgradePref);
		} else {
			addPreferencesFromResource(R.xml.settings);
		}
		
		TimeLimitation.register(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (onAuthGoing) {
			onAuthGoing = false;
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		TimeLimitation.unregister(this);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (preference.getKey().equals("signout_preference_account")) {
			EvernoteWrapper.logOut(this);
			finish();
		} else if (!EvernoteWrapper.isLoggedIn(this)) {
			onAuthGoing = true;
			EvernoteWrapper.evernoteSession.authenticate(this);
		} else if (preference.getKey().equals("upgrade_premium_account")) {
			Uri uri = Uri.parse(getString(R.string.upgrade_premium_url));
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			startActivity(intent);
		}
		
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
