/*
 * Wraps an air-quality sensor behind the shared command channel inherited from WallPadDevAPI.
 * Refresh sends a query, splits the semicolon-separated reply and copies it, field by field, into
 * the public mAirQualityData snapshot, which callers read afterwards. ctrlLEDBrightness and
 * ctrlFanMode range-check one byte and send it as a control command. Every public method reports
 * failure as a negative int and logs exceptions rather than throwing them; protocol error codes
 * from a non-SUCCESS reply are kept in ErrorCode.
 */
package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.commons.DataClasses;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

/**
 * 공기질 센서 API
 * 
 * PM10, PM2.5, PM1.0, CO2의 모니터링 및 LED, FAN 제어 가능
 */
public class AirQualitySensorAPI extends WallPadDevAPI {

	private final String 		TAG 			= "AirQualitySensorAPI"; 
	private final boolean 		DEBUG_LOG_ON 	= true;
	
	
	/**
	 * DEBUG_LOG_ON is a constant true, so every call writes a debug-level log under TAG.
	 */
	private void DebugLogOutput(String str) {
		if (DEBUG_LOG_ON) Log.d(TAG, str);
	}
	
	
	/**
	 * 공기질센서 데이터 
	 */
	public DataClasses.AirQualityData mAirQualityData;
	
	
	/**
	 * Exceptions are logged and swallowed, so the object is still returned even when a field was
	 * left unset.
	 */
	public AirQualitySensorAPI(DevCtrCMD devctr)
	{
		try
		{
			DebugLogOutput("AirQualitySensorAPI create " + devctr);
			ErrorCode = new APIErrorCode();
			DevctrCMD = devctr;
			TitleStr = "AIRQUALITYSENSOR";
			mAirQualityData = new DataClasses.AirQualityData();
		}
		catch(RuntimeException re) {
			LogUtil.errorLogInfo("", "AirQualitySensorAPI", re);
		}
		catch(Exception e)
		{
			Log.e(TAG, "[Exception] AirQualitySensorAPI(DevCtrCMD devctrcmd)");
			LogUtil.errorLogInfo("", "AirQualitySensorAPI", e);
		}
	}
	
	
	/**
	 * Same setup as the other constructor, except that DevctrCMD is not assigned here.
	 */
	public AirQualitySensorAPI()
	{
		try
		{
			DebugLogOutput("AirQualitySensorAPI create public()");				
			ErrorCode = new APIErrorCode();
			TitleStr = "AIRQUALITYSENSOR";
			mAirQualityData = new DataClasses.AirQualityData();
		}
		catch(RuntimeException re) {
			LogUtil.errorLogInfo("", "AirQualitySensorAPI", re);
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] AirQualitySensorAPI()");
			LogUtil.errorLogInfo("", "AirQualitySensorAPI", e);
		}
	}
	
	
	/**
	 * 디버깅용 데이터 출력
	 */
	public String ToDebugString() {

		return mAirQualityData.device.ToDebugString();
	}
	
	
	/**
	 * Returns 0 on success, -1 when the device reports an error, -101 for a null reply or an
	 * exception outside parsing, -102 for a wrong token count and -100 when a field fails to
	 * parse.
	 */
	public int Refresh(boolean real) {
		
		try
		{

			String MainCMD 	= null;
			String SubCMD	= "Refresh";
			
			// The flag only selects the main command string; the sub-command and the five zero
			// arguments are the same either way.
			if (real == true) MainCMD = "SINKCTRL";
			else 			  MainCMD = "NOSINKCTRL";
			
            String ret 	= SendNReadCMD_str(MainCMD, SubCMD, 0x00, 0x00, 0x00, 0x00, 0x00);

            if (ret == null ) return -101;
        		            
            String[] retlist 	= ret.split(";");
            if (retlist == null) return -101;
            
            // The error branch runs before the length check, so a short reply such as a status
            // plus one code still has its code recorded.
            if ( !retlist[0].equals("SUCCESS")) {
            		ErrorCode.Set_Error_Code(Integer.parseInt(retlist[1]));
            		return -1;
			}
            
            // 29 tokens are the status plus 28 fields: 1 install flag, 4 firmware bytes, 2
            // protocol bytes, 1 vendor, 6 support flags, 4 device flags, LED and fan bytes, and 4
            // level/figure pairs.
            if (retlist.length != 29) return -102;
            
            int index = 0;
            
            try
            {
	            // Fields are written in place, so a parse failure part-way leaves the earlier
	            // fields already updated; Boolean.parseBoolean never throws and yields false for
	            // any text other than "true" in any case.
	            index=1;
	            mAirQualityData.info.Install			= Boolean.parseBoolean(retlist[index++]);
	            mAirQualityData.info.FWVer_Year			= Byte.parseByte(retlist[index++]);
	            mAirQualityData.info.FWVer_Month		= Byte.parseByte(retlist[index++]);
	            mAirQualityData.info.FWVer_Day			= Byte.parseByte(retlist[index++]);
	            mAirQualityData.info.FWVer_No			= Byte.parseByte(retlist[index++]);
	            
	            mAirQualityData.info.ProtocolVer_Main	= Byte.parseByte(retlist[index++]);
	            mAirQualityData.info.ProtocolVer_Sub	= Byte.parseByte(retlist[index++]);	            
	            mAirQualityData.info.Vendor	 			= Byte.parseByte(retlist[index++]);
	            
	            mAirQualityData.info.Support.bSensePM10					= Boolean.parseBoolean(retlist[index++]);
	            mAirQualityData.info.Support.bSensePM2p5				= Boolean.parseBoolean(retlist[index++]);
	            mAirQualityData.info.Support.bSensePM1p0				= Boolean.parseBoolean(retlist[index++]);
	            mAirQualityData.info.Support.bSenseCO2					= Boolean.parseBoolean(retlist[index++]);
	            mAirQualityData.info.Support.bCtrlableLEDBrightness		= Boolean.parseBoolean(retlist[index++]);
	            mAirQualityData.info.Support.bCtrlableFanMode			= Boolean.parseBoolean(retlist[index++]);
	            
	            mAirQualityData.device.bPMSensorStatus					= Boolean.parseBoolean(retlist[index++]);
	            mAirQualityData.device.bCo2SensorStatus					= Boolean.parseBoolean(retlist[index++]);
	            mAirQualityData.device.bAutoLEDCtrl						= Boolean.parseBoolean(retlist[index++]);
	            mAirQualityData.device.bAutoFanCtrl						= Boolean.parseBoolean(retlist[index++]);
	            // Byte.parseByte accepts only -128 to 127, so a token of "200" throws
	            // NumberFormatException and Refresh returns -100.
	            mAirQualityData.device.hLEDBrightness					= Byte.parseByte(retlist[index++]);
	            mAirQualityData.device.hFanMode							= Byte.parseByte(retlist[index++]);	            	            	            	            

	            mAirQualityData.device.hLevel_PM10				= Byte.parseByte(retlist[index++]);
	            mAirQualityData.device.dFigure_PM10				= Double.parseDouble(retlist[index++]);
	            
	            mAirQualityData.device.hLevel_PM2p5				= Byte.parseByte(retlist[index++]);
	            mAirQualityData.device.dFigure_PM2p5			= Double.parseDouble(retlist[index++]);
	            
	            mAirQualityData.device.hLevel_PM1p0				= Byte.parseByte(retlist[index++]);
	            mAirQualityData.device.dFigure_PM1p0			= Double.parseDouble(retlist[index++]);
	            
	            mAirQualityData.device.hLevel_CO2				= Byte.parseByte(retlist[index++]);
	            mAirQualityData.device.dFigure_CO2				= Double.parseDouble(retlist[index++]);
	            

            }
            catch(RuntimeException re) {
    			LogUtil.errorLogInfo("", "AirQualitySensorAPI", re);
    			return -100;   			
    		}
            catch(Exception e) {
            	Log.e(TAG, "[Refresh] - [Exception Error] Parse (" + index +")");
            	LogUtil.errorLogInfo("", "AirQualitySensorAPI", e);
            	return -100;
            }
			

		}
		catch(RuntimeException re) {
			// A reply of just "FAIL" has no second token, so retlist[1] throws
			// ArrayIndexOutOfBoundsException and lands here with -101.
			LogUtil.errorLogInfo("", "AirQualitySensorAPI", re);
			return -101;
		}
		
		catch(Exception e) {
			Log.e(TAG, "[Exception] Refresh(boolean bReal)");
			LogUtil.errorLogInfo("", "AirQualitySensorAPI", e);
			return -101;
		}

		return 0;
	

	}
	
	
	/**
	 * LED 밝기 제어 콘트롤
	 * 
	 * @param hBrightness porperty DataClasses.AirQualityData.Device.LEDBrightness
	 */
	public int ctrlLEDBrightness(byte hBrightness)
	{
		try {			
			// Returns -300 without sending anything when the value fails the range check.
			if ( DataClasses.AirQualityData.Device.LEDBrightness.checkRange(hBrightness) == false ) {				
				// %02X prints a negative byte unsigned, so (byte)-1 is logged as 0xFF.
				Log.w(TAG, "[ctrlLEDBrightness] Param : hBrightness out of range !!! -> " + String.format("0x%02X", hBrightness));
				return -300;
			}
			else {			
				// The result of SendNReadCMD_int is passed to the caller unchanged.
				return SendNReadCMD_int("SINKCTRL", "ctrlLEDBrightness", hBrightness, 0, 0, 0, 0);
			}
		}
		catch(RuntimeException re) {
			// -100000 marks an exception, keeping it apart from the -300 range error and from
			// results returned by the command call.
			LogUtil.errorLogInfo("", "AirQualitySensorAPI", re);
			return -100000;
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] ctrlLEDBrightness(byte hBrightness)");
			LogUtil.errorLogInfo("", "AirQualitySensorAPI", e);
			return -100000;
		}

	}
	
	
	/**
	 * FAN 모드 제어 콘트롤
	 * 
	 * @param hMode porperty DataClasses.AirQualityData.Device.FanMode
	 */
	public int ctrlFanMode(byte hMode) {
			
		try {			
			// Same flow as ctrlLEDBrightness: -300 for an out-of-range mode, otherwise the command
			// result, and -100000 on an exception.
			if ( DataClasses.AirQualityData.Device.FanMode.checkRange(hMode) == false ) {				
				Log.w(TAG, "[ctrlFanMode] Param : hMode out of range !!! -> " + String.format("0x%02X", hMode));
				return -300;
			}
			else {			
				return SendNReadCMD_int("SINKCTRL", "ctrlFanMode", hMode, 0, 0, 0, 0);
			}
		}
		catch(RuntimeException re) {
			LogUtil.errorLogInfo("", "AirQualitySensorAPI", re);
			return -100000;
		}
		catch(Exception e) {
			Log.e(TAG, "[Exception] ctrlFanMode(byte hMode)");
			LogUtil.errorLogInfo("", "AirQualitySensorAPI", e);
			return -100000;
		}

	}
	
	
}
