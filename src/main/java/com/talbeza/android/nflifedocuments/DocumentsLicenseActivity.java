/*
 * Shows the bundled license.txt asset as plain scrollable text on a black background, with the
 * views built in code rather than from a layout.
 */
package com.talbeza.android.nflifedocuments;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talbeza.android.nflifedocuments_pro.R;

import java.io.InputStream;

public class DocumentsLicenseActivity extends Activity {
	/**
	 * Reads the whole asset in one read sized by available() and decodes it with the platform
	 * default charset; any failure yields an empty string, so the screen is blank.
	 */
	private String loadFileFromAssets(Context c, String filename) {
		Resources resource = c.getResources();
		AssetManager as = resource.getAssets();

		String text = "";
		try {
			InputStream is = as.open(filename);
			int size = is.available();
			byte[] buf = new byte[size];
			is.read(buf);
			is.close();

			text = new String(buf);
		} catch (Exception e) {
		}
		return text;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String license = loadFileFromAssets(this, "license.txt");
        
        LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundColor(Color.BLACK);
		
		ScrollView scroller = new ScrollView(this);
		scroller.addView(ll, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		setContentView(scroller);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, 10 on each side.
		lp.setMargins(10, 10, 10, 10);
		
		TextView tv = new TextView(this);
		tv.setTextAppearance(this, R.style.oss_text);
		// The size is set after the style, so 12 sp overrides any size the style gives.
		tv.setTextSize(12);
		tv.setText(license);
		
		ll.addView(tv, lp);
    }
}
