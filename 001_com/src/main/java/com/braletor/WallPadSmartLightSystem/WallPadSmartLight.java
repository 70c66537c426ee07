/*
 * Bridges the smart-light alarm data between the wallpad's stored status and settings and the rest
 * of the app. The heartbeat getter and setter read and write an alarm flag plus a device name
 * through WallpadStatusData, turning device codes into fixed name strings. The event method
 * validates three codes, maps each to a text value and sends them as extras of a WALLPAD_NOTIFY
 * broadcast. The settings reader parses the stored alarm-threshold string into AlarmSettingValue,
 * falling back to built-in defaults. Each public method catches its own exceptions and returns
 * false or a default object instead of throwing.
 */
package com.braletor.WallPadSmartLightSystem;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.braletor.WallPadDataMgr.WallpadDeviceSet;
import com.braletor.WallPadDataMgr.WallpadStatusData;
import com.util.LogUtil;

public class WallPadSmartLight {
	// 로그 태그
	private static final String TAG = "WallPadSmartLight";
	/**
	 * Context shared by every method: it opens the status and settings databases and sends the
	 * broadcast, so it must be set before any call.
	 */
	Context ctx;
	
	/* Heart Beat 관련 */
	public class AlarmClass {
		/**
		 * Holds the alarm text and device name exactly as read from storage, with "normal" and
		 * "null" used when nothing is stored.
		 */
		public String Alarm;
		public String AlarmDevice;
				
		public AlarmClass(String alarmType, String alarmDevice)
		{			
			Alarm = alarmType;
			AlarmDevice = alarmDevice;
		}
		
		public String GetAlarm() { return Alarm; }
		public String GetAlarmDevice() { return AlarmDevice; }
	}
	
	/**
	 * Threshold values for EM, LED and DC APU alarms, filled either from the stored setting string
	 * or from the hard-coded defaults in GetAlarmSettingValue.
	 */
	public class AlarmSettingValue {
		public double EM_MaxVolt;
		public double EM_MinVolt;
		public int EM_Temperature;
		public double LED_MaxVolt;
		public double LED_MinVolt;
		public int LED_Temperature;
		public double DC_APU_Total;
		public double DC_APU_Each1;
		public double DC_APU_Each2;
		
		public AlarmSettingValue(double em_MaxVolt, double em_MinVolt, int em_Temperature,
				double led_MaxVolt, double led_MinVolt, int led_temperature,
				double dc_apu_total, double dc_apu_each1, double dc_apu_each2)
		{
			EM_MaxVolt = em_MaxVolt;
			EM_MinVolt = em_MinVolt;
			EM_Temperature = em_Temperature;
			LED_MaxVolt = led_MaxVolt;
			LED_MinVolt = led_MinVolt;
			LED_Temperature = led_temperature;
			DC_APU_Total = dc_apu_total;
			DC_APU_Each1 = dc_apu_each1;
			DC_APU_Each2 = dc_apu_each2;
		}
		
		public double GetEM_MaxVolt() { return EM_MaxVolt; }
		public double GetEM_MinVolt() { return EM_MinVolt; }
		public int GetEM_Temperature() { return EM_Temperature; }
		public int GetLED_Temperature() { return LED_Temperature; }
		public double GetLED_MaxVolt() { return LED_MaxVolt; }
		public double GetLED_MinVolt() { return LED_MinVolt; }
		public double GetDCAPU_Total() { return DC_APU_Total; }
		public double GetDCAPU_Each1() { return DC_APU_Each1; }
		public double GetDCAPU_Each2() { return DC_APU_Each2; }
	}
	
	/* Heart Beat 관련 */
	public static final int ALARM_GENERATED = 0;
	/**
	 * Only 0 and 1 are valid alarm types; BR_SendSmartLightEvent rejects anything outside this
	 * range.
	 */
	public static final int ALARM_RETURNED = 1;
	
	/**
	 * Device codes are contiguous from 0, which lets each method validate a code with one lower
	 * and upper bound check instead of listing every value.
	 */
	public static final int DEVICE_LED_CONVERTER = 0;
	public static final int DEVICE_EM = 1;
	public static final int DEVICE_LED_LIGHT = 2;
	public static final int DEVICE_POWER_CONTROLLER = 3;
	public static final int DEVICE_CONCENT = 4;
	public static final int DEVICE_DC_APU = 5;
	public static final int DEVICE_ENERGY_CONTROLLER = 6;
	public static final int DEVICE_NULL = 7;
	
