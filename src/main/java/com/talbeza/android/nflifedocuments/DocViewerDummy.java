/*
 * Shows a placeholder layout and finishes itself whenever it is paused, so it does not remain
 * after the user leaves it.
 */
package com.talbeza.android.nflifedocuments;

import android.app.Activity;
import android.os.Bundle;

import com.talbeza.android.nflifedocuments_pro.R;

/**
 * ダミーのビュー
 */
public class DocViewerDummy extends Activity {
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.dummy_view);
	}

	@Override
	protected void onPause() {
		super.onPause();
		finish();		// 一時停止時にfinish
	}
}
