package com.braletor.WallPadDataMgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.braletor.commons.define;
import com.util.LogUtil;

import java.io.File;

/**
 * Base of the wall-pad data stores. Opens (or creates) the shared wall-pad database file
 * define.DATABASE_LOCATION + DB_NAME; every store keeps its own tables in it. wdb stays null when
 * the file cannot be opened, and the stores then do nothing.
 *
 * The wall-pad address that the installer's setup writes is read from StatusTBL (see
 * WallpadStatusData): rows DONG, HO and IP.
 */
public class wallpaddbmgr {
	private static final String TAG = "wallpaddbmgr";

	@SuppressLint("SdCardPath")
	public static final String dblocation = define.DATABASE_LOCATION;
	public static final String DB_NAME = "wallpad.db";
	protected static final String STATUS_TABLE = "StatusTBL";

	protected SQLiteDatabase wdb = null;
	protected Context CTX = null;

	/** 월패드 주소 (동, 호, IP) */
	public static class AddressSet {
		public String Dong = "NONE";
		public String Ho = "NONE";
		public String IPAddress = "NONE";
	}

	public wallpaddbmgr(Context ctx) {
		CTX = ctx;
		openORCreateDatabase();
	}

	private void openORCreateDatabase() {
		File mDir = new File(dblocation);
		if (mDir.isDirectory() == false) {
			Log.e(TAG, "[openORCreateDatabase] Directory NOT EXIST!! [" + dblocation + "]");
			// mkdirs also makes missing parent folders. The check is repeated because it can fail.
			mDir.mkdirs();
			if (mDir.isDirectory() == false) {
				Log.e(TAG, "[openORCreateDatabase] Make Directory FAIL!! [" + dblocation + "]");
				// wdb stays null, which turns every store into a no-op.
				return;
			}
		}

		try {
			// dblocation ends with '/', so this joins into the file path.
			wdb = SQLiteDatabase.openOrCreateDatabase(dblocation + DB_NAME, null);
		} catch (RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
			wdb = null;
		}
	}

	public boolean CheckTableExist(String TableName) {
		String[] row = QueryRow("select count(*) from sqlite_master where type = 'table' and name = ?;", TableName);
		// count(*) always yields a row; null comes only from a missing database or a failed query,
		// which gives false.
		return row != null && Integer.parseInt(row[0]) > 0;
	}

	/** The first row of a query as strings, or null when there is none or the query fails. */
	protected String[] QueryRow(String sql, String... args) {
		if (wdb == null)
			return null;

		Cursor cursor = null;
		try {
			// Values are bound to the '?' marks, so they are never spliced into the SQL text.
			cursor = wdb.rawQuery(sql, args);
			// An empty result gives null, like a failure.
			if (cursor.moveToNext() == false)
				return null;
			String[] row = new String[cursor.getColumnCount()];
			for (int i = 0; i < row.length; i++)
				row[i] = cursor.getString(i);
			return row;
		} catch (RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * wdb is not cleared, so calls after this go to the closed database.
	 */
	public void closeDB() {
		try {
			if (wdb != null)
				wdb.close();
		} catch (SQLException e) {
			LogUtil.errorLogInfo("", TAG, e);
		}
	}

	/** Value of a StatusTBL row, or null when the row or the table is absent. */
	protected String GetStatusValue(String name) {
		String[] row = QueryRow("select value from " + STATUS_TABLE + " where name = ?;", name);
		return (row == null) ? null : row[0];
	}

	/** The wall-pad's dong, ho and IP address; "NONE" for each one that is not set. */
	public AddressSet getAddressMGR() {
		AddressSet addr = new AddressSet();
		String value;
		// Each row is read on its own; a missing one keeps "NONE".
		if ((value = GetStatusValue("DONG")) != null) addr.Dong = value;
		if ((value = GetStatusValue("HO")) != null) addr.Ho = value;
		if ((value = GetStatusValue("IP")) != null) addr.IPAddress = value;
		return addr;
	}
}
