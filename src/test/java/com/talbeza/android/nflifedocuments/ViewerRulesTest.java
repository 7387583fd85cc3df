/*
 * Checks how the document viewer reacts to what it is asked to open, and how it decodes a
 * plain-text file. Each case builds an intent, opens the viewer through helpers of ViewerJobsTest,
 * and then checks the resulting toast, title, view or copied text. Files are written into a
 * temporary folder that is rebuilt for each test.
 */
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the viewer jobs rest on: the viewer's open branches and the text encoding. */
@RunWith(RobolectricTestRunner.class)
public class ViewerRulesTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 bytes, so "é" becomes two bytes on disk, and returns the new file.
	 */
	File file(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(text.getBytes("UTF-8"));
		}
		return f;
	}

	@Test
	public void viewerClosesOnFilesAndUrisItCannotOpen() throws Exception {
		// A zip file on disk makes the viewer finish with the open_failed toast.
		DocViewerActivity a = ViewerJobsTest.open(ViewerJobsTest.intent(file("archive.zip", "PK"))).get();
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.open_failed), ShadowToast.getTextOfLatestToast());
		// A web URI finishes the viewer with invalid_file instead.
		a = ViewerJobsTest.open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/a.doc"))).get();
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.invalid_file), ShadowToast.getTextOfLatestToast());
		Uri uri = Uri.parse("content://mail/1");
		a = ViewerJobsTest.open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/zip")).get();
		assertEquals(a.getString(R.string.invalid_file), ShadowToast.getTextOfLatestToast());

		// The same content URI now yields 50 lines of text, and is sent with the Excel type,
		// file_type 2 and the attachment flag. The viewer is expected to title it attachment.xls
		// and show its main view.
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
		// Code -1 and code 0 read the same file.
		for (int code : new int[] {-1, 0}) {
			DocViewer dv = ViewerJobsTest.engine(ViewerJobsTest.open(ViewerJobsTest.intent(f).putExtra("LanguageCode", code)).get());
			dv.setPageMode(0);
			// The test expects a press and release at the origin, after startCopy, to copy the
			// first line without its newline.
			dv.startCopy();
			dv.processMouseEvent(0, 0, DocViewer.MOUSE_DOWN);
			dv.processMouseEvent(0, 0, DocViewer.MOUSE_UP);
			// With -1, the bytes C3 A9 of "é" come back as the two characters "Ã©", so they were
			// not read as UTF-8. With 0 they come back as "é".
			assertEquals(code < 0 ? "caf\u00c3\u00a9" : "caf\u00e9", dv.getCopiedText());
		}
	}
}
