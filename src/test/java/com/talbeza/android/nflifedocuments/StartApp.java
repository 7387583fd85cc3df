package com.talbeza.android.nflifedocuments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talbeza.android.nflifedocuments_pro.R;

import com.evernote.standin.StandInService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric (see README): the document browser with the device's
 * external storage at -Dstorage, prints what the screen shows and saves a screenshot at
 * -Dscreenshot; with -Devernote=FOLDER, signed in at the Evernote stand-in service serving that
 * folder, also its Evernote tab; with -Dopen=FILE, the viewer with that file as the browser opens it. Not a test:
 * surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage", ".")).toAbsolutePath());
		String open = System.getProperty("open");
		if (open != null) {
			view(open);
			return;
		}
		String evernote = System.getProperty("evernote");
		if (evernote != null) {
			// The stand-in service on that folder; signing in as a tap in Settings does.
			System.setProperty("evernote.url", new StandInService(new File(evernote), 0).getUrl());
			EvernoteWrapper.isLoggedIn(RuntimeEnvironment.getApplication());
			EvernoteWrapper.evernoteSession.authenticate(RuntimeEnvironment.getApplication());
		}
		NFLifeDocumentsActivity browser = Robolectric.buildActivity(NFLifeDocumentsActivity.class).setup().get();
		BrowserTest.waitFor(() -> browser.getListAdapter() != null);
		printList(browser);
		if (evernote != null) {
			browser.findViewById(R.id.storage_evernote).performClick();
			BrowserTest.waitFor(() -> DocViewer.m_oEvernoteContent != null);
			System.out.println("[Evernote tab]");
			printList(browser);
		}
		printDialogs();
		screenshot(browser, System.getProperty("screenshot", "target/screen.png"));
		BrowserTest.waitFor(browser::isFinishing);
		BrowserTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("the screen closed");
	}

	private static void printList(NFLifeDocumentsActivity browser) {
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
	}

	/**
	 * The viewer, started with the intent that NFLifeDocumentsActivity.openFile builds (its
	 * password dialogs made as Android makes them, see ViewerJobsTest.openLocked).
	 */
	private void view(String path) throws Exception {
		DocViewerActivity viewer = ViewerJobsTest.openLocked(new File(path));
		if (!viewer.isFinishing()) {
			ViewerJobsTest.drawScreen(viewer);
			View page = ViewerJobsTest.page(viewer, 0);
			ViewerJobsTest.await(() -> page == null || ((ImageView) page.findViewById(R.id.content_view)).getDrawable() != null);
			System.out.println("== " + text(viewer, R.id.docview_title_text) + "  page " + text(viewer, R.id.page_text));
			screenshot(viewer, System.getProperty("screenshot", "target/screen.png"));
			showPages(viewer, System.getProperty("screenshot", "target/screen.png"));
		}
		printDialogs();
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (viewer.isFinishing()) {
			System.out.println("the viewer closed");
		}
	}

	/**
	 * Shows each further page as a user reaches it, scrolling to it or choosing a spreadsheet's
	 * sheet from the sheet list, and saves each screen beside the screenshot as NAME-N.png.
	 */
	private static void showPages(DocViewerActivity viewer, String file) throws Exception {
		DocViewer engine = ViewerJobsTest.engine(viewer);
		boolean sheets = viewer.findViewById(R.id.main_view).getVisibility() == View.VISIBLE;
		for (int i = 2; i <= engine.getTotalPage(); i++) {
			int page = i;
			if (sheets) {
				viewer.findViewById(R.id.excel_sheet_text).performClick();
				org.robolectric.Shadows.shadowOf(ViewerJobsTest.dialog()).clickOnItem(i - 1);
				ViewerJobsTest.await(() -> engine.getCurrentPage() == page);
			} else {
				View view = ViewerJobsTest.page(viewer, i - 1);
				viewer.findViewById(R.id.scroll_view).scrollTo(0, view.getTop());
				ViewerJobsTest.drawScreen(viewer);
				ViewerJobsTest.await(() -> ((ImageView) view.findViewById(R.id.content_view)).getDrawable() != null);
			}
			ViewerJobsTest.drawScreen(viewer);
			System.out.println(sheets ? engine.getSheetNameString(page) : "page " + text(viewer, R.id.page_text));
			screenshot(viewer, file.replaceFirst("(\\.png)?$", "-" + i + ".png"));
		}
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
