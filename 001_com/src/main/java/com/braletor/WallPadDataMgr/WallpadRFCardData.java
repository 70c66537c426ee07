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

/**
 * Keeps up to MAX_SAVE_COUNT RF card ids in table RFCardDB, each stored as lowercase hex
 * "aa:bb:cc:dd" with its local registration time split into separate columns.
 */
public class WallpadRFCardData extends wallpaddbmgr {

	private static final String TAG = "WallpadRFCardData";
	
	public WallpadRFCardData(Context ctx)
	{
		super(ctx);
		
		// The table is created only when missing, so an existing table keeps its old columns even
		// if the create statement here changes.
		boolean IsTableExist = this.CheckTableExist("RFCardDB");
		if (IsTableExist == false) {
            try {
    			if(wdb != null){
    				// keyval is unique, so inserting a card that is already stored makes insert()
    				// return -1 instead of adding a second row.
    				wdb.execSQL("create table RFCardDB (" +
    						"seqnum INTEGER PRIMARY KEY AUTOINCREMENT,  " +
    						"keyval  text unique, " +
    						"inYear  INTEGER, " + 
    						"inMonth  INTEGER, " +
    						"inDay  INTEGER, " + 	
    						"inHour INTEGER, " + 	
    						"inMIN INTEGER, " +
    						"inSec INTEGER);");   				
            	}		 
            }
            catch (RuntimeException re) {
                LogUtil.errorLogInfo("", TAG, re);               
            }
            catch (Exception e) {
            	LogUtil.errorLogInfo("", TAG, e);
            }		
		}
	}	
	
	// RF Card List Save Max Count 
	public static final int MAX_SAVE_COUNT = 20;
	
	/**
	 * seqnum is package-private and filled only by GetRfCardData; CardData is always 4 bytes when
	 * built from a stored row.
	 */
	public static class RfCardDataClass {
		int seqnum;
		public byte[] CardData; // RF Card Id (4Bytes)
		public Calendar Cal;	// Register Time
    }  		
	
	// Key Save DB User Data Sync List ...
	public List<RfCardDataClass> SyncData = new ArrayList<RfCardDataClass>();
			
	//
	// Public Method Definition .........
	//
	
	/**************************************************************************************************
	 * 
	 * Method 	: public boolean isExist(byte[] inCardNum)
	 * 
	 * Function : RF Card Num Check Method
	 * 
	 * Input	: byte[] inCardNum		- RF Card Number
	 * 
	 * Output	: true					- Detected RF Card Number
	 * 
	 *            false					- Non-detection RF Card Number
	 * 
	 ***************************************************************************************************/	
	public boolean isExist(byte[] inCardNum) {
		
		// inCardNum Param Check
		if (inCardNum == null) {
			Log.w(TAG,"[isExist] Param : inCardNum is null !!!");
			return false;
		} 
		else if (inCardNum.length != 4) {
			Log.w(TAG,"[isExist] Param : inCardNum Length Not Match !!! (Len:"+inCardNum.length+")");
			return false;	
		}
				
		try {
			// Must match the format written by SetSaveRfCardData exactly, or lookups miss; %02x of
			// a signed byte gives two hex digits, e.g. byte -1 becomes "ff".
			String Indata = String.format("%02x:%02x:%02x:%02x", 
					inCardNum[0],
					inCardNum[1],
					inCardNum[2],
					inCardNum[3]); 
			
			// The key string is built only from hex digits and colons, so quoting it inline cannot
			// break the statement.
			String query = "select count() from RFCardDB where keyval = \"" + Indata + "\";";	
			
			if(wdb != null){
				Cursor cursor = wdb.rawQuery(query, null);				
				while (cursor.moveToNext()) {
				    // count() yields one row, so the loop runs at most once; any count above zero
				    // means the card is registered.
				    if (cursor.getInt(0) > 0) {
				    	cursor.close();
				    	return true;
				    }
				}
				cursor.close();
			}		
		}
        catch (RuntimeException re) {
            LogUtil.errorLogInfo("", TAG, re);                
        }
        catch (Exception e) {
        	Log.e(TAG,"[isExist] Exception Error");
        	LogUtil.errorLogInfo("", TAG, e);
        }	
		
		// Null input, wrong length, a null database and any exception all end up here as false.
		return false;
	}
	
