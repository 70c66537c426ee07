/*
 * Controls several cooktop devices, each with its own circuits, through the inherited command
 * channel. getDeviceCnt, run from the constructor and retried lazily by Refresh, sizes data.Device
 * from the device-count reply. Refresh then queries one device or all of them, and ProcResult
 * parses each reply into a new CooktopCtrl stored by index. The close commands check device and
 * circuit indexes against that stored state before sending, so they return errors until a device
 * count has been loaded.
 */
package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.DataClasses;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

public class CooktopAPI extends WallPadDevAPI {
	private final String TAG = "CooktopAPI";
	private final boolean DEBUG_LOG_ON = true;
	
	
	private void DebugLogOutput(String str) {
		if (DEBUG_LOG_ON) Log.d(TAG, str);
		
	}
	/** 
	 * 인콰이어리 데이터
	 */
	public static class Data
	{
		/**
		 * 디바이스 개수
		 * 
		 * 값이 0 이면 getDeviceCnt()로 정보를 다시 가져온다.
		 */
		public byte DeviceCnt = 0;
		
		/**
		 * 디바이스 정보
		 * 각 디바이스 단위 인덱스로 생성되어 있음
		 */
		public DataClasses.CooktopCtrl[] 	Device 	= null;
	
		public Data()
		{
			DeviceCnt = 0;
			Device = null;
		}
	}
	
	public Data 	data;
	
