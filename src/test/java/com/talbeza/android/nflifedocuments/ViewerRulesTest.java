package com.talbeza.android.nflifedocuments;

import static com.talbeza.android.nflifedocuments.ViewerJobsTest.lines;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talbeza.android.nflifedocuments_pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules the viewer jobs rest on: the renderer stand-in's answers and the viewer's open branches. */
@RunWith(RobolectricTestRunner.class)
public class ViewerRulesTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	final List<String> calls = new ArrayList<>();
	DocViewerEngineWithSerialPageMode engine;

	File file(String name, byte[] bytes) throws Exception {
		File f = new File(tmp.getRoot(), name);
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(bytes);
		}
		return f;
	}

	File file(String name, String text) throws Exception {
		return file(name, text.getBytes("UTF-8"));
	}

	/** Opens the file in an engine on a 320 x 430 portrait view; the client and view record their calls. */
	int open(File f, String password) {
		engine = new DocViewerEngineWithSerialPageMode(RuntimeEnvironment.getApplication());
		Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {DocViewer.DocViewerClient.class, DocViewer.DocViewerInterface.class}, (p, m, a) -> {
					calls.add(m.getName() + (a == null || a[0] instanceof java.nio.Buffer ? "" : Arrays.toString(a)));
					return null;
				});
		engine.setDocViewerClient((DocViewer.DocViewerClient) recorder);
		engine.setDocViewerInterface((DocViewer.DocViewerInterface) recorder);
		engine.initialize(470, 320, 320, 430, 1);
		int status = engine.openFile(f.getPath());
		if (password != null)
			status = engine.reopenFile(password);
		ShadowLooper.idleMainLooper();
		return status;
	}

	/** The last search answer: "page N" for a hit. */
	String found() {
		String last = calls.stream().filter(c -> c.startsWith("onSearch") || c.startsWith("onNo")).reduce((a, b) -> b).get();
		return last.replaceAll("onSearchFound\\[(\\d+),.*", "page $1");
	}

	/** The page's pixels, drawn by the engine into the continuous view's buffer. */
	short[] pixels(int page) {
		assertTrue(engine.getPageBuffer(page, engine.getZoomPercent(), 0, 0, 320, engine.getScaledHeight(), false, false));
		ShortBuffer b = ((ByteBuffer) engine.getBitmapBufferForSerial()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		short[] px = new short[b.remaining()];
		b.get(px);
		return px;
	}

	static int count(short[] px, int color) {
		int n = 0;
		for (short p : px)
			n += (p & 0xFFFF) == color ? 1 : 0;
		return n;
	}

	@Test
	public void openReadsTextPagesAndPasswordFromTheFile() throws Exception {
		assertEquals(DocViewer.OPEN_FAILED, open(new File(tmp.getRoot(), "missing.txt"), null));
		assertEquals(DocViewer.OPEN_FAILED, open(file("empty.txt", ""), null));
		assertEquals(DocViewer.OPEN_FAILED, open(file("binary.doc", new byte[] {1, 'a', 'b', 'c', 0, 'x', 'y', 0}), null));
		assertFalse(calls.contains("onFileLoaded"));

		assertEquals(DocViewer.OPEN_SUCCEEDED, open(file("runs.doc", "\u0001ab\u0000Hello there\u0002xyz\u0000more text"), null));
		assertEquals(Arrays.asList("onInitialized", "onFileLoaded", "onInitComplete", "onPageChanged"), calls.subList(calls.size() - 4, calls.size()));
		assertEquals(1, engine.getTotalPage());
		engine.findString("XYZ");
		engine.findNext();
		assertEquals("onNoMatchesFound", found());

		char[] wide = new char[130];
		Arrays.fill(wide, 'w');
		wide[50] = ' ';
		open(file("wrap.txt", lines(39, "short") + new String(wide)), null);
		assertEquals(2, engine.getTotalPage());
		open(file("sheets.xls", lines(81, "cell")), null);
		assertEquals(3, engine.getTotalPage());
		assertEquals("Sheet 3", engine.getSheetNameString(3));
		assertNull(engine.getSheetNameString(4));

		File locked = file("locked.pdf", "%PDF /Title (Plan B) /Encrypt 1 /Password tiger\n");
		assertEquals(DocViewer.OPEN_E_WRONG_PASSWORD, open(locked, null));
		assertEquals(DocViewer.OPEN_E_WRONG_PASSWORD, open(locked, "Tiger"));
		assertEquals(DocViewer.OPEN_SUCCEEDED, open(locked, "tiger"));
		assertEquals("Plan B", engine.getPdfInfo("Title"));
		assertEquals(DocViewer.OPEN_E_WRONG_PASSWORD, open(file("nokey.docx", "/Encrypt only"), ""));
	}

	@Test
	public void zoomFitsTheViewWithinLimitsAndPositionsStayOnThePage() throws Exception {
		open(file("zoom.txt", lines(10, "zoom")), null);
		assertEquals(320, engine.getScaledWidth());
		engine.setZoomPercent(100000);
		assertTrue(engine.isZoomMax());
		assertEquals(engine.getMaxZoom(), engine.getZoomPercent());
		engine.setZoomPercent(1);
		assertTrue(engine.isZoomMin());
		engine.fitToHeight();
		assertTrue(engine.getScaledHeight() <= 430 && engine.getScaledHeight() > 425);
		engine.fitToPage();
		assertTrue(engine.getScaledWidth() <= 320 && engine.getScaledHeight() <= 430);

		engine.setZoomPercent(200);
		engine.setHVPos(-50, 100000);
		assertEquals(0, engine.getHPos());
		assertEquals(engine.getScaledHeight() - 430, engine.getVPos());
		engine.setPanValue(40);
		engine.moveUp();
		assertEquals(engine.getScaledHeight() - 470, engine.getVPos());
		DocViewerEngineWithSerialPageMode.PageInfo pi = engine.new PageInfo();
		engine.getPageInfo(1, 50, pi, false);
		assertEquals(160, pi.getWidth());

		engine.resize(2);
		ShadowLooper.idleMainLooper();
		assertTrue(calls.contains("resizedScreen"));
		engine.fitToWidth();
		assertEquals(470, engine.getScaledWidth());
	}

	@Test
	public void findWalksTheHitsFromTheCurrentPageIgnoringCase() throws Exception {
		String text = lines(120, "hay").replace("\n5 hay", "\n5 Needle").replace("45 hay", "45 needle").replace("85 hay", "85 NEEDLE");
		open(file("find.txt", text), null);
		engine.setCurrentPage(2);
		engine.findString("needle");
		engine.findNext();
		assertEquals("page 2", found());
		engine.findNext();
		assertEquals("page 3", found());
		engine.findNext();
		assertEquals("onSearchEndOfDocument", found());
		engine.findPrev();
		engine.findPrev();
		assertEquals("page 1", found());
		engine.findString("absent");
		engine.findPrev();
		assertEquals("onNoMatchesFound", found());
	}

	@Test
	public void linksAndCopiedTextComeFromTheLinesUnderThePoint() throws Exception {
		open(file("links.txt", "plain\nsee http://a.example/x y\nmailto:b@c.example\nend\n"), null);
		Set<String> urls = new LinkedHashSet<>();
		int http = -1;
		for (int y = 0; y < engine.getScaledHeight(); y++) {
			String url = engine.getUrlAt(10, y);
			urls.add(String.valueOf(url));
			http = http < 0 && url != null ? y : http;
		}
		assertEquals(Arrays.asList("null", "http://a.example/x", "mailto:b@c.example"), new ArrayList<>(urls));

		assertTrue(engine.startCopy());
		engine.processMouseEvent(5, 0, DocViewer.MOUSE_DOWN);
		engine.processMouseEvent(5, http, DocViewer.MOUSE_UP);
		assertEquals("plain\nsee http://a.example/x y", engine.getCopiedText());
		engine.processMouseEvent(5, engine.getScaledHeight(), DocViewer.MOUSE_DOWN);
		engine.processMouseEvent(5, http, DocViewer.MOUSE_UP);
		assertEquals("see http://a.example/x y\nmailto:b@c.example\nend", engine.getCopiedText());
		assertTrue(engine.stopCopy());
		assertFalse(engine.isTextCopyMode());
	}

	@Test
	public void drawingShowsABarPerLineAndMarksTheHit() throws Exception {
		open(file("draw.txt", "ab\nabababab\n"), null);
		short[] px = pixels(1);
		int first = 0, second = 0;
		for (int y = 0, row; y < px.length / 320; y++) {
			row = count(Arrays.copyOfRange(px, y * 320, y * 320 + 320), 0x4208);
			first = first == 0 ? row : first;
			second = row > first ? row : second;
		}
		assertEquals(4.0, (double) second / first, 0.5);
		assertEquals(0, count(px, 0xFD20));
		assertTrue(calls.contains("onPageBufferSuccess"));

		engine.findString("bab");
		engine.findNext();
		assertTrue(count(pixels(1), 0xFD20) > 0);

		engine.setVisible(true);
		calls.clear();
		engine.setCurrentPage(1);
		engine.setHVPos(0, 1);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("bitBlt", "refreshScreen", "onPageChanged"), calls);
	}

	@Test
	public void viewerClosesOnFilesAndUrisItCannotOpen() throws Exception {
		DocViewerActivity a = ViewerJobsTest.open(ViewerJobsTest.intent(file("archive.zip", "PK"))).get();
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.open_failed), ShadowToast.getTextOfLatestToast());
		a = ViewerJobsTest.open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/a.doc"))).get();
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.invalid_file), ShadowToast.getTextOfLatestToast());
		Uri uri = Uri.parse("content://mail/1");
		a = ViewerJobsTest.open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/zip")).get();
		assertEquals(a.getString(R.string.invalid_file), ShadowToast.getTextOfLatestToast());

		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
				new java.io.ByteArrayInputStream(lines(50, "cell").getBytes()));
		a = ViewerJobsTest.open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, DocViewer.MIME_TYPE_EXCEL)
				.putExtra("file_type", 2).putExtra("email_attachment_file", true)).get();
		assertEquals("attachment.xls", ((android.widget.TextView) a.findViewById(R.id.docview_title_text)).getText());
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_view).getVisibility());
	}

	@Test
	public void textEncodingFollowsTheChosenCodeElseTheLocale() throws Exception {
		File f = file("cafe.txt", "caf\u00e9\n");
		for (int code : new int[] {-1, 0}) {
			DocViewer dv = ViewerJobsTest.engine(ViewerJobsTest.open(ViewerJobsTest.intent(f).putExtra("LanguageCode", code)).get());
			dv.setPageMode(0);
			dv.startCopy();
			dv.processMouseEvent(0, 0, DocViewer.MOUSE_DOWN);
			dv.processMouseEvent(0, 0, DocViewer.MOUSE_UP);
			assertEquals(code < 0 ? "caf\u00c3\u00a9" : "caf\u00e9", dv.getCopiedText());
		}
	}
}
