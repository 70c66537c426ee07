/*
 * Stores wall-pad schedule entries in the ScheduleDB table of the inherited handle wdb and answers
 * calendar and alarm queries over them. Lunar dates are converted through a separate read-only
 * LunaDB.db file. The constructor creates the table when it is missing. AddSchedule,
 * UpdateSchedule and DeleteSchedule write rows, and the query methods read them back as
 * ScheduleData records. GetLunarDate and GetSolarDate open and close the lunar file on every call;
 * they feed the month view GetScheduleData, the New* day and month filters and the alarm check
 * GetThisTimeSchedule. GetScheduleData, GetTodaySchedule and GetThisTimeSchedule refill the shared
 * ScData list that GetScheduleByCondition appends to, so a list returned earlier changes on the
 * next such call.
 */
package com.braletor.WallPadDataMgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Each method that touches ScheduleDB checks wdb for null and skips its queries and writes when it
 * is. The lunar methods instead open their own handle on dblocation + "LunaDB.db".
 */
public class WallpadScheduleData extends wallpaddbmgr{
	String TAG = "WallpadScheduleData";
	public WallpadScheduleData(Context ctx) {
		super(ctx);
		// The table is created only when CheckTableExist returns false for "ScheduleDB". A failed
		// create is logged and swallowed, so the object is still built. seqnum is the
		// AUTOINCREMENT key by which GetScheduleData later writes inqnum back and removes
		// duplicates.
		if(CheckTableExist("ScheduleDB") == false){
			//seqnum = uint, inqnum = uint, inqttpe(음력 양력) = string, inqctype(연, 월, 불가) = string, inqatype(시, 분, 일) = string, inqitype(정시, 10분전) string, inqyear(년) int , inqmonth(월) int , inqday(일) int, inqhour(시) int, inqmsg (메시지)
			try{
				if(wdb != null)
					wdb.execSQL("create table ScheduleDB ("
						+"seqnum INTEGER PRIMARY KEY AUTOINCREMENT, "
						+"inqnum INTEGER, "
						+" inqttype  text, "
						+" inqctype  text, "
						+" inqatype  text, "
						+" inqitype  text, "
						+"inqyear INTEGER, "
						+"inqmonth INTEGER, "
						+"inqday INTEGER, "
						+"inqhour INTEGER, "
						+"inqmsg text" 
						+");");
			}catch(RuntimeException re){
				LogUtil.errorLogInfo("",TAG,re);
			}catch(Exception e){
				LogUtil.errorLogInfo("",TAG,e);
			}
		}
		
	}

	/**
	 * One ScheduleDB row held as plain public fields. The query methods fill it from the columns,
	 * but some of them set inqnum to 0 or put the requested year and month in place of the stored
	 * ones.
	 */
	public static class ScheduleData{
		/**
		 * Row key assigned by the AUTOINCREMENT column; AddSchedule never sets it.
		 */
		public int 		seqnum;
		/**
		 * 1-based position of the row in the last GetScheduleData result, written back to the
		 * table there. GetTodaySchedule and GetThisTimeSchedule sort by it.
		 */
		public int 		inqnum;
		public String 	inqttype; // 음력(moon) 양력(sun)
		public String 	inqctype; // 연, 월, 안반복
		public String 	inqatype; // 시, 분, 일
		public String 	inqitype; // 정시, 10분 전...
		/**
		 * For lunar ("moon") rows the stored year, month and day are lunar. The New* methods and
		 * getScheduledInfoforMainActivity overwrite them with the converted solar date on the
		 * objects they return.
		 */
		public int 		inqyear;
		public int 		inqmonth;
		public int 		inqday;
		/**
		 * Compared with Calendar.HOUR_OF_DAY, so it uses the 0 to 23 scale.
		 */
		public int 		inqhour;
		public String 	inqmsg;
	}
	
	/**
	 * This list is shared by GetScheduleData, GetTodaySchedule, GetThisTimeSchedule and
	 * GetScheduleByCondition, and each of them returns this same instance. GetScheduleData,
	 * GetTodaySchedule and GetThisTimeSchedule clear it first. GetScheduleByCondition appends to
	 * whatever is already in it.
	 */
	protected List<ScheduleData> ScData = new ArrayList<ScheduleData>();
		