	/**
	 * The first device-count query runs here; if it fails, DeviceCnt stays 0 and later calls retry
	 * or reject.
	 */
	public CooktopAPI(DevCtrCMD devctr)
	{
		DebugLogOutput("CooktopAPI create " + devctr);
		DevctrCMD = devctr;
		TitleStr = "COOKTOPCTRL";
		data = new Data();
		getDeviceCnt();		
	}
	
	
	int MAX_DEVICE_CNT  = 8;	
	/**
	 * Upper bound for circuit indexes, used only when no CooktopCtrl has been stored for the
	 * device yet.
	 */
	int MAX_CIRCUIT_CNT = 15;
	
	
	/**
	 * 디바이스 갱신 콜 
	 * 
	 * @param Index 디바이스 인덱스 (-1 이면 전체)
	 * @param real
	 */
	public int Refresh(byte Index, boolean real)
	{
		// If construction did not load a count, it is fetched again here; -110 means that fetch
		// failed as well.
		if ( data.DeviceCnt <= 0 )
		{
			if (getDeviceCnt() < 0) {
				Log.w(TAG, "[Refresh] data.DeviceCnt is '0' - Not Yet !!!");
				return -110;
			}
		}
		
		// -1 skips the range check and selects every device; with 3 devices, indexes 0 to 2 pass
		// and 3 returns -300.
		if ( Index != (byte)-1)
		{
			if ((Index < 0) || (Index >= data.DeviceCnt))
			{
				Log.w(TAG, "[Refresh] Param - Index Out Of Range !!! (Index:" + String.format("0x%02X", Index) + ")");
				return -300;
			}
		}
		
		String MainCMD 	= null;
		String SubCMD	= "Refresh";
		
		if (real == true) MainCMD = "SINKCTRL";
		else 			  MainCMD = "NOSINKCTRL";
		
		// With Index -1, every device is refreshed in order, stopping at the first failure, whose
		// result is returned.
		if (Index == (byte)-1)
		{
			String ret;
			for (int i = 0; i < data.DeviceCnt; i++)
			{
	            // The loop index is sent as the device index; a FAIL reply carrying a non-negative
	            // code does not stop the loop.
	            ret 	= SendNReadCMD_str(MainCMD, SubCMD, i, 0x00, 0x00, 0x00, 0x00);
	            int result = ProcResult(ret);
	            if (result < 0) {				
					return result;
				}											
			}
		}
		else
		{	
            String ret 	= SendNReadCMD_str(MainCMD, SubCMD, Index, 0x00, 0x00, 0x00, 0x00);
            return ProcResult(ret);
		}
		return 0;
	}
	
	
	/**
	 * Parses one device reply into data.Device and returns 0, -1 on an unknown status or any
	 * exception (including a null reply), or the error code carried by a FAIL reply.
	 */
	private int ProcResult(String ret)
	{
		DebugLogOutput("ProcResult : " + ret);
		
		try
		{
	        String[] retData = ret.split(";");
	        
	        if (retData == null) return -101;
	        
	        if ( retData[0].equals("FAIL"))
	        {
	             // The device's own code is returned as it stands, without going through
	             // ErrorCode.
	             return Integer.parseInt(retData[1]);
	        }
	        else if (!retData[0].equals("SUCCESS")) return -1;

	        int index =1;
	        
	        // 1. Device Info Prameter        
	        byte hRequestIndex 	= Byte.parseByte(retData[index++]);        
	        boolean bInstall	= Boolean.parseBoolean(retData[index++]);
	        
	        byte hVendor		= Byte.parseByte(retData[index++]);
	        byte hCircuitCnt	= Byte.parseByte(retData[index++]);
	        
	        // The reported circuit count sizes the new object before its circuits are filled in.
	        DataClasses.CooktopCtrl Device = new DataClasses.CooktopCtrl(hCircuitCnt);
	        
	        if (bInstall==true)
	        {
	        	Device.info.bInstall 			= bInstall;
	        	Device.info.hVendor 			= hVendor;
	        	Device.info.hCircuitCnt 		= hCircuitCnt;
	        	        	
	        	// For an installed device with 2 circuits the reply holds 1 status + 4 header + 8
	        	// info + 2×4 circuit tokens = 21.
	        	Device.info.hSupport01 			= Byte.parseByte(retData[index++]);
	        	Device.info.hSupport02 			= Byte.parseByte(retData[index++]);
	        	Device.info.hFWVer_Year 		= Byte.parseByte(retData[index++]);
	        	Device.info.hFWVer_Month 		= Byte.parseByte(retData[index++]);
	        	Device.info.hFWVer_Day			= Byte.parseByte(retData[index++]);
	        	Device.info.hFWVer_No 			= Byte.parseByte(retData[index++]);
	        	Device.info.hProtocolVer_Main 	= Byte.parseByte(retData[index++]);
	        	Device.info.hProtocolVer_Sub 	= Byte.parseByte(retData[index++]);
	        	
	        	// '2. Circuit information Parameter
	        	if (Device.info.hCircuitCnt > 0)
	            {
	                for(int i=0;i < Device.info.hCircuitCnt; i++)
	                { 
	                	Device.circuit[i].hID			= Byte.parseByte(retData[index++]);
	                	Device.circuit[i].hType			= Byte.parseByte(retData[index++]);                    
	                	Device.circuit[i].hStatus		= Byte.parseByte(retData[index++]);
	                	Device.circuit[i].hErrorStatus	= Byte.parseByte(retData[index++]);                    
	                }
	            }	        	
	        }
	        else
	        {
	            // Only bInstall is set for an uninstalled device; the other info fields keep
	            // whatever the CooktopCtrl constructor gave them.
	            Device.info.bInstall = false;
	        }
	        
	        // The slot comes from the index in the reply, not from the requested index; an index
	        // outside the array throws and the method returns -1.
	        data.Device[hRequestIndex] = Device;
	                
		}
		
		catch(RuntimeException re) {
			LogUtil.errorLogInfo("", "CooktopAPI", re);
			return -1;
		}		
		catch(Exception e) {
			Log.e(TAG, "[Exception Error] ProcResult");
			LogUtil.errorLogInfo("", "CooktopAPI", e);
			return -1;
		}
		
		return 0;
	}
	
	
	/**
	 * 전체 디바이스 갯수 출력 콜
	 */	
	private int getDeviceCnt()
	{
		// Returns 0 after loading the count, -1 for a zero count or a device error, -101 for a
		// null reply and -100 for a parse failure.
		String ret = SendNReadCMD_str("NOSINKCTRL", "getDeviceCnt", 0x00, 0x00, 0x00, 0x00, 0x00);
		if (ret == null ) return -101;
        String[] retlist 	= ret.split(";");
        if (retlist == null) return -101; 
        
      //"SUCCESS;2;1;6;4;3;1"
        if ( retlist[0].equals("SUCCESS"))
        {
	        int index = 0;
	        try
	        {
	            index=1;
	            // For the sample reply the count is 2, the type 1 is read and dropped, then device
	            // 0 gets index 6 with 4 circuits and device 1 gets index 3 with 1 circuit.
	            byte hDeviceCnt = Byte.parseByte(retlist[index++]);
	            // 디바이스 타입 (사용하지 않음)
	            Byte.parseByte(retlist[index++]);
	            
	            // A negative count makes these allocations throw NegativeArraySizeException, which
	            // returns -100.
	            byte[] ahDeviceIndex0 		= new byte[hDeviceCnt];
	            byte[] ahDeviceCircuitCnt 	= new byte[hDeviceCnt];
	            
	            if (0 < hDeviceCnt)
	            {
	                for (int i = 0; i < hDeviceCnt; i++)
	                {
	                    ahDeviceIndex0[i] 		= Byte.parseByte(retlist[index++]);
	                    ahDeviceCircuitCnt[i]  = Byte.parseByte(retlist[index++]);
	                }
	            }
	            if (hDeviceCnt > 0)
	            {
	                data.DeviceCnt = hDeviceCnt;
	                // A fresh array replaces the old one, so every earlier refreshed CooktopCtrl
	                // is dropped and rebuilt with only its circuit count set.
	                data.Device = new DataClasses.CooktopCtrl[hDeviceCnt];
	                if (0 < hDeviceCnt)
	                {
	                	if (data.Device != null)
	                	{
		                    for (int i = 0; i < hDeviceCnt; i++)
		                    {
		                        if (data.Device[i] == null)
		                        {
		                        	data.Device[i] = new DataClasses.CooktopCtrl();
		                        }
		                        data.Device[i].setCircuitCnt(ahDeviceCircuitCnt[i]);
		                        data.Device[i].circuit[i].setCircuitID(ahDeviceIndex0[i]);
		                    }	                		
	                	}
	                	else
	                	{
	                		Log.w(TAG, "[getDeviceCnt] data.Device is null!!");
	                	}
	                }
	            }
	            else
	            {
	                // A count of 0 leaves DeviceCnt and Device as they were.
	                return -1;
	            }
	        }
	        catch(RuntimeException re) {
				LogUtil.errorLogInfo("", "CooktopAPI", re);
				return -100;
			}		
			catch(Exception e)
			{
				Log.e(TAG, "[getDeviceCnt] - [Exception Error] Parse (" + index +")");
				LogUtil.errorLogInfo("", "CooktopAPI", e);
				return -100;
			}
        }
        else
        {
            ErrorCode.Set_Error_Code(Integer.parseInt(retlist[1]));
            return -1;
        }
        return 0;
	}
	
	
	/**
	 * 회로(하부 디바이스) 동작 제어 콜 (개별)
	 * 
	 * @param Index 	디바이스 인덱스 
	 * @param circuitIndex 	하부 디바이스 인덱스
	 */
	public int setUnitCircuitClose(byte Index, byte circuitIndex)
	{
		// Each failed check has its own code: -1 when no devices are known, -2 for a bad device
		// index and -3 for a bad circuit index.
		if ( data.DeviceCnt <= 0 ) {
			Log.w(TAG, "[setUnitCircuitClose] DeviceCnt is '0'  Not Yet !!!");
			return -1;
		}	
		
		if ( checkDeviceIndexRange( Index ) == false ) {
			Log.w(TAG, "[setUnitCircuitClose] Param - Index  : Out Of Range (Index:" + Index + ")");
			return -2;
		}
		
		if ( checkCircuitIndexRange( Index, circuitIndex ) == false ) {
			Log.w(TAG, "[setUnitCircuitClose] Param - circuitIndex  : Out Of Range (circuitIndex:" + circuitIndex + ")");
			return -3;
		}			
				
		return SendNReadCMD_int("SINKCTRL","setUnitCircuitClose", Index, circuitIndex, 0, 0, 0);
	}
	
