/*
 * Checks that the call-history and visitor-picture helpers count rows in a history database file
 * written under DATABASE_LOCATION. Before the file exists each count is expected to be -999. After
 * makeHistory seeds three rows, a new helper object is expected to count the two 'FALSE' rows.
 */
package com.braletor.WallPadDataMgr;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.braletor.TestDB;
import com.braletor.commons.define;

import java.io.File;

import org.junit.Test;

/** The call and visitor-picture histories, which other programs write into their own files. */
public class HistoryCountTest extends TestDB {
	/**
	 * Creates the database file with one table of three rows: CHECKED 'FALSE', 'TRUE' and 'FALSE'.
	 * mkdirs runs first because openOrCreateDatabase cannot create missing parent directories. The
	 * handle is closed so the helper under test reads the file on its own.
	 */
	private static void makeHistory(String file, String table) {
		new File(define.DATABASE_LOCATION).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(define.DATABASE_LOCATION + file, null);
		db.execSQL("create table " + table + " (seqnum INTEGER PRIMARY KEY AUTOINCREMENT, CHECKED text)");
		db.execSQL("insert into " + table + " (CHECKED) values ('FALSE'), ('TRUE'), ('FALSE')");
		db.close();
	}

	@Test
	public void callHistoryCountsUncheckedCalls() {
		// The first object is used before makeHistory. A second object is built afterwards, so the
		// count is read after the file exists.
		assertEquals(-999, new WallpadCallHistoryData(app).RowCallHistoryCountData());
		makeHistory(WallpadCallHistoryData.DB_Data, WallpadCallHistoryData.DB_Table);
		WallpadCallHistoryData calls = new WallpadCallHistoryData(app);
		assertEquals(2, calls.RowCallHistoryCountData());
		calls.closeDB();
	}

	@Test
	public void visitorPictureCountsUncheckedPictures() {
		assertEquals(-999, new WallpadVisitorPicData_A20(app).RowVisitorPictureCountData());
		makeHistory(WallpadVisitorPicData_A20.DB_Data, WallpadVisitorPicData_A20.DB_Table);
		WallpadVisitorPicData_A20 pictures = new WallpadVisitorPicData_A20(app);
		assertEquals(2, pictures.RowVisitorPictureCountData());
		pictures.closeDB();
	}
}
