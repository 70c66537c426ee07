/*
 * Reads and switches a whole-house light control through the inherited command channel. Refresh
 * parses a four-token reply into the public Data snapshot, and SetAllLightOnOff sends a single
 * on/off control.
 */
package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

public class AllLightAPI extends WallPadDevAPI {
	private final String 	TAG 			= "AllLightAPI"; 
	private final boolean 	DEBUG_LOG_ON 	= true;
	
	
	private void DebugLogOutput(String str) {
		if (DEBUG_LOG_ON) Log.d(TAG, str);
		
	}
	
	
	/**
	 * Holds the last parsed state; ToDebugString prints the address as two hex digits.
	 */
	public static class Data
	{
		public boolean 	AllLightOnOff 		= false;
		public boolean 	Fault 				= false;
		public byte	 	DeviceAddress 		= 0;
		
		public String ToDebugString()
		{
			String retStr = "==========================\r\n" +
							"AllLightAPI\r\n" +
					 		"==========================\r\n" + 		
					 		"AllLightOnOff : " + AllLightOnOff + "\r\n" +
					 		"Fault         : " + Fault + "\r\n" +
					 		"DeviceAddress : " + String.format("0x%02X", DeviceAddress) + "\r\n" +
					 		"==========================";
			return retStr;
		}
	}
	
	public Data 	data;
	
	
	public AllLightAPI(DevCtrCMD devctr)
	{
		DebugLogOutput("AllLightAPI create " + devctr);
		ErrorCode = new APIErrorCode();
		DevctrCMD = devctr;
		TitleStr = "AllLIGHT";
		
		data = new Data();
	}
	
	
	/**
	 * Returns 0 on success, -1 on a device error, -101 on a null reply, -102 on a wrong token
	 * count and -100 on a parse failure.
	 */
	public int Refresh(boolean real)
	{
		String MainCMD 	= null;
		String SubCMD	= "Refresh";
		
		if (real == true) MainCMD = "SINKCTRL";
		else 			  MainCMD = "NOSINKCTRL";
		
        String ret 	= SendNReadCMD_str(MainCMD, SubCMD, 0x00, 0x00, 0x00, 0x00, 0x00);
        if (ret == null ) return -101;
        		
        DebugLogOutput("getstate cmd ret : " + ret);
        
        
        String[] retlist 	= ret.split(";");
        if (retlist == null) return -101;
        
        // The length is checked before the status, so a failure reply must also have exactly 4
        // tokens or it returns -102 and records no error code.
        if (retlist.length != 4) return -102;
        
        if ( retlist[0].equals("SUCCESS"))
        {
            int index = 0;
            
            try
            {
	            index=1;
	            data.AllLightOnOff	= Boolean.parseBoolean(retlist[index++]);
	            data.Fault			= Boolean.parseBoolean(retlist[index++]);
	            data.DeviceAddress	= Byte.parseByte(retlist[index++]);
            }
            catch(RuntimeException re) {
            	LogUtil.errorLogInfo("", "AllLightAPI", re);
            	return -100;
            }
            catch(Exception e) {
            	Log.e(TAG, "[Refresh] - [Exception Error] Parse (" + index +")");
            	LogUtil.errorLogInfo("", "AllLightAPI", e);
            	return -100;
            }
        }
        else
        {
            // This parse is outside any try, so a non-numeric error code throws to the caller.
            ErrorCode.Set_Error_Code(Integer.parseInt(retlist[1]));
            return -1;
        }        
        return 0;
	}
	
	
	public int SetAllLightOnOff(boolean OnOff)
	{
		// The flag travels as the first numeric argument, 1 for on and 0 for off.
		return SendNReadCMD_int("SINKCTRL","SetAllLightOnOff", (OnOff)?1:0, 0, 0, 0, 0);
	}
}
