/*
 * Keeps accumulated power values for the outlets of up to 15 rooms in SmartConcentAccSaveTBL.
 * There is one row per room number 1 to 15, holding an outlet count and a string
 * "count;cutoff1;always1;cutoff2;always2;...". On construction, when the table is missing, it is
 * created and seeded with 15 zeroed rows. Set_ConAccDbData later overwrites a room's row from an
 * energy-meter reading, and UnRegister resets rows to the seed values. Get_ConAccDataList parses
 * all rows into the shared SyncData list, which isExistData then searches, so isExistData sees
 * data only as of the last list load.
 */
package com.braletor.WallPadDataMgr;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.braletor.commons.Sdb_DataClasses;
import com.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class WallpadConcentAccSaveData extends wallpaddbmgr{

    private static final String TAG = "WallpadConcentAccSaveData";

    /**
     * Meter index that Set_ConAccDbData stores in row 1.
     */
    public static byte EM_INDEX_LIVING = 14;

	@SuppressLint("LongLogTag")
	public WallpadConcentAccSaveData(Context cxt) {
		
		super(cxt);

		if(!CheckTableExist("SmartConcentAccSaveTBL"))
		{
			try {
				if(wdb != null)
					wdb.execSQL("create table SmartConcentAccSaveTBL (num INTEGER unique, concentcount INTEGER, value text);");

				// InitInsert runs even when wdb is null; it then skips every insert and reports
				// true.
				boolean bRet = InitInsert();
				Log.i(TAG,"[Create] InitInsert = " + bRet );
			} catch(RuntimeException re) {
	            LogUtil.errorLogInfo("", TAG, re);
			} catch(Exception e) {
	            LogUtil.errorLogInfo("", TAG, e);
			}
		}
	}

	
	public boolean InitInsert()
	{
		// Rows are numbered 1 to 15. The loop stops at the first failed insert, leaving earlier
		// rows in place; because num is unique, reseeding an already seeded table fails on row 1.
		for(int i = 0; i < 15; i++)
		{
			ContentValues values = GetInitValues(i + 1);
			
			if(wdb == null)
				continue;
			
			long ret = wdb.insert("SmartConcentAccSaveTBL", null, values);
			
			if(ret < 0)
				return false;
		}
		
		return true;
	}
	
	
	public ContentValues GetInitValues (int id)
	{
		ContentValues values = new ContentValues();
		
		values.put("num", id);
		values.put("concentcount", 0);
		// The seed value holds count 0 followed by six zeros; readers use only the first field and
		// zero outlet pairs.
		values.put("value", "0;0;0;0;0;0;0");
		
		return values;
	}
	
	/**
	 * Parsed form of one row. The constructor zero-fills the arrays and keeps them zero when the
	 * stored count or field total disagrees with concount.
	 */
	public static class ConcentAccDataClass
	{
		public ConcentAccDataClass(){}
		public ConcentAccDataClass(int num, int concount, String val )
		{
			Num = num;
			ConcentCount = concount;
			Value = val ;
			
			CutoffAcc = new int[ConcentCount];
			AlwaysAcc = new int[ConcentCount];
			
			for(int i = 0 ; i < ConcentCount; i++)
			{
				CutoffAcc[i] = 0;
				AlwaysAcc[i] = 0;
			} 
			
			String[] AllData = val.split(";");
			
			int valConCount = Integer.parseInt(AllData[0]);
			
			if( valConCount != concount )
			{
				Log.w(TAG,"[ConcentAccDataClass] Concent Count Not Match !!!");
				return;
			}
			// Needs one count field plus a cutoff/always pair per outlet. Example:
			// "2;10;20;30;40;" splits to five fields because split drops the trailing empty one,
			// and 5-1 equals 2*2.
			if( (AllData.length-1) != (valConCount * 2) )
			{
				Log.w(TAG,"[ConcentAccDataClass] Concent Data LEN Not Match !!!");
				return;
			}
			
			// Continuing that example, CutoffAcc becomes {10,30} and AlwaysAcc becomes {20,40}.
			for(int i = 0; i < ConcentCount; i++)
			{
				CutoffAcc[i] = Integer.parseInt(AllData[1+(i*2)]);
				AlwaysAcc[i] = Integer.parseInt(AllData[2+(i*2)]);
			}
			
		}
		
		public int Num;
		public int ConcentCount;
		public String Value;
		public int[] CutoffAcc;
		public int[] AlwaysAcc;
		
		
		public String ToDebugString()
		{
			String retStr = "==========================\r\n";
			retStr += "Num  -  "+Num + "\r\n";
			retStr += "==========================\r\n";
			retStr += "ConcentCount \t: " + ConcentCount+"\r\n";
			retStr += "Value \t\t\t: " + Value+"\r\n";
			
			for(int i = 0; i < ConcentCount; i++)
			{
				retStr += "CutoffAcc["+i+"] \t:" + CutoffAcc[i]+"\r\n";
				retStr += "AlwaysAcc["+i+"] \t:" + AlwaysAcc[i]+"\r\n";
				retStr += "==========================\r\n\r\n";
			}
			
			return retStr;
		}
	}
	
	
	// id : 1~15 ; Unregister > Data Clear
	public int UnRegister( byte id )
	{
		// Only rooms 1 to 15 are valid; unregistering rewrites the row with the seed values rather
		// than deleting it.
		if( id > 0 && id <= 15 )
		{
			ContentValues values = GetInitValues(id);
			
			String whereClause = "num = " + id;
			
			if(wdb != null)
			{
				int ret = wdb.update("SmartConcentAccSaveTBL", values, whereClause, null);
				
				if(ret < 0)
				return -10;
			}
		}
		else
		{
			Log.w(TAG,"[Update] Param - id  Out Of Range !!! (id:"+id+")");
			return -1;
		}
		
		return 0;
	}
	
	
	public int UnRegisterAll()
	{
		int ret = -1;
		for(byte i = 0; i < 15; i++)
		{
			ret = UnRegister((byte) (i+1));
			
			if( ret < 0 )
			{
				// The error code carries the failing room: room i+1 gives -100-i, so a failure on
				// room 3 returns -102.
				return -100+(-i);
			}
		}
		
		return 0;
	}
	
	@SuppressLint("LongLogTag")
	public List<ConcentAccDataClass> Get_ConAccDataList()
	{
		try{
			String query = "select num, concentcount, value from SmartConcentAccSaveTBL order by num asc;";
			
			// With no database, SyncData is returned unchanged from the previous call.
			if(wdb != null)
			{
				Cursor cursor = wdb.rawQuery(query, null);
				
				// SyncData is cleared before reading, so it holds only this call's rows; an
				// exception midway leaves it partly filled while null is returned.
				SyncData.clear();
				
				while(cursor.moveToNext())
				{
					ConcentAccDataClass getdata = new ConcentAccDataClass();
					
					getdata.Num = cursor.getInt(0);
					getdata.ConcentCount = cursor.getInt(1);
					getdata.Value = cursor.getString(2);
					
					String[] AccData = getdata.Value.split(";");
					
					int valConCount = Integer.parseInt(AccData[0]);
					
					if( valConCount != getdata.ConcentCount )
					{
						Log.w(TAG,"[Get_ConAccDbData] Concent Count MisMatch !!! --> Init ["+getdata.Num+ "]" );
						
						// "0" splits into one field equal to the count 0, so the reset entry has
						// empty arrays and no warning.
						getdata = new ConcentAccDataClass(cursor.getInt(0), 0, "0");
						
						SyncData.add(getdata);
						continue;
					}
					
					
					getdata.CutoffAcc = new int[getdata.ConcentCount];
					getdata.AlwaysAcc = new int[getdata.ConcentCount];
					
					// No field-total check happens here; a value shorter than its count throws,
					// and the catch returns null.
					for(int i = 0; i < getdata.ConcentCount; i++)
					{
						getdata.CutoffAcc[i] = Integer.parseInt(AccData[1+(i*2)]); 
						getdata.AlwaysAcc[i] = Integer.parseInt(AccData[2+(i*2)]);
					}
					
					SyncData.add(getdata);
					
				}
				cursor.close();
				
			}
		}
		catch(RuntimeException re)
		{
            LogUtil.errorLogInfo("", TAG, re);
			return null;
		}
		catch(Exception e)
		{
			Log.e(TAG,"[Get_ConAccDbData] Exception !!!" );

            LogUtil.errorLogInfo("", TAG, e);
			return null;
		}
		
		return SyncData;
		
	}

	
	
	
	public int Set_ConAccDbData( byte Emindex , Sdb_DataClasses.EnergyMeterClass.DataClass Data)
	{
		int ret = -1;
		
		try
		{
			if( Data == null )
			{
				Log.w(TAG,"[Set_ConAccDbData] Concent.Data NULL !!!");
				return -300;
			}
			
			// Living room is row 1, the other meters follow from row 2
			int seqnum = 0;
			
			if( Emindex == EM_INDEX_LIVING )
				{seqnum = 1;}
			else
				{seqnum = Emindex + 2;}
			
			// A null Concent array throws, and the catch below ends with -1.
			int ConcentCount = Data.Concent.length;
			
			// Two outlets with cutoff/always 10/20 and 30/40 give "2;10;20;30;40;".
			String AccStr = ConcentCount + ";";
			
			for(int i = 0; i < Data.Concent.length; i++ )
			{
				AccStr += Data.Concent[i].Data.CutOffConcent.AccPw + ";";
				AccStr += Data.Concent[i].Data.AlwaysConcent.AccPw + ";";
			}
			
			String whereClause = "num = " + seqnum;
			
			ContentValues values = new ContentValues();
			
			values.put("concentcount" , ConcentCount);
			values.put("value", AccStr);

			Log.w(TAG, "[Set_ConAccDbData] Update - num : "+seqnum);
			Log.w(TAG, "[Set_ConAccDbData] Update - ConcentCount : "+ConcentCount);
			Log.w(TAG, "[Set_ConAccDbData] Update - value : "+AccStr);
			
			if(wdb != null)
			{
				// Returns the number of rows changed, 0 when no row has that num; -1 means no
				// database or an exception.
				return wdb.update("SmartConcentAccSaveTBL",values,whereClause,null);
			}
			
		}
		catch(RuntimeException re)
		{
            LogUtil.errorLogInfo("", TAG, re);
		}
		catch(Exception e)
		{
			Log.e(TAG,"[Set_ConAccDbData] Exception !!!" );

            LogUtil.errorLogInfo("", TAG, e);
			return ret;
		}
		
		return ret;
	} 
	
	/**
	 * Shared list of parsed rows, filled only by Get_ConAccDataList.
	 */
	public List<ConcentAccDataClass> SyncData = new ArrayList<ConcentAccDataClass>();
	
	/**
	 * Returns the list position of the room, not its number; -1 when the room is absent, including
	 * before any list load.
	 */
	public int isExistData( int RoomIdx )
	{
		int ret = -1;
		
		if( (RoomIdx < 1 || RoomIdx > 15) )
		{
			Log.w(TAG,"[isExistData] RoomIdx Out of Range !!!");
			return -300;
		}
		
		if(SyncData == null)
		{
			Log.w(TAG,"[isExistData] SyncData NULL !!!");
			return -2;
		}
		
		try
		{
			for( int i=0; i < SyncData.size(); i++ )
			{
				if( SyncData.get(i).Num == RoomIdx )
				{
					ret = i;
					return ret;
				}
			}
		}
		catch(RuntimeException re)
		{
            LogUtil.errorLogInfo("", TAG, re);
			return -100000;
		}
		catch(Exception e)
		{
			Log.e(TAG,"[isExistData] Exception !!!" );

            LogUtil.errorLogInfo("", TAG, e);
			return -100000;
		}
		
		
		return ret;
	}


    /**
     * Removes the seed rows as well; UnRegister and Set_ConAccDbData only update rows, so they
     * change nothing until rows are inserted again, for example by InitInsert.
     */
    public void DeleteAllDB()
    {
        String sqlStr = "DELETE FROM SmartConcentAccSaveTBL;";

        if(wdb != null)
        {
            wdb.execSQL(sqlStr);
        }
    }

    /**
     * After a drop, only a new instance recreates and seeds the table.
     */
    public void DropTable()
	{
		String sqlst = "drop table SmartConcentAccSaveTBL;";
		
		try
		{
			if( wdb != null )
			{
				wdb.execSQL(sqlst);
			}
			
		}
		catch(SQLException e)
		{
            LogUtil.errorLogInfo("", TAG, e);
		}
		
	}
	
	public int getCount()
	{
		String query = "select count(*) from SmartConcentAccSaveTBL;";
		
		if(wdb != null)
		{
			Cursor cursor = wdb.rawQuery(query, null);
			
			// count(*) gives one row, so this returns on the first pass.
			while(cursor.moveToNext())
			{
				String getdata = cursor.getString(0).trim();
				
				try{
                    cursor.close();
					return Integer.parseInt(getdata);
				}
				catch(RuntimeException re)
				{
                    LogUtil.errorLogInfo("", TAG, re);
					cursor.close();
					return -999;
				}
				catch(Exception e)
				{
					cursor.close();
					return -999;
				}
			}
			cursor.close();
		}
		
		// -1000 marks a missing database, unlike -999 for an unparsable count.
		return -1000;
	}
}
