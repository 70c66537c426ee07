/*
 * Base class for the Robolectric tests. Before each test it deletes the files in the database
 * folder, so every store starts with a new wallpad.db. The query and exec helpers each open their
 * own connection to that same file and close it afterwards.
 */
package com.braletor;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braletor.WallPadDataMgr.wallpaddbmgr;
import com.braletor.commons.define;

import java.io.File;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the tests: an empty database folder, and SQL on the shared wall-pad database. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestDB {
	protected Application app;

	@Before
	public void clearDatabaseFolder() {
		File dir = new File(define.DATABASE_LOCATION);
		// listFiles returns null when the folder does not exist, and then nothing is deleted. Only
		// entries directly in the folder are removed.
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
		app = RuntimeEnvironment.getApplication();
	}

	/** The first column of the first row, or null. */
	public static String query(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(define.DATABASE_LOCATION + wallpaddbmgr.DB_NAME, null);
		try (Cursor cursor = db.rawQuery(sql, null)) {
			// The cursor is closed by try-with-resources before the finally block closes the
			// database.
			return cursor.moveToNext() ? cursor.getString(0) : null;
		} finally {
			db.close();
		}
	}

	public static void exec(String... sql) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(define.DATABASE_LOCATION + wallpaddbmgr.DB_NAME, null);
		for (String s : sql)
			db.execSQL(s);
		db.close();
	}
}
