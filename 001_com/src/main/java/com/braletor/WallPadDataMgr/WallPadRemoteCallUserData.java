/*
 * Keeps remote-call users in the SQLite table RemoteCallUserDB, one row per phone key with a name
 * and four permission flags stored as text. Every instance first checks the table in its
 * constructor and drops and recreates it when its columns differ from VALUE_NAME_HISTORY_USER, so
 * a layout change discards every stored user. Writes add, update and delete rows through the
 * inherited wdb handle and do nothing when it is null. Reads return either a row count, with
 * negative codes for failures, or a list of RemoteCallUserClass in seqnum order that
 * ToDebugRemoteCallUserData can turn into text.
 */
package com.braletor.WallPadDataMgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class WallPadRemoteCallUserData extends wallpaddbmgr {


	static private final String TAG = "WPRemoteCallUserData";

	/**
	 * One table row as filled by GetRemoteCallUserData; seq holds seqnum and stays -1 until read,
	 * and each auth field holds the stored text, which is "1" or "0" when written by
	 * AddRemoteCallUserInfo but can be any value passed to UpdateRemoteCallUserInfo.
	 */
	public static class RemoteCallUserClass
	{
		public int seq = -1;
		public String Name = null;
		public String PhoneKey = null;
		public String MonitorAuth = null;
		public String LobbyOpenAuth = null;
		public String DoorOpenAuth = null;
		public String HomeViewerAuth = null;
		
		/**
		 * Builds one block of CRLF-terminated lines per user; null fields print as the word null.
		 */
		public String ToDebugString()
		{
			String retStr =
					"==========================\r\n"+
					"seq             : " + seq + "\r\n"+
					"==========================\r\n"+
					"Name           : " + Name + "\r\n"+
					"PhoneKey           : " + PhoneKey + "\r\n"+
					"MonitorAuth           : " + MonitorAuth + "\r\n"+
					"LobbyOpenAuth           : " + LobbyOpenAuth + "\r\n"+
					"DoorOpenAuth           : " + DoorOpenAuth + "\r\n"+
					"HomeViewerAuth           : " + HomeViewerAuth + "\r\n"+
					"==========================\r\n"+"\r\n";
			
			return retStr;
		}
	}
	
	/**
	 * Column names that follow seqnum, in table order; AddRemoteCallUserInfo,
	 * GetRemoteCallUserData and the constructor's column check all address columns by index into
	 * this array, so its order must match both create statements.
	 */
	private static String[] VALUE_NAME_HISTORY_USER =
	{
		"PHONE_KEY",
		"NAME",
		"MONITOR_AUTH",
		"LOBBY_OPEN",
		"DOOR_OPEN",
		"HOME_VIEWER",
	};	
	
	public WallPadRemoteCallUserData(Context ctx) {
		
		super(ctx);
		
		try
		{
			if(!CheckTableExist("RemoteCallUserDB"))
			{
				Log.i(TAG, "[WallPadRemoteCallUserData] Create Table!!!");
				if (wdb != null)
				{
					wdb.execSQL("create table RemoteCallUserDB "+
							"(seqnum INTEGER PRIMARY KEY AUTOINCREMENT, "+
							"PHONE_KEY text, "+
							"NAME text, "+
							"MONITOR_AUTH text, "+
							"LOBBY_OPEN text, "+
							"DOOR_OPEN text, "+
							"HOME_VIEWER text);"
							);
				}
			}
			else
			{
				Log.i(TAG, "[WallPadRemoteCallUserData] Table is already exist!!!");
				
				boolean bCompare = true;
				
				String query = "select * from RemoteCallUserDB;";
				if (wdb != null)
				{
					// Using select * means the column count and names come from the table's real
					// layout, and they are available even when the table has no rows.
					Cursor cursor = wdb.rawQuery(query, null);
					int nColumnCnt = cursor.getColumnCount();
					
					Log.i(TAG, "[WallPadRemoteCallUserData] nColumnCnt [" + nColumnCnt + "]");
					
					for(int i = 0; i < nColumnCnt; i++)
					{
						Log.d(TAG, "[WallPadRemoteCallUserData] cursor.getColumnName ("+i+") = "+cursor.getColumnName(i));
						
					}
					
					// Starts at 1 because column 0 is seqnum; with 6 names the table must have 7
					// columns, and the count check below catches any other number.
					for(int i = 1; i < Math.min(nColumnCnt, VALUE_NAME_HISTORY_USER.length+1); i++)
					{
						if(!cursor.getColumnName(i).equals(VALUE_NAME_HISTORY_USER[i-1]))
						{
							bCompare = false;
							break;
						}
					}
					cursor.close();
					Log.i(TAG, "[WallPadRemoteCallUserData] bCompare [" + bCompare + "]");

					
					// Example: an older table holding only seqnum, PHONE_KEY and NAME has 3
					// columns, fails the 3 == 7 test, and is dropped and recreated empty.
					if((nColumnCnt == (VALUE_NAME_HISTORY_USER.length+1)) && bCompare)
					{
						// 기존 DB 버전과 현재 버전이 같을 경우 Table 수정이 필요없음.
						
					}
					else
					{
						// 기존 DB 버전과 현재 버전이 다를 경우 Table 재생성
						String strQuery = "DROP TABLE " + "RemoteCallUserDB" + ";";
						
						// The drop has to run before the create, because create table fails while
						// a table of that name still exists.
						wdb.execSQL(strQuery);
						
						Log.i(TAG, "[WallPadRemoteCallUserData] Create Table Again!!!");
						
						if (wdb != null)
						{
							wdb.execSQL("create table RemoteCallUserDB " +
									"(seqnum INTEGER PRIMARY KEY AUTOINCREMENT, " +
									"PHONE_KEY text, " +
									"NAME text, " +
									"MONITOR_AUTH text, " +
									"LOBBY_OPEN text, " +
									"DOOR_OPEN text, " +
									"HOME_VIEWER text" +
									");");
						}					
					}										
				}	
			}
		}
		catch (RuntimeException re)
		{
			// Exceptions are logged and the constructor still returns, so the object can exist
			// while the table is missing or partly rebuilt.
			LogUtil.errorLogInfo("", TAG, re);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] WallPadRemoteCallUserData(Context ctx)");
			LogUtil.errorLogInfo("", TAG, e);
		}
	} 
	
	/**
	 * New users get monitor and lobby-open granted ("1") and door-open and home-viewer denied
	 * ("0"); existing rows are not looked up, so two calls with the same phone key add two rows.
	 */
	public void AddRemoteCallUserInfo(String PhoneKey, String Name)
	{
		ContentValues values = new ContentValues();
		values.put(VALUE_NAME_HISTORY_USER[0], PhoneKey);
		values.put(VALUE_NAME_HISTORY_USER[1], Name);
		values.put(VALUE_NAME_HISTORY_USER[2], "1"); // MonitorAuth
		values.put(VALUE_NAME_HISTORY_USER[3], "1"); // LobbyOpenAuth
		values.put(VALUE_NAME_HISTORY_USER[4], "0"); // DoorOpenAuth
		values.put(VALUE_NAME_HISTORY_USER[5], "0"); // HomeViewerAuth
		
		if (wdb != null)
		{
			wdb.insert("RemoteCallUserDB", null, values);
		}				
	}

	public void UpdateRemoteCallUserInfo(String PhoneKey, String Key, String Value)
	{
		// Key is spliced into the SQL as a column name and only Value and PhoneKey are bound, so
		// Key must be one of the column names above, such as DOOR_OPEN, or execSQL throws; every
		// row with that phone key is updated.
		String query = "UPDATE RemoteCallUserDB set "+ Key+" = ? where PHONE_KEY = ?;";

		if (wdb != null)
		{
			wdb.execSQL(query, new Object[] { Value, PhoneKey });
		}
	}
	
	public void DeleteRemoteCallUserName(String Name)
	{
		// SQLite column names are case-insensitive, so name matches the NAME column; every row
		// with that name is removed.
		String query = "DELETE FROM RemoteCallUserDB where name = ?;";
		if (wdb != null)
		{
			wdb.execSQL(query, new Object[] { Name });
		}
	}
	
	public void DeleteRemoteCallUserPhoneKey(String PhoneKey)
	{
		String query = "DELETE FROM RemoteCallUserDB where PHONE_KEY = ?;";
		if (wdb != null)
		{
			wdb.execSQL(query, new Object[] { PhoneKey });			
		}
	}
	
	public void DeleteAllRemoteCallUserInfo()
	{
		String query = "DELETE FROM RemoteCallUserDB;";
		if (wdb != null)
		{
			wdb.execSQL(query);
		}		
	}

	/**
	 * Returns the number of rows with this phone key, so 0 means absent, and returns -10 for a
	 * null key and -999 when there is no database or any exception occurs.
	 */
	public int isExistRemoteCallUser(String PhoneKey)
	{
		int RetExist = -1;
		String getdata = null;
		
		String query = "select count(*) from RemoteCallUserDB where PHONE_KEY = ?;";
		
		if(PhoneKey == null)
		{
			Log.w(TAG, "[isExistRemoteCallUser] Param - PhoneKey  is null !!!");
			return -10;
		}
		
		try
		{
			if (wdb == null)
			{
				return -999;
			}
		
			Cursor cursor = null;
			
			cursor = wdb.rawQuery(query, new String[] { PhoneKey });
			if (cursor == null)
			{
				return -999;
			}
			
			// count(*) always yields exactly one row, so this loop runs once; the text is trimmed
			// before parseInt.
			while(cursor.moveToNext())
			{
				getdata = cursor.getString(0).trim();
			}
			
			cursor.close();
	
			RetExist = Integer.parseInt(getdata);
		}
		catch (RuntimeException re)
		{
			LogUtil.errorLogInfo("", TAG, re);
			return -999;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] isExistRemoteCallUser(String PhoneKey)");
			LogUtil.errorLogInfo("", TAG, e);
			return -999;
		}	
		
		return RetExist;
	}

	/**
	 * Returns an empty list when there is no database, and null, not an empty list, when reading
	 * fails part way.
	 */
	public List<RemoteCallUserClass> GetRemoteCallUserData()
	{

		List<RemoteCallUserClass> SyncData = new ArrayList<RemoteCallUserClass>();

		if (wdb == null)
		{
			return SyncData;
		}
		
		// The column order in this select fixes the cursor indexes 0 to 6 read below.
		Cursor cursor = wdb.rawQuery("select seqnum, " +
							VALUE_NAME_HISTORY_USER[0]+", "+ //PHONE_KEY
							VALUE_NAME_HISTORY_USER[1]+", "+ //NAME
							VALUE_NAME_HISTORY_USER[2]+", "+ //MONITOR_AUTH
							VALUE_NAME_HISTORY_USER[3]+", "+ //LOBBY_OPEN
							VALUE_NAME_HISTORY_USER[4]+", "+ //DOOR_OPEN
							VALUE_NAME_HISTORY_USER[5]+ //HOME_VIEWER
							" from "+ "RemoteCallUserDB"+" order by seqnum asc;", null);

		try
		{
			while(cursor.moveToNext())
			{
				RemoteCallUserClass data = new RemoteCallUserClass();
				data.seq = cursor.getInt(0);
				data.PhoneKey = cursor.getString(1);
				data.Name = cursor.getString(2);
				data.MonitorAuth = cursor.getString(3);
				data.LobbyOpenAuth = cursor.getString(4);
				data.DoorOpenAuth = cursor.getString(5);
				data.HomeViewerAuth = cursor.getString(6);
				
				SyncData.add(data);
			}
			cursor.close();
		}
		catch (RuntimeException re)
		{
			LogUtil.errorLogInfo("", TAG, re);
			cursor.close();
			SyncData.clear();
			return null;
		}
		catch(Exception e)
		{
			cursor.close();
			SyncData.clear();
			Log.e(TAG, "[Exception] GetRemoteCallUserData()");
			LogUtil.errorLogInfo("", TAG, e);
			return null;
		}				
		
		return SyncData;
	}
	
	/**
	 * Returns the row count, or -999 when there is no database, the count query returns no row, or
	 * parsing fails.
	 */
	public int GetRemoteCallUserCnt()
	{
		int remoteUserCnt = -999;
		
		String getdata = null;
		String query = "select count(*) from RemoteCallUserDB;";
		
		if (wdb == null)
		{
			return remoteUserCnt; // -999
		}
		
		Cursor cursor = wdb.rawQuery(query, null);
		try
		{
			if(cursor.moveToNext())
			{
				getdata = cursor.getString(0).trim();
			}
			else
			{
				cursor.close();
				return remoteUserCnt; // -999				
			}
			remoteUserCnt = Integer.parseInt(getdata);
			
			Log.d(TAG, "[GetRemoteCallUserCnt] remoteUserCnt [" + remoteUserCnt + "]");
		}
		catch (RuntimeException re)
		{
			LogUtil.errorLogInfo("", TAG, re);
			return -999;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] GetRemoteCallUserCnt()");
			cursor.close();
			return -999;
		}
		
		return remoteUserCnt;
	}
	
	/**
	 * data must be non-null because isEmpty is called on it directly; null entries inside the list
	 * are skipped.
	 */
	public String ToDebugRemoteCallUserData(List<RemoteCallUserClass> data)
	{
		String retstr = "-----------------------------\r\n";
		retstr = retstr +  "RemoteCallUserClass\r\n";
		retstr = retstr + "-----------------------------\r\n";

		if(data.isEmpty())
		{
			retstr = retstr + "Empty ...\r\n";
			retstr = retstr + "-----------------------------\r\n";
			return retstr;
		}
		
		
		for(int i = 0; i < data.size(); i++)
		{

			RemoteCallUserClass getData = data.get(i);
			if(getData != null)
			{
				retstr = retstr + getData.ToDebugString();
			}
		}
		
		retstr = retstr + "-----------------------------\r\n";
		
		return retstr;
	}

}
