/*
 * Stores car movement events in a CarEventDB table inside the database handle wdb inherited from
 * wallpaddbmgr, creating the table on construction when CheckTableExist reports it absent.
 * UpdateParkInfo adds rows whose regdate is filled by SQLite with the local insertion time.
 * GetCarEventInfo reads rows newest-first as raw five-string arrays. getCarEventData turns those
 * arrays into DataClasses.CarEventData by splitting the timestamp into six numbers and mapping the
 * move text to a code. Methods do nothing, or return null or -999, when wdb is null, either
 * directly or through GetCarEventInfo.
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

public class WallpadCarEventInfo extends wallpaddbmgr
{

    private static final String TAG = "WallpadCarEventInfo";

    public WallpadCarEventInfo(Context cxt)
    {
        super(cxt);

        if(!CheckTableExist("CarEventDB"))
        {
            try{
                // datetime('now','localtime') stores text shaped "YYYY-MM-DD HH:MM:SS", which is
                // the layout getCarEventData splits into six fields.
                if(wdb != null)
                    wdb.execSQL("create table CarEventDB (regdate DATE DEFAULT (datetime('now','localtime')), move_info text, car_num text, loc_info text, message text);");
            }
            catch(RuntimeException re)
            {

                LogUtil.errorLogInfo("", TAG, re);

            }
            catch(Exception e)
            {

                LogUtil.errorLogInfo("", TAG, e);

            }
        }
    }

    public void DeleteAllCarEventInfo()
    {
        String query = "DELETE FROM CarEventDB;";

        if(wdb != null)
        {
            wdb.execSQL(query);
        }
    }

    public void DeleteCarEventInfo(String date)
    {
        String query = "DELETE FROM CarEventDB where regdate = ?;";

        if(wdb != null)
        {
            // regdate is compared as text, so date must use the same "YYYY-MM-DD HH:MM:SS" layout,
            // and every event stored within that same second is deleted together.
            wdb.execSQL(query, new Object[]{ date });
        }
    }

    public void DeleteCarEventData( String Count ){

        // The subquery has no ORDER BY, so which Count regdates it picks is left to SQLite; any
        // other row sharing a picked regdate is deleted as well.
        String sqlStr = "DELETE FROM CarEventDB where regdate in (select regdate from CarEventDB limit ?);";

        if( wdb != null ){
            wdb.execSQL(sqlStr, new Object[]{ Count });
        }
    }

    /**
     * Always inserts a new row; regdate is left to the column default.
     */
    public void UpdateParkInfo(String Movinfo, String CarNum, String LocInfo, String Msg)
    {
        ContentValues values = new ContentValues();

        values.put("move_info", Movinfo);
        values.put("car_num", CarNum);
        values.put("loc_info", LocInfo);
        values.put("message", Msg);

        if(wdb != null)
            wdb.insert("CarEventDB", null, values);
    }

    public int RowCountCarEventInfo()
    {
        String query = "select count(*) from CarEventDB;";

        if(wdb != null){
            Cursor cursor = wdb.rawQuery(query, null);

            // count(*) returns one row, so the body runs once and returns; the close and -999
            // after the loop apply only when no row comes back.
            while(cursor.moveToNext()){

                String getdata = cursor.getString(0).trim();
                cursor.close();

                try{
                    return Integer.parseInt(getdata);
                }
                catch(RuntimeException re)
                {
                    LogUtil.errorLogInfo("", TAG, re);
                    return -999;
                }
                catch(Exception e)
                {
                    return -999;
                }
            }

            cursor.close();
        }

        return -999;
    }

    public List<String[]> GetCarEventInfo()
    {
        // select * relies on the column order from the create statement: regdate, move_info,
        // car_num, loc_info, message map to slots 0 to 4.
        String query = "select * from CarEventDB order by regdate desc;";

        if(wdb == null)
            return null;

        Cursor cursor = wdb.rawQuery(query, null);

        // An empty table gives an empty list, not null; null means only that wdb is missing.
        List<String[]> RetList = new ArrayList<String[]>();

        while(cursor.moveToNext()){

            String[] retval = new String[5];

            retval[0] = cursor.getString(0);
            retval[1] = cursor.getString(1);
            retval[2] = cursor.getString(2);
            retval[3] = cursor.getString(3);
            retval[4] = cursor.getString(4);

            RetList.add(retval);
        }
        cursor.close();

        return RetList;
    }

    /**
     * Returns null when there is no database, no rows, any regdate that does not split into six
     * fields, or any row that fails to parse.
     */
    public DataClasses.CarEventData[] getCarEventData(){

        List<String[]> RetList = GetCarEventInfo();

        if(RetList == null){
            Log.d(TAG, "if(RetList == null)");
            return null;
        }

        if(RetList.size() == 0){
            Log.d(TAG, "if(RetList.size() == 0)");
            return null;
        }

        // One entry per row, in the newest-first order of GetCarEventInfo.
        DataClasses.CarEventData[] carEventData = new DataClasses.CarEventData[RetList.size()];

        try {
            for (int i = 0; i < RetList.size(); i++) {
                carEventData[i] = new DataClasses.CarEventData();

                String Info = RetList.get(i)[0];

                // Turning '-', ' ' and ':' into '_' makes "YYYY-MM-DD HH:MM:SS" split into year,
                // month, day, hour, minute, second.
                Info = Info.replace('-', '_');
                Info = Info.replace(' ', '_');
                Info = Info.replace(':', '_');

                String[] SplitedInfo = Info.split("_");

                // One malformed timestamp discards the whole result, not just that row.
                if (SplitedInfo.length != 6) {
                    Log.d(TAG, "if(SplitedInfo.length != 6)");
                    return null;
                }

                // The month is passed decremented, so a stored month of 03 is set as 2, a
                // zero-based month.
                carEventData[i].time.set(Integer.parseInt(SplitedInfo[0]), Integer.parseInt(SplitedInfo[1]) - 1, Integer.parseInt(SplitedInfo[2]), Integer.parseInt(SplitedInfo[3]), Integer.parseInt(SplitedInfo[4]), Integer.parseInt(SplitedInfo[5]));

                // Matching ignores case; a value other than in, out or park leaves EventType as
                // the CarEventData constructor set it. A null move_info throws, and the catch
                // returns null for the whole array.
                if (RetList.get(i)[1].equalsIgnoreCase("in")) {
                    carEventData[i].EventType = 1;
                } else if (RetList.get(i)[1].equalsIgnoreCase("out")) {
                    carEventData[i].EventType = 2;
                } else if (RetList.get(i)[1].equalsIgnoreCase("park")) {
                    carEventData[i].EventType = 3;
                }

                carEventData[i].CarNum = RetList.get(i)[2];
                carEventData[i].location = RetList.get(i)[3];
                carEventData[i].message = RetList.get(i)[4];

            }
        }
        catch(RuntimeException re)
        {
            LogUtil.errorLogInfo("", TAG, re);
            return null;
        }
        catch(Exception e)
        {
            LogUtil.errorLogInfo("", TAG, e);
            return null;
        }


        return carEventData;

    }
}
