package com.talbeza.android.nflifedocuments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talbeza.android.nflifedocuments_pro.R;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric (see README): the document browser with the device's
 * external storage at -Dstorage, prints what the screen shows and saves a screenshot at
 * -Dscreenshot. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage", ".")).toAbsolutePath());
		NFLifeDocumentsActivity browser = Robolectric.buildActivity(NFLifeDocumentsActivity.class).setup().get();
		BrowserTest.waitFor(() -> browser.getListAdapter() != null);
		System.out.println("== " + text(browser, R.id.docbrowser_title_text));
		ListAdapter rows = browser.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, browser.getListView());
			if (row.findViewById(R.id.docbrowser_item_month).getVisibility() == View.VISIBLE) {
				System.out.println("-- " + text(row, R.id.docbrowser_item_month));
			}
			System.out.println(text(row, R.id.docbrowser_item_text) + "  |  " + text(row, R.id.info));
		}
		if (rows.getCount() == 0) {
			System.out.println(text(browser, R.id.empty_text));
		}
		printDialogs();
		screenshot(browser, System.getProperty("screenshot", "target/screen.png"));
		BrowserTest.waitFor(browser::isFinishing);
		BrowserTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("the screen closed");
	}

	static String text(Object parent, int id) {
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	static void printDialogs() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing()) {
				continue;
			}
			if (dialog instanceof ProgressDialog) {
				System.out.println("[spinner]");
			} else if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				System.out.println("[dialog] " + org.robolectric.Shadows.shadowOf(alert).getTitle()
						+ " " + org.robolectric.Shadows.shadowOf(alert).getMessage());
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
					Button button = alert.getButton(which);
					if (button != null && button.getVisibility() == View.VISIBLE) {
						System.out.println("  [" + button.getText() + "]");
					}
				}
			}
		}
	}

	static void screenshot(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}
}
