/*
 * Opens an existing visitor-picture history database read-only and counts its rows whose CHECKED
 * column is "FALSE". The constructor calls opendb, which leaves wdb null if the folder cannot be
 * made or the database file is absent. In that case RowVisitorPictureCountData returns -999, as it
 * does on any query error. closeDB closes the handle when one is open.
 */
package com.braletor.WallPadDataMgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import com.braletor.commons.define;
import com.util.LogUtil;

import java.io.File;

// 방문자사진이력 DB (HISTORY_VISITORPICTURE.DB) 읽기 클래스
public class WallpadVisitorPicData_A20 {
	@SuppressLint("SdCardPath") public final static String dblocation = 
		define.DATABASE_LOCATION;
	public final static String DB_Data = 
		"HISTORY_VISITORPICTURE.DB";
	public final static String DB_Table = 
		"HISTORY_VISITORPICTURE";

	private final String TAG = "WallpadVisitorPicData_A20";
	final int DatabaseVersion = 1;

	SQLiteDatabase wdb = null;
	Context CTX;
	
	// ------------------------------------------------------
	// instance functions

	public WallpadVisitorPicData_A20(Context ctx) {
		CTX = ctx;
		opendb();
	}

	public void closeDB() {
		try {
			if (wdb != null) {
				wdb.close();
			}
		}
		catch (SQLException e) {
			com.util.LogUtil.errorLogInfo("",TAG,e);
		}
	}

	public void opendb() {
		String dbpath = dblocation+DB_Data;

		File dbhome = new File(dblocation);
		if (!dbhome.exists()) {
			// mkdir creates only the last folder level, so a missing parent folder also ends here
			// with no database opened.
			if (!dbhome.mkdir()) {
				return;
			}
		}

		// the DB file is created elsewhere; only open it if it already exists
		File dbFile = new File(dbpath);
		if (!dbFile.exists()) {
			return;
		}

		try {
			// Opened read-only, so this class can only read the table.
			wdb = SQLiteDatabase.openDatabase(dbpath, null,
					SQLiteDatabase.OPEN_READONLY);
		}
		catch (SQLiteCantOpenDatabaseException e) {
			com.util.LogUtil.errorLogInfo("",TAG,e);
		}
	}
	
	public  int RowVisitorPictureCountData(){
		String query = "select count(*) from HISTORY_VISITORPICTURE "
				+ "where CHECKED = \"FALSE\";";
		String getdata = null;
		
		// -999 marks "no count available"; a real count is never negative.
		if (wdb == null) {
			return -999;
		}
		try {

			Cursor cursor = wdb.rawQuery(query, null);
			if (cursor == null) {
				return -999;
			}
			// count(*) returns a single row, whose text is trimmed and parsed as the result.
			while (cursor.moveToNext()) {
				getdata = cursor.getString(0).trim();
			}
			cursor.close();
			return Integer.parseInt(getdata);
		}
		catch (RuntimeException re) {
			com.util.LogUtil.errorLogInfo("",TAG,re);
		}
		catch (Exception e) {
			com.util.LogUtil.errorLogInfo("",TAG,e);
		}

		return -999;
	}
	
}
