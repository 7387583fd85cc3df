package com.talbeza.android.nflifedocuments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talbeza.android.nflifedocuments_pro.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
import org.robolectric.util.ReflectionHelpers;

/** The viewer's jobs V1-V9 and V11-V13, driven through DocViewerActivity and the renderer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static String lines(int n, String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(i).append(' ').append(text.replace("#", "" + i)).append('\n');
		return sb.toString();
	}

	File file(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(text.getBytes("ISO-8859-1"));
		}
		return f;
	}

	/** Starts the viewer as the browser does and waits until the document is laid out. */
	static ActivityController<DocViewerActivity> open(Intent in) {
		return open(Robolectric.buildActivity(DocViewerActivity.class, in).setup());
	}

	static ActivityController<DocViewerActivity> open(ActivityController<DocViewerActivity> c) {
		await(() -> c.get().isFinishing() || ReflectionHelpers.<Boolean>getField(c.get(), "isDocLoaded")
				|| ShadowDialog.getLatestDialog() instanceof AlertDialog);
		return c;
	}

	static Intent intent(File f) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(f.getPath())).putExtra("file_type", DocViewer.getFileType(f.getPath()))
				.putExtra("browse_mode", "flat");
	}

	static DocViewerActivity open(File f) {
		return open(intent(f)).get();
	}

	static void await(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	static DocViewer engine(DocViewerActivity a) {
		return ReflectionHelpers.getField(a, "docViewer");
	}

	static String text(DocViewerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View page(DocViewerActivity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.scroll_view_layout)).getChildAt(i);
	}

	static void drawScreen(DocViewerActivity a) {
		View d = a.getWindow().getDecorView();
		d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A touch of one pointer per (x, y) pair. */
	static void touch(View v, int action, float... xy) {
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[pp.length];
		for (int i = 0; i < pp.length; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, pp.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String clip() {
		return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService("clipboard")).getText().toString();
	}

	@Test
	public void v1_opensPathAndContentUriInPagesAndClosesOnBadFile() throws Exception {
		DocViewerActivity a = open(file("report.txt", lines(100, "some words")));
		assertEquals("report.txt", text(a, R.id.docview_title_text));
		assertEquals("1/3", text(a, R.id.page_text));
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.scroll_view_layout)).getChildCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ProviderInfo mail = new ProviderInfo();
		mail.authority = "com.example.mail.attachments";
		mail.packageName = "com.example.mail";
		Robolectric.buildContentProvider(AttachmentProvider.class).create(mail);
		Uri uri = Uri.parse("content://com.example.mail.attachments" + file("mail.bin", "hello\n").getPath());
		a = open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/plain").putExtra("email_attachment_file", true)).get();
		assertEquals("attachment.txt", text(a, R.id.docview_title_text));
		assertEquals("1/1", text(a, R.id.page_text));

		a = open(file("empty.doc", ""));
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.open_failed), ShadowToast.getTextOfLatestToast());
	}

	/** Another app's provider of mail attachments: content://AUTHORITY/PATH serves the file at PATH. */
	public static class AttachmentProvider extends ContentProvider {
		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Android runs a managed dialog's onCreate before onPrepareDialog; Robolectric's showDialog
	 * does not, so the password dialogs are created here as Android creates them.
	 */
	static DocViewerActivity openLocked(File f) {
		ActivityController<DocViewerActivity> c = Robolectric.buildActivity(DocViewerActivity.class, intent(f)).create();
		java.util.Map<Integer, Dialog> managed = ReflectionHelpers.getField(shadowOf(c.get()), "dialogForId");
		for (int id : new int[] {1, 4}) {
			managed.put(id, c.get().onCreateDialog(id));
			managed.get(id).create();
		}
		return open(c.start().postCreate(null).resume().visible()).get();
	}

	static void password(String word) {
		((EditText) dialog().findViewById(R.id.password)).setText(word);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void v2_passwordDialogsThreeStrikesAndCancel() throws Exception {
		File f = file("locked.docx", "\u0001\u0002/Encrypt /Password opensesame\u0003Secret text");
		DocViewerActivity a = openLocked(f);
		assertEquals(a.getString(R.string.input_password), shadowOf(dialog()).getMessage().toString());
		password("guess");
		assertEquals(a.getString(R.string.wrong_password), shadowOf(dialog()).getMessage().toString());
		password("guess");
		assertFalse(a.isFinishing());
		password("guess");
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());

		DocViewerActivity b = openLocked(f);
		password("opensesame");
		await(() -> text(b, R.id.page_text).equals("1/1"));
		assertEquals("1/1", text(b, R.id.page_text));

		a = openLocked(f);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
	}

	@Test
	public void v3_pageFollowsScrollingAndSheetListJumps() throws Exception {
		DocViewerActivity a = open(file("long.txt", lines(100, "line")));
		drawScreen(a);
		DocViewerSerialPageView first = page(a, 0).findViewById(R.id.content_view);
		await(() -> first.getBitmap() != null);
		a.findViewById(R.id.scroll_view).scrollTo(0, page(a, 2).getTop());
		drawScreen(a);
		await(() -> text(a, R.id.page_text).equals("3/3"));
		assertEquals("3/3", text(a, R.id.page_text));

		StringBuilder sheets = new StringBuilder("\u0000");
		for (int i = 0; i < 100; i++)
			sheets.append("cell").append(i).append('\u0000');
		DocViewerActivity x = open(file("book.xls", sheets.toString()));
		View single = x.findViewById(R.id.main_view);
		touch(single, MotionEvent.ACTION_DOWN, 10, 10);
		touch(single, MotionEvent.ACTION_MOVE, 10, 50);
		assertEquals("3 " + x.getString(R.string.excel_sheet), text(x, R.id.excel_sheet_text));
		x.findViewById(R.id.excel_sheet_text).performClick();
		assertEquals("Sheet 3", dialog().getListView().getAdapter().getItem(2));
		shadowOf(dialog()).clickOnItem(2);
		assertEquals(3, engine(x).getCurrentPage());
	}

	@Test
	public void v4_zoomButtonsDoubleTapPinchAndOutOfMemory() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
		DocViewerActivity a = open(file("zoom.txt", lines(100, "zoom me")));
		DocViewer dv = engine(a);
		View pv = page(a, 0).findViewById(R.id.content_view), scroll = a.findViewById(R.id.scroll_view);
		int w = scroll.getWidth();
		ViewGroup zoom = a.findViewById(R.id.zoom_controls);
		zoom.getChildAt(1).performClick();
		assertEquals(150, dv.getZoomPercent());
		assertEquals(w * 3 / 2, pv.getLayoutParams().width);
		zoom.getChildAt(0).performClick();
		assertEquals(w, pv.getLayoutParams().width);

		tap(scroll, 160, 100);
		shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(60));
		tap(scroll, 160, 100);
		assertEquals(200, dv.getZoomPercent());
		assertEquals(w * 2, pv.getLayoutParams().width);
		shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// a pinch from 180 to 300 pixels apart: the first move starts it, the next scales by 300 / 240
		touch(scroll, MotionEvent.ACTION_DOWN, 70, 200);
		touch(scroll, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 70, 200, 250, 200);
		touch(scroll, MotionEvent.ACTION_MOVE, 40, 200, 280, 200);
		ShadowLooper.idleMainLooper();
		touch(scroll, MotionEvent.ACTION_MOVE, 10, 200, 310, 200);
		touch(scroll, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 200, 310, 200);
		touch(scroll, MotionEvent.ACTION_UP, 10, 200);
		assertEquals(250, dv.getZoomPercent());
		assertEquals(w * 250 / 100, pv.getLayoutParams().width);

		int before = dv.getZoomPercent();
		dv.notifyOutOfMemory();
		ShadowLooper.idleMainLooper();
		assertEquals(a.getString(R.string.msg_out_memory), shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Math.round(before * 0.6666f), dv.getZoomPercent());

		// Double tap fits the page again, keeping the tapped point of page 2 under the finger.
		scroll.scrollTo(0, 1000);
		int zoomed = dv.getZoomPercent(), tappedY = 1000 + 100 - page(a, 1).getTop();
		shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
		tap(scroll, 160, 100);
		shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(60));
		tap(scroll, 160, 100);
		ShadowLooper.idleMainLooper();
		assertEquals(100, dv.getZoomPercent());
		assertEquals(100, page(a, 1).getTop() + tappedY * 100 / zoomed - scroll.getScrollY(), 2);
	}

	@Test
	public void v5_findNextPreviousNoMatchAndEnd() throws Exception {
		String text = lines(100, "plain").replace("10 plain", "10 a Fox").replace("50 plain", "50 the fox");
		DocViewerActivity a = open(file("find.txt", text));
		ShadowLooper.idleMainLooper();
		shadowOf(a).clickMenuItem(R.id.menu_find);
		Dialog find = ShadowDialog.getLatestDialog();
		((EditText) find.findViewById(R.id.edit)).getText().append("fox");
		View next = find.findViewById(R.id.next), prev = find.findViewById(R.id.previous);
		ScrollView scroll = a.findViewById(R.id.scroll_view);
		next.performClick();
		next.performClick();
		ShadowLooper.idleMainLooper();
		int middle = scroll.getScrollY() + scroll.getHeight() / 2;
		assertTrue(middle >= page(a, 1).getTop() && middle < page(a, 2).getTop());
		next.performClick();
		assertEquals(a.getString(R.string.msg_search_document_end), ShadowToast.getTextOfLatestToast());
		assertFalse(next.isEnabled());
		prev.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(scroll.getScrollY() < page(a, 1).getTop());

		((EditText) find.findViewById(R.id.edit)).getText().append("es");
		next.performClick();
		assertEquals(a.getString(R.string.no_matches_found), ShadowToast.getTextOfLatestToast());
		assertFalse(next.isEnabled());
	}

	@Test
	public void v6_copyPutsDraggedLinesOnClipboard() throws Exception {
		DocViewerActivity a = open(file("copy.txt", "alpha\nbeta\ngamma\n"));
		shadowOf(a).clickMenuItem(R.id.menu_copy);
		View single = a.findViewById(R.id.main_view);
		assertEquals(View.VISIBLE, single.getVisibility());
		touch(single, MotionEvent.ACTION_DOWN, 20, 1);
		touch(single, MotionEvent.ACTION_MOVE, 20, 100);
		touch(single, MotionEvent.ACTION_UP, 20, single.getHeight() - 1);
		assertEquals("alpha\nbeta\ngamma", clip());
		assertEquals(a.getString(R.string.msg_text_copied), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.scroll_view).getVisibility());
	}

	@Test
	public void v7_linkTapOpensAndLongPressOffersOpenCopy() throws Exception {
		DocViewerActivity a = open(file("links.txt", lines(40, "see http://example.com/Doc# now")));
		View scroll = a.findViewById(R.id.scroll_view);
		tap(scroll, 100, 150);
		shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().matches("http://example.com/Doc\\d+"));

		touch(scroll, MotionEvent.ACTION_DOWN, 100, 150);
		shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog d = dialog();
		assertEquals(view.getDataString(), shadowOf(d).getTitle().toString());
		assertEquals("Copy", d.getListView().getAdapter().getItem(1));
		shadowOf(d).clickOnItem(1);
		assertEquals(view.getDataString(), clip());
	}

	@Test
	public void v8_encodingChoiceRestartsViewerWithNewCode() throws Exception {
		File f = file("enc.txt", "caf\u00e9\n");
		ActivityController<DocViewerActivity> c = open(intent(f));
		shadowOf(c.get()).clickMenuItem(R.id.menu_encode);
		shadowOf(dialog()).clickOnItem(6);
		assertEquals(DocViewerDummy.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		Intent again = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(DocViewerActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(f.getPath(), again.getData().getPath());
		assertEquals(6, again.getIntExtra("LanguageCode", -1));
	}

	@Test
	public void v9_saveCopiesIntoChosenFolderOrShowsStorageError() throws Exception {
		File docs = new File(Environment.getExternalStorageDirectory(), "Docs"), old = new File(docs, "(old)");
		old.mkdirs();
		DocViewerActivity a = open(file("keep.txt", "keep me\n"));
		shadowOf(a).clickMenuItem(R.id.menu_save);
		assertEquals("Docs", dialog().getListView().getAdapter().getItem(0));
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(docs.getPath(), shadowOf(dialog()).getTitle().toString());
		assertEquals("(old)", dialog().getListView().getAdapter().getItem(0));
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(old.getPath(), shadowOf(dialog()).getTitle().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(8, new File(old, "keep.txt").length());
		await(() -> a.getString(R.string.save_to_sdcard_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(a.getString(R.string.save_to_sdcard_success), ShadowToast.getTextOfLatestToast());

		// Saved into the folder that holds it, the document stays whole.
		DocViewerActivity b = open(new File(old, "keep.txt"));
		shadowOf(b).clickMenuItem(R.id.menu_save);
		shadowOf(dialog()).clickOnItem(0);
		shadowOf(dialog()).clickOnItem(0);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(8, new File(old, "keep.txt").length());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		shadowOf(a).clickMenuItem(R.id.menu_save);
		assertEquals(a.getString(R.string.sdcard_err_msg), shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void v11_thumbnailStripInLandscape() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		StringBuilder slides = new StringBuilder("\u0000");
		for (int i = 0; i < 40; i++)
			slides.append("slide text ").append(i).append('\u0000');
		DocViewerActivity a = open(file("deck.pptx", slides.toString()));
		shadowOf(a).clickMenuItem(R.id.menu_ppt_thumbnail_mode);
		View strip = a.findViewById(R.id.ppt_thumb_outline_layout);
		assertEquals(View.VISIBLE, strip.getVisibility());
		ViewGroup thumbs = a.findViewById(R.id.ppt_thumb_scroll_layout);
		assertEquals(3 + 2, thumbs.getChildCount());
		thumbs.getChildAt(4).findViewById(R.id.content_view).performClick();
		assertEquals(3, engine(a).getCurrentPage());
		ShadowLooper.idleMainLooper();
		tap(strip, 10, 0);
		assertEquals(View.INVISIBLE, strip.getVisibility());
	}

	@Test
	public void v12_helpOpensMoreMenu() throws Exception {
		DocViewerActivity a = open(file("help.txt", "help\n"));
		shadowOf(a).clickMenuItem(R.id.menu_help);
		assertEquals(DocViewerMoreMenu.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void v13_downloadedFileIsDeletedWhenViewerCloses() throws Exception {
		File f = file("note.doc", "\u0000downloaded attachment\u0000");
		ActivityController<DocViewerActivity> c = open(intent(f).putExtra("downloaded_file", true));
		assertTrue(f.exists());
		c.pause().stop().destroy();
		assertFalse(f.exists());

		// One that fails to open closes without a crash.
		open(intent(file("note.bin", "x")).putExtra("downloaded_file", true)).pause().stop().destroy();
	}
}