	/**
	 * 디바이스 전체 회로 동작 제어 콜
	 * 
	 * @param Index 디바이스 인덱스 
	 */
	public int setEntireCircuitClose(byte Index)
	{
		// Returns -1 when no devices are known and -2 for a bad index; otherwise it sends the
		// command and returns its result.
		if ( data.DeviceCnt <= 0 ) {
			Log.w(TAG, "[setEntireCircuitClose] DeviceCnt is '0'  Not Yet !!!");
			return -1;
		}	
		
		if ( checkDeviceIndexRange( Index ) == false ) {
			Log.w(TAG, "[setEntireCircuitClose] Param - Index  : Out Of Range (Index:" + Index + ")");
			return -2;
		}
		
		return SendNReadCMD_int("SINKCTRL","setEntireCircuitClose", Index, 0, 0, 0, 0);
	}
	
	
	/**
	 * Wrapper : 디바이스 인텍스 범위를 체크
	 * 
	 * @param Index		디바이스 인덱스 
	 * @return	True    범위 이내 (OK)
	 */
	private boolean checkDeviceIndexRange( byte Index )
	{
		try {
			// Accepts 0 to DeviceCnt-1; any exception gives false instead of reaching the caller.
			if ( (Index < 0) || (Index >= data.DeviceCnt) ) return false;
			else return true;
		}
		
		catch(RuntimeException re) {
			LogUtil.errorLogInfo("", "CooktopAPI", re);
			return false;
		}		 
		catch(Exception e) {
			Log.e(TAG, "[Exception Error] checkDeviceIndexRange");
			LogUtil.errorLogInfo("", "CooktopAPI", e);
			return false;
		}
	}
	
	
	/**
	 * Wrapper : 하부디바이스 인텍스 범위를 체크
	 * 
	 * @param Index			디바이스 인덱스 
	 * @param circuitIndex		하부디바이스 인텍스
	 * @return	True    범위 이내 (OK)
	 */	
	private boolean checkCircuitIndexRange(byte Index, byte circuitIndex)
	{
		try {
			// With no stored device, indexes 0 to 14 and -1 (0xFF) pass, while 15 fails.
			if (data.Device[Index] == null) {
				// 디바이스 정보가 없으면 최대 회로 수로 체크한다.
	            if ((circuitIndex != ((byte)0x0FF)) && ((circuitIndex >= MAX_CIRCUIT_CNT) || ((circuitIndex < 0)))) return false;
	            else return true;
			}
			else {
				// For a stored device with 4 circuits, indexes 0 to 3 and -1 pass, and 4 fails.
				if (circuitIndex != (byte)-1) {
					if ((circuitIndex >= data.Device[Index].info.hCircuitCnt) || ( circuitIndex < 0) )
						return false;
				}
				return true;				
			}
		}
		catch(RuntimeException re) { 
			LogUtil.errorLogInfo("", "CooktopAPI", re);
			return false;
		}	
		
		catch(Exception e) {
			Log.e(TAG, "[Exception Error] checkSubDeviceIndexRange");
			LogUtil.errorLogInfo("", "CooktopAPI", e);
			return false;
		}
	}
}
