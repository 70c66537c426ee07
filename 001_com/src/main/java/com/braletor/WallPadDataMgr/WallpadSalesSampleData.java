/*
 * Keeps demo settings in a SQLite table, where each row pairs a mode number with one integer
 * value. The constructor creates the table when it is missing and seeds it from a static default
 * array. Reads go through getSalesSampleData, which returns the first matching row's value or -1.
 * The two Get helpers check that result against a range and fall back to a fixed default. Updates
 * delete every row for a mode and then insert one, so after an update a mode has a single row,
 * though insertSalesSampleData on its own can add duplicates.
 */
package com.braletor.WallPadDataMgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class WallpadSalesSampleData extends wallpaddbmgr
{
	private static final String TAG = "WallpadSalesSampleData";
	
	public static final String DATABASE_TABLE = "salessample";
	public static final String KEY_ID = "_id";
	public static final String KEY_MODE = "mode";
	public static final String KEY_VALUE = "value";
	/**
	 * An insert that omits a column gets mode -1 or value 0, so seeding and inserts always set
	 * both columns.
	 */
	private static final String DATABASE_CREATE = "create table salessample (_id integer primary key autoincrement, mode integer default -1, value integer default 0 ); ";
	
	public WallpadSalesSampleData(Context ctx)
	{
		super(ctx);
		//여기서 테이블이 없으면 테이블 생성한다. 
		
		boolean IsTableExist = this.CheckTableExist(DATABASE_TABLE);
		// Seeding happens only when the table was missing, so rows already stored are never reset
		// here. initSalesSampleTBL is still called when wdb is null, and each of its inserts is
		// then skipped.
		if (IsTableExist == false) {
            try {
    			if(wdb != null){
    				wdb.execSQL(DATABASE_CREATE);  
            	}		 
    			initSalesSampleTBL();
            }
            catch (RuntimeException re) {
                LogUtil.errorLogInfo("", TAG, re);               
            }
            catch (Exception e) {
            	LogUtil.errorLogInfo("", TAG, e);
            }		
		}
	}
	
	//for mode 
	public static final int SALES_SAMPLE_MODE_BASE = 0;
	public static final int SALES_SAMPLE_MODE_SLEEP = 1;
	public static final int SALES_SAMPLE_MODE_HW_BUTTON_OPERATION = 2;
	public static final int SALES_SAMPLE_MODE_ELEVATOR = 3;
	public static final int SALES_SAMPLE_MODE_PARKING = 4;
	public static final int SALES_SAMPLE_MODE_DOOR_CAMERA = 5;
	public static final int SALES_SAMPLE_MODE_DEVICE_CONTROLLER = 6;
	public static final int SALES_SAMPLE_MODE_ADDITIONAL_FUNCTION = 7;
	public static final int SALES_SAMPLE_MODE_CALL = 8;
	public static final int SALES_SAMPLE_MODE_ADDITIONAL_FUNCTION_SELECT = 9;
	public static final int SALES_SAMPLE_MODE_SENSOR_DETECTING = 10;
	public static final int SALES_SAMPLE_MODE_ROOM_NUMBER = 11; // roomNumber : 1~6
	public static final int SALES_SAMPLE_MODE_LIGHT_SHOW_MAINSCREEN = 12;
	public static final int SALES_SAMPLE_MODE_LOGO_SHOW_OPTION = 13;
	
	//mode value
	public static final int SALES_SAMPLE_MODE_DO_NOT_USED = 0;
	public static final int SALES_SAMPLE_MODE_DO_USED = 1;
	public static final int SALES_SAMPLE_MODE_DISABLED = 0;
	public static final int SALES_SAMPLE_MODE_ENABLED = 1;
	
	/**
	 * Read together with SALES_SAMPLE_MODE_ADDITIONAL_FUNCTION_SELECT, which is seeded with the
	 * default value 0.
	 */
	public static final int SALES_SAMPLE_ADDITIONAL_FUNCTION_SELECT_DEFAULT = 0;
	public static final int SALES_SAMPLE_ADDITIONAL_FUNCTION_SELECT_EXTENTION = 1;	
		
	//public data sector for init 
	private static int[][] SalesSampleInitData = null;
	private static void Init_SalesSampleInitData()
	{
		int[][] temp_SalesSampleInitData = 
		{
		//     mode                        	value . . . 
		    {	SALES_SAMPLE_MODE_SLEEP, 	SALES_SAMPLE_MODE_ENABLED		},
		    {	SALES_SAMPLE_MODE_HW_BUTTON_OPERATION, 		SALES_SAMPLE_MODE_ENABLED				},
		    {	SALES_SAMPLE_MODE_ELEVATOR, 		SALES_SAMPLE_MODE_DISABLED				},	 	
		    {	SALES_SAMPLE_MODE_PARKING, 	SALES_SAMPLE_MODE_DISABLED		},
		    {	SALES_SAMPLE_MODE_DOOR_CAMERA,		SALES_SAMPLE_MODE_DISABLED		},
		    {	SALES_SAMPLE_MODE_DEVICE_CONTROLLER,     SALES_SAMPLE_MODE_DISABLED		},
		    {	SALES_SAMPLE_MODE_ADDITIONAL_FUNCTION,		SALES_SAMPLE_MODE_DISABLED		},
		    {	SALES_SAMPLE_MODE_CALL, 			SALES_SAMPLE_MODE_DISABLED		},
		    {	SALES_SAMPLE_MODE_ADDITIONAL_FUNCTION_SELECT, 			SALES_SAMPLE_ADDITIONAL_FUNCTION_SELECT_DEFAULT		},
		    {	SALES_SAMPLE_MODE_SENSOR_DETECTING, 			SALES_SAMPLE_MODE_ENABLED		},
		    {	SALES_SAMPLE_MODE_ROOM_NUMBER, 			6		},
		    {	SALES_SAMPLE_MODE_LIGHT_SHOW_MAINSCREEN, 			SALES_SAMPLE_MODE_ENABLED		},
		    {	SALES_SAMPLE_MODE_LOGO_SHOW_OPTION, 			0		}
		};
		
		// The copy takes its column count from row 0, so every row of the literal must have
		// exactly two entries.
		SalesSampleInitData = new int[temp_SalesSampleInitData.length][temp_SalesSampleInitData[0].length];
		for (int i = 0; i < temp_SalesSampleInitData.length; i++)
		{
			for (int j = 0; j < temp_SalesSampleInitData[i].length; j++) 
			{
				SalesSampleInitData[i][j] = temp_SalesSampleInitData[i][j];
			}
		}
	}
	
	//only run when db is created
	public void initSalesSampleTBL()
	{
		// The default table has 13 rows, covering modes 1 to 13, so a fresh table gets 13 inserts.
		// SALES_SAMPLE_MODE_BASE (0) is never seeded.
		if(SalesSampleInitData == null) Init_SalesSampleInitData();

        for(int i=0; i<SalesSampleInitData.length; i++)
        {
        	ContentValues values = new ContentValues();
        	values.put(KEY_MODE, SalesSampleInitData[i][0]);
        	values.put(KEY_VALUE, SalesSampleInitData[i][1]);
        	
        	if(wdb != null){
        		wdb.insert(DATABASE_TABLE, null, values);
        	}
        }
	}
	
	public void insertSalesSampleData(int mode, int value)
	{
        ContentValues values = new ContentValues();
        
        values.put(KEY_MODE, mode);
        values.put(KEY_VALUE, value);
        
        if(wdb != null){
        	wdb.insert(DATABASE_TABLE, null, values);
        }
	}
	
	public void deleteSalesSampleData(int mode)
	{
		// Removes every row with this mode, duplicates included. A mode with no rows is left
		// unchanged.
		String sqlStr = "DELETE FROM salessample where mode = " + mode + ";";
    	
		if(wdb != null){
			wdb.execSQL(sqlStr);
		}
	}
	
	public void updateSalesSampleData(int mode, int value)
	{
		// Order matters: deleting first leaves exactly one row for the mode. If the insert does
		// not happen, getSalesSampleData reports -1 for that mode afterwards.
		deleteSalesSampleData(mode);
		insertSalesSampleData(mode,value);
	}

	/**
	 * The cursor is closed before the first row's value is returned. A result of -1 means there
	 * was no row or no database, and it cannot be told apart from a stored value of -1.
	 */
	public int getSalesSampleData(int mode){
		
		String query = "select value from salessample where mode = " + mode + ";";
		if(wdb != null){
			Cursor cursor = wdb.rawQuery(query, null);
			
			while (cursor.moveToNext()) {
				 
			    int getdata = cursor.getInt(0);
			    cursor.close();
			    Log.d(TAG, "getSalesSampleData mode : " + getdata);
			    return getdata;
			}
			
			cursor.close();
		}
		
		return -1;
	}
	
	public List<int[]> getSalesSampleDataList(){
		
		List<int[]> dataList = new ArrayList<int[]>(); 
		
		// No ORDER BY is used, so pairs come back in whatever order SQLite yields them. The list
		// is empty when wdb is null or the table has no rows.
		String query = "select mode, value from salessample" ;
		if(wdb != null){
			Cursor cursor = wdb.rawQuery(query, null);
        
	        while (cursor.moveToNext()) {
				 
			    int[] getdata = {cursor.getInt(0),cursor.getInt(1)};
			    dataList.add(getdata);
			}
			
	        cursor.close();
		}
		
		return dataList;
	}
	
	//-------------------------------------------------------------
	public int GetSampleRoomNumber()
	{
		try
		{
			// A missing row yields -1, which falls outside 1..6 and so gives the default. For
			// example, a stored 3 returns 3, while a stored 0 or 7 returns 6.
			int RoomNumber = getSalesSampleData(SALES_SAMPLE_MODE_ROOM_NUMBER);
			
			// Both bounds are inclusive, matching the 1~6 range noted on
			// SALES_SAMPLE_MODE_ROOM_NUMBER, and the fallback 6 is also the seeded value.
			if( (RoomNumber < 1) || (RoomNumber > 6))
			{
				Log.e(TAG,"[GetSampleRoomNumber] getSalesSampleData is error. ");
				Log.e(TAG,"[GetSampleRoomNumber] RoomNumber : 6");
				
				return 6; // Default RoomNumber
			}
			else
			{
				Log.d(TAG,"[GetSampleRoomNumber] RoomNumber : " + RoomNumber);
				return RoomNumber; 
			}
		}
        catch (RuntimeException re) {
            LogUtil.errorLogInfo("", TAG, re);                
        }	
		catch(Exception e) 
    	{
    		Log.e(TAG,"[ExceptionError] - GetSampleRoomNumber : " + e);
    		LogUtil.errorLogInfo("", TAG, e);
    	}
		
		// 위의 return에서 끊기지 않고 여기까지 왔다면 ...default 값을 리턴함.
		return 6;
	}
	
	public int GetSampleMainScreenLogoOption()
	{
		try
		{
			// 0 ~ 6 범위를 벗어나면 Default(0)가 된다.
			int OptionNumber = getSalesSampleData(SALES_SAMPLE_MODE_LOGO_SHOW_OPTION);
			
			// A missing row's -1 fails the lower bound and gives 0. For example, a stored 4
			// returns 4, while a stored 9 returns 0.
			if( (OptionNumber < 0) || (OptionNumber > 6))
			{
				Log.e(TAG,"[GetSampleMainScreenLogoOption] getSalesSampleData is error. ");
				Log.e(TAG,"[GetSampleMainScreenLogoOption] OptionNumber : 0");
				
				// 0 is also the seeded value for SALES_SAMPLE_MODE_LOGO_SHOW_OPTION, so an invalid
				// value behaves like a freshly seeded table.
				return 0; // Default (0) 값
			}
			else
			{
				Log.d(TAG,"[GetSampleMainScreenLogoOption] OptionNumber : " + OptionNumber);
				return OptionNumber; 
			}
		}
        catch (RuntimeException re) {
            LogUtil.errorLogInfo("", TAG, re);                
        }	
		catch(Exception e) 
    	{
    		Log.e(TAG,"[ExceptionError] - GetSampleMainScreenLogoOption : " + e);
    		LogUtil.errorLogInfo("", TAG, e);
    	}
		
		// 위의 return에서 끊기지 않고 여기까지 왔다면 ...default 값을 리턴함.
		return 0;
	}
	
	//-------------------------------------------------------------
}
