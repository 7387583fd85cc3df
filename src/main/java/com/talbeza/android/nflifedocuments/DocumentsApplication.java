/*
 * Application subclass whose startup adds nothing to the default behaviour.
 */
package com.talbeza.android.nflifedocuments;

import android.app.Application;

public class DocumentsApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