	/**************************************************************************************************
	 * 
	 * Method 	: public int SetSaveRfCardData(byte[] inCardNum)
	 * 
	 * Function : RF Card Num 저장
	 * 
	 * Input	: byte[] inCardNum		- RF Card Number
	 * 
	 * Output	: insert 결과 row id	- 정상 저장 (insert 실패 시 -1)
	 * 
	 *			: 음수값					- -300 : Param Error, Card 개수 Overflow, getCount() Error
	 *          							  -100000 : Error
	 * 
	 ***************************************************************************************************/
	public int SetSaveRfCardData(byte[] inCardNum) {
		
		// inCardNum Param Check
		if (inCardNum == null) {
			Log.w(TAG,"[SetSaveRfCardData] Param : inCardNum is null !!!");
			return -300;
		} 
		else if (inCardNum.length != 4) {
			Log.w(TAG,"[SetSaveRfCardData] Param : inCardNum Length Not Match !!! (Len:"+inCardNum.length+")");
			return -300;	
		}		
		
		// 등록된 카드 개수 확인
		int Count = getCount();
		
		// Count Data Check ...
		if ( (Count >= MAX_SAVE_COUNT) || (Count < 0) ) {
			Log.w(TAG,"[SetSaveRfCardData] getCount() Error !!! (Count:"+Count+")");
			return -300;
		}
	
		try {
			String Indata = String.format("%02x:%02x:%02x:%02x",
					inCardNum[0],
					inCardNum[1],
					inCardNum[2],
					inCardNum[3]); 
			
			Calendar cal = new GregorianCalendar(); //현재시간
			
	        ContentValues values = new ContentValues();
	        values.put("keyval", Indata);
	        values.put("inYear", cal.get(Calendar.YEAR));
	        // Calendar.MONTH is zero-based, so one is added before storing, e.g. March is stored
	        // as 3; GetRfCardData subtracts it again.
	        values.put("inMonth", cal.get(Calendar.MONTH) + 1 );
	        values.put("inDay", cal.get(Calendar.DAY_OF_MONTH));
	        values.put("inHour", cal.get(Calendar.HOUR_OF_DAY));
	        values.put("inMIN", cal.get(Calendar.MINUTE));
	        values.put("inSec", cal.get(Calendar.SECOND));
			
	        if(wdb != null){
	        	long ret = wdb.insert("RFCardDB", null, values);		
	        	// The row id is narrowed from long to int; -1 means the insert failed, for example
	        	// because the card is a duplicate.
	        	return (int)ret;
	        }
	        else {
	        	return -100000;
	        }    
		}
        catch (RuntimeException re) {
            LogUtil.errorLogInfo("", TAG, re);
            return -100000;                
        }
        catch (Exception e) {
        	Log.e(TAG,"[SetSaveRfCardData] Exception Error");
        	LogUtil.errorLogInfo("", TAG, e);
        	return -100000;
        }	
	}
	