	/**
	 * Cause codes run 0 to 4 and map one-to-one to the text sent in the CAUSE_TYPE extra.
	 */
	public static final int CAUSE_VOLT = 0;
	public static final int CAUSE_CURRENT = 1;
	public static final int CAUSE_TEMPERATURE = 2;
	public static final int CAUSE_POWER = 3;
	public static final int CAUSE_ETC = 4;
	
	/**
	 * Extra keys used on the broadcast intent; receivers must read the same keys.
	 */
	public static final String BR_TYPE = "TYPE";
	public static final String BR_DEVICE = "DEVICE";
	public static final String BR_DEVICE_INDEX = "DEVICE_INDEX";
	public static final String BR_CAUSE_TYPE = "CAUSE_TYPE";
	public static final String BR_CAUSE_DETAIL = "CAUSE_DETAIL";
	
	/**
	 * Device names written both to the status database and to the broadcast, so the two share one
	 * vocabulary.
	 */
	public static final String NAME_LED_CONVERTER = "led_converter";
	public static final String NAME_EM = "em";
	public static final String NAME_LED_LIGHT = "led_light";
	public static final String NAME_POWER_CONTROLLER = "power_controller";
	public static final String NAME_CONCENT = "concent";
	public static final String NAME_DC_APU = "dc_apu";
	public static final String NAME_ENERGY_CONTROLLER = "energy_controller";	
	
	//constructor 시작!!!
	public WallPadSmartLight(Context context) {
		// The reference is kept as passed; a null context makes later calls fail inside their try
		// blocks and return their fallback values.
		ctx = context;
	}
	//constructor 끝!!!

	/************************************  Heart Beat 관련 함수 부분 시작 !!! ************************************/
	/**********  GetHeartBeatAlarmStatus 시작!!! **********/
	public AlarmClass GetHeartBeatAlarmStatus()
	{
		try
		{
			WallpadStatusData DBMGR= new WallpadStatusData(ctx);
			String tempAlarm = DBMGR.GetSmartLightAlarm();
			String tempAlarmDevice = DBMGR.GetSmartLightAlarmDevice();
			// The database is closed before the null checks so the connection is released as soon
			// as both values have been read.
			DBMGR.closeDB();
			
			// Null is replaced so callers can compare strings directly; nothing stored yields
			// ("normal", "null").
			if (tempAlarm == null) tempAlarm = "normal";	// DB에서 넘겨받은 값이 없을 경우 노말로 보내준다.
			if (tempAlarmDevice == null) tempAlarmDevice = "null";
			
			return new AlarmClass(tempAlarm, tempAlarmDevice);
		}
		catch ( RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
			// Errors give the same result as an empty database, so callers never receive null.
			return new AlarmClass("normal", "null");
		} catch (Exception e) {
			LogUtil.errorLogInfo("", TAG, e);
			return new AlarmClass("normal", "null");
		}	
	}
	/**********  GetHeartBeatAlarmStatus 끝!!! **********/
	