	/**
	 * Counts every row of LunarTBL and returns true only when there are more than 8000, so a count
	 * of 8000 or fewer gives false. The lunar file is opened read-only and closed again. An open
	 * or query failure is logged and also gives false.
	 */
	public boolean CheckLunarTable(){
		String dbpath = dblocation + "LunaDB.db";
		SQLiteDatabase wdb_Luna = null;
		int getCount = 0;
		try
		{
			wdb_Luna = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READONLY);
			
			if(wdb_Luna  != null )
			{
				String query = "select * from LunarTBL;"; 
				Cursor cursor = wdb_Luna.rawQuery(query, null);
				if(cursor != null)
				{
					// A null cursor leaves the count at 0, which makes the method report false.
					getCount = cursor.getCount();
				}
				Log.d(TAG, "LunarTable's Row Count : " + getCount);
				if(cursor != null)
					cursor.close();
				wdb_Luna.close();
			}
			else
			{
				//테이블이 없다!
				Log.e(TAG, "LunarTable's not exist");
				Log.e(TAG, "LunarTable's path: " + dbpath);
			}
			if(getCount > 8000)
				return true;
			else return false;
		}
		catch(RuntimeException re){
			LogUtil.errorLogInfo("",TAG,re);
			return false;
		}
		catch(Exception e){
			LogUtil.errorLogInfo( "",TAG,e);
			return false;
		}
		
	}
	
	/**
	 * Returns the lunar column of the first LunarTBL row whose solar column equals SolarDate, as a
	 * decimal string. It returns null when no row matches or the file cannot be opened. SolarDate
	 * goes into the SQL unquoted, so it must be digits only. Callers build it as yyyyMMdd with
	 * %04d%02d%02d, where month 4 and day 5 become "0405". Only SQLiteCantOpenDatabaseException is
	 * caught here, so other failures reach the caller.
	 */
	public String GetLunarDate(String SolarDate)
	{
		String dbpath = dblocation + "LunaDB.db";
		SQLiteDatabase wdb_Luna = null;
		String ReturnTemp = null;
		try{
			wdb_Luna = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READONLY);
			
			if(wdb_Luna  != null )
			{
				String query = "select  lunar from LunarTBL where solar = " + SolarDate + " ;";
				Cursor cursor = wdb_Luna.rawQuery(query, null);
				if(cursor.moveToNext())
				{
					// The value is read as an int, so callers that split the string at characters
					// 4, 6 and 8 depend on the stored value having eight digits.
					ReturnTemp = String.valueOf(cursor.getInt(0));
				}
				cursor.close();
				wdb_Luna.close();
			}
			else
			{
				//테이블이 없다!
				Log.e(TAG, "LunarTable's not exist");
				Log.e(TAG, "LunarTable's path: " + dbpath);
			}

		}
		catch(android.database.sqlite.SQLiteCantOpenDatabaseException sqe)
		{
			// This catch covers a failed open and closes the handle only if one was assigned
			// before the failure. ReturnTemp stays null in that case.
			if(wdb_Luna  != null )
			{
				wdb_Luna.close();
			}
			LogUtil.errorLogInfo( "",TAG,sqe);
		}
		return ReturnTemp;
	}
	/**
	 * Reverse of GetLunarDate under the same rules. A lunar yyyyMMdd number is matched against the
	 * lunar column, and the solar value of the first match comes back as a string, or null.
	 */
	public String GetSolarDate(String LunarDate){
		String dbpath = dblocation + "LunaDB.db";
		SQLiteDatabase wdb_Luna = null;
		String ReturnTemp = null;
		try{
			wdb_Luna = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READONLY);
			
			if(wdb_Luna  != null )
			{
				String query = "select  solar from LunarTBL where lunar = " + LunarDate + " ;";
				Cursor cursor = wdb_Luna.rawQuery(query, null);
				if(cursor.moveToNext())
				{
					ReturnTemp = String.valueOf(cursor.getInt(0));
				}
				cursor.close();
				wdb_Luna.close();
			}
			else
			{
				//테이블이 없다!
				Log.e(TAG, "LunarTable's not exist");
				Log.e(TAG, "LunarTable's path: " + dbpath);
			}

		}
		catch(android.database.sqlite.SQLiteCantOpenDatabaseException sqe)
		{
			if(wdb_Luna  != null )
			{
				wdb_Luna.close();
			}
			LogUtil.errorLogInfo( "",TAG,sqe);
		}
		return ReturnTemp;
	}	
	/**
	 * Lists the entries to show for solar month (year, month) from a full scan of ScheduleDB,
	 * converting lunar entries to solar dates. Each result is a new object with inqnum 0. Returns
	 * an empty list when wdb is null. Any exception returns null after logging, for example
	 * substring throwing on a lunar result shorter than eight characters.
	 */
	public List<ScheduleData> NewGetScheduleData(int year, int month){
		List<ScheduleData> DataList = new ArrayList<ScheduleData>();
		List<ScheduleData> ReturnList = new ArrayList<ScheduleData>();
		try{
			String query = "select seqnum, inqnum, inqttype,  inqctype, inqatype, inqitype," +
			" inqyear, inqmonth, inqday, inqhour, inqmsg from ScheduleDB order by seqnum asc;";
			if(wdb != null){
				Cursor cursor = wdb.rawQuery(query, null);
				while(cursor.moveToNext()){
					ScheduleData getdata = new ScheduleData();
					getdata.seqnum = cursor.getInt(0);
					getdata.inqnum = 0;
					getdata.inqttype = cursor.getString(2);
					getdata.inqctype = cursor.getString(3);
					getdata.inqatype = cursor.getString(4);
					getdata.inqitype = cursor.getString(5);
					getdata.inqyear = cursor.getInt(6);
					getdata.inqmonth = cursor.getInt(7);
					getdata.inqday = cursor.getInt(8);
					getdata.inqhour = cursor.getInt(9);
					getdata.inqmsg = cursor.getString(10);
					DataList.add(getdata);
				}
				cursor.close();
				//음력인 데이터 변환
				for(int i = 0 ; i < DataList.size() ; i++){
					// Each row is kept or dropped by its inqttype and inqctype. A kept lunar row
					// carries the solar date in inqyear, inqmonth and inqday.
					if(DataList.get(i).inqttype.equals("moon")){
						//윤달 처리 필요
						if(DataList.get(i).inqctype.equals("month")){
							// The requested year and month are read as a lunar month and joined
							// with the row's day into a yyyyMMdd key. The solar date found is kept
							// even when it lies in another solar month. A day missing from the
							// table drops the entry.
							String lunarDay = GetSolarDate(String.format("%04d%02d%02d",year,month, DataList.get(i).inqday));
							if(lunarDay == null){
								Log.e("API", year+"."+month+"."+DataList.get(i).inqday +" is not exist in Moon Table");
							}
							else{
								int Styear = 0, Stmonth = 0, Stday = 0;
								Styear = Integer.parseInt(lunarDay.substring(0,4));
								Stmonth = Integer.parseInt(lunarDay.substring(4,6));
								Stday = Integer.parseInt(lunarDay.substring(6,8));
								DataList.get(i).inqyear = Styear;
								DataList.get(i).inqmonth = Stmonth;
								DataList.get(i).inqday = Stday;
								ReturnList.add(DataList.get(i));
							}							
						}
						else if(DataList.get(i).inqctype.equals("year")){
							// A yearly lunar entry is converted for lunar year year with its own
							// month and day. It is kept only if the solar month equals month; the
							// solar year is not compared.
							String lunarDay = GetSolarDate(String.format("%04d%02d%02d",year,DataList.get(i).inqmonth, DataList.get(i).inqday));
							if(lunarDay == null){
								Log.e("API", year+"."+month+"."+DataList.get(i).inqday +" is not exist in Moon Table");
							}
							else{
								int Styear = 0, Stmonth = 0, Stday = 0;
								Styear = Integer.parseInt(lunarDay.substring(0,4));
								Stmonth = Integer.parseInt(lunarDay.substring(4,6));
								Stday = Integer.parseInt(lunarDay.substring(6,8));
								if(month == Stmonth){
									DataList.get(i).inqyear = Styear;
									DataList.get(i).inqmonth = Stmonth;
									DataList.get(i).inqday = Stday;
									ReturnList.add(DataList.get(i));
								}									
							}
						}
						else{
							// A one-off lunar entry is converted from its stored lunar date as it
							// is.
							String lunarDay = GetSolarDate(String.format("%04d%02d%02d",DataList.get(i).inqyear,DataList.get(i).inqmonth, DataList.get(i).inqday));
							if(lunarDay == null){
								Log.e("API", year+"."+month+"."+DataList.get(i).inqday +" is not exist in Moon Table");
							}
							else{

								int Styear = 0, Stmonth = 0, Stday = 0;
								Styear = Integer.parseInt(lunarDay.substring(0,4));
								Stmonth = Integer.parseInt(lunarDay.substring(4,6));
								Stday = Integer.parseInt(lunarDay.substring(6,8));
								// A one-off lunar entry is kept only when both the converted year
								// and month match the request.
								if(month == Stmonth && year == Styear){
									DataList.get(i).inqyear = Styear;
									DataList.get(i).inqmonth = Stmonth;
									DataList.get(i).inqday = Stday;
									ReturnList.add(DataList.get(i));
								}									
							}
						}
					}
					else if(DataList.get(i).inqctype.equals("month")){
						// A solar monthly entry is kept for every requested month, with its stored
						// year and month left as they are.
						ReturnList.add(DataList.get(i));
					}
					else		
					{
						// Solar yearly entries match on month only. Every other inqctype, such as
						// "no", must match both year and month.
						if(DataList.get(i).inqctype.equals("year")){
							if(DataList.get(i).inqmonth == month)
								ReturnList.add(DataList.get(i));
						}
						else{
							if(DataList.get(i).inqmonth == month && DataList.get(i).inqyear == year)
								ReturnList.add(DataList.get(i));
						}
					}
				}
			}
			return ReturnList;
		}
		catch(RuntimeException re){
			LogUtil.errorLogInfo("",TAG,re);
			return null;
		}
		catch(Exception e){
			LogUtil.errorLogInfo("",TAG,e);
			return null;
		}
	}
	/**
	 * Applies the NewGetScheduleData rules to a single solar day, adding a day comparison to each
	 * branch's month and year test. Returns an empty list when wdb is null and null on an
	 * exception.
	 */
	public List<ScheduleData> NewGetScheduleDataForMainActivity(int year, int month, int day){
		List<ScheduleData> DataList = new ArrayList<ScheduleData>();
		List<ScheduleData> ReturnList = new ArrayList<ScheduleData>();
		if(wdb != null){
			try{
				String query = "select seqnum, inqnum, inqttype,  inqctype, inqatype, inqitype," +
				" inqyear, inqmonth, inqday, inqhour, inqmsg from ScheduleDB order by seqnum asc;";
				Cursor cursor = wdb.rawQuery(query, null);
				while(cursor.moveToNext()){
					ScheduleData getdata = new ScheduleData();
					getdata.seqnum = cursor.getInt(0);
					getdata.inqnum = 0;
					getdata.inqttype = cursor.getString(2);
					getdata.inqctype = cursor.getString(3);
					getdata.inqatype = cursor.getString(4);
					getdata.inqitype = cursor.getString(5);
					getdata.inqyear = cursor.getInt(6);
					getdata.inqmonth = cursor.getInt(7);
					getdata.inqday = cursor.getInt(8);
					getdata.inqhour = cursor.getInt(9);
					getdata.inqmsg = cursor.getString(10);
					DataList.add(getdata);
				}
				cursor.close();
				//음력인 데이터 변환
				for(int i = 0 ; i < DataList.size() ; i++){
					if(DataList.get(i).inqttype.equals("moon")){
						//윤달 처리 필요
						if(DataList.get(i).inqctype.equals("month")){
							// Again, the requested year and month are read as a lunar month. The
							// entry is kept only if that lunar day converts to a solar day of
							// month equal to day; the converted month is not compared with month.
							String lunarDay = GetSolarDate(String.format("%04d%02d%02d",year,month, DataList.get(i).inqday));
							if(lunarDay == null){
								Log.e("API", year+"."+month+"."+DataList.get(i).inqday +" is not exist in Moon Table");
							}
							else{
								int Styear = 0, Stmonth = 0, Stday = 0;
								Styear = Integer.parseInt(lunarDay.substring(0,4));
								Stmonth = Integer.parseInt(lunarDay.substring(4,6));
								Stday = Integer.parseInt(lunarDay.substring(6,8));
								if( day == Stday){
									DataList.get(i).inqyear = Styear;
									DataList.get(i).inqmonth = Stmonth;
									DataList.get(i).inqday = Stday;
									ReturnList.add(DataList.get(i));
								}										
							}							
						}
						else if(DataList.get(i).inqctype.equals("year")){
							String lunarDay = GetSolarDate(String.format("%04d%02d%02d",year,DataList.get(i).inqmonth, DataList.get(i).inqday));
							if(lunarDay == null){
								Log.e("API", year+"."+month+"."+DataList.get(i).inqday +" is not exist in Moon Table");
							}
							else{
								int Styear = 0, Stmonth = 0, Stday = 0;
								Styear = Integer.parseInt(lunarDay.substring(0,4));
								Stmonth = Integer.parseInt(lunarDay.substring(4,6));
								Stday = Integer.parseInt(lunarDay.substring(6,8));
								if(month == Stmonth && day == Stday){
									DataList.get(i).inqyear = Styear;
									DataList.get(i).inqmonth = Stmonth;
									DataList.get(i).inqday = Stday;
									ReturnList.add(DataList.get(i));
								}									
							}
						}
						else{
							String lunarDay = GetSolarDate(String.format("%04d%02d%02d",DataList.get(i).inqyear,DataList.get(i).inqmonth, DataList.get(i).inqday));
							if(lunarDay == null){
								Log.e("API", year+"."+month+"."+DataList.get(i).inqday +" is not exist in Moon Table");
							}
							else{
								int Styear = 0, Stmonth = 0, Stday = 0;
								Styear = Integer.parseInt(lunarDay.substring(0,4));
								Stmonth = Integer.parseInt(lunarDay.substring(4,6));
								Stday = Integer.parseInt(lunarDay.substring(6,8));
								if(month == Stmonth && year == Styear && day == Stday){
									DataList.get(i).inqyear = Styear;
									DataList.get(i).inqmonth = Stmonth;
									DataList.get(i).inqday = Stday;
									ReturnList.add(DataList.get(i));
								}										
							}
						}
					}
					else if(DataList.get(i).inqctype.equals("month")){
						// A solar monthly entry matches every month on its day of month.
						if(day == DataList.get(i).inqday)
							ReturnList.add(DataList.get(i));
					}
					else		
					{
						if(DataList.get(i).inqctype.equals("year")){
							if(DataList.get(i).inqmonth == month && day == DataList.get(i).inqday)
								ReturnList.add(DataList.get(i));
						}
						else{
							if(DataList.get(i).inqyear == year && DataList.get(i).inqmonth == month && day == DataList.get(i).inqday)
								ReturnList.add(DataList.get(i));
						}
					}
				}
	
			}
				catch(RuntimeException re){
					LogUtil.errorLogInfo("",TAG,re);
					return null;
			}
			catch(Exception e){
				LogUtil.errorLogInfo("",TAG,e);
				return null;
			}
		}
		return ReturnList;
	}
	
	/**
	 * Collects the entries falling today or tomorrow by the device clock, applying the
	 * NewGetScheduleDataForMainActivity rules once for each day. A row that matches both days can
	 * be added twice. Returns an empty list when wdb is null and null on an exception.
	 */
	public List<ScheduleData> getScheduledInfoforMainActivity() {
		List<ScheduleData> DataList = new ArrayList<ScheduleData>();
		List<ScheduleData> ReturnList = new ArrayList<ScheduleData>();
		Calendar todayCal = Calendar.getInstance();
		Calendar tomorrowCal = Calendar.getInstance();
		// Calendar arithmetic rolls the month and year over, so day 31 of month 12 is followed by
		// day 1 of month 1 of the next year. Calendar.MONTH is zero-based, hence the + 1 below.
		tomorrowCal.add(Calendar.DAY_OF_MONTH, 1);
		int todayYear = todayCal.get(Calendar.YEAR);
		int todayMonth = todayCal.get(Calendar.MONTH) + 1;
		int todayDay = todayCal.get(Calendar.DAY_OF_MONTH);
		int tomorrowYear = tomorrowCal.get(Calendar.YEAR);
		int tomorrowMonth = tomorrowCal.get(Calendar.MONTH) + 1;
		int tomorrowDay = tomorrowCal.get(Calendar.DAY_OF_MONTH);
		if(wdb != null){
			try{
				String query = "select seqnum, inqnum, inqttype,  inqctype, inqatype, inqitype," +
				" inqyear, inqmonth, inqday, inqhour, inqmsg from ScheduleDB order by seqnum asc;";
				Cursor cursor = wdb.rawQuery(query, null);
				while(cursor.moveToNext()){
					ScheduleData getdata = new ScheduleData();
					getdata.seqnum = cursor.getInt(0);
					getdata.inqnum = 0;
					getdata.inqttype = cursor.getString(2);
					getdata.inqctype = cursor.getString(3);
					getdata.inqatype = cursor.getString(4);
					getdata.inqitype = cursor.getString(5);
					getdata.inqyear = cursor.getInt(6);
					getdata.inqmonth = cursor.getInt(7);
					getdata.inqday = cursor.getInt(8);
					getdata.inqhour = cursor.getInt(9);
					getdata.inqmsg = cursor.getString(10);
					DataList.add(getdata);
				}
				cursor.close();
				//음력인 데이터 변환
				for(int i = 0 ; i < DataList.size() ; i++){
					if(DataList.get(i).inqttype.equals("moon")){
						//윤달 처리 필요
						if(DataList.get(i).inqctype.equals("month")){
							// The monthly lunar entry is converted with today's year and month as
							// the lunar month, then again with tomorrow's. Each result is compared
							// only with that day's day of month.
							String lunarDay = GetSolarDate(String.format("%04d%02d%02d",todayYear,todayMonth, DataList.get(i).inqday));
							if(lunarDay == null){
								Log.e(TAG, todayYear+"."+todayMonth+"."+DataList.get(i).inqday +" is not exist in Moon Table");
							}
							else{
								int Styear = 0, Stmonth = 0, Stday = 0;
								Styear = Integer.parseInt(lunarDay.substring(0,4));
								Stmonth = Integer.parseInt(lunarDay.substring(4,6));
								Stday = Integer.parseInt(lunarDay.substring(6,8));
								if(todayDay == Stday){
									DataList.get(i).inqyear = Styear;
									DataList.get(i).inqmonth = Stmonth;
									DataList.get(i).inqday = Stday;
									ReturnList.add(DataList.get(i));
								}								
							}
							
							lunarDay = GetSolarDate(String.format("%04d%02d%02d",tomorrowYear, tomorrowMonth, DataList.get(i).inqday));
							if(lunarDay == null){
								Log.e(TAG, tomorrowYear+"."+tomorrowMonth+"."+DataList.get(i).inqday +" is not exist in Moon Table");
							}
							else{
								int Styear = 0, Stmonth = 0, Stday = 0;
								Styear = Integer.parseInt(lunarDay.substring(0,4));
								Stmonth = Integer.parseInt(lunarDay.substring(4,6));
								Stday = Integer.parseInt(lunarDay.substring(6,8));
								if(tomorrowDay == Stday){
									DataList.get(i).inqyear = Styear;
									DataList.get(i).inqmonth = Stmonth;
									DataList.get(i).inqday = Stday;
									ReturnList.add(DataList.get(i));
								}									
							}
						}
						else if(DataList.get(i).inqctype.equals("year")){
							String lunarDay = GetSolarDate(String.format("%04d%02d%02d",todayYear,DataList.get(i).inqmonth, DataList.get(i).inqday));
							if(lunarDay == null){
								Log.e(TAG, todayYear+"."+todayMonth+"."+DataList.get(i).inqday +" is not exist in Moon Table");
							}
							else{
								int Styear = 0, Stmonth = 0, Stday = 0;
								Styear = Integer.parseInt(lunarDay.substring(0,4));
								Stmonth = Integer.parseInt(lunarDay.substring(4,6));
								Stday = Integer.parseInt(lunarDay.substring(6,8));
								if(todayMonth == Stmonth && todayDay == Stday){
									DataList.get(i).inqyear = Styear;
									DataList.get(i).inqmonth = Stmonth;
									DataList.get(i).inqday = Stday;
									ReturnList.add(DataList.get(i));
								}
							}
							
							lunarDay = GetSolarDate(String.format("%04d%02d%02d",tomorrowYear,DataList.get(i).inqmonth, DataList.get(i).inqday));
							if(lunarDay == null){
								Log.e(TAG, tomorrowYear+"."+tomorrowMonth+"."+DataList.get(i).inqday +" is not exist in Moon Table");
							}
							else{
								int Styear = 0, Stmonth = 0, Stday = 0;
								Styear = Integer.parseInt(lunarDay.substring(0,4));
								Stmonth = Integer.parseInt(lunarDay.substring(4,6));
								Stday = Integer.parseInt(lunarDay.substring(6,8));
								if(tomorrowMonth == Stmonth && tomorrowDay == Stday){
									DataList.get(i).inqyear = Styear;
									DataList.get(i).inqmonth = Stmonth;
									DataList.get(i).inqday = Stday;
									ReturnList.add(DataList.get(i));
								}
							}
						}
						else{
							String lunarDay = GetSolarDate(String.format("%04d%02d%02d",DataList.get(i).inqyear,DataList.get(i).inqmonth, DataList.get(i).inqday));
							if(lunarDay == null){
								Log.e(TAG, todayYear+"."+todayMonth+"."+DataList.get(i).inqday +" is not exist in Moon Table");
							}
							else{
								int Styear = 0, Stmonth = 0, Stday = 0;
								Styear = Integer.parseInt(lunarDay.substring(0,4));
								Stmonth = Integer.parseInt(lunarDay.substring(4,6));
								Stday = Integer.parseInt(lunarDay.substring(6,8));
								if(todayMonth == Stmonth && todayYear == Styear && todayDay == Stday){
									DataList.get(i).inqyear = Styear;
									DataList.get(i).inqmonth = Stmonth;
									DataList.get(i).inqday = Stday;
									ReturnList.add(DataList.get(i));
								}										
							}
							
							lunarDay = GetSolarDate(String.format("%04d%02d%02d",DataList.get(i).inqyear,DataList.get(i).inqmonth, DataList.get(i).inqday));
							if(lunarDay == null){
								Log.e(TAG, tomorrowYear+"."+tomorrowMonth+"."+DataList.get(i).inqday +" is not exist in Moon Table");
							}
							else{
								int Styear = 0, Stmonth = 0, Stday = 0;
								Styear = Integer.parseInt(lunarDay.substring(0,4));
								Stmonth = Integer.parseInt(lunarDay.substring(4,6));
								Stday = Integer.parseInt(lunarDay.substring(6,8));
								if(tomorrowMonth == Stmonth && tomorrowYear == Styear && tomorrowDay == Stday){
									DataList.get(i).inqyear = Styear;
									DataList.get(i).inqmonth = Stmonth;
									DataList.get(i).inqday = Stday;
									ReturnList.add(DataList.get(i));
								}										
							}
						}
					}
					else if(DataList.get(i).inqctype.equals("month")){
						// Only the day of month is compared for solar monthly entries, first
						// against today and then against tomorrow.
						if(todayDay == DataList.get(i).inqday)
							ReturnList.add(DataList.get(i));
						if(tomorrowDay == DataList.get(i).inqday)
							ReturnList.add(DataList.get(i));
					}
					else		
					{
						if(DataList.get(i).inqctype.equals("year")){
							if(DataList.get(i).inqmonth == todayMonth && todayDay == DataList.get(i).inqday)
								ReturnList.add(DataList.get(i));
							if(DataList.get(i).inqmonth == tomorrowMonth && tomorrowDay == DataList.get(i).inqday)
								ReturnList.add(DataList.get(i));
						}
						else{
							if(DataList.get(i).inqyear == todayYear && DataList.get(i).inqmonth == todayMonth && todayDay == DataList.get(i).inqday)
								ReturnList.add(DataList.get(i));
							if(DataList.get(i).inqyear == tomorrowYear && DataList.get(i).inqmonth == tomorrowMonth && tomorrowDay == DataList.get(i).inqday)
								ReturnList.add(DataList.get(i));
						}
					}
				}
	
			}
				catch(RuntimeException re){
					LogUtil.errorLogInfo("",TAG,re);
					return null;
			}
			catch(Exception e){
				LogUtil.errorLogInfo("",TAG,e);
				Log.e(TAG, "[Exception] getScheduledInfoforMainActivity(Calendar todayCal)");
				return null;
			}
		}
		return ReturnList;
	}	
	
	/**
	 * Refills ScData with the entries to show for solar month (year, month) and numbers them.
	 * Three groups are appended in order: solar rows stored in that month, lunar rows whose stored
	 * lunar date lies in the lunar span of the month, then repeating rows. inqnum is then set to
	 * 1, 2, 3 and so on in list order and written back by seqnum. Lunar rows keep their stored
	 * lunar dates in the result. When wdb is null nothing is queried and ScData is returned
	 * without being cleared.
	 */
	public List<ScheduleData> GetScheduleData(int year, int month){
		String query = "select seqnum, inqnum, inqttype,  inqctype, inqatype, inqitype," +
				" inqday, inqhour, inqmsg from ScheduleDB where inqyear = " + 
				year + " AND " + "inqmonth = " + month  + " order by seqnum asc;";
		if(wdb != null){
			Cursor cursor = wdb.rawQuery(query, null);
			// ScData is cleared only here, after the first query has run. Every later step appends
			// to it.
			ScData.clear();
			while(cursor.moveToNext()){
				ScheduleData getdata = new ScheduleData();
				getdata.inqttype = cursor.getString(2);
				// Lunar rows stored under this year and month are skipped because their numbers
				// are lunar. The range query below finds the lunar rows that belong to this month.
				if(getdata.inqttype.equals("moon"))
					continue;
				getdata.seqnum = cursor.getInt(0);
				getdata.inqnum = 0;
				getdata.inqctype = cursor.getString(3);
				getdata.inqatype = cursor.getString(4);
				getdata.inqitype = cursor.getString(5);
				getdata.inqday = cursor.getInt(6);
				getdata.inqhour = cursor.getInt(7);
				getdata.inqmsg = cursor.getString(8);
				// The year and month come from the arguments because this query selects neither
				// column; the where clause makes them equal.
				getdata.inqyear = year;
				getdata.inqmonth = month;
				ScData.add(getdata);
			}
			cursor.close();
			Calendar Cal = new GregorianCalendar();
			// MONTH is zero-based, so setting it to the one-based month points at the next month.
			// Going back one day from the 1st gives the last day of the requested month. For
			// example, month=4 gives May 1, then Apr 30, and Cal.get(MONTH)+1 is 4 again.
			Cal.set(Calendar.YEAR, year);
			Cal.set(Calendar.MONTH, month);
			Cal.set(Calendar.DAY_OF_MONTH, 1);
			Cal.add(Calendar.DAY_OF_MONTH, -1);
			//음력으로 변환하고 
			String StartlunarDay = GetLunarDate(String.format("%04d%02d%02d",year,month, 1));
			// The first and last solar days of the month are converted to get the lunar range the
			// month covers.
			String EndlunarDay = GetLunarDate(String.format("%04d%02d%02d",year,Cal.get(Calendar.MONTH) + 1, Cal.get(Calendar.DAY_OF_MONTH)));
			// Without both ends of the range only the solar rows are returned. Their inqnum, still
			// 0, is written to the table, which resets numbers stored by an earlier call.
			if(StartlunarDay == null || EndlunarDay == null){
				Log.d(TAG, "StartlunarDay or EndlunarDay is null");
				ContentValues values = new ContentValues();
				for(int i = 0 ; i < ScData.size() ; i++){
					ScheduleData getdata = ScData.get(i); 
					values.put("inqnum", getdata.inqnum);
					String condi = "seqnum = "+getdata.seqnum;
					wdb.update("ScheduleDB", values, condi, null);
				}
				return ScData;
			}
			//음력 시작일과 종료일을 연, 월, 일로 나누어 검색 조건에 넣어준다.
			int Styear, Stmonth, Stday, Edyear, Edmonth, Edday;
			// The lunar values are split at characters 4, 6 and 8. A shorter value throws and
			// takes the same fallback as a missing lookup.
			try{
				Styear = Integer.parseInt(StartlunarDay.substring(0,4));
				Stmonth = Integer.parseInt(StartlunarDay.substring(4,6));
				Stday = Integer.parseInt(StartlunarDay.substring(6,8));
				Edyear = Integer.parseInt(EndlunarDay.substring(0,4));
				Edmonth = Integer.parseInt(EndlunarDay.substring(4,6));
				Edday = Integer.parseInt(EndlunarDay.substring(6,8));
			}
			catch(RuntimeException re){
				LogUtil.errorLogInfo("",TAG,re);
				ContentValues values = new ContentValues();
				for(int i = 0 ; i < ScData.size() ; i++){
					ScheduleData getdata = ScData.get(i); 
					values.put("inqnum", getdata.inqnum);
					String condi = "seqnum = "+getdata.seqnum;
					wdb.update("ScheduleDB", values, condi, null);
				}
				return ScData;
			}
			catch(Exception e){
				LogUtil.errorLogInfo("",TAG,e);
				ContentValues values = new ContentValues();
				for(int i = 0 ; i < ScData.size() ; i++){
					ScheduleData getdata = ScData.get(i); 
					values.put("inqnum", getdata.inqnum);
					String condi = "seqnum = "+getdata.seqnum;
					wdb.update("ScheduleDB", values, condi, null);
				}
				return ScData;
			}

			query = "select seqnum, inqnum, inqttype,  inqctype, inqatype, inqitype," +
			" inqday, inqhour, inqmsg, inqyear, inqmonth from ScheduleDB where ";
			// The lunar range can cross a lunar month or year boundary, so the years and the
			// months of both ends are each allowed. The day limits are checked per row below.
			if(Styear != Edyear)
			{
				query += "(inqyear = " + Styear + " OR inqyear = " + Edyear + ") AND ";
			}
			else
			{
				query += "inqyear = " + Styear + " AND ";
			}
			if(Stmonth != Edmonth)
				query += "(inqmonth = "+ Stmonth +" OR inqmonth = "+ Edmonth +" ) order by seqnum asc;";
			else{
				query += "inqmonth = "+ Stmonth +" order by seqnum asc;";
			}
			Log.w("API", "일정 음력 검색  Query : " + query);
			cursor = wdb.rawQuery(query, null);
			while(cursor.moveToNext()){
				ScheduleData getdata = new ScheduleData();
				getdata.inqttype = cursor.getString(2);
				if(getdata.inqttype.equals("sun"))
					continue;
				getdata.inqday = cursor.getInt(6);
				getdata.inqyear = cursor.getInt(9);
				getdata.inqmonth = cursor.getInt(10);
				// Rows in the start lunar month before the start day, or in the end lunar month
				// after the end day, lie outside this solar month. For a range from lunar month 2
				// day 11 to month 3 day 10, rows on month 2 day 5 and month 3 day 12 are dropped
				// and month 2 day 20 is kept. With a single lunar month both tests apply.
				if(getdata.inqmonth == Stmonth && getdata.inqday < Stday)
					continue;
				if(getdata.inqmonth == Edmonth && getdata.inqday > Edday)
					continue;
				getdata.seqnum = cursor.getInt(0);
				getdata.inqnum = 0;
				getdata.inqctype = cursor.getString(3);
				getdata.inqatype = cursor.getString(4);
				getdata.inqitype = cursor.getString(5);
				getdata.inqhour = cursor.getInt(7);
				getdata.inqmsg = cursor.getString(8);
				ScData.add(getdata);
			}
			cursor.close();
			//양력 주기 데이터 가져오기 - 연, 월 반복
			query = "select seqnum, inqnum, inqttype,  inqctype, inqatype, inqitype," +
			" inqday, inqhour, inqmsg, inqyear, inqmonth from ScheduleDB where (inqctype = \"year\" AND inqmonth = " +  
			month + ") OR (inqctype = \"month\") order by seqnum asc";
			Log.w("API","양력 주기 검색  Query : " + query);
			// Solar repeating rows are fetched next: yearly ones in the requested month and
			// monthly ones in any month. Their stored inqyear and inqmonth are returned unchanged.
			cursor = wdb.rawQuery(query, null);
			while(cursor.moveToNext()){
				ScheduleData getdata = new ScheduleData();
				getdata.inqttype = cursor.getString(2);
				if(getdata.inqttype.equals("moon"))
					continue;
				getdata.inqday = cursor.getInt(6);
				getdata.inqyear = cursor.getInt(9);
				getdata.inqmonth = cursor.getInt(10);
				getdata.seqnum = cursor.getInt(0);
				getdata.inqnum = 0;
				getdata.inqctype = cursor.getString(3);
				// A yearly row stored in the requested year also has the requested month under
				// this query, so the first query already returned it.
				if(getdata.inqctype.equals("year") && getdata.inqyear == year)
					continue;
				// A row stored in the requested year and month was already returned by the first
				// query.
				if(getdata.inqmonth == month && getdata.inqyear == year)
				{
					continue;			
				}
				getdata.inqatype = cursor.getString(4);
				getdata.inqitype = cursor.getString(5);
				getdata.inqhour = cursor.getInt(7);
				getdata.inqmsg = cursor.getString(8);
	
				ScData.add(getdata);
			}
			cursor.close();
			// Lunar repeating rows are fetched next: yearly ones in either lunar month of the
			// range and all monthly ones. Only the yearly ones get the day range check.
			query = "select seqnum, inqnum, inqttype,  inqctype, inqatype, inqitype," +
			" inqday, inqhour, inqmsg, inqyear, inqmonth from ScheduleDB where ";
		
			query += "( inqctype = \"year\" AND ";
			if(Stmonth != Edmonth)
				query += "(inqmonth = "+ Stmonth +" OR inqmonth = "+ Edmonth +" )) OR inqctype = \"month\" order by seqnum asc;";
			else{
				query += "inqmonth = "+ Stmonth +" ) OR inqctype = \"month\" order by seqnum asc;";
			}
			Log.w("API", "일정 음력 주기 검색  Query : " + query);
			cursor = wdb.rawQuery(query, null);
			while(cursor.moveToNext()){
				ScheduleData getdata = new ScheduleData();
				getdata.inqttype = cursor.getString(2);
				if(getdata.inqttype.equals("sun"))
					continue;
				getdata.inqday = cursor.getInt(6);
				getdata.inqyear = cursor.getInt(9);
				getdata.inqmonth = cursor.getInt(10);
				getdata.inqctype = cursor.getString(3);
				// As in the one-off loop, a yearly row outside the lunar day range belongs to a
				// neighbouring solar month.
				boolean yearly = getdata.inqctype.equals("year");
				if(yearly && getdata.inqmonth == Stmonth && getdata.inqday < Stday)
					continue;
				if(yearly && getdata.inqmonth == Edmonth && getdata.inqday > Edday)
					continue;
				getdata.seqnum = cursor.getInt(0);
				getdata.inqnum = 0;
				getdata.inqatype = cursor.getString(4);
				getdata.inqitype = cursor.getString(5);
				getdata.inqhour = cursor.getInt(7);
				getdata.inqmsg = cursor.getString(8);
				// A row that the lunar one-off query already returned is skipped.
				boolean listed = false;
				for(ScheduleData sd : ScData)
					listed |= (sd.seqnum == getdata.seqnum);
				if(listed)
					continue;
				ScData.add(getdata);
			}
			cursor.close();
			// Numbering follows list order, so solar one-off rows come first. One ContentValues is
			// reused because put replaces its single inqnum value on each pass.
			ContentValues values = new ContentValues();
			for(int i = 0 ; i < ScData.size() ; i++){
				ScheduleData getdata = ScData.get(i); 
				getdata.inqnum = i+1;
				ScData.set(i, getdata);
				values.put("inqnum", getdata.inqnum);
				String condi = "seqnum = "+getdata.seqnum;
				wdb.update("ScheduleDB", values, condi, null);
				Log.w("API", "GetScheduleData Year : " + getdata.inqyear + " " + "Month : " + getdata.inqmonth + " " + "day : " + getdata.inqday + " " + "Ctype : " + getdata.inqctype); 
			}
		
		}
		return ScData;
	}
	
	
	/**
	 * Inserts every field except seqnum, which the AUTOINCREMENT column assigns. Adding the same
	 * data twice therefore creates two rows.
	 */
	public void AddSchedule(ScheduleData data){
		ContentValues values = new ContentValues();
		values.put("inqnum", data.inqnum);
		values.put("inqttype", data.inqttype);
		values.put("inqctype", data.inqctype);
		values.put("inqatype", data.inqatype);
		values.put("inqitype", data.inqitype);
		values.put("inqyear", data.inqyear);
		values.put("inqmonth", data.inqmonth);
		values.put("inqday", data.inqday);
		values.put("inqhour", data.inqhour);
		values.put("inqmsg", data.inqmsg);
		if(wdb != null)
			wdb.insert("ScheduleDB", null, values);
		
	}
	
	/**
	 * Deletes every row that shares data's year, month, day and hour, whatever its type or
	 * message. seqnum is not used, so two entries at the same hour are removed together.
	 */
	public void DeleteSchedule(ScheduleData data){
		String query = "delete from ScheduleDB where inqyear = " + data.inqyear 
				+ " AND inqmonth = " + data.inqmonth + " AND "
				+ "inqday = " + data.inqday + " AND inqhour = " + data.inqhour + ";";
		if(wdb != null)
			wdb.execSQL(query);
		
	}
	
	/**
	 * Overwrites with all of data's fields every row whose year, month and day equal data's. The
	 * match ignores hour and seqnum, so every entry on that date gets the same values. When no row
	 * has that date, the data is inserted through AddSchedule.
	 */
	public void UpdateSchedule(ScheduleData data){
		ContentValues values = new ContentValues();
		values.put("inqnum", data.inqnum);
		values.put("inqttype", data.inqttype);
		values.put("inqctype", data.inqctype);
		values.put("inqatype", data.inqatype);
		values.put("inqitype", data.inqitype);
		values.put("inqyear", data.inqyear);
		values.put("inqmonth", data.inqmonth);
		values.put("inqday", data.inqday);
		values.put("inqhour", data.inqhour);
		values.put("inqmsg", data.inqmsg);
		String condi = "inqyear = " + data.inqyear + " AND inqmonth="+data.inqmonth +" AND inqday=" + data.inqday;
		if(wdb != null){
			// update returns the number of rows changed; with none, the schedule is added.
			long ret = wdb.update("ScheduleDB", values, condi, null);
			if(ret > 0){
			}
		
			else{
				AddSchedule(data);
			}
		}
	}
	
	/**
	 * Refills the shared list with today's rows, plus tomorrow's rows with inqatype "day". The list
	 * is ordered by inqnum inside each query.
	 */
	public List<ScheduleData> GetTodaySchedule(){
		// Clearing first means the returned list holds only this call's rows.
		ScData.clear();
		Calendar Cal = new GregorianCalendar();
		int year = Cal.get(Calendar.YEAR);
		int month = Cal.get(Calendar.MONTH) + 1;
		int day = Cal.get(Calendar.DAY_OF_MONTH);
		String query = "select seqnum, inqnum, inqttype, inqctype, inqatype, inqitype," +
		" inqday, inqhour, inqmsg from ScheduleDB where inqyear = " + 
		year + " AND " + "inqmonth = " + month + " AND inqday = "
		+ day  + " order by inqnum asc;";
		if(wdb != null){
			Cursor cursor = wdb.rawQuery(query, null);
			while(cursor.moveToNext()){
				ScheduleData getdata = new ScheduleData();
				getdata.seqnum = cursor.getInt(0);
				getdata.inqnum = cursor.getInt(1);
				getdata.inqttype = cursor.getString(2);
				getdata.inqctype = cursor.getString(3);
				getdata.inqatype = cursor.getString(4);
				getdata.inqitype = cursor.getString(5);
				getdata.inqday = cursor.getInt(6);
				getdata.inqhour = cursor.getInt(7);
				getdata.inqmsg = cursor.getString(8);
				// The year and month come from the calendar rather than the row, because the query
				// selects neither column.
				getdata.inqyear = year;
				getdata.inqmonth = month;
				ScData.add(getdata);
			}
			cursor.close();
			// Adding a day rolls the month and year over, so on the last day of a month the second
			// query uses day 1 of the next month.
			Cal.add(Calendar.DAY_OF_MONTH, 1);//다음 날
			year = Cal.get(Calendar.YEAR);
			month = Cal.get(Calendar.MONTH) + 1;
			day = Cal.get(Calendar.DAY_OF_MONTH);
			// Only tomorrow's rows with inqatype "day" are added. GetThisTimeSchedule likewise
			// looks up "day" rows 24 hours ahead.
			query = "select seqnum, inqnum, inqttype, inqctype, inqatype, inqitype," +
					" inqday, inqhour, inqmsg from ScheduleDB where inqyear = " + 
					year + " AND " + "inqmonth = " + month + " AND inqday = "
					+ day  + " AND inqatype = \"day\" order by inqnum asc;";
			cursor = wdb.rawQuery(query, null);
			while(cursor.moveToNext()){
				ScheduleData getdata = new ScheduleData();
				getdata.seqnum = cursor.getInt(0);
				getdata.inqnum = cursor.getInt(1);
				getdata.inqttype = cursor.getString(2);
				getdata.inqctype = cursor.getString(3);
				getdata.inqatype = cursor.getString(4);
				getdata.inqitype = cursor.getString(5);
				getdata.inqday = cursor.getInt(6);
				getdata.inqhour = cursor.getInt(7);
				getdata.inqmsg = cursor.getString(8);
				getdata.inqyear = year;
				getdata.inqmonth = month;
				ScData.add(getdata);
			}			
			cursor.close();
			
		}
		return ScData;
		
	}
	
	/**
	 * Refills ScData with the entries matching the clock hour for each inqatype. With before10
	 * true it looks one hour ahead for inqatype "min". Otherwise it takes "intime" at this hour,
	 * "hour" one hour ahead and "day" 24 hours ahead. Each set is queried once per inqctype: "no"
	 * matches year, month, day and hour, "year" leaves out the year, and "month" also leaves out
	 * the month. The solar queries run first, then the same ones against the lunar date of each
	 * time.
	 */
	public List<ScheduleData> GetThisTimeSchedule(boolean before10){
		//boolean 매개변수는 10분전을 위해 있는 것이다.
		ScData.clear();
		Calendar Cal = new GregorianCalendar();
		if(before10)
			Cal.add(Calendar.HOUR, 1); // before10이 true면 한시간 후 데이터를 가져오도록 한다.
		int year = Cal.get(Calendar.YEAR);
		int month = Cal.get(Calendar.MONTH) + 1;
		int day = Cal.get(Calendar.DAY_OF_MONTH);
		// HOUR_OF_DAY is on the same 0 to 23 scale as inqhour. When before10 has moved the time
		// past midnight, the date fields already show the next day.
		int hour = Cal.get(Calendar.HOUR_OF_DAY);
		String query = "";
		//양력이고
		//년 월 일 시간 정시인 1개짜리 데이터
		if(before10)
			query = " where inqyear = " + year + " AND " + "inqmonth = " + month + " AND inqday = "
				+ day  + " AND inqhour = " +  hour + " AND inqttype = \"sun\" AND inqatype=\"min\" AND inqctype = \"no\" order by inqnum asc;";
		else
			query = " where inqyear = " + year + " AND " + "inqmonth = " + month + " AND inqday = "
				+ day  + " AND inqhour = " +  hour + " AND inqttype = \"sun\" AND inqatype=\"intime\" AND inqctype = \"no\" order by inqnum asc;";
		// Each call appends to ScData, so the result is the query results joined in call order,
		// each part sorted by inqnum.
		GetScheduleByCondition(query);
		if(before10)
			query = " where inqmonth = " + month + " AND inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"sun\" AND inqatype=\"min\" AND inqctype = \"year\" order by inqnum asc;";
		else
			query = " where inqmonth = " + month + " AND inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"sun\" AND inqatype=\"intime\" AND inqctype = \"year\" order by inqnum asc;";
		GetScheduleByCondition(query);
		if(before10)
			query = " where inqday = "
				+ day  + " AND inqhour = " +  hour + " AND inqttype = \"sun\" AND inqatype=\"min\" AND inqctype = \"month\" order by inqnum asc;";
		else
			query = " where inqday = "
				+ day  + " AND inqhour = " +  hour + " AND inqttype = \"sun\" AND inqatype=\"intime\" AND inqctype = \"month\" order by inqnum asc;";
		GetScheduleByCondition(query);
		// Without before10, entries flagged "hour" are looked up one hour ahead, and entries
		// flagged "day" 24 hours ahead (one hour plus 23), each with the date of the shifted time.
		if(before10 == false)
		{
			//양력 1시간 전 알림 검색
			Cal.add(Calendar.HOUR, 1);//한시간을 더해주고, 
			year = Cal.get(Calendar.YEAR);
			month = Cal.get(Calendar.MONTH) + 1;
			day = Cal.get(Calendar.DAY_OF_MONTH);
			hour = Cal.get(Calendar.HOUR_OF_DAY);
			// These "hour" queries use the date and hour one hour after now, so during hour 23
			// they search hour 0 of the next day.
			query = " where inqyear = " + year + " AND " + "inqmonth = " + month + " AND inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"sun\" AND inqatype = \"hour\" AND inqctype = \"no\" order by inqnum asc;";
			GetScheduleByCondition(query);
			query = " where inqmonth = " + month + " AND inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"sun\" AND inqatype = \"hour\" AND inqctype = \"year\" order by inqnum asc;";
			GetScheduleByCondition(query);
			query = " where inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"sun\" AND inqatype = \"hour\" AND inqctype = \"month\" order by inqnum asc;";
			GetScheduleByCondition(query);
			Cal.add(Calendar.HOUR, 23);//23시간을 더해서 다음 날 같은 시간으로 만든다.
			year = Cal.get(Calendar.YEAR);
			month = Cal.get(Calendar.MONTH) + 1;
			day = Cal.get(Calendar.DAY_OF_MONTH);
			hour = Cal.get(Calendar.HOUR_OF_DAY);
			query = " where inqyear = " + year + " AND " + "inqmonth = " + month + " AND inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"sun\" AND inqatype = \"day\" AND inqctype = \"no\" order by inqnum asc;";
			GetScheduleByCondition(query);
			query = " where inqmonth = " + month + " AND inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"sun\" AND inqatype = \"day\" AND inqctype = \"year\" order by inqnum asc;";
			GetScheduleByCondition(query);
			query = " where inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"sun\" AND inqatype = \"day\" AND inqctype = \"month\" order by inqnum asc;";
			GetScheduleByCondition(query);
		}
		// 날짜 변동되었으니 캘린더를 다시 만들어 준다.
		Cal = new GregorianCalendar();
		// A fresh calendar is needed because the solar part moved Cal forward by 24 hours when
		// before10 was false.
		if(before10)
			Cal.add(Calendar.HOUR, 1); // before10이 true면 한시간 후 데이터를 가져오도록 한다.

		//음력으로 변환하고 
		String lunarDay = GetLunarDate(String.format("%04d%02d%02d",Cal.get(Calendar.YEAR),Cal.get(Calendar.MONTH) + 1, Cal.get(Calendar.DAY_OF_MONTH)));
		// Without a lunar date for the day, the solar results gathered so far are returned.
		if(lunarDay == null){
			return ScData;
		}
		//음력 날짜를 연, 월, 일로 나누어 검색 조건에 넣어준다.
		try{
			year = Integer.parseInt(lunarDay.substring(0,4));
			month = Integer.parseInt(lunarDay.substring(4,6));
			day = Integer.parseInt(lunarDay.substring(6,8));
			// The hour stays solar; only the date parts are converted.
			hour = Cal.get(Calendar.HOUR_OF_DAY);
		}
		catch(RuntimeException re){
			LogUtil.errorLogInfo("",TAG,re);
			return ScData;
		}
		catch(Exception e){
			LogUtil.errorLogInfo("",TAG,e);
			return ScData;
		}
		//음력
		//년 월 일 시간 정시인 1개짜리 데이터
		if(before10)
			query = " where inqyear = " + year + " AND " + "inqmonth = " + month + " AND inqday = "
				+ day  + " AND inqhour = " +  hour + " AND inqttype = \"moon\" AND inqatype=\"min\" AND inqctype = \"no\" order by inqnum asc;";
		else
			query = " where inqyear = " + year + " AND " + "inqmonth = " + month + " AND inqday = "
				+ day  + " AND inqhour = " +  hour + " AND inqttype = \"moon\" AND inqatype=\"intime\" AND inqctype = \"no\" order by inqnum asc;";
		// The lunar queries mirror the solar ones, using the converted year, month and day and
		// inqttype "moon".
		GetScheduleByCondition(query);
		if(before10)
			query = " where inqmonth = " + month + " AND inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"moon\" AND inqatype=\"min\" AND inqctype = \"year\" order by inqnum asc;";
		else
			query = " where inqmonth = " + month + " AND inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"moon\" AND inqatype=\"intime\" AND inqctype = \"year\" order by inqnum asc;";
		GetScheduleByCondition(query);
		if(before10)
			query = " where inqday = "
				+ day  + " AND inqhour = " +  hour + " AND inqttype = \"moon\" AND inqatype=\"min\" AND inqctype = \"month\" order by inqnum asc;";
		else
			query = " where inqday = "
				+ day  + " AND inqhour = " +  hour + " AND inqttype = \"moon\" AND inqatype=\"intime\" AND inqctype = \"month\" order by inqnum asc;";
		GetScheduleByCondition(query);
		if(before10 == false){
			// Each later time is converted separately because an hour or a day ahead can be a
			// different lunar day. A failed lookup returns what has been gathered so far.
			Cal = new GregorianCalendar();
			Cal.add(Calendar.HOUR, 1); // 한시간 후 데이터를 가져오도록 한다.
			lunarDay = GetLunarDate(String.format("%04d%02d%02d",Cal.get(Calendar.YEAR),Cal.get(Calendar.MONTH) + 1, Cal.get(Calendar.DAY_OF_MONTH)));
			if(lunarDay == null){
				return ScData;
			}
			try{
				year = Integer.parseInt(lunarDay.substring(0,4));
				month = Integer.parseInt(lunarDay.substring(4,6));
				day = Integer.parseInt(lunarDay.substring(6,8));
				hour = Cal.get(Calendar.HOUR_OF_DAY);
			}
			catch(RuntimeException re){
				LogUtil.errorLogInfo("",TAG,re);
				return ScData;
			}
			catch(Exception e){
				LogUtil.errorLogInfo("",TAG,e);
				return ScData;
			}
			hour = Cal.get(Calendar.HOUR_OF_DAY);
			query = " where inqyear = " + year + " AND " + "inqmonth = " + month + " AND inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"moon\" AND inqatype = \"hour\" AND inqctype = \"no\" order by inqnum asc;";
			GetScheduleByCondition(query);
			query = " where inqmonth = " + month + " AND inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"moon\" AND inqatype = \"hour\" AND inqctype = \"year\" order by inqnum asc;";
			GetScheduleByCondition(query);
			query = " where inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"moon\" AND inqatype = \"hour\" AND inqctype = \"month\" order by inqnum asc;";
			GetScheduleByCondition(query);
			Cal.add(Calendar.HOUR, 23);//23시간을 더해서 다음 날 같은 시간으로 만든다.
			lunarDay = GetLunarDate(String.format("%04d%02d%02d",Cal.get(Calendar.YEAR),Cal.get(Calendar.MONTH) + 1, Cal.get(Calendar.DAY_OF_MONTH)));
			if(lunarDay == null){
				return ScData;
			}
			try{
				year = Integer.parseInt(lunarDay.substring(0,4));
				month = Integer.parseInt(lunarDay.substring(4,6));
				day = Integer.parseInt(lunarDay.substring(6,8));
				hour = Cal.get(Calendar.HOUR_OF_DAY);
			}
			catch(RuntimeException re){
				LogUtil.errorLogInfo("",TAG,re);
				return ScData;
			}
			catch(Exception e){
				LogUtil.errorLogInfo("",TAG,e);
				return ScData;
			}
			hour = Cal.get(Calendar.HOUR_OF_DAY);
			query = " where inqyear = " + year + " AND " + "inqmonth = " + month + " AND inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"moon\" AND inqatype = \"day\" AND inqctype = \"no\" order by inqnum asc;";
			GetScheduleByCondition(query);
			query = " where inqmonth = " + month + " AND inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"moon\" AND inqatype = \"day\" AND inqctype = \"year\" order by inqnum asc;";
			GetScheduleByCondition(query);
			query = " where inqday = "
			+ day  + " AND inqhour = " +  hour + " AND inqttype = \"moon\" AND inqatype = \"day\" AND inqctype = \"month\" order by inqnum asc;";
			GetScheduleByCondition(query);
	
		}
		return ScData;
	}
	
	/**
	 * Appends to ScData every row selected by Condition, which follows "from ScheduleDB " directly
	 * and so must be a complete where clause, optionally with order by. An empty Condition selects
	 * the whole table. ScData is not cleared, so callers clear it first, as GetThisTimeSchedule
	 * does.
	 */
	public void GetScheduleByCondition(String Condition){
		String query = "select seqnum, inqnum, inqttype, inqctype, inqatype, inqitype," +
			" inqday, inqhour, inqmsg, inqyear, inqmonth from ScheduleDB " + Condition;
		if(wdb != null){
			Cursor cursor = wdb.rawQuery(query, null);
			while(cursor.moveToNext()){
				ScheduleData getdata = new ScheduleData();
				getdata.seqnum = cursor.getInt(0);
				getdata.inqnum = cursor.getInt(1);
				getdata.inqttype = cursor.getString(2);
				getdata.inqctype = cursor.getString(3);
				getdata.inqatype = cursor.getString(4);
				getdata.inqitype = cursor.getString(5);
				getdata.inqday = cursor.getInt(6);
				getdata.inqhour = cursor.getInt(7);
				getdata.inqmsg = cursor.getString(8);
				getdata.inqyear = cursor.getInt(9);
				getdata.inqmonth = cursor.getInt(10);
				ScData.add(getdata);
			}
			cursor.close();
		}
	}
	
	/**
	 * Returns a new list with every row whose inqctype is "year" when isYear is true and "month"
	 * otherwise, in seqnum order, with all columns read. ScData is not touched. The list is empty
	 * when wdb is null or no row matches.
	 */
	public List<ScheduleData> GetScheduleByCtype(boolean isYear){
		List<ScheduleData> ReturnData = new ArrayList<ScheduleData>();
		String Qctype = "";
		if(isYear)
			Qctype = "year";
		else Qctype = "month";
		
		String query = "select seqnum, inqnum, inqttype, inqctype, inqatype, inqitype," +
		" inqday, inqhour, inqmsg, inqyear, inqmonth from ScheduleDB where inqctype = \"" + Qctype + "\" order by seqnum asc;";
		if(wdb != null){
			Cursor cursor = wdb.rawQuery(query, null);
			while(cursor.moveToNext()){
				ScheduleData getdata = new ScheduleData();
				getdata.seqnum = cursor.getInt(0);
				getdata.inqnum = cursor.getInt(1);
				getdata.inqttype = cursor.getString(2);
				getdata.inqctype = cursor.getString(3);
				getdata.inqatype = cursor.getString(4);
				getdata.inqitype = cursor.getString(5);
				getdata.inqday = cursor.getInt(6);
				getdata.inqhour = cursor.getInt(7);
				getdata.inqmsg = cursor.getString(8);
				getdata.inqyear = cursor.getInt(9);
				getdata.inqmonth = cursor.getInt(10);
				ReturnData.add(getdata);
			}
			cursor.close();
		}
		return ReturnData;
	}
}
