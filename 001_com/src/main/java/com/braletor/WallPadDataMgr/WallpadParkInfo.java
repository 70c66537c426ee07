/*
 * Stores parking records as fourteen text columns in an SQLite table that the constructor creates
 * when it is missing. InputParkInfo writes one row, GetParkInfo reads all rows back as String
 * arrays by column position, and getCarParkingData converts those arrays into
 * DataClasses.CarParkingData objects, parsing the index and the time text. RowCountCarParking
 * counts the rows and DeleteAllParkInfo empties the table.
 */
package com.braletor.WallPadDataMgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.braletor.commons.DataClasses;
import com.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class WallpadParkInfo extends wallpaddbmgr {
	private final static String TAG = "WallpadParkInfo";
	
	/**
	 * 생성자
	 * @param ctx - Activity or Application or Service Context
	 */
	public WallpadParkInfo(Context ctx) {	
		super(ctx);
		// Every column is text and there is no key, so rows with the same parking_index are all
		// kept.
		if(CheckTableExist("ParkingData") == false){
			try{
	            if(wdb != null) {
                	wdb.execSQL("create table ParkingData (" +
									"parking_index text, " +
									"dong text, " +
									"ho text, " +
									"card_num text, " +
									"card_uid text, " +
									"card_sn text, " +
									"card_type text, " +
									"time text, " +
									"location_text text, " +
									"location_map text, " +
									"vehicle_info text, " +
									"ftp_path text, " +
									"ftp_info text, " +
									"message text);");                
              }		
			} catch(RuntimeException re){
				LogUtil.errorLogInfo("", TAG, re);
			} 
			catch(Exception e){
				LogUtil.errorLogInfo("", TAG, e);
			} 
		}
	}
	
	public void DeleteAllParkInfo() {
		String query = "DELETE FROM ParkingData;";	
        if(wdb != null) wdb.execSQL(query);
	}
	
	/**
	 * The column order here matches the order of the create statement, which is what lets
	 * GetParkInfo and getCarParkingData read fields by position 0 to 13.
	 */
	public void InputParkInfo(String index, String dong, String ho, String card_num, String card_uid, String card_sn, String card_type, String time,
		String location_text, String location_map, String vehicle_info, String ftp_path, String ftp_info, String message) {
		ContentValues values = new ContentValues();
		values.put("parking_index", index);	values.put("dong", dong);	values.put("ho", ho);
		values.put("card_num", card_num);	values.put("card_uid", card_uid);	values.put("card_sn", card_sn);
		values.put("card_type", card_type);	values.put("time", time);
		values.put("location_text", location_text);	values.put("location_map", location_map);	
		values.put("vehicle_info", vehicle_info);	values.put("ftp_path", ftp_path);	values.put("ftp_info", ftp_info);
		values.put("message", message);
		if(wdb != null) wdb.insert("ParkingData", null, values);
	}

	public List<String[]> GetParkInfo() {
		// parking_index is text, so the sort is by characters: "10" comes before "9".
		String query = "select * from ParkingData order by parking_index asc;";	
		if(wdb != null) {
			// A null result only means there is no handle; an empty table gives an empty list.
			Cursor cursor = wdb.rawQuery(query, null);
			List<String[]> RetList = new ArrayList<String[]>();
			while (cursor.moveToNext()) {
				String[] retval = {cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
					cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
					cursor.getString(11), cursor.getString(12), cursor.getString(13) };
				RetList.add(retval);
			}
			cursor.close();
			return RetList;
		}
		return null;
	}

	/** 
	 * Description: 저장된 주차 정보의 개수
	 * @return row count  // -999:Error
	 */
	public int RowCountCarParking() {
		// Both a missing handle and an unparsable count come back as -999.
		String query = "select count(*) from ParkingData;";
		// 차량 출입 정보를 읽어옴 
        if(wdb != null) 
		{
					Cursor cursor = wdb.rawQuery(query, null);
					if (cursor.moveToNext()) {
							String getdata = cursor.getString(0).trim();
							cursor.close();
							// -- 바인딩한다.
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
		return -999;
	}

	/**
	 * parking_index 오름차순으로 정렬된 주차 정보를 반환
	 */
	public DataClasses.CarParkingData[] getCarParkingData(){
		// A missing handle and an empty table both make this return null.
		List<String[]> RetList = GetParkInfo();
		if(RetList == null) {
			Log.d(TAG,"if(RetList == null)");
			return null;
		}
		if(RetList.size() == 0) {
			Log.d(TAG,"if(RetList.size() == 0)");
			return null;
		}
		
		DataClasses.CarParkingData[] carParkingData = new DataClasses.CarParkingData[RetList.size()];

		try{
			for(int i=0;i<RetList.size();i++) {
				carParkingData[i] = new DataClasses.CarParkingData();
				carParkingData[i].index =Integer.parseInt(RetList.get(i)[0]);
				carParkingData[i].card_num =RetList.get(i)[3];			//카드일련번호
				carParkingData[i].card_uid = RetList.get(i)[4];
				carParkingData[i].card_sn = RetList.get(i)[5];
				carParkingData[i].card_type = RetList.get(i)[6];
				// The time column must hold six dot-separated integers; a row with any other field
				// count makes the whole method return null, discarding rows already converted.
				String[] SplitedInfo = RetList.get(i)[7].split("\\.");
				if(SplitedInfo.length != 6) {
					Log.d(TAG,"if(SplitedInfo.length != 6)");
					return null;
				}
				// The second field is lowered by one to match Calendar-style zero-based months, so
				// a stored 3 is set as 2.
				carParkingData[i].time.set(Integer.parseInt(SplitedInfo[0]), Integer.parseInt(SplitedInfo[1])-1, Integer.parseInt(SplitedInfo[2]), Integer.parseInt(SplitedInfo[3]), Integer.parseInt(SplitedInfo[4]), Integer.parseInt(SplitedInfo[5]));
				carParkingData[i].location_text = RetList.get(i)[8];
				carParkingData[i].location_map = RetList.get(i)[9];
				carParkingData[i].vehicle_info = RetList.get(i)[10];
				carParkingData[i].ftp_path = RetList.get(i)[11];
				carParkingData[i].ftp_idpass_info = RetList.get(i)[12];
				carParkingData[i].message = RetList.get(i)[13];
			}
		} catch(RuntimeException re){
			LogUtil.errorLogInfo("", TAG, re);
			return carParkingData;
		} 
		catch(Exception e){
			LogUtil.errorLogInfo("", TAG, e);
			return carParkingData;
		}

		return carParkingData;
	}
}
