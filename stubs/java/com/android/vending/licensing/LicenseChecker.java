/*
 * Stand-in for the licensing library's LicenseChecker and the licence server behind it, which
 * can't be had here. It always refuses: checkAccess answers dontAllow() from a thread of its own,
 * as the licence service answers off the caller's thread. There is no key and no allow path.
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		new Thread("LicenseChecker") {
			@Override
			public void run() {
				callback.dontAllow();
			}
		}.start();
	}

	public synchronized void onDestroy() {
	}
}
