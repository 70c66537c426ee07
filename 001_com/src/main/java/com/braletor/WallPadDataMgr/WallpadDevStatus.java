/*
 * Keeps a flat list of device-status items (type, name, cnt) in the DevStatusItem table, creating
 * the table on construction when CheckTableExist reports it missing. InsertSettingData adds items
 * one at a time. GetTypeList returns the distinct types, and GetSettingGroupData returns the names
 * under one type; both join cursor values with ";" and split them again, so a value containing ";"
 * comes back as several entries. DeleteSettingData empties the table, while DropTable drops it and
 * creates it again empty.
 */
package com.braletor.WallPadDataMgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.util.LogUtil;

public class WallpadDevStatus extends wallpaddbmgr{
	
    private static final String TAG = "WallpadDevStatus";

    protected static final String DevStatusItemTBL = "DevStatusItem";
    protected static final String CreateDevStatusItemDB = "create table DevStatusItem (type  text, name text , cnt INTEGER);";

	public WallpadDevStatus (Context cxt)
	{
		
		super(cxt);

		if(!CheckTableExist(DevStatusItemTBL))
		{
			try {
				if(wdb != null)
					wdb.execSQL(CreateDevStatusItemDB);
			} catch(RuntimeException re) {
	            LogUtil.errorLogInfo("", TAG, re);
			} catch(Exception e) {
	            LogUtil.errorLogInfo("", TAG, e);
			}
		}
	}
	
	
	public void DeleteSettingData()
	{
		String sqlStr = "DELETE FROM "+DevStatusItemTBL+";";
		
		if(wdb != null)
		{
			wdb.execSQL(sqlStr);
		}
	}
	
	/**
	 * Drops and immediately recreates the table, so afterwards it exists with no rows.
	 */
	public void DropTable()
	{
		String sqlStr = "DROP TABLE "+DevStatusItemTBL+";";
		
		try
		{
			if(wdb != null)
				wdb.execSQL(sqlStr);
					
			if(wdb != null)
				wdb.execSQL(CreateDevStatusItemDB);
		}catch(RuntimeException re) {
            LogUtil.errorLogInfo("", TAG, re);
		} catch(Exception e) {
            LogUtil.errorLogInfo("", TAG, e);
		}
	}

	public String[] GetTypeList()
	{
		// group by yields one row per distinct type.
		String query = "select type from DevStatusItem group by type;";
		
		if(wdb != null)
		{
			Cursor cursor = wdb.rawQuery(query, null);
			
			String retval = "";
			int count = 0;
			
			while(cursor.moveToNext()){
				if(count == 0)
				{
					retval = cursor.getString(0);
				}
				else
				{
					retval += ";" + cursor.getString(0);
				}
				count ++;
			}
			cursor.close();
			
			// Unlike GetSettingGroupData, an empty table gives null here.
			if(count == 0)
			{
				return null;
			}
			else
			{
				return retval.split(";");
			}
		}
		else
		{
			return null;
		}
	}
	
	public int GetTableCount()
	{
		// SQLite's count() without arguments counts all rows, like count(*); -1 is returned only
		// when wdb is null.
		String query = "select count() from DevStatusItem ;";
		
		if(wdb != null)
		{
			Cursor cursor = wdb.rawQuery(query, null);
			
			while(cursor.moveToNext()){
				int count = cursor.getInt(0);
				cursor.close();
				return count;
			}
			cursor.close();
		}
		
		
		return -1;
	}
	public void InsertSettingData(String Type, String Name, int cnt)
	{
		ContentValues values = new ContentValues();
		
		values.put("type", Type);
		values.put("name", Name);
		values.put("cnt", cnt);
		
		if(wdb != null)
			wdb.insert(DevStatusItemTBL, null, values);
	}
	
	
	public String[] GetSettingGroupData(String groupname)
	{
		String query = "select name from "+DevStatusItemTBL+" where type = ?;";
		
		if(wdb != null)
		{
			// String.valueOf turns a null groupname into the text "null", so the query then
			// matches that literal type instead of binding null.
			Cursor cursor = wdb.rawQuery(query, new String[]{ String.valueOf(groupname) });
			try{
			String retval = "";
			int count = 0;
			
			while(cursor.moveToNext()){
				if(count == 0)
				{
					retval = cursor.getString(0);
				}
				else
				{
					retval += ";" + cursor.getString(0);
				}
				count ++;
			}
			cursor.close();
                    
			// With no matching rows, retval is "" and the result is a one-element array holding an
			// empty string, not null.
			return retval.split(";");
			}
			catch(RuntimeException re)
			{
				LogUtil.errorLogInfo("", TAG, re);
		        return null;
		    }
		    catch(Exception e)
		    {
		    	LogUtil.errorLogInfo("", TAG, e);
				return null;
			}
			
			
		}
		else
			return null;
	}

	
	
}