	/**********  SetHeartBeatAlarmStatus 시작!!! **********/
	public boolean SetHeartBeatAlarmStatus(boolean Normal, int Device)
	{
		try
		{
			// Accepts codes 0 to 7, including DEVICE_NULL, unlike the broadcast method, which
			// stops at 6.
			if (Device < DEVICE_LED_CONVERTER || Device > DEVICE_NULL)
			{
				Log.e(TAG, "HeartBeatAlarmStatusSet - Device is error : " + Device);
				return false;
			}
			
			WallpadStatusData DBMGR= new WallpadStatusData(ctx);
			// The alarm flag is written first; its result is kept and combined with the device
			// write at the end.
			boolean bRet1 = DBMGR.SetSmartLightAlarm(Normal);
			
			String TempDevice;
			switch (Device) {
			case DEVICE_LED_CONVERTER:
				TempDevice = NAME_LED_CONVERTER;
				break;
			case DEVICE_EM:
				TempDevice = NAME_EM;
				break;
			case DEVICE_LED_LIGHT:
				TempDevice = NAME_LED_LIGHT;
				break;
			case DEVICE_POWER_CONTROLLER:
				TempDevice = NAME_POWER_CONTROLLER;
				break;
			case DEVICE_CONCENT:
				TempDevice = NAME_CONCENT;
				break;
			case DEVICE_DC_APU:
				TempDevice = NAME_DC_APU;
				break;
			case DEVICE_ENERGY_CONTROLLER:
				TempDevice = NAME_ENERGY_CONTROLLER;	
				break;
			case DEVICE_NULL:
			default:
				TempDevice = "null";
				break;
			}
			// A normal status always clears the device name, so Normal=true with Device=5 stores
			// "null" rather than "dc_apu".
			if (Normal) TempDevice = "null";
			boolean bRet2 = DBMGR.SetSmartLightAlarmDevice(TempDevice);
			DBMGR.closeDB();
			
			// Returns true only when both writes succeeded, for example bRet1=true and bRet2=false
			// gives false.
			if (bRet1 == false || bRet2 == false)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch ( RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
			return false;
		} catch (Exception e) {
			LogUtil.errorLogInfo("", TAG, e);
			return false;
		}
	}
	/**********  SetHeartBeatAlarmStatus 끝!!! **********/
	/************************************  Heart Beat 관련 함수 부분 끝!!! ************************************/
	
	
	/************************************  스마트 조도 알림 이벤트 발생 함수 부분 시작!!! ************************************/
	public boolean BR_SendSmartLightEvent(int AlarmType, int Device, String DeviceIndex, int CauseType, String CauseDetail)
	{
		try
		{
			// Each of the three codes is checked before any mapping, so an invalid value stops the
			// method with false and nothing is broadcast.
			if (AlarmType < ALARM_GENERATED || AlarmType > ALARM_RETURNED)
			{
				Log.e(TAG, "BR_SendSmartLightEvent - AlarmType is error : " + AlarmType);
				return false;
			}
			
			// DEVICE_NULL (7) is outside this range, so an event cannot be sent without a concrete
			// device.
			if (Device < DEVICE_LED_CONVERTER || Device > DEVICE_ENERGY_CONTROLLER)
			{
				Log.e(TAG, "BR_SendSmartLightEvent - Device is error : " + Device);
				return false;
			}	
			
			if (CauseType < CAUSE_VOLT || CauseType > CAUSE_ETC)
			{
				Log.e(TAG, "BR_SendSmartLightEvent - CauseType is error : " + CauseType);
				return false;
			}
			
			String TempAlarmType;
			switch (AlarmType) {
			case ALARM_GENERATED:
				TempAlarmType = "alarm";
				break;
			case ALARM_RETURNED:
				TempAlarmType = "return";
				break;	
			default:
				TempAlarmType = "error";
				break;
			}	
			
			String TempDevice;
			switch (Device) {
			case DEVICE_LED_CONVERTER:
				TempDevice = NAME_LED_CONVERTER;
				break;
			case DEVICE_EM:
				TempDevice = NAME_EM;
				break;
			case DEVICE_LED_LIGHT:
				TempDevice = NAME_LED_LIGHT;
				break;
			case DEVICE_POWER_CONTROLLER:
				TempDevice = NAME_POWER_CONTROLLER;
				break;
			case DEVICE_CONCENT:
				TempDevice = NAME_CONCENT;
				break;
			case DEVICE_DC_APU:
				TempDevice = NAME_DC_APU;
				break;
			case DEVICE_ENERGY_CONTROLLER:
				TempDevice = NAME_ENERGY_CONTROLLER;	
				break;
			default:
				TempDevice = "error";
				break;
			}
			
			String TempAlarmCause;
			switch (CauseType) {
			case CAUSE_VOLT:
				TempAlarmCause = "volt";
				break;
			case CAUSE_CURRENT:
				TempAlarmCause = "current";
				break;
			case CAUSE_TEMPERATURE:
				TempAlarmCause = "temperature";
				break;
			case CAUSE_POWER:
				TempAlarmCause = "power";
				break;
			case CAUSE_ETC:
				TempAlarmCause = "etc";
				break;	
			default:
				TempAlarmCause = "error";
				break;
			}	
			
			// DeviceIndex and CauseDetail are passed through unchanged, including null, while the
			// three codes go out as text such as AlarmType=1, Device=1, CauseType=2 giving
			// "return", "em", "temperature".
			Intent intent = new Intent();
			intent.setAction("WALLPAD_NOTIFY");
			intent.putExtra("KIND", 1074);
			intent.putExtra(BR_TYPE, TempAlarmType);
			intent.putExtra(BR_DEVICE, TempDevice);
			intent.putExtra(BR_DEVICE_INDEX, DeviceIndex);
			intent.putExtra(BR_CAUSE_TYPE, TempAlarmCause);
			intent.putExtra(BR_CAUSE_DETAIL, CauseDetail);
			// Returns true once the broadcast is handed to the context; delivery to receivers is
			// not checked.
			ctx.sendBroadcast(intent);
			
			return true;
		}
		catch ( RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
			return false;
		} catch (Exception e) {
			LogUtil.errorLogInfo("", TAG, e);
			return false;
		}
	}
	/************************************  스마트 조도 알림 이벤트 발생 함수 부분 끝!!! ************************************/
	
	/************************************  스마트 조도 특정값 설정 함수 시작 ************************************/
	public AlarmSettingValue GetAlarmSettingValue()
	{
		try {
			// Defaults used when the stored setting is absent or not marked in use; they differ
			// from the catch-path defaults in the EM maximum voltage (3.0 here, 2.0 there).
			double tempEmMaxVolt = 3.0;
			double tempEmMinVolt = 5.0;
			int tempEmTemperature = 60;
			double tempLedMaxVolt = 2.0;
			double tempLedMinVolt = 7.0;
			int tempLedTemperature = 80;
			double tempDcApuTotal = 425;
			double tempDcApuEach1 = 0;
			double tempDcApuEach2 = 0;
			
			// Settings are fetched by name and the database is closed before parsing, so a parse
			// failure leaves no connection open.
			WallpadDeviceSet wallpadDeviceSet = new WallpadDeviceSet(ctx);
			String[] GetData = wallpadDeviceSet.GetSettingData("분전반알람설정");
			wallpadDeviceSet.closeDB();
			
			// Parsing happens only when a row exists and its second element contains the in-use
			// marker at a position after index 0.
			if ( (GetData != null ) && (GetData[1].indexOf("사용함") > 0))
			{
				String TempData = GetData[1];
				// Turning both parentheses into underscores makes every bracketed value its own
				// token once the string is split on "_".
				TempData = TempData.replace('(', '_');
				TempData = TempData.replace(')', '_');
				
				String[] SettingInfo = TempData.split("_");
				
				// Values sit at even token positions 4 through 20, so the split must yield at
				// least 21 tokens; fewer, or a non-numeric token, throws and the catch path
				// returns its defaults.
				tempEmMaxVolt = Double.parseDouble(SettingInfo[4]);
				tempEmMinVolt = Double.parseDouble(SettingInfo[6]);
				tempEmTemperature = Integer.parseInt(SettingInfo[8]);
				tempLedMaxVolt = Double.parseDouble(SettingInfo[10]);
				tempLedMinVolt = Double.parseDouble(SettingInfo[12]);
				tempLedTemperature = Integer.parseInt(SettingInfo[14]);
				tempDcApuTotal = Double.parseDouble(SettingInfo[16]);
				tempDcApuEach1 = Double.parseDouble(SettingInfo[18]);
				tempDcApuEach2 = Double.parseDouble(SettingInfo[20]);
			}
			
			return new AlarmSettingValue(tempEmMaxVolt, tempEmMinVolt, tempEmTemperature,
					tempLedMaxVolt, tempLedMinVolt, tempLedTemperature, tempDcApuTotal, tempDcApuEach1, tempDcApuEach2);
		}
		catch ( RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
			// Any failure during reading or parsing discards partly parsed values and returns this
			// fixed default set.
			return new AlarmSettingValue(2.0, 5.0, 60, 2.0, 7.0, 80, 425, 0, 0);
		} 
		catch (Exception e) {
			LogUtil.errorLogInfo("", TAG, e);
			return new AlarmSettingValue(2.0, 5.0, 60, 2.0, 7.0, 80, 425, 0, 0);
		}	
	}
	
	
	/************************************  스마트 조도 특정값 설정 함수 부분 끝!!! ************************************/
}
