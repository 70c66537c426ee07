/*
 * Keeps registered mobile devices (a uid, a name and a local-time registration stamp) in one
 * SQLite table that the constructor creates when it is missing. Register first asks
 * isExistMobileDevice how many rows hold the uid and, on a positive count, clears them through
 * DeleteEachUid before inserting, so a uid normally ends up with one row. GetMobileDeviceData
 * reads rows back oldest first into MobileDeviceClass objects, and ToDebugMobileDeviceData formats
 * such a list. Every database step is skipped when the inherited wdb handle is null.
 */
package com.braletor.WallPadDataMgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * UID/Name 을 정의하기 위한 Class설계
 *
 *  UID : WallPad의 Mobile Device의 식별자
 *  UID 식별자를 정의한 것은 굳이 Name을 Check하지 않더라도 무결성의 보장, 빠른 알고리즘 사용이 가능 
 *
 *  Note : UID는 중복 사용 불가!! 
 */

public class WallpadMobileDeviceData extends wallpaddbmgr {
	private static final String TAG = "WallpadMobileDeviceData";

	//UID 및 Name 이 변경되었을때 발신되는 Broadcast
	public static final String MobileDeviceAdd_BR = "MOBILE_DEVICE_ADD_BR";
	public static final String MobileDeviceDel_BR = "MOBILE_DEVICE_DEL_BR";
	public static final int AUTH_NUMBER = 2;
	
	public static final int ADD_FINISH = 3;
	public static final int DEL_FINISH = 3;

	/**
	 * One MobileDeviceDB row as read by GetMobileDeviceData; seq carries the seqnum column and
	 * regdate keeps the text SQLite returns.
	 */
	public static class MobileDeviceClass {
		public int seq = -1;
		public String Uid = null;	// Mobile Device 별 고유값 
		public String Name = null;
		public String regdate = null;	// 등록날자 
				
		public String ToDebugString() {
			String retStr =  "==========================\r\n" +
							"seq             : " + seq + "\r\n" +
							"==========================\r\n" +
							"Uid            : " + Uid + "\r\n" +
							"Name           : " + Name + "\r\n" +
							"regdate           : " + regdate + "\r\n" +
							"==========================\r\n\r\n";
			return retStr;
		}
		
	}
	
	public WallpadMobileDeviceData(Context ctx) {
		super(ctx);	
		// The regdate column defaults to local time, so Register only needs to supply uid and
		// name; a creation failure is logged and the constructor still returns.
		if(CheckTableExist("MobileDeviceDB") == false) {
			try{
				Log.i(TAG,"[Create] CreateMobileDeviceDB");			
                if(wdb != null) wdb.execSQL("create table MobileDeviceDB (seqnum INTEGER PRIMARY KEY AUTOINCREMENT, " +
	                		"uid text, name text, regdate DATE DEFAULT (datetime('now','localtime')));");	
			} catch(RuntimeException re){
				LogUtil.errorLogInfo("", TAG, re);
			} 
			catch(Exception e){
				Log.e(TAG,"[Create] Exception Error !!!");
				LogUtil.errorLogInfo("", TAG, e);
			}
        }		
	}
	// Mobile Device 정보를 삽입함 
	public int Register(String Uid,String Name) // uid, Name만 필요
	{
		// 파라미터 유효성 확인
		if(Uid == null)
		{
			Log.w(TAG,"[Update] Param - Uid  is null !!!");
			// Return codes: -1 null uid, -2 null name, -10 failed insert, 0 success.
			return -1;
		}
		
		if(Name == null)
		{
			Log.w(TAG,"[Update] Param - Name  is null !!!");
			return -2;
		}
	
		int ret = 0;
		// Only a positive count triggers the delete; the error codes -10 and -999 are negative, so
		// in those cases the insert goes ahead without removing anything.
		int ExistId = isExistMobileDevice(Uid);
		if(ExistId > 0) {
			Log.w(TAG,"[Register] isExistMobileDevice - Find !!!");
			// UID 중복 사용 불가 (일단은 검색후 삭제로 처리)
			DeleteEachUid(Uid);
			
		}
		ContentValues values = new ContentValues();
		values.put("uid", Uid);  
		values.put("name", Name);	

		if(wdb != null) {
			// insert gives the new row id or -1; when wdb is null ret stays 0 and the method
			// reports 0.
			ret = (int)wdb.insert("MobileDeviceDB", null, values);
		}
		// Insert 실패시 -1 반환 
		if(ret < 0) {
			return -10;
		}
		
		return 0;
	}

