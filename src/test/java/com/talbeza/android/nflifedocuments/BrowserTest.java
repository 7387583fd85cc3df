/*
 * Runs the document browser activity under Robolectric against files made in a temporary folder
 * set as external storage. Each file's modification time is set explicitly, which drives the list
 * order and month headers. Helpers start the activity and then poll, sleeping and idling the main
 * looper, until its list adapter appears. Filters are chosen through the dialog opened by the
 * title. The tests cover the licence agreement, scan order and exclusions, each filter, the
 * recently used database, delete mode, the refused licence check and the view-intent entry point.
 */
package com.talbeza.android.nflifedocuments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talbeza.android.nflifedocuments_pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.openintents.filemanager.util.MimeTypeParser;
import org.openintents.filemanager.util.MimeTypes;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The document browser (jobs B1-B7) and a MIME type entry point (M1), on folders made here.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	/**
	 * Milliseconds in a day; it must be long because products such as 40 * DAY (3,456,000,000)
	 * overflow an int.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	private static final long JAN_10 = 1704844800000L; // 2024-01-10 00:00 UTC

	@Before
	public void setUp() {
		// Points external storage at this test's own folder, so every scan sees only the files the
		// test creates.
		ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
	}

	/**
	 * Creates parent folders as needed, writes a short body and sets the modification time, which
	 * the browser sorts and groups by.
	 */
	private File file(String path, long modified) throws Exception {
		File f = new File(storage.getRoot(), path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write("text of a document".getBytes("UTF-8"));
		}
		f.setLastModified(modified);
		return f;
	}

	/**
	 * Stores the acceptance up front, so start() finds no licence dialog standing in the way of
	 * the test.
	 */
	static void acceptEula() throws Exception {
		new NFLifeEula(RuntimeEnvironment.getApplication()).setAccepted(true);
	}

	/** Starts the browser and lets its scan finish. */
	static NFLifeDocumentsActivity start() throws Exception {
		// setup() drives the activity through create, start and resume before the scan result is
		// awaited.
		NFLifeDocumentsActivity activity = Robolectric.buildActivity(NFLifeDocumentsActivity.class).setup().get();
		// A null adapter means the scan's list hasn't been posted yet; waitFor idles the main
		// looper between checks so a posted result can land.
		waitFor(() -> activity.getListAdapter() != null);
		return activity;
	}

	/**
	 * Lets waitFor take lambdas and method references such as activity::isFinishing.
	 */
	interface Condition {
		boolean met();
	}

	/**
	 * Gives up after 500 tries of 10 ms each, about five seconds plus looper work; the final
	 * assert then fails the test instead of returning with the condition unmet.
	 */
	static void waitFor(Condition condition) throws Exception {
		for (int i = 0; i < 500 && !condition.met(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.met());
	}

	/**
	 * Reads the shown names in display order, so assertions check both which documents appear and
	 * their order.
	 */
	static List<String> names(NFLifeDocumentsActivity activity) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = activity.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((DocBrowserIconifiedText) adapter.getItem(i)).getText());
		}
		return names;
	}

	/**
	 * The title text names the current filter, for example "All documents" or "Word".
	 */
	private static String title(NFLifeDocumentsActivity activity) {
		return ((TextView) activity.findViewById(R.id.docbrowser_title_text)).getText().toString();
	}

	/**
	 * Clicking the title opens the filter dialog. Positions as these tests use them: 0 all, 1
	 * recently used, 2 Word, 3 Excel, 4 PowerPoint, 5 text, and 6 PDF when the reader is
	 * installed.
	 */
	private static void chooseFilter(NFLifeDocumentsActivity activity, int position) {
		activity.findViewById(R.id.docbrowser_title_text).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(position);
	}

	@Test
	public void eulaIsShownUntilAgreed() throws Exception {
		NFLifeDocumentsActivity activity = start();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		// No acceptance is stored yet, so the first start must show the agreement.
		assertTrue(eula.isShowing());
		assertEquals("License agreement", shadowOf(eula).getTitle().toString());
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(new NFLifeEula(activity).isAccepted());

		// Clears the recorded dialogs, so the loop below sees only what the second start showed.
		ShadowDialog.reset();
		start();
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// Untitled dialogs may still show; only a titled alert would be the agreement coming
			// back.
			assertFalse(shown.isShowing() && shown instanceof AlertDialog && shadowOf((AlertDialog) shown).getTitle() != null);
		}
	}

	@Test
	public void disagreeingClosesTheBrowser() throws Exception {
		NFLifeDocumentsActivity activity = start();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Declining finishes the activity and stores no acceptance.
		assertTrue(activity.isFinishing());
		assertFalse(new NFLifeEula(activity).isAccepted());
	}

	@Test
	public void scanListsDocumentsNewestFirstUnderMonthHeaders() throws Exception {
		acceptEula();
		// Old.doc is dated 40 days earlier, 2023-12-01, and mid.txt 5 days earlier, 2024-01-05.
		// The list expected below is newest first. The jpg, the hidden folder and both LOST.DIR
		// folders (at the root and nested) are all left out.
		file("a/old.doc", JAN_10 - 40 * DAY);
		file("b/c/new.xlsx", JAN_10);
		file("mid.txt", JAN_10 - 5 * DAY);
		file("notes.jpg", JAN_10);
		file(".hidden/secret.doc", JAN_10);
		file("LOST.DIR/lost.ppt", JAN_10);
		file("a/LOST.DIR/deep.ppt", JAN_10);
		NFLifeDocumentsActivity activity = start();
		assertEquals("All documents", title(activity));
		assertEquals(List.of("new.xlsx", "mid.txt", "old.doc"), names(activity));

		ListAdapter adapter = activity.getListAdapter();
		List<String> headers = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView builds a fresh row; a hidden month label counts as an empty
			// header.
			TextView month = adapter.getView(i, null, activity.getListView()).findViewById(R.id.docbrowser_item_month);
			headers.add(month.getVisibility() == View.VISIBLE ? month.getText().toString() : "");
		}
		// A header shows only on the first row of a month: new.xlsx opens January, mid.txt shares
		// it, and old.doc opens December.
		assertEquals(List.of("Jan 2024", "", "Dec 2023"), headers);
	}

	@Test
	public void filterDialogNarrowsTheList() throws Exception {
		acceptEula();
		file("w.doc", JAN_10);
		file("w2.docx", JAN_10 - DAY);
		file("e.xls", JAN_10 - 2 * DAY);
		file("p.pptx", JAN_10 - 3 * DAY);
		file("t.txt", JAN_10 - 4 * DAY);
		file("r.pdf", JAN_10 - 5 * DAY);
		ActivityController<NFLifeDocumentsActivity> controller = Robolectric.buildActivity(NFLifeDocumentsActivity.class).setup();
		NFLifeDocumentsActivity activity = controller.get();
		waitFor(() -> activity.getListAdapter() != null);
		// The pdf is missing because no PDF reader is registered in this test.
		assertEquals(List.of("w.doc", "w2.docx", "e.xls", "p.pptx", "t.txt"), names(activity));
		// The first entry of each row is the expected title and the rest are the names; subList(1,
		// ...) drops the title, and filter positions start at 2.
		String[][] expected = { { "Word", "w.doc", "w2.docx" }, { "Excel", "e.xls" }, { "PowerPoint", "p.pptx" },
				{ "Text", "t.txt" } };
		for (int i = 0; i < expected.length; i++) {
			chooseFilter(activity, 2 + i);
			assertEquals(expected[i][0], title(activity));
			assertEquals(List.of(expected[i]).subList(1, expected[i].length), names(activity));
		}
		chooseFilter(activity, 0);
		assertEquals(5, names(activity).size());

		// A rescan on return from the viewer (its save a copy drops the cached listing) shows it all as "all".
		chooseFilter(activity, 2);
		// Clearing the cached listing and setting the refresh flag is what makes the resume below
		// rescan rather than reuse the list; Word was chosen just before.
		DocViewer.m_oLocalContent = null;
		DocViewer.setRefreshList(true, null);
		controller.pause().resume();
		waitFor(() -> activity.getListAdapter() != null);
		assertEquals("All documents", title(activity));
		assertEquals(5, names(activity).size());
		// Delete mode and Back reapply the filter, which says "all" too.
		shadowOf(activity).clickMenuItem(R.id.menu_delete);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("All documents", title(activity));
		assertEquals(5, names(activity).size());
	}

	@Test
	public void pdfFilterAppearsWhenTheReaderIsInstalled() throws Exception {
		acceptEula();
		// Registers a launcher entry for the reader's package with the shadow package manager,
		// which is what makes the browser list PDFs and add the sixth filter entry.
		ResolveInfo reader = new ResolveInfo();
		reader.activityInfo = new ActivityInfo();
		reader.activityInfo.packageName = "com.talbeza.android.ibunko";
		reader.activityInfo.name = "com.talbeza.android.ibunko.Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), reader);
		file("r.pdf", JAN_10);
		file("w.doc", JAN_10 - DAY);
		NFLifeDocumentsActivity activity = start();
		assertEquals(List.of("r.pdf", "w.doc"), names(activity));
		chooseFilter(activity, 6);
		assertEquals("PDF", title(activity));
		assertEquals(List.of("r.pdf"), names(activity));
	}

	@Test
	public void recentlyUsedIsSavedOnStopAndListedAgain() throws Exception {
		acceptEula();
		File doc = file("kept.doc", JAN_10);
		file("other.txt", JAN_10);
		DocBrowserDb db = new DocBrowserDb(RuntimeEnvironment.getApplication());
		// Seeds the database with a document that exists and a jpg path that is neither a document
		// type nor on disk; only the first appears under Recently used.
		db.writeDocInfo(new DocBrowserIconifiedText("kept.doc", "", null, doc.getPath()));
		db.writeDocInfo(new DocBrowserIconifiedText("photo.jpg", "", null, storage.getRoot() + "/photo.jpg"));

		ActivityController<NFLifeDocumentsActivity> controller = Robolectric.buildActivity(NFLifeDocumentsActivity.class).setup();
		NFLifeDocumentsActivity activity = controller.get();
		waitFor(() -> activity.getListAdapter() != null);
		chooseFilter(activity, 1);
		assertEquals("Recently used", title(activity));
		assertEquals(List.of("kept.doc"), names(activity));
		// Stopping saves the recent list, and the query below finds just one row, kept.doc's. The
		// jpg row written earlier is gone.
		controller.pause().stop();

		Cursor rows = db.getReadableDatabase().query("recent_used", new String[] { "path" }, null, null, null, null, null);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals(doc.getPath(), rows.getString(0));
		rows.close();

		// A fresh activity reads the saved list back, so the entry survives the restart.
		NFLifeDocumentsActivity again = start();
		chooseFilter(again, 1);
		assertEquals(List.of("kept.doc"), names(again));
	}

	@Test
	public void recentlyUsedKeepsSevenNewestFirst() throws Exception {
		NFLifeDocumentsActivity activity = start();
		MimeTypes mimeTypes = new MimeTypeParser().fromXmlResource(activity.getResources().getXml(R.xml.mimetypes));
		// Builds the scanner by hand with the app's MIME table, bypassing the activity's scan so
		// addItem can be driven directly.
		DbScanner scanner = new DbScanner(activity, new android.os.Handler(), new DocBrowserDb(activity), mimeTypes);
		// Runs on the test thread, so its work is done before the items are added.
		scanner.run();
		for (int i = 0; i < 9; i++) {
			// Adds f0 through f8 in order; with seven kept, f1 and f0 fall off, leaving f8 to f2
			// newest first.
			scanner.addItem(file("f" + i + ".txt", JAN_10).getPath());
		}
		// Re-adding f4 moves it to the front without duplicating it, which gives f4, f8, f7, f6,
		// f5, f3, f2.
		scanner.addItem(storage.getRoot() + "/f4.txt");
		List<String> recent = new ArrayList<String>();
		for (DocBrowserIconifiedText item : scanner.getList()) {
			recent.add(item.getText());
		}
		assertEquals(List.of("f4.txt", "f8.txt", "f7.txt", "f6.txt", "f5.txt", "f3.txt", "f2.txt"), recent);
	}

	@Test
	public void deleteModeDeletesCheckedFilesAndRescans() throws Exception {
		acceptEula();
		File a = file("a.doc", JAN_10);
		File b = file("b.txt", JAN_10 - DAY);
		File c = file("c.xls", JAN_10 - 2 * DAY);
		File d = file("d.docx", JAN_10 - 3 * DAY);
		NFLifeDocumentsActivity activity = start();
		View deleteButton = activity.findViewById(R.id.listview_bottom_btn1);
		// The delete button shows only in delete mode and is enabled only while a row is checked.
		assertEquals(View.GONE, deleteButton.getVisibility());

		chooseFilter(activity, 2);
		shadowOf(activity).clickMenuItem(R.id.menu_delete);
		assertEquals(View.VISIBLE, deleteButton.getVisibility());
		assertFalse(deleteButton.isEnabled());
		shadowOf(activity).clickMenuItem(R.id.menu_select_all);
		assertTrue(deleteButton.isEnabled());
		shadowOf(activity).clickMenuItem(R.id.menu_unselect_all);
		assertFalse(deleteButton.isEnabled());

		// Under the Word filter the first row is a.doc, dated Jan 10 against d.docx three days
		// earlier, so this tap checks a.doc alone.
		shadowOf(activity.getListView()).performItemClick(0);
		assertTrue(deleteButton.isEnabled());
		// Deleting removes just the checked file, leaves delete mode and rescans. The rescan shows
		// everything again under "All documents".
		deleteButton.performClick();
		assertFalse(a.exists());
		assertTrue(b.exists() && c.exists() && d.exists());
		assertEquals(View.GONE, deleteButton.getVisibility());
		waitFor(() -> activity.getListAdapter() != null);
		assertEquals("All documents", title(activity));
		assertEquals(List.of("b.txt", "c.xls", "d.docx"), names(activity));

		chooseFilter(activity, 2);
		shadowOf(activity).clickMenuItem(R.id.menu_delete);
		// Back in delete mode is consumed, returning true, so the activity stays open. It hides
		// the button, shows the title again and keeps the Word filter, now matching only d.docx.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, deleteButton.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.docbrowser_title_text).getVisibility());
		assertEquals("Word", title(activity));
		assertEquals(List.of("d.docx"), names(activity));
	}

	@Test
	public void licenceRefusalClosesTheBrowserAndTapsOpenNothing() throws Exception {
		acceptEula();
		file("a.doc", JAN_10);
		NFLifeDocumentsActivity activity = start();
		shadowOf(activity.getListView()).performItemClick(0);
		// The licence check runs after the tap and refuses; the activity finishes and shows the
		// toast, both awaited because they arrive later.
		waitFor(activity::isFinishing);
		waitFor(() -> "This copy is not licensed.".equals(ShadowToast.getTextOfLatestToast()));
		// A second tap on the finishing activity must start no viewer.
		shadowOf(activity.getListView()).performItemClick(0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void menuOpensSettingsButHelpOnlyWhenLicensed() throws Exception {
		acceptEula();
		NFLifeDocumentsActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.menu_help);
		// Help starts nothing without a licence, while Settings opens the settings activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		assertEquals(DocViewerSettings.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mimeTypeEntryShowsEulaThenIsRefused() throws Exception {
		// No acceptance is stored here, so the view intent meets the agreement first.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file("a.doc", JAN_10)));
		WordActivity first = Robolectric.buildActivity(WordActivity.class, view).setup().get();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("License agreement", shadowOf(eula).getTitle().toString());
		eula.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(first.isFinishing());

		WordActivity agreed = Robolectric.buildActivity(WordActivity.class, view).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After agreeing, the licence check still refuses, so the activity finishes with the toast
		// and starts no viewer.
		waitFor(agreed::isFinishing);
		waitFor(() -> "This copy is not licensed.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(agreed).getNextStartedActivity());
		assertTrue(new NFLifeEula(agreed).isAccepted());

		// Clears the earlier toast, so the wait below can only be met by this third launch's own
		// refusal.
		ShadowToast.reset();
		// Acceptance is stored by now, so this launch skips the agreement and goes straight to the
		// refusal.
		WordActivity entry = Robolectric.buildActivity(WordActivity.class, view).setup().get();
		waitFor(entry::isFinishing);
		waitFor(() -> "This copy is not licensed.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(entry).getNextStartedActivity());
	}
}
