/*
 * Tests DocViewerDb's saved reading positions: writing, reading, deleting, replacing a file's row
 * on rewrite, and pruning rows by age with deleteOutdateDocStates.
 */
package com.talbeza.android.nflifedocuments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiscDocViewerDbTest {
	private final DocViewerDb db = new DocViewerDb(RuntimeEnvironment.getApplication());

	private void write(String filename, int page) {
		DocViewerDb.DocState state = new DocViewerDb.DocState();
		state.filename = filename;
		state.zoom = 150;
		state.currentPage = page;
		state.yOffset = 40;
		db.writeDocState(state);
	}

	@Test
	public void writesReadsDeletesAndDropsOutdatedPositions() {
		write("/sdcard/a.doc", 3);
		// The apostrophe checks that a quoted filename is stored and read back like any other.
		write("/sdcard/it's.xls", 5);
		DocViewerDb.DocState a = db.readDocState("/sdcard/a.doc");
		assertEquals(3, a.currentPage);
		assertEquals(150, a.zoom);
		assertEquals(40, a.yOffset);
		assertEquals(5, db.readDocState("/sdcard/it's.xls").currentPage);

		db.deleteSavedState("/sdcard/a.doc");
		assertNull(db.readDocState("/sdcard/a.doc"));

		SQLiteDatabase raw = db.getWritableDatabase();
		// Backdates every row by 31 days. The factor 31L makes the product a long, because 31 ×
		// 86,400,000 = 2,678,400,000 overflows an int.
		raw.execSQL("UPDATE recent_docs SET timestamp = ?", new Object[] { System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000 });
		raw.close();
		db.deleteOutdateDocStates();
		assertNull(db.readDocState("/sdcard/it's.xls"));
	}

	@Test
	public void rewritingAFileReplacesItsPositionAndRecentOnesStay() {
		write("/sdcard/b.txt", 2);
		// The second write for the same file replaces the first, so the read below sees page 9.
		write("/sdcard/b.txt", 9);
		// Fresh rows outlive pruning, and an unknown filename reads as null.
		db.deleteOutdateDocStates();
		assertEquals(9, db.readDocState("/sdcard/b.txt").currentPage);
		assertNull(db.readDocState("/sdcard/none.txt"));
	}
}
