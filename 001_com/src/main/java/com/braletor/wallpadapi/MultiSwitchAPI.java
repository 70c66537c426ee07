/*
 * Talks to multi-switch wall devices through the command interface inherited from WallPadDevAPI
 * and keeps a local snapshot of each one. The constructor asks for the device count, which sizes
 * the shared data.Device array. Refresh sends "Refresh" commands, and ProcResult parses each
 * semicolon-separated reply into a DataClasses.MultiSwitch stored in that array. The light and
 * outlet setters check the count and indexes against this state before sending a SINKCTRL command
 * and return its integer result. isExist_ConcentDevice refreshes lazily and then scans the
 * snapshots for outlet support.
 */
package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.DataClasses;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

public class MultiSwitchAPI extends WallPadDevAPI {
	private final String TAG = "MultiSwitchAPI";
	private final boolean DEBUG_LOG_ON = true;
	/**
	 * Shared by every method: DeviceCnt gates all commands, and the Device slots bound the light
	 * and outlet index checks.
	 */
	public Data data;
	private void DebugLogOutput(String string) {
		if(DEBUG_LOG_ON)
			Log.d(TAG, string);
    }
	/**
	 * DeviceCnt is 0 and Device is null until GetDeviceCount succeeds. After that the array length
	 * equals DeviceCnt, and each slot stays null until a reply for that index is parsed.
	 */
	public static class Data {
		public byte DeviceCnt;
		public DataClasses.MultiSwitch[] Device;
		public Data() {
			DeviceCnt = 0;
			Device = null;
		}
	}
	/**
	 * The count query's result is ignored here. A failure leaves DeviceCnt at 0, which Refresh
	 * retries and the setters answer with -1.
	 */
	public MultiSwitchAPI(DevCtrCMD _DevCMDIF)
	{
		DebugLogOutput("MultiSwitchAPI create " + _DevCMDIF);
		DevctrCMD = _DevCMDIF;
		TitleStr = "MULTISW"; 
		data = new Data();
		GetDeviceCount();
	}
	/**
	 * real selects SINKCTRL over NOSINKCTRL. Returns -110 if the count still cannot be obtained,
	 * -300 for a bad index, and otherwise ProcResult's code.
	 */
	public int Refresh(byte Index, boolean real) {
		int ret; 
		if(data.DeviceCnt <= 0) {
			ret = GetDeviceCount();
			if(ret < 0){
				Log.w(TAG, "[Refresh] data.DeviceCnt is '0' - Not Yet !!!");
				return -110;
			}
		}
		// Index -1 passes this test. With DeviceCnt 2, indexes 0 and 1 pass and 2 returns -300.
		if((Index != -1) && ((Index < 0) || (Index >= data.DeviceCnt))) {
			Log.w(TAG, "[Refresh] Param - Index  Out Of Range !!! (Index:" + String.format("0x%02X", Index) + ")");
			return -300;
		}
		String MainCMD = null;
		String SubCMD = "Refresh";
		if(real) MainCMD = "SINKCTRL";
		else MainCMD = "NOSINKCTRL";
		// Index -1 refreshes every device in turn
		if(Index == -1) {
			int i;
			// Stops at the first failed reply, but devices parsed before it keep their new
			// snapshots.
			for(i=0; i<data.DeviceCnt; i++) {
				String strRet = SendNReadCMD_str(MainCMD, SubCMD, i, 0, 0, 0, 0);
				ret = ProcResult(strRet);
				if(ret < 0) 
					break;
			}
			// i is below DeviceCnt only when the loop broke, so one failure makes the whole batch
			// return -1.
			if(i < data.DeviceCnt) return -1;
			return 0;
		}
		else {
			String strRet = SendNReadCMD_str(MainCMD, SubCMD, Index, 0, 0, 0, 0);
			ret = ProcResult(strRet);
		}
		return ret;
	}
	/**
	 * Expects "SUCCESS;..." or "FAIL;code". Returns 0 after storing a snapshot, the reply's own
	 * code for FAIL, and -1 for any other first field or parse error.
	 */
	private int ProcResult(String ret) {
		DebugLogOutput("ProcResult : " + ret);
		int index;
		String[] retData = null;
		try {
			retData = ret.split(";");
			if(retData == null) 
				return -101;
			// The numeric code in the second field is returned unchanged.
			if(retData[0].equals("FAIL")) 
				return Integer.parseInt(retData[1]);
			else if(!retData[0].equals("SUCCESS"))
				return -1;
			DataClasses.MultiSwitch Device = new DataClasses.MultiSwitch();
			index = 1;
			// The slot written at the end is the index reported inside the reply, not the one the
			// caller asked for.
			byte hRequestIndex		= Byte.parseByte(retData[index++]);
			boolean bInstall		= Boolean.parseBoolean(retData[index++]);
			// For an uninstalled device, only the install flag is set and no further tokens are
			// read.
			if(bInstall) 
			{
				Device.info.Vender				= Byte.parseByte(retData[index++]);
				Device.info.FwVer_Year			= Byte.parseByte(retData[index++]);
				Device.info.FwVer_Month			= Byte.parseByte(retData[index++]);
				Device.info.FwVer_Day			= Byte.parseByte(retData[index++]);
				Device.info.FwVer_Number		= Byte.parseByte(retData[index++]);
				Device.info.ProtocolVer_Main	= Byte.parseByte(retData[index++]);
				Device.info.ProtocolVer_Sub		= Byte.parseByte(retData[index++]);

				Device.info.Support.hLightCnt		= Byte.parseByte(retData[index++]);
				Device.info.Support.hOutletCnt		= Byte.parseByte(retData[index++]);
				Device.info.Support.bV2CMDUsage		= Boolean.parseBoolean(retData[index++]);
				Device.info.Support.bDim				= Boolean.parseBoolean(retData[index++]);
				Device.info.Support.hDimLevel		= Byte.parseByte(retData[index++]);
				Device.info.Support.hDimEnabledCircuit	= Byte.parseByte(retData[index++]);
				Device.info.Support.bAirconCtrl		= Boolean.parseBoolean(retData[index++]);
				// A count token is followed by that many IDs. A count of 2 consumes three tokens
				// in total.
				if(Device.info.Support.bAirconCtrl) 
				{
					byte hairconCnt = Byte.parseByte(retData[index++]);
					byte[] ahairconID;
					ahairconID = new byte[hairconCnt];
					for(int i=0; i<hairconCnt; i++) {
						ahairconID[i] = 0;
						ahairconID[i] = Byte.parseByte(retData[index++]);
					}
					Device.setAirconInfo(hairconCnt, ahairconID);
				}
				// Runs with the supported light and outlet counts before any setLight or setOutlet
				// call below.
				Device.setBasicInfo(Device.info.Support.hLightCnt, Device.info.Support.hOutletCnt);
				// The current light count is read separately from the supported one. Each light
				// takes three tokens (power, dim usage, dim level), so 2 lights consume 6 tokens.
				Device.device.hLightCnt		= Byte.parseByte(retData[index++]);
				boolean power = false;
				boolean dimusage = false;
				byte dimlevel = 0;
				if(Device.device.hLightCnt > 0) 
				{
					for(int i=0; i<Device.device.hLightCnt; i++)
					{
						power		= Boolean.parseBoolean(retData[index++]);
						dimusage 	= Boolean.parseBoolean(retData[index++]);
						dimlevel	= Byte.parseByte(retData[index++]);
						Device.device.setLight(i, power, dimusage, dimlevel);
					}
				}
				// The batch-off status comes right after the light entries. Each outlet then takes
				// four tokens: status, mode, current power and cutoff value, the last two parsed
				// as doubles.
				Device.device.hBatchOffStatus	= Byte.parseByte(retData[index++]);
				Device.device.hOutletCnt		= Byte.parseByte(retData[index++]);
				byte status = 0;
				byte mode = 0;
				double currentPower = 0;
				double cotoffvalue = 0;
				if(Device.device.hOutletCnt > 0) 
				{
					
					for(byte i=0; i<Device.device.hOutletCnt; i++) 
					{
						status		= Byte.parseByte(retData[index++]);
						mode		= Byte.parseByte(retData[index++]);
						currentPower	= Double.parseDouble(retData[index++]);
						cotoffvalue		= Double.parseDouble(retData[index++]);
						Device.device.setOutlet(i, status, mode, currentPower, cotoffvalue);
					}
				}
			}
			else 
			{
				Device.info.Install = false;
			}
			// This is the only place the snapshot is stored, so a parse failure earlier leaves the
			// slot's previous contents. An index outside the array throws and ends in -1.
			data.Device[hRequestIndex] = Device;
			return 0;
		}
		catch(RuntimeException re) {
			LogUtil.errorLogInfo("","MultiSwitchAPI",re);
			return -1;
		}
		catch(Exception e) {
			Log.e(TAG,"[Exception Error] ProcResult");
			LogUtil.errorLogInfo("","MultiSwitchAPI",e);
			return -1;
		}
	}
	/**
	 * Needs exactly two fields, "SUCCESS;count". A count of 0 or less returns -1 and leaves data
	 * unchanged. Success replaces the Device array, dropping all earlier snapshots.
	 */
	private int GetDeviceCount() {
		String ret = SendNReadCMD_str("NOSINKCTRL", "GetDeviceCount", 0, 0, 0, 0, 0);
		if(ret == null) 
			return -101;
		String[] retlist = ret.split(";");
		
		int index;
		if(retlist == null) 
			return -101;
		// Any other field count returns -102 before the status is checked.
		if(retlist.length != 2)
			return -102;
		
		if(retlist[0].equals("SUCCESS")) 
		{
			index = 0;
			try {
				index = 1;
				byte DeviceCount	= Byte.parseByte(retlist[index++]);
				if(DeviceCount <= 0) {
					return -1;
				}
				data.DeviceCnt = DeviceCount;
				data.Device = new DataClasses.MultiSwitch[DeviceCount];		
			}
			catch(RuntimeException re) {
				LogUtil.errorLogInfo("","MultiSwitchAPI",re);
				return -100;
			}
			catch(Exception e) {
				Log.e(TAG,"[GetDeviceCount] - [Exception Error] Parse (" + index + ")");
				LogUtil.errorLogInfo("","MultiSwitchAPI",e);
				return -100;
			}
		}
		else 
		{
			// A non-success reply records its second field as the error code.
			ErrorCode.Set_Error_Code(Integer.parseInt(retlist[1]));
			return -1;
		}
		return 0;
	}
	/**
	 * Checks run in order and return -1 (no count), -2 (device index) or -3 (light index). Device
	 * index -1 is rejected, while LightIdx -1 passes; OnOff is sent as 1 or 0.
	 */
	public int SetLightOnOff(byte Index, byte LightIdx, boolean OnOff) {
		if(data.DeviceCnt <= 0) 
		{
			Log.w(TAG, "[SetLightOnOff] DeviceCnt is '0'  Not Yet !!!");
			return -1;
		}
		if(!DeviceIndexRangeCheck(Index)) 
		{
			Log.w(TAG, "[SetLightOnOff] Param - Index  : Out Of Range (Index:" + Index + ")");
			return -2;
		}
		if(!LightIndexRangeCheck(Index, LightIdx)) 
		{
			Log.w(TAG, "[SetLightOnOff] Param - LightIdx  : Out Of Range (LightIdx:" + LightIdx + ")");
			return -3;
		}
		byte ByteOnOff = 0;
		if(OnOff) ByteOnOff = 1;
		return SendNReadCMD_int("SINKCTRL", "SetLightOnOff", Index, LightIdx, ByteOnOff, 0, 0);
	}
	/**
	 * Uses the same checks as SetLightOnOff, and DimLevel is forwarded without any range check.
	 */
	public int SetLightDimV2(byte Index, byte LightIdx, byte DimLevel)
	{
		if(data.DeviceCnt <= 0) 
		{
			Log.w(TAG, "[SetLightDim] DeviceCnt is '0'  Not Yet !!!");
			return -1;
		}
		if(!DeviceIndexRangeCheck(Index)) 
		{
			Log.w(TAG, "[SetLightDim] Param - Index  : Out Of Range (Index:" + Index + ")");
			return -2;
		}
		if(!LightIndexRangeCheck(Index, LightIdx)) 
		{
			Log.w(TAG, "[SetLightDim] Param - LightIdx  : Out Of Range (LightIdx:" + LightIdx + ")");
			return -3;
		}
		byte dimLevel = DimLevel;
		return SendNReadCMD_int("SINKCTRL", "SetLightDimV2", Index, LightIdx, dimLevel, 0, 0);
	}
	/**
	 * With Index -1 both checks are skipped, so ConcentIdx is sent unchecked.
	 */
	public int SetConcentOnOff(byte Index, byte ConcentIdx, boolean OnOff)
	{
		if(data.DeviceCnt <= 0) 
		{
			Log.w(TAG, "[SetConcentOnOff] DeviceCnt is '0'  Not Yet !!!");
			return -1;
		}
		if(Index != -1) 
		{
			if(!DeviceIndexRangeCheck(Index)) 
			{
				Log.w(TAG, "[SetConcentOnOff] Param - Index  : Out Of Range (Index:" + Index + ")");
				return -2;
			}
			if(!ConcentIndexRangeCheck(Index, ConcentIdx)) 
			{
				Log.w(TAG, "[SetConcentOnOff] Param - ConcentIdx  : Out Of Range (ConcentIdx:" + ConcentIdx + ")");
				return -3;
			}
		}
		byte ByteOnOff = 0;
		if(OnOff) ByteOnOff = 1;
		return SendNReadCMD_int("SINKCTRL", "SetConcentOnOff", Index, ConcentIdx, ByteOnOff, 0, 0);
	}
	/**
	 * Follows the same rules as SetConcentOnOff, with OnOff encoded as 1 or 0 for the mode
	 * command.
	 */
	public int SetConcentMode(byte Index, byte ConcentIdx, boolean OnOff)
	{
		if(data.DeviceCnt <= 0) 
		{
			Log.w(TAG, "[SetConcentMode] DeviceCnt is '0'  Not Yet !!!");
			return -1;
		}
		if(Index != -1) 
		{
			if(!DeviceIndexRangeCheck(Index)) 
			{
				Log.w(TAG, "[SetConcentMode] Param - Index  : Out Of Range (Index:" + Index + ")");
				return -2;
			}
			if(!ConcentIndexRangeCheck(Index, ConcentIdx)) 
			{
				Log.w(TAG, "[SetConcentMode] Param - ConcentIdx  : Out Of Range (ConcentIdx:" + ConcentIdx + ")");
				return -3;
			}
		}
		byte ByteOnOff = 0;
		if(OnOff) ByteOnOff = 1;
		return SendNReadCMD_int("SINKCTRL", "SetConcentMode", Index, ConcentIdx, ByteOnOff, 0, 0); 
	}
	/**
	 * Has no value argument, so zeros fill the remaining command fields.
	 */
	public int SetConcentCutOff(byte Index, byte ConcentIdx)
	{
		if(data.DeviceCnt <= 0) 
		{
			Log.w(TAG, "[SetConcentCutOff] DeviceCnt is '0'  Not Yet !!!");
			return -1;
		}
		if(Index != -1) 
		{
			if(!DeviceIndexRangeCheck(Index)) 
			{
				Log.w(TAG, "[SetConcentCutOff] Param - Index  : Out Of Range (Index:" + Index + ")");
				return -2;
			}
			if(!ConcentIndexRangeCheck(Index, ConcentIdx)) 
			{
				Log.w(TAG, "[SetConcentCutOff] Param - ConcentIdx  : Out Of Range (ConcentIdx:" + ConcentIdx + ")");
				return -3;
			}
		}
		return SendNReadCMD_int("SINKCTRL", "SetConcentCutOff", Index, ConcentIdx, 0, 0, 0); 
	}
	public boolean isExist_ConcentDevice() {
		if(data.DeviceCnt <= 0) 
		{
			Log.w(TAG, "[isExist_ConcentDevice] DeviceCnt is '0'  Not Yet !!!");
			return false;
		}
		if(data.Device == null) 
		{
			Log.w(TAG, "[isExist_ConcentDevice] data.Device is null !!!");
			return false;
		}
		// Only slot 0 is tested to decide whether a full non-real refresh is needed.
		if(data.Device[0] == null) 
		{
			int ret = Refresh((byte) -1, false);
			if(ret < 0) 
			{
				Log.w(TAG, "[isExist_ConcentDevice] Refresh Error (ret:" + ret + ")");
				return false;
			}
		}
		try 
		{
			// Returns true at the first device that supports outlets, and false at the first empty
			// slot, even if a later device supports outlets.
			for(int i=0; i<data.DeviceCnt; i++) 
			{
				if(data.Device[i] == null) 
					return false;
				else 
				{
					if(data.Device[i].info.Support.hOutletCnt > 0) 
						return true;
				}
			}
			
		}
		catch(RuntimeException re) {
			LogUtil.errorLogInfo("","MultiSwitchAPI",re);
			return false;
		}
		catch(Exception e) {
			Log.e(TAG,"[Exception Error] isExist_ConcentDevice");
			LogUtil.errorLogInfo("","MultiSwitchAPI",e);
			return false;
		}
		return false;
	}
	/**
	 * Accepts 0 to DeviceCnt-1 only. Callers that allow -1 test for it before calling here.
	 */
	private boolean DeviceIndexRangeCheck(byte Index) {
		try 
		{
			if((Index < 0) || (Index >= data.DeviceCnt))
				return false;
			else 
				return true;
		}
		catch(RuntimeException re) {
			LogUtil.errorLogInfo("","MultiSwitchAPI",re);
			return false;
		}
		catch(Exception e) {
			Log.e(TAG,"[Exception Error] DeviceIndexRangeCheck");
			LogUtil.errorLogInfo("","MultiSwitchAPI",e);
			return false;
		}
	}
	/**
	 * While a device's slot is null, LightIdx 0 to 7 or -1 passes. After a refresh, the supported
	 * light count is the bound: with hLightCnt 3, 0 to 2 and -1 pass and 3 fails.
	 */
	private boolean LightIndexRangeCheck(byte Index, byte LightIdx) {
		try 
		{
			// Index must already be valid. Otherwise the array access throws and the catch returns
			// false.
			if(data.Device[Index] == null)
			{
				if(((LightIdx != -1) && ((LightIdx >= 8) || (LightIdx < 0)))) 
					return false;
				else 
					return true;
			}
			else 
			{
				if((LightIdx == -1) || ((LightIdx < data.Device[Index].info.Support.hLightCnt) && (LightIdx >= 0)))
					return true;
				else 
					return false;
			}
			
		}
		catch(RuntimeException re) {
			LogUtil.errorLogInfo("","MultiSwitchAPI",re);
			return false;
		}
		catch(Exception e) {
			Log.e(TAG,"[Exception Error] LightIndexRangeCheck");
			LogUtil.errorLogInfo("","MultiSwitchAPI",e);
			return false;
		}
	}
	/**
	 * Uses the same rule as the light check, bounded by 8 before a refresh and by the supported
	 * outlet count after it.
	 */
	private boolean ConcentIndexRangeCheck(byte Index, byte ConcentIdx) {
		try 
		{
			if(data.Device[Index] == null)
			{
				if(((ConcentIdx != -1) && ((ConcentIdx >= 8)||(ConcentIdx < 0))) )
					return false;
				else 
					return true;
			}
			else 
			{
				if((ConcentIdx == -1)||(ConcentIdx < data.Device[Index].info.Support.hOutletCnt && (ConcentIdx >= 0)) )
					return true;
				else
					return false;
			}
		}
		catch(RuntimeException re) {
			LogUtil.errorLogInfo("","MultiSwitchAPI",re);
			return false;
		}
		catch(Exception e) {
			Log.e(TAG,"[Exception Error] ConcentIndexRangeCheck");
			LogUtil.errorLogInfo("","MultiSwitchAPI",e);
			return false;
		}
	}
}