	/**************************************************************************************************
	 * 
	 * Method 	: public int SetDelRfCardData(byte index)
	 * 
	 * Function : RF Card Num 삭제
	 * 
	 * Input	: byte index		- -1 : All Delete, 0 이상 인덱스값
	 * 
	 * Output	: 0					- 정상 삭제
	 * 
	 *		  음수값			- 리턴값 -100000 이하 : Error
	 * 										- -10 : 삭제 시 return < 0 일때 (DELETE SQL Error) -100 : SQL Error
	 * 
	 ***************************************************************************************************/
	public int SetDelRfCardData(byte index) {
		
		// index Param Value Check
		if (index != -1) {	
			// The index counts rows in the order the database returns them and is checked against
			// the current row count, so it only matches GetRfCardData while no row has been added
			// or removed since.
			int Count = getCount();
			// A byte can only hold up to 127, and valid indexes are 0 to Count-1, so with at most
			// 20 cards every position can be reached.
			if ( (index < 0) || (index >= Count) ) {
				Log.w(TAG,"[SetDelRfCardData] Param : index  Out Of Range !!! (index:"+index+")");
				return -300;
			}			
		}

		// SyncData Memory Null Check
		if (SyncData == null) {
			Log.w(TAG,"[SetDelRfCardData] SyncData is null ( GetRfCardData() Execution !!! )");
			return -300;
		}
		
		try {
						
			// -1 deletes every row; the ids in SyncData are not cleared and stay out of date until
			// GetRfCardData is called again.
			if (index == -1 /* All Delete */){
				String sqldata = "delete from RFCardDB;";

				if(wdb != null){
					wdb.execSQL(sqldata);
				}
				
				return 0;
			}
			else {			
				
				// A null database is reported as success (0), even though nothing was deleted.
				if(wdb == null) return 0;
				
				// seqnum 값 읽기
				Cursor cursor = wdb.rawQuery("select seqnum from RFCardDB order by seqnum asc;", null);
				
				int seqnum = 0;
				
				try {				
					// Moves to the index-th row in GetRfCardData's order; that row's seqnum is then
					// used to delete exactly one row.
					boolean bRet = cursor.moveToPosition(index);
					if (bRet) {						
						seqnum = cursor.getInt(0);
						
						cursor.close();
						
						// seqnum Value Check (양수값 아니면 ...)
						if (seqnum <= 0) {
							Log.w(TAG,"[SetDelRfCardData] seqnum Out Of Range !!! (seqnum:"+seqnum+")");
							return -6;
						}
					}
					else {
						cursor.close();
						Log.w(TAG,"[SetDelRfCardData] moveToPosition return false !!!");
						return -5;
					}
				}
		        catch (RuntimeException re) {
		            LogUtil.errorLogInfo("", TAG, re);  
		            cursor.close();
		            return -100;                
		        }
		        catch (Exception e) {
		        	cursor.close();
		        	Log.e(TAG,"[SetDelRfCardData] Exception Error #2 !!!");
		        	LogUtil.errorLogInfo("", TAG, e);
		        	return -100;
		        }
				
				// 검색한 Index의 seqnum 값으로 해당 Index의 RF Card Number 삭제
				String whereClause = "seqnum = " + seqnum;								
																				
				int ret = wdb.delete("RFCardDB", whereClause,null);
				
				// delete() returns the number of rows removed, so zero, meaning nothing matched,
				// still falls through to return 0.
				if (ret < 0) {
					Log.w(TAG,"[SetDelRfCardData] delete Error (ret:"+ret+")");
					return -10;
				}			
			}			
		}		
        catch (RuntimeException re) {
            LogUtil.errorLogInfo("", TAG, re);
            return -100000;                
        }
        catch (Exception e) {
        	Log.e(TAG,"[SetDelRfCardData] Exception Error");
        	LogUtil.errorLogInfo("", TAG, e);
        	return -100000;
        }
		
		return 0;
	}
	
	
	/**************************************************************************************************
	 * 
	 * Method 	: public List<RfCardDataClass> GetRfCardData()
	 * 
	 * Function : RF Card Num List 얻기 (seqnum 순서로 전체 조회, SyncData 갱신)
	 * 
	 * Input	: 없음
	 * 
	 * Output	: List<RfCardDataClass>	- RF Card Number (byte[4]) 와 등록 시간
	 * 
	 *            null				- SQL Query Error				
	 * 
	 ***************************************************************************************************/
	public List<RfCardDataClass> GetRfCardData() {

		try {

			// Ordering by seqnum lists cards by insertion order, which is the order index-based
			// deletion relies on.
			String query = "select seqnum, keyval, inYear, inMonth, inDay, inHour, inMIN, inSec from RFCardDB order by seqnum asc;";
			
			if(wdb != null){
				Cursor cursor = wdb.rawQuery(query, null);
		
				// Sync Date List Init.
				SyncData.clear();
		
				while (cursor.moveToNext()) {
		
				    RfCardDataClass getdata = new RfCardDataClass();
				
				    // 저장된 seqnum 값.
				    getdata.seqnum = cursor.getInt(0);
				    
				    // 저장된 카드키값 (4Bytes)
				    String[] KeyData = cursor.getString(1).split(":");
				    // parseInt with radix 16 followed by a byte cast turns "ff" back into -1,
				    // reversing the %02x formatting.
				    getdata.CardData = new byte[]{
				    		(byte) Integer.parseInt(KeyData[0],16),
				    		(byte) Integer.parseInt(KeyData[1],16),
				    		(byte) Integer.parseInt(KeyData[2],16),
				    		(byte) Integer.parseInt(KeyData[3],16)
				    		};
				    
				    // 키 저장 시간 (Calendar Class Format)
				    getdata.Cal = new GregorianCalendar();
				    getdata.Cal.set(Calendar.YEAR, cursor.getInt(2));
				    getdata.Cal.set(Calendar.MONTH, cursor.getInt(3) - 1);
				    getdata.Cal.set(Calendar.DAY_OF_MONTH, cursor.getInt(4));
				    getdata.Cal.set(Calendar.HOUR_OF_DAY,cursor.getInt(5));
				    getdata.Cal.set(Calendar.MINUTE, cursor.getInt(6));
				    getdata.Cal.set(Calendar.SECOND, cursor.getInt(7));
				    				 
				    SyncData.add(getdata);
				}
				cursor.close();
			}		
		}
        catch (RuntimeException re) {
            LogUtil.errorLogInfo("", TAG, re);
            return null;
        }
        catch (Exception e) {
        	LogUtil.errorLogInfo("", TAG, e);
        	return null;
        }
		 
		return SyncData;
	}
		
	/**************************************************************************************************
	 * 
	 * Method 	: public int getCount() 
	 * 
	 * Function : 등록된 RF Card Key 개수 확인
	 * 
	 * Input	: 없음
	 * 
	 * Output	: >= 0				- 등록된 Key의 개수
	 * 
	 * 			: < 0				- -1000 : SQL 에러, 기타
	 *                         		- -999 : 형변환 에러
	 * 
	 ***************************************************************************************************/	
	public int getCount() {
		
		// The count is read as a string and parsed; a parse failure returns -999.
		String query = "select count(*) from RFCardDB;";
	
		if(wdb != null){ 
			Cursor cursor = wdb.rawQuery(query, null);
			
			// The cursor is closed inside the loop before returning, because the method returns on
			// the first row.
			while (cursor.moveToNext()) {
				 
			    String getdata = cursor.getString(0).trim();
			    cursor.close();
			    
				try {
					return Integer.parseInt(getdata);
				}	
		        catch (RuntimeException re) {
		            LogUtil.errorLogInfo("", TAG, re);
		            return -999;
		        }
		        catch (Exception e) {
		        	return -999;
		        }
			}		
			cursor.close();
		}
		
		// -1000 is returned only when the database is null or the query gives no row.
		return -1000;
	}
}
