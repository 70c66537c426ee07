package com.braletor;

import android.database.sqlite.SQLiteDatabase;

import com.braletor.WallPadDataMgr.wallpaddbmgr;
import com.braletor.commons.define;

import java.io.File;

/** Test helper: an empty database folder, and SQL on the shared wall-pad database. */
public final class TestDB {
	public static void clear() {
		File dir = new File(define.DATABASE_LOCATION);
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	public static void exec(String... sql) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(define.DATABASE_LOCATION + wallpaddbmgr.DB_NAME, null);
		for (String s : sql)
			db.execSQL(s);
		db.close();
	}
}
