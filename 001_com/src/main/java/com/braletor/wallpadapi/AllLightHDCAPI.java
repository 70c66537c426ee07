/*
 * Reads and switches an all-lights state through the inherited command channel, keeping the last
 * reading in the public Data object. The constructor refreshes once, so data holds a reading as
 * soon as construction succeeds.
 */
package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

public class AllLightHDCAPI extends WallPadDevAPI {
	private final String 	TAG = "AllLightHDCAPI";
	private final boolean 	DEBUG_LOG_ON = true;
	
	
	private void DebugLogOutput(String str) {
		if (DEBUG_LOG_ON) Log.d(TAG, str);
		
	}
	
	
	public static class Data
	{
		public boolean AllLightStatus = false;
		
		public Data()
		{
			AllLightStatus = false;
		}
	}
	public Data 	data;
	
	
	/**
	 * The return value of the initial Refresh call is ignored, so a failed first read leaves
	 * AllLightStatus false.
	 */
	public AllLightHDCAPI(DevCtrCMD devctr)
	{
		DebugLogOutput("AllLightHDCAPI create " + devctr);
		ErrorCode = new APIErrorCode();		
		DevctrCMD = devctr;
		TitleStr 	= "ALLLIGHTHDC";
		data = new Data();
		
		// 생성자에서 최초1회 갱신
		Refresh(false);
	}
	
	/**
	 * Gateway 갱신 콜 
	 * 
	 * @param real
	 */
	public int Refresh(boolean real)
	{
		// Same result codes as the other Refresh calls: 0, -1 on a device error, -101 on a null
		// reply, -102 when the reply is not exactly 2 tokens, and -100 on a parse failure.
		String MainCMD 	= null;
		String SubCMD	= "Refresh";
		
		if (real == true) MainCMD = "SINKCTRL";
		else 			  MainCMD = "NOSINKCTRL";
		
        String ret 	= SendNReadCMD_str(MainCMD, SubCMD, 0x00, 0x00, 0x00, 0x00, 0x00);
        if (ret == null ) return -101;
        		
        Log.d("WALLPADAPI","AllLightHDCAPI getstate cmd ret : " + ret);
        
        String[] retlist 	= ret.split(";");
        if (retlist == null) return -101;
        
        if (retlist.length != 2) return -102;
        
        if ( retlist[0].equals("SUCCESS"))
        {
            int index = 0;
            try
            {
	            index=1;
	            // Any token other than "true", in any case, becomes false rather than raising an
	            // error.
	            data.AllLightStatus	= Boolean.parseBoolean(retlist[index++]);
            }
            catch(RuntimeException re) {
          	LogUtil.errorLogInfo("", "AllLightHDCAPI", re);
          	return -100;
            }
            catch(Exception e) {
            	Log.e(TAG, "[Refresh] - [Exception Error] Parse (" + index +")");
            	Log.e(TAG, "[Refresh] - " + e.toString());
            	LogUtil.errorLogInfo("", "AllLightHDCAPI", e);
            	return -100;
            }
        } else {
            ErrorCode.Set_Error_Code(Integer.parseInt(retlist[1]));
            return -1;
        }        
        return 0;
	}
	
	
	/**
	 * 일괄 조명제어 콜 
	 * 
	 * @param OnOff On, Off 제어 	
	 */
	public int AllLightControl(boolean OnOff)
	{
		// On is sent as 1 and off as 0; the command result is returned unchanged.
		return SendNReadCMD_int("SINKCTRL","AllLightControl", (OnOff)?1:0, 0,0,0,0);
	}	
}
