/*
 * Keeps a rolling log of access events in the SQLite table AccessDB, each row holding a kind code
 * from KIND, a local timestamp as text and an optional serial number. Insert validates the kind,
 * removes rows from position 0 of an unordered select until fewer than MAX_COUNT remain, then
 * stores the new row. getCount guards Insert, Delete and DeleteAll, and any negative count is
 * treated as an error. GetData parses stored timestamps back into Calendar objects and refills the
 * public SyncData list, which it returns itself, so an earlier result changes on the next call.
 * Every method reports failure as a negative int code.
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

public class WallpadAccessData extends wallpaddbmgr
{
	private static final String TAG = "WallpadAccessData";
	
	/**
	 * Kind codes accepted by Insert; RangeCheck and getName each list every constant separately,
	 * so a new kind needs adding to both.
	 */
	public final static class KIND
	{
		public static final String WPAD_CALL = "WPAD_CALL";
		public static final String WPAD_CTRL = "WPAD_CTRL";
		public static final String SMART_KEY = "SMART_KEY";
		public static final String REMOCON              = "REMOCON"              ;   // 무선리모컨
		public static final String KITCHEN_TV           = "KITCHEN_TV"           ;   // 주방TV
		public static final String BATHROOM_PHONE       = "BATHROOM_PHONE"       ;   // 욕실폰
		public static final String SUB_DEVICE           = "SUB_DEVICE"           ;   // 서브기기
		public static final String SMART_KEY_DETECTION  = "SMART_KEY_DETECTION"  ;  // 스마트키감지
		public static final String FPDLOCK_PWDCARD_5OVER = "FPDLOCK_PWDCARD_5OVER" ;  // 비밀번호/카드 5회초과
		public static final String FPDLOCK_FP_10OVER     = "FPDLOCK_FP_10OVER"     ;  // 지문인식 10회초과
		public static final String PASSWORD             = "PASSWORD"             ;   // 비밀번호출입
		public static final String CARDKEY              = "CARDKEY"              ;   // 카드키출입
		public static final String FINGER_PRINT         = "FINGER_PRINT"         ;   // 지문인식출입

		/**
		 * Exact, case-sensitive match against the thirteen constants; a null argument throws
		 * NullPointerException because equals is called on it.
		 */
		public static boolean RangeCheck(String CheckStr)
		{
			if(CheckStr.equals(WPAD_CALL))
			{
				return true;
			}
			
			if(CheckStr.equals(WPAD_CTRL))
			{
				return true;
			}
			
			if(CheckStr.equals(SMART_KEY))
			{
				return true;
			}
			
			if(CheckStr.equals(REMOCON))
			{
				return true;
			}

			if(CheckStr.equals(KITCHEN_TV) )
			{
				return true;
			}
			
			if(CheckStr.equals(BATHROOM_PHONE))
			{
				return true;
			}
			
			if(CheckStr.equals(SUB_DEVICE))
			{
				return true;
			}

			if(CheckStr.equals(SMART_KEY_DETECTION))
			{
				return true;
			}
			
			if(CheckStr.equals(FPDLOCK_PWDCARD_5OVER))
			{
				return true;
			}
			
			if(CheckStr.equals(FPDLOCK_FP_10OVER))
			{
				return true;
			}
			
			if(CheckStr.equals(PASSWORD))
			{
				return true;
			}

			if(CheckStr.equals(CARDKEY))
			{
				return true;
			}
			
			if(CheckStr.equals(FINGER_PRINT))
			{
				return true;
			}
			
			return false;
		}
		
		/**
		 * Maps a kind code to its Korean display label and returns a fixed fallback label for any
		 * unknown code; a null argument throws.
		 */
		public static String getName(String CheckStr)
		{
			if(CheckStr.equals(WPAD_CALL))
			{
				return "월패드 [통화]";
			}
			
			if(CheckStr.equals(WPAD_CTRL))
			{
				return "월패드 [제어]";
			}
			
			if(CheckStr.equals(SMART_KEY))
			{
				return "스마트키";
			}
			
			if(CheckStr.equals(REMOCON))
			{
				return "무선리모콘";
			}

			if(CheckStr.equals(KITCHEN_TV) )
			{
				return "주방TV";
			}
			
			if(CheckStr.equals(BATHROOM_PHONE))
			{
				return "욕실폰";
			}
			
			if(CheckStr.equals(SUB_DEVICE))
			{
				return "서브기기";
			}

			if(CheckStr.equals(SMART_KEY_DETECTION))
			{
				return "스마트키감지";
			}
			
			if(CheckStr.equals(FPDLOCK_PWDCARD_5OVER))
			{
				return "비밀번호/카드 5회초과";
			}
			
			if(CheckStr.equals(FPDLOCK_FP_10OVER))
			{
				return "지문인식 10회초과";
			}
			
			if(CheckStr.equals(PASSWORD))
			{
				return "비밀번호 출입";
			}

			if(CheckStr.equals(CARDKEY))
			{
				return "카드키 출입";
			}
			
			if(CheckStr.equals(FINGER_PRINT))
			{
				return "지문인식 출입";
			}
			
			return "정의되지않음";
		}
	}

	/**
	 * Shared by every GetData call on this instance, which clears and refills it and returns this
	 * same list object.
	 */
	public List<AccessDataClass> SyncData = new ArrayList<AccessDataClass>();
	
	/**
	 * One AccessDB row as parsed by GetData; Date stays null when the stored text has fewer than
	 * six colon-separated fields.
	 */
	public static class AccessDataClass
	{
		public int seqnum = -1;
		public String Kind = null;
		public Calendar Date = null;
		public String SerialNumber = null;
		
		/**
		 * Adds 1 to the zero-based Calendar month and prints fields without zero padding, so 5
		 * minutes prints as 5, not 05; Date must be non-null here.
		 */
		public String ToDebugString(int index)
		{
			String retStr =
					"==========================\r\n"+
					"index  -  " + index + "\r\n"+
					"==========================\r\n"+
					"seqnum       : " + seqnum + "\r\n"+
					"Kind         : " + Kind + "\r\n"+
					"Date         : " + Date.get(Calendar.YEAR)+"-"+ (Date.get(Calendar.MONTH)+1) + "-" + Date.get(Calendar.DAY_OF_MONTH) + "  " +
								        Date.get(Calendar.HOUR_OF_DAY) + ":" + Date.get(Calendar.MINUTE) + ":" + Date.get(Calendar.SECOND) + "\r\n" +
					"SerialNumber : " + SerialNumber +  "\r\n"+
					"==========================\r\n"+"\r\n";

			return retStr;
		}	
	}

	public WallpadAccessData(Context ctx)
	{
		super(ctx);

		// Only creates the table when it is absent; unlike WallPadRemoteCallUserData, an existing
		// table's columns are not checked.
		if(!CheckTableExist("AccessDB"))
		{
			try
			{
				//======================
				// 테이블 생성.
				//======================
				Log.i(TAG, "[Create] CreateAccessDB");
				
				if (wdb != null)
				{
					wdb.execSQL("create table AccessDB "+
					"(seqnum INTEGER PRIMARY KEY AUTOINCREMENT, "+
					"Kind text, "+
					"Date text, "+
					"SerialNumber text);");
				}
			}
			catch (RuntimeException re)
			{
				LogUtil.errorLogInfo("", TAG, re);
			}
			catch(Exception e)
			{
				Log.e(TAG, "[Create] Exception Error !!!");
				LogUtil.errorLogInfo("", TAG, e);
			}	
		}
	}
	
	// 입력.
	public int Insert(String Kind, String sn)
	{
		// Kind 체크.
		if(Kind == null)
		{
			// Insert returns 0 on success, -1 for a null kind, -2 for an unknown kind, -3 for
			// SMART_KEY without a serial number, -4 when counting fails and -10 when the insert
			// fails.
			Log.w(TAG, "[Insert] Param - Kind is null !!!");
			return -1;
		}
		
		// Kind RangeCheck.
		if(KIND.RangeCheck(Kind) == false)
		{
			Log.w(TAG, "[Insert] Param - Kind RangeCheck Error (" + Kind + ")");
			return -2;
		}
		
		// Smart-Key 일 경우 sn이 null 이면 안됨.
		if(Kind.equals(KIND.SMART_KEY))
		{
			if(sn == null)
			{
				Log.w(TAG, "[Insert] Param - sn is null !!!");
				return -3;
			}
		}
		
		// 저장된 DB 갯수 가져옴.
		int Count = getCount();
		if(Count < 0)
		{
			Log.w(TAG, "[Insert] getCount() Error !!! (Count:"+Count+")");
			return -4;
		}

		// 갯수 MAX_COUNT 넘어갔는지 확인..
		if(Count >= MAX_COUNT)
		{
			// 넘어간 갯수 확인.
			int DelCount = Count - (MAX_COUNT-1);
			// Example: with MAX_COUNT 100 and 100 stored rows, DelCount is 100 - 99 = 1, so one
			// row goes and the insert brings the total back to 100; after lowering the limit to 80
			// with 100 rows, 21 rows go. A failed Delete is only logged and the insert still
			// proceeds.
			for(int i = 0 ; i < DelCount; i++)
			{
				// 지움.. (처음부터)
				int ret = Delete(0);
				if(ret < 0)
				{
					Log.w(TAG, "[Insert] Delete() Error !!! (ret:"+ret+")");
				}
			}
		}
		
		ContentValues values = new ContentValues();
		values.put("Kind", Kind);
		Calendar cal = new GregorianCalendar();
		
		String DateStr = null;

		// The timestamp is stored as year:month:day:hour:minute:second with a 1-based month and no
		// padding; GetData splits on ":" and needs all six fields, so this layout and that parser
		// must change together.
		DateStr = cal.get(Calendar.YEAR)+":"+(cal.get(Calendar.MONTH)+1); 
		DateStr = DateStr + ":"+ cal.get(Calendar.DAY_OF_MONTH);
		DateStr = DateStr + ":"+ cal.get(Calendar.HOUR_OF_DAY);
		DateStr = DateStr + ":"+ cal.get(Calendar.MINUTE);
		DateStr = DateStr + ":"+ cal.get(Calendar.SECOND);
		
		values.put("Date", DateStr);

		// SerialNumber is left NULL when sn is null, which the checks above allow for every kind
		// except SMART_KEY.
		if(sn != null)
		{
			values.put("SerialNumber", sn);
		}
		
		if (wdb != null)
		{
			long ret =  wdb.insert("AccessDB", null, values);
			if(ret < 0) return -10;
		}
		
		return 0;
	}

	/**
	 * index is a zero-based position in the result of select seqnum, not a seqnum; returns -1 for
	 * a negative index, -2 when counting fails, -3 for an empty table, -4 when index is past the
	 * end, -5 or -6 when the row cannot be read, -100 on exception and -10 on delete failure.
	 */
	public int Delete(int index)
	{
		if(index < 0)
		{
			Log.w(TAG, "[Delete] Param - index Out Of Range #1 !!! (index:"+index+")");
			return -1;
		}
		
		// 저장된 DB 갯수 가져옴.
		int Count = getCount();
		if(Count < 0)
		{
			Log.w(TAG, "[Delete] getCount() Error !!! (Count:"+Count+")");
			return -2;
		}
		
		if(Count == 0)
		{
			Log.w(TAG, "[Delete] Count is Zero !!!");
			return -3;
		}

		if(index >= Count)
		{
			Log.w(TAG, "[Delete] Param - index Out Of Range #2 !!! (index:"+index+", Count:"+Count+")");
			return -4;
		}
		
		if (wdb != null)
		{
			Cursor cursor = wdb.rawQuery(
					"select seqnum from AccessDB;", null);
			
			int seqnum = 0;
			try
			{
				// The cursor is moved to the index-th row and its seqnum becomes the delete key;
				// AUTOINCREMENT starts at 1, so a seqnum of 0 or less is rejected.
				boolean bRet = cursor.moveToPosition(index);

				if(bRet == false)
				{
					cursor.close();
					Log.w(TAG, "[Delete] moveToPosition return false !!!");
					return -5;
				}
				
				// Seqnum
				seqnum = cursor.getInt(0);

				cursor.close();
				
				if(seqnum <= 0)
				{
					Log.w(TAG, "[Delete] seqnum Out Of Range !!! (seqnum:"+seqnum+")");
					return -6;
				}				
			}
			catch (RuntimeException re)
			{
				LogUtil.errorLogInfo("", TAG, re);
				cursor.close();
				return -100;
			}
			catch(Exception e)
			{
				cursor.close();
				
				Log.e(TAG, "[Delete] Exception Error !!!");
				LogUtil.errorLogInfo("", TAG, e);
				return -100;
			}
			
			String whereClause = "seqnum = "+seqnum;
			// delete returns the number of rows removed, which is 0 when none matched; only a
			// negative value is reported as an error.
			int ret = wdb.delete("AccessDB", whereClause, null);
			if(ret < 0)
			{
				Log.w(TAG, "[Delete] delete Error (ret:"+ret+")");
				return -10;
			}
		}
		
		return 0;
	}
	
	public int DeleteAll()
	{
		// 저장된 DB 갯수 가져옴.
		int Count = getCount();
		if(Count < 0)
		{
			Log.w(TAG, "[DeleteAll] getCount() Error !!! (Count:"+Count+")");
			return -1;
		}

		String sqldata = "delete from AccessDB;";
		
		try
		{
			if (wdb != null)
			{
				wdb.execSQL(sqldata);
			}
		}
		catch (RuntimeException re)
		{
			LogUtil.errorLogInfo("", TAG, re);
			return -100;
		}
		catch(Exception e)
		{
			Log.e(TAG, "[DeleteAll] Exception Error !!!");
			LogUtil.errorLogInfo("", TAG, e);
			return -100;
		}	
		
		return 0;
		
	}
	
	/**
	 * Returns the row count, -999 when the text does not parse, and -1000 when there is no
	 * database or the query returns no row.
	 */
	public int getCount()
	{
		String query = "select count(*) from AccessDB;";
		
		if (wdb != null)
		{
			Cursor cursor = wdb.rawQuery(query, null);

			String getdata = null;
			if(cursor.moveToNext())
			{
				getdata = cursor.getString(0).trim();
				cursor.close();
				try
				{
					return Integer.parseInt(getdata);
				}
				catch (RuntimeException re)
				{
					LogUtil.errorLogInfo("", TAG, re);
					return -999;
				}
				catch (Exception e)
				{
					return -999;
				}
			}
			cursor.close();
		}
		return -1000;
	}	

	
	/**
	 * Returns null after clearing SyncData when any row fails to read or parse, and returns
	 * SyncData unchanged when there is no database.
	 */
	public List<AccessDataClass> GetData()
	{
		if (wdb != null)
		{
			Cursor cursor = wdb.rawQuery("select seqnum, Kind, Date, SerialNumber from AccessDB;", null);
			try
			{
				SyncData.clear();
				String DateStr = null;
				while(cursor.moveToNext())
				{
					AccessDataClass getdata = new AccessDataClass();
					
					getdata.seqnum = cursor.getInt(0);
					getdata.Kind = cursor.getString(1);

					// Date
					DateStr = cursor.getString(2);
					getdata.SerialNumber = cursor.getString(3);
	
					String[] retData = null;
					retData = DateStr.split(":");
	
					if(retData != null)
					{
						// Each stored field is parsed back in order, with 1 taken off the month to
						// return to Calendar's zero-based value.
						if(retData.length >= 6)
						{
							getdata.Date = new GregorianCalendar();
							getdata.Date.set(Calendar.YEAR, Integer.parseInt(retData[0]));
							getdata.Date.set(Calendar.MONTH, Integer.parseInt(retData[1])-1);
							getdata.Date.set(Calendar.DAY_OF_MONTH, Integer.parseInt(retData[2]));
							getdata.Date.set(Calendar.HOUR_OF_DAY, Integer.parseInt(retData[3]));
							getdata.Date.set(Calendar.MINUTE, Integer.parseInt(retData[4]));
							getdata.Date.set(Calendar.SECOND, Integer.parseInt(retData[5]));
						}
					}

					SyncData.add(getdata);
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
				Log.e(TAG, "[GetData] Exception Error");
				LogUtil.errorLogInfo("", TAG, e);
				return null;
			}
		}
		return SyncData;
	}

	/**
	 * Prints a marker for a null or empty list; otherwise each non-null entry is printed with its
	 * position in the list.
	 */
	public String ToDebugData(List<AccessDataClass> data)
	{
		String retstr = "-----------------------------\r\n";
		retstr = retstr +  "WallpadAccessData\r\n";
		retstr = retstr + "-----------------------------\r\n";

		if(data == null)
		{
			retstr = retstr + "null ...\r\n";
			retstr = retstr + "-----------------------------\r\n";
			return retstr;
		}
		
		if(data.isEmpty())
		{
			retstr = retstr + "Empty ...\r\n";
			retstr = retstr + "-----------------------------\r\n";
			return retstr;
		}
		
		for(int i = 0; i < data.size(); i++)
		{
			AccessDataClass getData = data.get(i);
			if(getData != null)
			{
				retstr = retstr + getData.ToDebugString(i);
			}
		}
		
		retstr = retstr + "-----------------------------\r\n";
		
		return retstr;
	}	

	/**
	 * Per-instance row limit, 100 by default; setMaxCount accepts only 10 to 1000 inclusive, and a
	 * lower limit takes effect at the next Insert, which removes the excess rows.
	 */
	private int MAX_COUNT = 100;
	
	public boolean setMaxCount(int ChangeCount)
	{
		if(ChangeCount >= 10 && ChangeCount <= 1000)
		{
			MAX_COUNT = ChangeCount;
			return true;
		}
		
		Log.w(TAG, "[setMaxCount] Out Of Range Param (ChangeCount:"+ChangeCount+")");
		
		return false;
	}
}