	public void DeleteEachUid(String Uid)  // 등록된 Mobile Device 를 UID 로 삭제할 경우 사용함
	{
		//Uid 검사 
		if(Uid == null)
		{
			Log.w(TAG,"[Update] Param - Uid  is null !!!");
			return;
		}
		// The uid is passed as a bound argument, and every row with that uid is removed.
		String sqlStr = "DELETE FROM MobileDeviceDB where uid=?;";		
        if(wdb != null) wdb.execSQL(sqlStr, new Object[]{Uid});
	}
	
	/**
	 * Names are not deduplicated by Register, so this removes every row sharing the name.
	 */
	public void DeleteEachName(String name)  // 닉네임 보다 UID 기반이 좋을거 같아서;; 이건 여기서 지우면 안됨
	{
		//name 검사 
		if(name == null)
		{
			Log.w(TAG,"[Update] Param - name  is null !!!");
			return;
		}
		String sqlStr = "DELETE FROM MobileDeviceDB where name=?;";		
        if(wdb != null) wdb.execSQL(sqlStr, new Object[]{name});
	}
	
	public void UnRegisterAll()
	{
		String sqlStr = "DELETE FROM MobileDeviceDB;";		
        if(wdb != null) wdb.execSQL(sqlStr);
	}
    
	/**
	 * Returns how many rows hold the uid (for example, two rows with the same uid give 2), -10 for
	 * a null uid, or -999 when there is no handle or the lookup fails.
	 */
	public int isExistMobileDevice(String Uid) 
	{
		String query = "select count(*) from MobileDeviceDB where uid=?;";		
        String getdata = null; 

        if(Uid == null) {
		      Log.w(TAG,"[isExistMobileDevice] Param - Uid  is null !!!");
            return -10;
        }
        try{
            if(wdb == null) return -999;
            Cursor cursor = wdb.rawQuery(query, new String[]{Uid});
			if(cursor == null) return -999;	
            // count(*) yields a single row, so this reads once; if no row came back getdata stays
            // null and parseInt throws NumberFormatException, which the RuntimeException branch
            // turns into -999.
            while (cursor.moveToNext()) {
            	getdata = cursor.getString(0).trim();
            }
			cursor.close();
	        return Integer.parseInt(getdata);	
    	}
        catch(RuntimeException re){
        	LogUtil.errorLogInfo("", TAG, re);
        	return -999;
        }    
        catch(Exception e){
        	LogUtil.errorLogInfo("", TAG, e);
        	return -999;
        }    	    
	}
	
	public List<MobileDeviceClass> GetMobileDeviceData()
	{
    List<MobileDeviceClass> SyncData = new ArrayList<MobileDeviceClass>();

        if(wdb != null) {
			// Ascending regdate lists the oldest registration first; the result is null after an
			// exception and empty when wdb is null or the table has no rows.
			Cursor cursor = wdb.rawQuery("select seqnum, uid, name, regdate from MobileDeviceDB order by regdate asc;", null);
			try{
				while(cursor.moveToNext()){
					MobileDeviceClass getdata = new MobileDeviceClass();
					getdata.seq = cursor.getInt(0);	// seq
					getdata.Uid = cursor.getString(1);	
					getdata.Name = cursor.getString(2);	
					getdata.regdate = cursor.getString(3);	
					SyncData.add(getdata);
				}
				cursor.close();
		 	}
		  	catch(RuntimeException re){
				  LogUtil.errorLogInfo("", TAG, re);
					cursor.close();
					SyncData.clear();
					return null;
			} 
			catch(Exception e){
				cursor.close();
				SyncData.clear();
				Log.e(TAG,"[GetMobileDeviceData] Exception Error");
				LogUtil.errorLogInfo("", TAG, e);
				return null;
			}	
        }
		return SyncData;
	}

	/** 
	 * Converting String for Debug Data of the Mobile Device Class
	 * */
	public String ToDebugMobileDeviceData(List<MobileDeviceClass> data) {
		String retstr = "-----------------------------\r\n";
		retstr += "MobileDeviceClass\r\n";
		retstr += "-----------------------------\r\n";
		
		// data must not be null, since isEmpty is called on it directly.
		if(data.isEmpty() == true){
			retstr += "Empty ...\r\n";
			retstr += "-----------------------------\r\n";
			return retstr;
		}
		
		
		for(int i = 0; i < data.size(); i++) {
				MobileDeviceClass getData = data.get(i);
				if(getData != null) retstr += getData.ToDebugString();
		}
		retstr += "-----------------------------\r\n";
		return retstr;
	}
    

}
