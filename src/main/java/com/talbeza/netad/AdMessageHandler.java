/*
 * Passes every message posted to this handler to the view's current fetcher; a message that
 * arrives while fetcher is null is dropped.
 */
package com.talbeza.netad;

import android.os.Handler;
import android.os.Message;

final class AdMessageHandler extends Handler {
	private AdView adView;
	
	AdMessageHandler(AdView view) {
		super();
		this.adView = view;
	}
	
	@Override
	public final void handleMessage(Message message) {
		if (this.adView.fetcher != null) {
			this.adView.fetcher.handleMessage(message);
		}
	}
}
