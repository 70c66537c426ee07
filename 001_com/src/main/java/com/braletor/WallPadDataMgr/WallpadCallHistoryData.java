/*
 * Opens an existing call-history SQLite database read-only and answers one query: how many
 * HISTORY_CALL rows have CHECKED equal to "FALSE". The constructor calls opendb. That call leaves
 * wdb null when the database directory cannot be created or the database file is absent.
 * RowCallHistoryCountData then returns -999 in that case and on any query or parse failure.
 * closeDB releases the handle.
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

public class WallpadCallHistoryData {
    @SuppressLint("SdCardPath")
    public static final String dblocation = define.DATABASE_LOCATION;
    public static final String DB_Data = "HISTORY_CALL.DB";
    public static final String DB_Table = "HISTORY_CALL";
    private final String TAG = "WallpadCallHistoryData";


	final int DatabaseVersion = 1;
	SQLiteDatabase wdb = null;
	Context CTX = null;

	public WallpadCallHistoryData(Context cxt)
	{
		CTX = cxt;
		opendb();
	}
	
	public void closeDB()
	{
		try{
			if(wdb != null)
				wdb.close();
		}
	    catch(SQLException e)
	    {
			LogUtil.errorLogInfo("", TAG, e);

		}
	}
	
	public void opendb()
	{
		String dbpath = dblocation + DB_Data;
		
		File dbhome = new File ( dblocation );
		if(!dbhome.exists()) {
		    // Only the last directory level is created, so a missing parent makes mkdir fail and
		    // opendb return with wdb still null.
		    if (!dbhome.mkdir()) return;
		}
		
		File dbFile = new File ( dbpath );
		// The database is never created here; without the file, wdb stays null and every count
		// returns -999.
		if(!dbFile.exists())
			return;

	    try{
		    // Read-only access, so this class can only query the table.
		    wdb = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READONLY);
	    }
	    catch(SQLiteCantOpenDatabaseException e)
	    {
			LogUtil.errorLogInfo("", TAG, e);

	    }
	}
	
	public int RowCallHistoryCountData() {
        String query = "select count(*) from " + DB_Table + " where CHECKED = \"FALSE\";";

        String getdata = null;

        if(wdb == null)
            return -999;

		try{
			Cursor cursor = wdb.rawQuery(query, null);

			if(cursor == null)
			return -999;

			// count(*) yields a single row, so the loop stores one value; with no row getdata
			// stays null, parseInt throws, and the catch returns -999.
			while(cursor.moveToNext()){
				getdata = cursor.getString(0).trim();
			}

			cursor.close();

			return Integer.parseInt(getdata);

		}

	    catch(RuntimeException re)
	    {
            LogUtil.errorLogInfo("", TAG, re);
            return -999;
        }
		catch(Exception e)
		{
            LogUtil.errorLogInfo("", TAG, e);
            return -999;
		}
	}
}
