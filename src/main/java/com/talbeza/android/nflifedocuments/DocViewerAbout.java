/*
 * Shows the app version as "v" plus the package versionName, or "unknown" when the package lookup
 * fails, and registers the activity with TimeLimitation for its lifetime.
 */
package com.talbeza.android.nflifedocuments;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.talbeza.android.nflifedocuments_pro.R;

public class DocViewerAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TimeLimitation.register(this);

		setContentView(R.layout.about);
		TextView versionTextView = (TextView)findViewById(R.id.version_number);
		assert(versionTextView != null);

		String version = "unknown";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = "v" + pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		versionTextView.setText(version);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the registration ends with the activity.
		TimeLimitation.unregister(this);
	}
}
