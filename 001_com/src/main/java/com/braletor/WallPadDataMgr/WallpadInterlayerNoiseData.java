package com.braletor.WallPadDataMgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps the sensor ID history in InterlayerNoiseTBL, capped at MAX_COUNT rows by deleting the
 * oldest rows on insert.
 */
public class WallpadInterlayerNoiseData extends wallpaddbmgr{
	private final static String TAG = "WallpadInterlayerNoiseData";
	/**
	 * Only setMaxCount changes this, and it accepts only 10 to 1000.
	 */
	private int MAX_COUNT = 100;	///< 최대 저장 할수 있는 제한

	
	/**
	 * 층간 소음 센서 ID 정의
	 */
	public static final class KIND{
		public static final byte B4 = (byte)0xB4; // 1
		public static final byte B5 = (byte)0xB5; // 2
		public static final byte B6 = (byte)0xB6; // 3
	
		/**
		 * 범위를 체크
		 * @param CheckByte : 체크 대상
		 * @return true : 정상, false : 비정상
		 * */
		public static boolean RangeCheck(byte CheckByte){
			// Only B4, B5 and B6 are accepted; Insert rejects every other byte with -1.
			if(CheckByte == B4) return true;
			else if(CheckByte == B5) return true;
			else if(CheckByte == B6) return true;
			return false;
		}
		
		/**
		 * Maps B4, B5 and B6 to "1", "2" and "3"; any other byte gets the undefined-label string.
		 */
		public static String getName(byte CheckByte) {
			if (CheckByte == B4)  return "1";
			else if (CheckByte == B5) return "2";
			else if (CheckByte == B6) return "3";
			return "정의되지않음";
		}
	
	}
	
	/**
	 * Reused and cleared on every GetData call, so a list returned earlier changes when GetData is
	 * called again.
	 */
	public List<InterlayerNoiseDataClass>SyncData = new ArrayList<InterlayerNoiseDataClass>();
	
	/**
	 * 층간 소음 데이터 클래스 
	 * seqnum - 순번, sensorId - 층간 소음을 감지한 센서 ID, Date - 등록날짜
	 */
	public static class InterlayerNoiseDataClass {
		public int seqnum = -1;
		public String sensorId = "";
		public Calendar Date = Calendar.getInstance();
		
		public String ToDebugString(int index) {
			String retStr =  "==========================\r\n" +
							"index  -  " + index + "\r\n" +
							"==========================\r\n" +
							"seqnum       : " + seqnum + "\r\n" +
							"sensorId     : " + sensorId + "\r\n" +
							"Date         : " + 
							Date.get(Calendar.YEAR) + "-" + (Date.get(Calendar.MONTH)+1) + "-" + Date.get(Calendar.DATE) + "  " +
							Date.get(Calendar.HOUR_OF_DAY) + ":" 		+ 
							Date.get(Calendar.MINUTE) + ":" 			+ 
							Date.get(Calendar.SECOND) + "\r\n" +
							"==========================\r\n\r\n";
			return retStr;
		}
	}
	
	/**
	 * 생성자 
	 * @param ctx - Activity or Application or Service Context
	 */
	public WallpadInterlayerNoiseData (Context ctx) {
		super(ctx);
	
		// The table is created only once; if the create fails, the exception is logged and the
		// constructor still returns normally.
		if(CheckTableExist("InterlayerNoiseTBL") == false) {
			try{
				Log.i(TAG,"[Create] CreateInterlayerNoiseDB");		
                if(wdb != null) wdb.execSQL("create table InterlayerNoiseTBL (seqnum INTEGER PRIMARY KEY AUTOINCREMENT, " +
	                		"Sensorid text, " +
	                		"regdate DATE DEFAULT (datetime('now','localtime')) );");	
			} catch(RuntimeException re){
				LogUtil.errorLogInfo("", TAG, re);
			} 
			catch(Exception e){
				Log.e(TAG,"[Create] Exception Error !!!");
				LogUtil.errorLogInfo("", TAG, e);
			}
        }		
	}

