/*
 * Keeps a fixed set of ten smart-key registration slots in the SQLite database reached through the
 * inherited wdb handle. When CheckTableExist reports the SmartKeyRegDB table missing, the
 * constructor creates it and fills ids 1 to 10 with blank rows. After that, rows are only
 * rewritten: Register fills a slot and marks it Used, UnRegister resets it to the blank values,
 * and the lookups scan for Used rows. Uid, site code and unit code arrive as four-byte arrays and
 * are stored as eight-character uppercase hex strings, so every match is a string comparison in
 * that form. GetSmartKeyRegData rebuilds the shared SyncData list from the Used rows and returns
 * that same list.
 */
package com.braletor.WallPadDataMgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class WallpadSmartKeyRegData extends wallpaddbmgr
{
	private final static String TAG = "WallpadSmartKeyRegData";
	
	/**
	 * Holds one Used row as read by GetSmartKeyRegData, with the two stored date strings parsed
	 * back into calendars; a fresh instance has id -1 and every reference null.
	 */
	public static class SmartKeyDataClass
	{
		public int id;
		public String Uid;
		public String SiteCode;
		public String DongHo;
		public Calendar RegDateCal;
		public Calendar LastUseDateCal;
		public String SerialNumber;
		
		public SmartKeyDataClass()
		{
			id = -1;
			Uid = null;
			SiteCode = null;
			DongHo = null;
			RegDateCal = null;
			LastUseDateCal = null;
			SerialNumber = null;
		}
		
		/**
		 * Reads fields of both calendars directly, so RegDateCal and LastUseDateCal must both be
		 * non-null. The month is printed plus one because Calendar months count from zero.
		 */
		public String ToDebugString()
		{
			String retStr = "==========================\r\n"
							+"id  -  " + id + "\r\n"
						    +"==========================\r\n"
						    +"Uid            : " + Uid + "\r\n"
						    +"SiteCode       : " + SiteCode + "\r\n"
						    +"DongHo         : " + DongHo + "\r\n"
						    +"RegDateCal     : " + RegDateCal.get(Calendar.YEAR) + "-" + (RegDateCal.get(Calendar.MONTH) + 1) + "-" + RegDateCal.get(Calendar.DATE) +"  " + RegDateCal.get(Calendar.HOUR_OF_DAY) + ":" + RegDateCal.get(Calendar.MINUTE) + ":" + RegDateCal.get(Calendar.SECOND)+ "\r\n"
						    +"LastUseDateCal : " + LastUseDateCal.get(Calendar.YEAR) + "-" + (LastUseDateCal.get(Calendar.MONTH) + 1) + "-" + LastUseDateCal.get(Calendar.DATE) +"  " + LastUseDateCal.get(Calendar.HOUR_OF_DAY) + ":" + LastUseDateCal.get(Calendar.MINUTE) + ":" + LastUseDateCal.get(Calendar.SECOND) + "\r\n"
						    +"SerialNumber   : " + SerialNumber + "\r\n"
						    +"==========================\r\n"
						    +"\r\n";
			return retStr;
		}
	}
	
	/**
	 * Placeholder values written into free slots; INIT_DATE has the same six colon-separated
	 * fields as a real stored date.
	 */
	private final String INIT_HEX = "00000000";
	private final String INIT_DATE = "0000:00:00:00:00:00";
	/**
	 * Values of the Used column: 0 marks a free slot, 1 a registered one.
	 */
	private final int USED_FALSE = 0;
	private final int USED_TRUE = 1;
	
	/**
	 * Filled by GetSmartKeyRegData and returned as is, so a caller holding it sees it cleared and
	 * refilled on the next call; isExistUid also empties it when its query fails.
	 */
	public List<SmartKeyDataClass> SyncData;
	
	public WallpadSmartKeyRegData(Context ctx)
	{
		super(ctx);
		SyncData = new ArrayList<SmartKeyDataClass>();
	
		// The table is built only once, so rows in an existing database survive a new instance.
		if(CheckTableExist("SmartKeyRegDB") == false)
		{
			try{
				Log.i(TAG,"[Create] CreateSmartKeyRegDB");
				
				if(wdb != null)
				{
					// id is unique, so each slot has exactly one row and a second run of
					// InitInsert on the same table would fail.
					wdb.execSQL("create table SmartKeyRegDB (id INTEGER unique, Used INTEGER, Uid text, SiteCode text, DongHo text, RegDate text, LastUseDate text, SerialNumber text);");
				}
				// If wdb is null, InitInsert skips every insert and still reports true.
				boolean bRet = InitInsert();
				Log.i(TAG,"[Create] InitInsert = " + bRet);
			}catch(RuntimeException re){
				com.util.LogUtil.errorLogInfo("",TAG,re);
			}catch(Exception e){
				Log.e(TAG,"[Create] Exception Error !!!");
				com.util.LogUtil.errorLogInfo("",TAG,e);
			}
		}
	}
	
	/**
	 * Inserts blank rows for ids 1 to 10 in order. It returns false at the first insert that
	 * returns -1, and the rows already inserted stay in place.
	 */
	private boolean InitInsert()
	{
        for(int i=0;i<10;i++)
        {
            ContentValues values = GetInitValues(i+1);
            if(wdb != null)
            {
            	long ret = wdb.insert("SmartKeyRegDB", null, values);
                if(ret < 0)
                {
                        return false;
                }
            }
        }
        return true;
	}
	
	/**
	 * Used for the first fill and again by UnRegister to reset a slot. The id is included, so a
	 * reset rewrites it with the same value. The eleven-character serial placeholder matches the
	 * length of a real serial: eight hex digits plus three decimal digits.
	 */
	private ContentValues GetInitValues(int id)
	{
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("Used", USED_FALSE);
		values.put("Uid", INIT_HEX);
		values.put("SiteCode", INIT_HEX);
		values.put("DongHo", INIT_HEX);
		values.put("RegDate", INIT_DATE);
		values.put("LastUseDate", INIT_DATE);
		values.put("SerialNumber", "00000000000");
                
		return values;
	}
	
	/**
	 * Returns the id of the first free row in the order SQLite yields them (the query has no ORDER
	 * BY). It returns -1 when all ten rows are Used and -100 on an exception.
	 */
	public int GetEmptyId()
	{
		Cursor cursor = wdb.rawQuery("select id, Used from SmartKeyRegDB;",null);
		try {
			int id = 0;
            int Used = 0;
            
			while(cursor.moveToNext()){
				Used = cursor.getInt(1);
				if(Used == USED_FALSE)
				{
					id  = cursor.getInt(0);
					// There is no finally block, so the cursor is closed by hand on every return
					// path.
					cursor.close();
					return id;
				}
            }
			
			cursor.close();
			return -1;
		}
		catch(RuntimeException re){
			com.util.LogUtil.errorLogInfo("",TAG,re);
			cursor.close();
			return -100;
		}catch (Exception e) {
			cursor.close();
			Log.e(TAG,"[GetEmptyId] Exception Error !!!");
			com.util.LogUtil.errorLogInfo("",TAG,e);
			return -100;
		}
	}
	
	/**
	 * The slot is not checked for being free, so a Used slot is overwritten. The id must be 1 to
	 * 10, and each of the three arrays must be non-null and exactly four bytes long.
	 */
	public int Register(byte id, byte[] Uid, byte[] SiteCode, byte[] DongHo)
	{
		//IF RES == 0 -> Register Success
		// -1 ~ -7 -> parameter error 
		// -10 -> UpdateFailed
		if(id <= 0 || id > 10)
		{
			Log.w(TAG,"[Update] Param - id  Out Of Range !!! (id:"+id+")");
			return -1;
		}
		if(Uid == null)
		{
			Log.w(TAG,"[Update] Param - Uid  is null !!!");
			return -2;
		}
		if(Uid.length!=4)
		{
			Log.w(TAG,"[Update] Param - Uid.length  Not Match !!! (len:"+Uid.length+")");
			return -3;
		}
		if(SiteCode == null)
		{
			Log.w(TAG,"[Update] Param - SiteCode  is null !!!");
			return -4;
		}
		if(SiteCode.length!=4)
		{
			Log.w(TAG,"[Update] Param - SiteCode.length  Not Match !!! (len:"+SiteCode.length+")");
			return -5;
		}
		if(DongHo == null)
		{
			Log.w(TAG,"[Update] Param - DongHo  is null !!!");
			return -6;
		}
		if(DongHo.length!=4)
		{
			Log.w(TAG,"[Update] Param - DongHo.length  Not Match !!! (len:"+DongHo.length+")");
			return -7;
		}
		
		
		int ret = 0;
		// If the Uid is already Used in some slot, that slot is reset first, so one Uid occupies
		// at most one slot; the UnRegister result is only logged. When that slot is the same id,
		// it is reset and then rewritten below.
		int ExistId = isExistUid(Uid);
		if(ExistId>0)
		{
			Log.w(TAG,"[Update] isExistUid - Find !!! (ExistId:"+ExistId + ", Uid:" + GetByteStringFormat(Uid) +")");
			ret = UnRegister((byte)ExistId);
			Log.w(TAG,"[Update] isExistUid - Find !!! UnRegister - ret:"+ret);
		}
		
		String whereClause = "id = " + id;
		ContentValues values = new ContentValues();
		values.put("Used", USED_TRUE);
    	values.put("Uid", GetByteStringFormat(Uid));
    	values.put("SiteCode", GetByteStringFormat(SiteCode));
    	values.put("DongHo", GetByteStringFormat(DongHo));
    	Calendar cal = new GregorianCalendar();
    	// Stored as year:month:day:hour:minute:second with no zero padding, so 9:05 becomes "9:5".
    	// Month is shifted by one because Calendar counts it from zero; GetSmartKeyRegData
    	// subtracts it again.
    	String DateStr = "" + cal.get(Calendar.YEAR) + ":" + (cal.get(Calendar.MONTH)+1) + ":" + cal.get(Calendar.DATE) + ":" + cal.get(Calendar.HOUR_OF_DAY) +":" + cal.get(Calendar.MINUTE) +":" + cal.get(Calendar.SECOND);
    	values.put("RegDate", DateStr);
    	values.put("LastUseDate", DateStr);
    	
    	// %02X prints a Byte argument as unsigned, so DongHo bytes 0x01, 0x02, 0xAB, 0x0C with id
    	// 7 give "0102AB0C007".
    	String SerialNumber = String.format("%02X%02X%02X%02X%03d",DongHo[0],DongHo[1],DongHo[2],DongHo[3],id);
    	values.put("SerialNumber", SerialNumber);
		ret = wdb.update("SmartKeyRegDB", values, whereClause, null); 
		if(ret < 0) return -10;
		
		return 0;
	}

	/**
	 * Resets the slot to the GetInitValues blanks, which marks it free again; the id must be 1 to
	 * 10.
	 */
	public int UnRegister(byte id)
	{
		if(id <= 0 || id > 10)
		{
			Log.w(TAG,"[Update] Param - id  Out Of Range !!! (id:"+id+")");
			return -1;
		}
		
		ContentValues values = GetInitValues(id);
		String whereClause = "id = " + id;
	
        int ret = wdb.update("SmartKeyRegDB", values, whereClause, null);
        if(ret < 0) return -10;
        
        return 0;
	}
	
	/**
	 * Resets ids 1 to 10 in order and stops at the first failure, returning -100 minus the loop
	 * index. A failure on id 3 (i = 2) gives -102, and ids 1 and 2 stay reset.
	 */
	public int UnRegisterAll()
	{
		int ret = -1;
		
        for(byte i=0;i<10;i++)
        {
            ret = UnRegister((byte)(i+1));
            if(ret < 0) return (-100+(-i));
        }
        
        return 0;
	}
	
	/**
	 * Unlike isExistUid, the argument is not checked. A null or wrong-length Uid gives a null hex
	 * string, nothing matches, and the result is -1. It returns -100 on an exception.
	 */
	public int FindId(byte [] Uid)
	{
		Cursor cursor = wdb.rawQuery("select id, Used, Uid from SmartKeyRegDB;",null);
		try {
			int id = 0;
            int Used = 0;
            String UidStr;
            String UidStr2 = GetByteStringFormat(Uid);
            
			while(cursor.moveToNext()){
				Used = cursor.getInt(1);
				if(Used == USED_TRUE)
				{
					UidStr  = cursor.getString(2);
					if(UidStr2!=null && UidStr2.equals(UidStr) == true)
					{
						id  = cursor.getInt(0);
						cursor.close();
						return id;
					}
				}
            }
			cursor.close();
			return -1;
		}
		catch(RuntimeException re){
			com.util.LogUtil.errorLogInfo("",TAG,re);
			cursor.close();
			return -100;
		}catch (Exception e) {
			cursor.close();
			Log.e(TAG,"[FindId] Exception Error !!!");
			com.util.LogUtil.errorLogInfo("",TAG,e);
			return -100;
		}
	}
	
	/**
	 * Only LastUseDate is rewritten, in the same unpadded format Register uses, and the row's Used
	 * flag is not checked.
	 */
	public int UpdateLastUseDate(byte id)
	{
		if(id <= 0 || id > 10)
		{
			Log.w(TAG,"[Update] Param - id  Out Of Range !!! (id:"+id+")");
			return -1;
		}
		
		String whereClause = "id = " + id;
		ContentValues values = new ContentValues();
    	Calendar cal = new GregorianCalendar();
    	String DateStr = "" + cal.get(Calendar.YEAR) + ":" + (cal.get(Calendar.MONTH)+1) + ":" + cal.get(Calendar.DATE) + ":" + cal.get(Calendar.HOUR_OF_DAY) +":" + cal.get(Calendar.MINUTE) +":" + cal.get(Calendar.SECOND);
    	values.put("LastUseDate", DateStr);
    	int ret = wdb.update("SmartKeyRegDB", values, whereClause, null); 
		if(ret < 0) return -10;
		
		return 0;
	}
	
	/**
	 * The row at id must be Used, and its stored Uid, SiteCode and DongHo hex strings must all
	 * match the arguments; only then is its SerialNumber returned.
	 */
	public String isExist(byte id, byte[] Uid, byte[] SiteCode, byte[] DongHo)
	{
		//IF RES is not null -> registered, RES is the SerialNumber
		// RES is null -> not registered or parameter error
		if(id <= 0 || id > 10)
		{
			Log.w(TAG,"[isExist] Param - id  Out Of Range !!! (id:"+id+")");
			return null;
		}
		if(Uid == null)
		{
			Log.w(TAG,"[isExist] Param - Uid  is null !!!");
			return null;
		}
		if(Uid.length!=4)
		{
			Log.w(TAG,"[isExist] Param - Uid length Not Match !!!(len:"+Uid.length+")");
			return null;
		}
		if(SiteCode == null)
		{
			Log.w(TAG,"[isExist] Param - SiteCode  is null !!!");
			return null;
		}
		if(SiteCode.length!=4)
		{
			Log.w(TAG,"[isExist] Param - SiteCode length Not Match !!!(len:"+SiteCode.length+")");
			return null;
		}
		if(DongHo == null)
		{
			Log.w(TAG,"[isExist] Param - DongHo  is null !!!");
			return null;
		}
		if(DongHo.length!=4)
		{
			Log.w(TAG,"[isExist] Param - DongHo length Not Match !!!(len:"+DongHo.length+")");
			return null;
		}
		
		// The id is already limited to 1 to 10. The loop still re-checks the id of each returned
		// row before comparing fields.
		Cursor cursor = wdb.rawQuery("select id, Used, Uid, SiteCode, DongHo, SerialNumber from SmartKeyRegDB where id=\"" + id + "\";",null);
		try {
			int ExistId = 0;
            int Used = 0;
            String SerialNumber;
            String UidStr;
            String SiteCodeStr;
            String DongHoStr;
            
            String nUidStr = GetByteStringFormat(Uid);
            String nSiteCodeStr = GetByteStringFormat(SiteCode);
            String nDongHoStr = GetByteStringFormat(DongHo);
            
			while(cursor.moveToNext()){
				ExistId = cursor.getInt(0);
				if(ExistId == id)
				{
					Used = cursor.getInt(1);
					if(Used == USED_TRUE)
					{
						UidStr  = cursor.getString(2);
						if(nUidStr!=null && nUidStr.equals(UidStr) == true)
						{
							SiteCodeStr  = cursor.getString(3);
							if(nSiteCodeStr!=null && nSiteCodeStr.equals(SiteCodeStr) == true)
							{
								DongHoStr  = cursor.getString(4);
								if(nDongHoStr!=null && nDongHoStr.equals(DongHoStr) == true)
								{
									SerialNumber  = cursor.getString(5);
									cursor.close();
									return SerialNumber;
								}
							}
						}
					}
				}
            }
			cursor.close();
			return null;
		}
		catch(RuntimeException re){
			com.util.LogUtil.errorLogInfo("",TAG,re);
			cursor.close();
			return null;
		}catch (Exception e) {
			cursor.close();
			Log.e(TAG,"[GetEmptyId] Exception Error !!!");
			com.util.LogUtil.errorLogInfo("",TAG,e);
			return null;
		}
	}
	
	/**
	 * Returns the id of the first Used row in query order whose stored hex Uid equals the
	 * argument's.
	 */
	public int isExistUid(byte[] Uid)
	{
		//IF RES > 0 -> registered id of the Uid
		// RES == -1 -> not registered
		// -10, -11 -> parameter error, -100 -> query error
		
		if(Uid == null)
		{
			Log.w(TAG,"[isExistUid] Param - Uid  is null !!!");
			return -10;
		}
		if(Uid.length!=4)
		{
			Log.w(TAG,"[isExistUid] Param - Uid length Not Match !!!(len:"+Uid.length+")");
			return -11;
		}
		
		Cursor cursor = wdb.rawQuery("select id, Used, Uid from SmartKeyRegDB;",null);
		try {
			int id = 0;
            int Used = 0;
            String UidStr = null;
            
            String nUidStr = GetByteStringFormat(Uid);
            
			while(cursor.moveToNext()){
				Used = cursor.getInt(1);
				if(Used == USED_TRUE)
				{
					UidStr  = cursor.getString(2);
					if(nUidStr!=null && UidStr!= null && nUidStr.equals(UidStr) == true)
					{
						id  = cursor.getInt(0);
						cursor.close();
						return id;
					}
				}
            }
			cursor.close();
			return -1;
		}
		catch(RuntimeException re){
			com.util.LogUtil.errorLogInfo("",TAG,re);
			cursor.close();
			// On a query error the shared SyncData list is emptied as well as the -100 result
			// returned.
			SyncData.clear();
			return -100;
		}catch (Exception e) {
			cursor.close();
			SyncData.clear();
			Log.e(TAG,"[GetSmartKeyRegData] Exception Error");
			com.util.LogUtil.errorLogInfo("",TAG,e);
			return -100;
		}
	}
	
	/**
	 * Returns null on any exception and leaves SyncData empty. Rows not marked Used are skipped,
	 * so an empty list means no key is registered.
	 */
	public List<SmartKeyDataClass> GetSmartKeyRegData()
	{
		Cursor cursor = wdb.rawQuery("select id, Used, Uid, SiteCode, DongHo, RegDate, LastUseDate, SerialNumber from SmartKeyRegDB;",null);
		try {
            int Used = 0;
            String RegDateStr = null;
            String LastUseDateStr = null;
            SyncData.clear();
            
			while(cursor.moveToNext()){
				Used = cursor.getInt(1);
				if(Used == USED_TRUE)
				{
					SmartKeyDataClass getdata = new SmartKeyDataClass();
					getdata.id  = cursor.getInt(0);
					getdata.Uid  = cursor.getString(2);
					getdata.SiteCode  = cursor.getString(3);
					getdata.DongHo  = cursor.getString(4);
					RegDateStr = cursor.getString(5);
					LastUseDateStr = cursor.getString(6);
					getdata.SerialNumber = cursor.getString(7);
					
		            String []retData = null;
		            // Stored dates split on ':' into six parts. With fewer than six, the calendar
		            // stays null. A part that is not a number throws NumberFormatException, which
		            // the RuntimeException handler turns into a null result.
		            retData = RegDateStr.split(":");
		            if(retData!=null && retData.length>=6)
		            {
		            	// A new GregorianCalendar starts at the current time, and only the six
		            	// fields are overwritten, so milliseconds keep the current value.
		            	getdata.RegDateCal = new GregorianCalendar();
		            	getdata.RegDateCal.set(Calendar.YEAR, Integer.parseInt(retData[0]));
		            	getdata.RegDateCal.set(Calendar.MONTH, Integer.parseInt(retData[1])-1);
		            	getdata.RegDateCal.set(Calendar.DATE, Integer.parseInt(retData[2]));
		            	getdata.RegDateCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(retData[3]));
		            	getdata.RegDateCal.set(Calendar.MINUTE, Integer.parseInt(retData[4]));
		            	getdata.RegDateCal.set(Calendar.SECOND, Integer.parseInt(retData[5]));
		            }
		            
		            retData = LastUseDateStr.split(":");
		            if(retData!=null && retData.length>=6)
		            {
		            	getdata.LastUseDateCal = new GregorianCalendar();
		            	getdata.LastUseDateCal.set(Calendar.YEAR, Integer.parseInt(retData[0]));
		            	getdata.LastUseDateCal.set(Calendar.MONTH, Integer.parseInt(retData[1])-1);
		            	getdata.LastUseDateCal.set(Calendar.DATE, Integer.parseInt(retData[2]));
		            	getdata.LastUseDateCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(retData[3]));
		            	getdata.LastUseDateCal.set(Calendar.MINUTE, Integer.parseInt(retData[4]));
		            	getdata.LastUseDateCal.set(Calendar.SECOND, Integer.parseInt(retData[5]));
		            }
		            SyncData.add(getdata);
				}
            }
			cursor.close();
		}
		catch(RuntimeException re){
			com.util.LogUtil.errorLogInfo("",TAG,re);
			cursor.close();
			SyncData.clear();
			return null;
		}catch (Exception e) {
			cursor.close();
			SyncData.clear();
			Log.e(TAG,"[GetSmartKeyRegData] Exception Error");
			com.util.LogUtil.errorLogInfo("",TAG,e);
			return null;
		}
		return SyncData;
	}
	
	/**
	 * Returns null unless the array has exactly four bytes; for example {0x12, 0x34, (byte)0xAB,
	 * 0x00} gives "1234AB00".
	 */
	private static String GetByteStringFormat(byte [] in)
	{
		if(in==null) return null;
		if(in.length != 4) return null;
		
		return String.format("%02X%02X%02X%02X",in[0],in[1],in[2],in[3]);
	}
	
	/**
	 * data must be non-null, so a null from GetSmartKeyRegData has to be checked first; null
	 * entries in the list are skipped.
	 */
	public String ToDebugSmartKeyData(List<SmartKeyDataClass> data)
	{
		String retstr = "-----------------------------\r\n";
		retstr = retstr + "SmartKeyData\r\n";
		retstr = retstr + "-----------------------------\r\n";
		if(data.isEmpty())
		{
			retstr = retstr + "Empty ...\r\n";
			retstr = retstr + "-----------------------------\r\n";
			return retstr;
		}
		
		for(int i=0;i<data.size();i++)
		{
			SmartKeyDataClass getData = data.get(i);
			if(getData != null)
			{
				retstr = retstr + getData.ToDebugString();
			}
		}
		
		retstr = retstr + "-----------------------------\r\n";
		return retstr;
	}
}
