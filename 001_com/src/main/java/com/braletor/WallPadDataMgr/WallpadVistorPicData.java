/*
 * Keeps one row per visitor picture in the SQLite table VistorPicTBL, holding the local path, a
 * date string, the FTP destination and credentials, a dest type and an upload status. The
 * constructor creates the table on first use through the inherited wdb handle. Later calls insert
 * a row, change its status or FTP fields, read the FTP fields back, or delete it, each matching
 * rows on the pair of path and indate. Every method catches exceptions, logs them and returns a
 * sentinel value instead of throwing.
 */
package com.braletor.WallPadDataMgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.util.LogUtil;

public class WallpadVistorPicData extends wallpaddbmgr {

	private final String TAG = "WallpadVistorPicData";
	/**
	 * The superclass constructor must have opened wdb and must provide CheckTableExist; when wdb
	 * is null no table is created and the later methods return their failure values.
	 */
	public WallpadVistorPicData(Context ctx) {
		super(ctx);
		if(CheckTableExist("VistorPicTBL") == false)
		{
			try
			{
				if(wdb != null)
				{
					wdb.execSQL("create table VistorPicTBL ("
							+ "seqnum INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "path  text, "
							+ "ftppath  text, "
							+ "user text, "
							+ "passwd text, "
							+ "indate text, "
							+ "desttype text, "
							+ "status INTEGER);");		
				}				
			}
			catch(RuntimeException re)
			{
				LogUtil.errorLogInfo("", "WallpadVistorPicData" , re);
			}
			catch(Exception ex)
			{
				LogUtil.errorLogInfo("", "WallpadVistorPicData" , ex);
			}
		}
	}
	
	/**
	 * Codes written to the status column through StatusUpdate.
	 */
	public static final int VISTOR_PIC_UPLOAD_FTP_DOING = 0x01;
	public static final int VISTOR_PIC_UPLOAD_FTP_FAIL = 0x02;
	public static final int VISTOR_PIC_GET_FTPINFO_FAIL = 0x01;

	
	/**
	 * Returns the new seqnum cast to int, or -100000 when wdb is null or an exception is caught;
	 * SQLiteDatabase.insert itself returns -1 on a failed insert, so callers can also see -1. The
	 * status column is not set here and stays NULL until StatusUpdate.
	 */
	public int InsertPicInfo(String date,String ftppath, String ftpuser, String ftppw, String LocalFile , String desttype)
	{
	    try
	    {	    
			ContentValues values = new ContentValues();
			values.put("indate", date);
			values.put("ftppath", ftppath);
			values.put("user", ftpuser);
			values.put("passwd", ftppw);
			values.put("path", LocalFile);
			values.put("desttype", desttype);			
			if(wdb == null)
			{
				return -100000;
			}				
			long ret = wdb.insert("VistorPicTBL", null, values);		
			return (int)ret;
	    }
	    catch(RuntimeException re)
	    {
	    	LogUtil.errorLogInfo("", "WallpadVistorPicData" , re);
	    	return -100000;	
	    }
	    catch(Exception ex)
	    {
	    	LogUtil.errorLogInfo("", "WallpadVistorPicData" , ex);
	    	return -100000;		
	    }
	}

	
	/**
	 * Removes every row whose path and indate both match and returns 0 even when wdb is null or no
	 * row matched; -1 comes only from a caught exception.
	 */
	public int DeletePic(String LocalFile ,String TimeData)
	{
	    try
	    {	    
			String quiryStr = "delete from VistorPicTBL where path = ? AND indate = ?;";		
			if(wdb != null)
			{
				wdb.execSQL(quiryStr, new Object[] { LocalFile, TimeData });
			}				
			return 0;
	    }
	    catch(RuntimeException re)
	    {
	    	LogUtil.errorLogInfo("", "WallpadVistorPicData" , re);
	    	return -1;	
	    }
	    catch(Exception ex)
	    {
	    	LogUtil.errorLogInfo("", "WallpadVistorPicData" , ex);
	    	return -1;		
	    }
	}

	
	
	
	
	/**
	 * Sets status on every row matching path and date and returns the number of rows changed, so 0
	 * means no match and -1 means no database or a caught exception.
	 */
	public int StatusUpdate(int Status, String filename , String TimeData )
	{
		ContentValues values = new ContentValues();
		values.put("status", Status);		
		try
		{
			String condi;
			if(wdb == null)
			{
				return -1;
			}			
			condi = "path = ?  AND indate = ?";				
			long ret = wdb.update("VistorPicTBL", values, condi, new String[] { filename, TimeData });
			return (int)ret;		
		}
	    catch(RuntimeException re)
	    {
	    	LogUtil.errorLogInfo("", "WallpadVistorPicData" , re);
	    	return -1;
	    }
	    catch(Exception ex)
	    {
	    	LogUtil.errorLogInfo("", "WallpadVistorPicData" , ex);
	    	return -1;
	    }
	}

	
	/**
	 * Replaces ftppath, passwd and user on matching rows, with the same return convention as
	 * StatusUpdate.
	 */
	public int UpdateFTPInfo(String filename, String timedata,String FtpUser , String FtpPasswd, String FtpPath)
	{
		ContentValues values = new ContentValues();
		values.put("ftppath", FtpPath);
		values.put("passwd", FtpPasswd);
		values.put("user", FtpUser);		
		try
		{
			String condi;			
			condi = "path = ? AND indate=?" ;				
			if(wdb == null)
			{
				return -1;
			}				
			long ret = wdb.update("VistorPicTBL", values, condi, new String[] { filename, timedata });
			return (int)ret;
		}
	    catch(RuntimeException re)
	    {
	    	LogUtil.errorLogInfo("", "WallpadVistorPicData" , re);
	    	return -1;
	    }
	    catch(Exception ex)
	    {
	    	LogUtil.errorLogInfo("", "WallpadVistorPicData" , ex);
	    	return -1;
	    }
		
	}
	
	
	/**
	 * Returns {ftppath, user, passwd, desttype} from the first matching row, or null when nothing
	 * matches, wdb is null or an exception is caught.
	 */
	public String[] GetVistorPicData(String localfile, String indate )
	{
	    try
	    {	    
			String query = "select ftppath, user, passwd, desttype from VistorPicTBL where indate=? AND  path=?;";			
			if(wdb == null)
			{
				return null;
			}			
			// Bind order is indate then path, following the placeholder order in the query rather
			// than the parameter order.
			Cursor cursor = wdb.rawQuery(query, new String[] { indate, localfile });
			if (cursor.moveToNext()) 
			{
				String[] GetData = new String[4];				
				GetData[0] = cursor.getString(0);
				GetData[1] = cursor.getString(1);
				GetData[2] = cursor.getString(2);
				GetData[3] = cursor.getString(3);			
				cursor.close();
				return GetData;
			}
			cursor.close();
			return null;			
	    }
	    catch(RuntimeException re)
	    {
	    	LogUtil.errorLogInfo("", "WallpadVistorPicData" , re);
	    	return null;
	    }
	    catch(Exception ex)
	    {
	    	LogUtil.errorLogInfo("", "WallpadVistorPicData" , ex);
	    	return null;
	    }
	}

}