	/**
	 * 데이터 입력
	 * @param sensorid - 센서 ID
	 * @return 0 : 정상, -1 : Param - Sensor Id RangeCheck Error 또는 insert Error, -4 : getCount() Error
	 */
	public int Insert(byte sensorid) {
		if(KIND.RangeCheck(sensorid) == false)
		{
			Log.w(TAG,"[Insert] Param - Sensor Id RangeCheck Error ("+sensorid+")");
			return -1;
		}
		
		// 현재까지 몇개나 저장되어 있는지 가져옴
		int Count = getCount();
		if(Count < 0){
			Log.w(TAG,"[Insert] getCount() Error !!! (Count:"+Count+")");
			return -4;
		}
	
		// 최대 제한보다 같거나 큰 경우
		if(Count >= MAX_COUNT){
			/** If [Count] is 100 and [MAX_COUNT-1] is 99,
			 *  DelCount = Count - (MAX_COUNT - 1)  =  100 - 99  =  1
			 */
			int DelCount = Count - (MAX_COUNT - 1);	// 신규 데이터 입력 후 MAX_COUNT 개가 남도록 삭제
			// Delete(0) removes the first row in query order each time, so DelCount calls drop the
			// oldest rows. A failed delete is only logged, and the insert still goes ahead.
			for(int i=0;i<DelCount;i++){
				int ret = Delete(0);
				if(ret < 0){
					Log.w(TAG,"[Insert] Delete() Error !!! (ret:"+ret+")");
				}
			}
		}
		
		ContentValues values = new ContentValues();
		
		// -- 날자의 경우 sqlite에 datetime(now) 형태로 저장됩니다.(자동)
		values.put("Sensorid", sensorid);
		// insert문 실행
		if(wdb != null) {
			long ret = wdb.insert("InterlayerNoiseTBL", null, values);
	        if (ret < 0) {
	            Log.e(TAG,"insert error ret : " + ret);
					return -1;
	        }
		}
		
		// Returns 0 even when wdb is null and nothing was inserted.
		return 0;
	}
	
	/**
	 * 층간 소음 데이터의 index 를 기반으로 해당 데이터를 삭제
	 * @param index - 삭제할 데이터의 position
	 * @return 0:OK, -1:index Out Of Range #1, -2:getCount() Error, -3:Count is Zero,
	 *          -4:index Out Of Range #2, -5:moveToPosition Error, -6:seqnum Out Of Range,
	 *          -10:delete Error, -100:Exception
	 */
	public int Delete(int index){
		// 파라미터 유효성 확인
		if(index < 0)
		{
			Log.w(TAG,"[Delete] Param - index Out Of Range #1 !!! (index:"+index+")");
			return -1;
		}

		// Each Delete call recounts the rows, so deleting in a loop costs one count query and one
		// select per row.
		int Count = getCount();
		if(Count < 0)
		{
			Log.w(TAG,"[Delete] getCount() Error !!! (Count:"+Count+")");
			return -2;
		}
		else if(Count == 0)
		{
			Log.w(TAG,"[Delete] Count is Zero !!!");
			return -3;
		}
		else if(index >= Count)
		{
			Log.w(TAG,"[Delete] Param - index Out Of Range #2 !!! (index:"+index+", Count:"+Count+")");
			return -4;
		}

		if(wdb == null){
			// With no database, this returns success even though nothing was deleted.
			return 0;
		}
				
		// -- 정보를 가져오기 위한 준비사항 : DB Query 정의 및 실행
		Cursor cursor = wdb.rawQuery(
			"select seqnum from InterlayerNoiseTBL;"
			, null);
		int seqnum = 0;
		try{
			// The select has no ORDER BY, so index means a position in SQLite's row order, which
			// for this rowid table is normally seqnum order.
			boolean bRet = cursor.moveToPosition(index);
			if(bRet == false){
				cursor.close();
				Log.w(TAG,"[Delete] moveToPosition return false !!!");
				return -5;
			}
			seqnum = cursor.getInt(0);
			cursor.close();
			// AUTOINCREMENT keys start at 1, so a value of 0 or less means the read failed.
			if(seqnum <= 0){
				Log.w(TAG,"[Delete] seqnum Out Of Range !!! (seqnum:"+seqnum+")");
				return -6;
			}
		} catch(RuntimeException re){
			LogUtil.errorLogInfo("", TAG, re);
			cursor.close();
			return -100;
		} 
		catch(Exception e){
			cursor.close();
			Log.e(TAG,"[Delete] Exception Error !!!");
			LogUtil.errorLogInfo("", TAG, e);
			return -100;
		}
				
		// -- WHERE절
		String whereClause = "seqnum = "+seqnum;
				
		// delete문 실행
		int ret = wdb.delete("InterlayerNoiseTBL", whereClause, null);
		if(ret < 0){
			Log.w(TAG,"[Delete] delete Error (ret:"+ret+")");
			return -10;
		}

		return 0;
	}
	
	/**
	 * 
	 * @return 0:OK, -1:getCount() Error, -100:Exception
	 */
	public int DeleteAll() {
		// 전체 데이터 개수 확인
		int Count = getCount();
		if(Count < 0)
		{
			Log.w(TAG,"[DeleteAll] getCount() Error !!! (Count:"+Count+")");
			return -1;
		}
				
		// delete 쿼리문 정의 및 실행
		String sqldata = "delete from InterlayerNoiseTBL;";
		try{
            if(wdb != null) wdb.execSQL(sqldata);
			return 0;
		} catch(RuntimeException re){
			LogUtil.errorLogInfo("", TAG, re);
			return -100;
		} 
		catch(Exception e){
			Log.e(TAG,"[DeleteAll] Exception Error !!!");
			LogUtil.errorLogInfo("", TAG, e);
		}	
		
		return -100;
	}
    
	/**
	 * @return 저장된 데이터 개수, -999:parse Error, -1000:DB 없음
	 */
	public int getCount() {
		String query = "select count(*) from InterlayerNoiseTBL;";
        if(wdb != null) {
					Cursor cursor = wdb.rawQuery(query, null);
					if (cursor.moveToNext()) {
								String getdata = cursor.getString(0).trim();
								cursor.close();
								// -- 바인딩
								try{
                  return Integer.parseInt(getdata);
								}
								catch(RuntimeException re){
									LogUtil.errorLogInfo("", TAG, re);
									return -999;
								} 
								catch(Exception e){
									return -999;
								}
						}
						cursor.close();
				}
        return -1000;
	}
	
	/** 
	 * 저장된 층간 소음 데이터를 등록날짜 역순으로 가져옴
	 * */
	public List<InterlayerNoiseDataClass> GetData() {
        if(wdb != null) {
					// regdate has one-second resolution, so rows written in the same second come
					// back in no fixed order.
					Cursor cursor = wdb.rawQuery("select * from InterlayerNoiseTBL order by regdate desc;", null);
					try{
						SyncData.clear();
						while(cursor.moveToNext()){
								String DateStr = null;
								
								InterlayerNoiseDataClass getdata = new InterlayerNoiseDataClass();
								getdata.seqnum = cursor.getInt(0);
								getdata.sensorId = cursor.getString(1);
								DateStr  = cursor.getString(2);
								
								Log.i(TAG,"getdata seqnum : "+getdata.seqnum + " / sensorid : "+getdata.sensorId + " / date : "+DateStr);
								// "yyyy-MM-dd HH:mm:ss" 형태의 등록날짜를 분리
								String Info = DateStr;

									// Turns "2024-05-01 13:45:09" into six underscore-separated
									// fields: year, month, day, hour, minute and second.
									Info = Info.replace('-','_');  // 날짜 구분자
									Info = Info.replace(' ','_');	// 날짜와 시간 구분자
									Info = Info.replace(':','_');  // 시간 구분자
	
									String[] SplitedInfo = Info.split("_");
								// One row that does not split into six fields makes the whole call
								// return null, and SyncData keeps the rows added before it.
								if(SplitedInfo.length != 6) {
									Log.d(TAG,"if(SplitedInfo.length != 6)");
									return null;
								}
								if(SplitedInfo != null && SplitedInfo.length >= 6) {
										// Calendar months start at 0, so the stored month 5
										// becomes 4.
										getdata.Date.set(Integer.parseInt(SplitedInfo[0]), Integer.parseInt(SplitedInfo[1])-1, Integer.parseInt(SplitedInfo[2]), Integer.parseInt(SplitedInfo[3]), Integer.parseInt(SplitedInfo[4]), Integer.parseInt(SplitedInfo[5]));  
								}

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
						Log.e(TAG,"[GetData] Exception Error");
						LogUtil.errorLogInfo("", TAG, e);
						return null;
					}	
        }
		// Returns the shared SyncData list, which is empty when wdb is null.
		return SyncData;
	}
			
	public String ToDebugData(List<InterlayerNoiseDataClass> data) {
		String retstr = "-----------------------------\r\n";
		retstr += "WallpadInterlayerNoiseData\r\n";
		retstr += "-----------------------------\r\n";
		if(data == null){
			retstr += "null ...\r\n";
			retstr += "-----------------------------\r\n";
			return retstr;
		}
		else if(data.isEmpty() == true){
			retstr += "Empty ...\r\n";
			retstr += "-----------------------------\r\n";
			return retstr;
		}
		for(int i = 0; i < data.size(); i++) {
				InterlayerNoiseDataClass getData = data.get(i);
				if(getData != null) retstr += getData.ToDebugString(i);
		}
		retstr += "-----------------------------\r\n";
		return retstr;
	}
  
	public boolean setMaxCount(int ChangeCount) {
		// Lowering the limit does not delete rows at once; the next Insert trims the table down to
		// the new limit.
		if(ChangeCount < 10 || ChangeCount > 1000)
		{
			Log.w(TAG,"[setMaxCount] Out Of Range Param ("+"ChangeCount:"+ChangeCount+")");
			return false;
		}
		MAX_COUNT = ChangeCount;
		return true;
	}

}
