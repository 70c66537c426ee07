/*
 * Reads KNX device heartbeat alarm state from the wallpad status database and broadcasts KNX
 * device alarm events. Devices, statuses and causes are passed as the integer constants, and each
 * has a string form for the database and the broadcast. GetHeartBeatAlarmStatus opens
 * WallpadStatusData, reads status and cause for one device index, closes it, and stores both
 * strings in the matching KNX_HEARTBEAT constant. BR_SendKNXDeviceEvent checks its codes, turns
 * them into their string forms and sends a WALLPAD_NOTIFY broadcast. Both methods use the Context
 * given to the constructor.
 */
package com.braletor.WallPadKNXSystem;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.braletor.WallPadDataMgr.WallpadStatusData;
import com.util.LogUtil;

public class WallPadKNX {
	private static final String TAG = "WallPadKNX";
	/**
	 * Used both to open the status database and to send broadcasts, so it must be non-null before
	 * either method is called.
	 */
	Context ctx = null;
	
	/**
	 * Only STATUS_ALARM is accepted by BR_SendKNXDeviceEvent.
	 */
	public static final int STATUS_NORMAL 					    			= 0x00;
	public static final int STATUS_ALARM    							    = 0x01;
	
	public static final String STR_STATUS_NORMAL 						    = "normal";
	public static final String STR_STATUS_ALARM    						    = "alarm";
	
	/**
	 * Device indexes 0 to 5; GetHeartBeatAlarmStatus maps each to its enum constant, and
	 * BR_SendKNXDeviceEvent rejects any value outside this range.
	 */
	public static final int DEVICE_MASTER_CONTROLLER 					    = 0x00;
	public static final int DEVICE_KNX_GATEWAY    						    = 0x01;
	public static final int DEVICE_BEDROOM_EM 							    = 0x02;	
	public static final int DEVICE_NETWORK_SWITCH 						    = 0x03;
	public static final int DEVICE_LIVINGROOM_EM 					    	= 0x04;
	public static final int DEVICE_VALVE_CONTROLLER 					    = 0x05;
	
	/**
	 * Cause codes 0 to 7, each turned into the STR_CAUSE_ string with the same suffix.
	 */
	public static final int CAUSE_SET									    = 0x00;
	public static final int CAUSE_COMMUNICATION							    = 0x01;
	public static final int CAUSE_OUTDOORFANCOMM	   						= 0x02;
	public static final int CAUSE_OUTDOORFANSET	   			            	= 0x03;
	public static final int CAUSE_BUTTON 			    					= 0x04;
	public static final int CAUSE_PROXYSENSOR    				    		= 0x05;
	public static final int CAUSE_TEMPSENSOR    				    		= 0x06;
	public static final int CAUSE_LIGHTBALLAST    				    		= 0x07;
	
	public static final String STR_CAUSE_SET							    = "setting";
	public static final String STR_CAUSE_COMMUNICATION					    = "communication";
	public static final String STR_CAUSE_OUTDOORFANCOMM				  	    = "outdoorfan_comm";
	public static final String STR_CAUSE_OUTDOORFANSET				  	    = "outdoorfan_setting";
	public static final String STR_CAUSE_BUTTON 					    	= "button";
	public static final String STR_CAUSE_PROXYSENSOR   						= "proxi_sensor";
	public static final String STR_CAUSE_TEMPSENSOR   						= "temp_sensor";
	public static final String STR_CAUSE_LIGHTBALLAST   				    = "lightballast_controller";
	
	/**
	 * Intent extra keys for the broadcast; BT_CAUSE_TIME carries the cause time string.
	 */
	public static final String BR_DEVICE                                    = "DEVICE";
	public static final String BR_STATUS                                    = "STATUS";
	public static final String BR_CAUSE_TYPE                                = "CAUSE_TYPE";
	public static final String BR_CAUSE_DETAIL                              = "CAUSE_DETAIL";
	public static final String BT_CAUSE_TIME                                = "CAUSE_TIME";

	
 
	/**
	 * Each constant starts with status "normal" and cause "null", which is the text and not a null
	 * reference; NONE, with index -1, is used for any index outside the six devices. Status and
	 * Cause are not final and are overwritten by GetHeartBeatAlarmStatus, so a constant reports
	 * the values from the last read made for it.
	 */
	public enum KNX_HEARTBEAT {

		MASTER_CONTROLLER	(0,  		STR_STATUS_NORMAL,  "null"),
		KNX_GATEWAY		  	(1,  		STR_STATUS_NORMAL,  "null"),
		BEDROOM_EM	        (2,		    STR_STATUS_NORMAL,  "null"),
		NETWORK_SWITCH	    (3,	   		STR_STATUS_NORMAL,  "null"),
		LIVINGROOM_EM	    (4,		    STR_STATUS_NORMAL,  "null"),
		VALVE_CONTROLLER	(5,		    STR_STATUS_NORMAL,  "null"),
		
		NONE	            (-1,        STR_STATUS_NORMAL,  "null"),
		;
		
		private int DeviceIdx;
		private String Status;
		private String Cause;
		
		KNX_HEARTBEAT(int devIdx, String status, String Cause) {
			
			this.DeviceIdx = devIdx;
			this.Status = status;
			this.Cause = Cause;
		}
		
		public int getDeviceIndex() {
			return DeviceIdx;
		}
		
		public String getStatus() {
			return Status ;
		}
		
		public String getCause() {
			return Cause ;
		}
	}
	
	public WallPadKNX (Context context) {
		ctx = context;
	}
	
	/**
	 * If the database read throws, the result is NONE with its previous values. Otherwise the
	 * index selects the constant, for example index 4 gives LIVINGROOM_EM carrying the stored
	 * status and cause; an unknown index gives NONE carrying that index's stored values.
	 */
	public KNX_HEARTBEAT GetHeartBeatAlarmStatus(int index) {
		Log.d(TAG, "[GetHeartBeatAlarmStatus] index [" + index + "]");
		
		KNX_HEARTBEAT knxHeartbeat = KNX_HEARTBEAT.NONE;
		
		try {
			// A new WallpadStatusData is created for each call and closed as soon as the two
			// strings are read, before the switch runs.
			WallpadStatusData DBMGR = new WallpadStatusData(ctx);		
			String tempStatus = DBMGR.GetKNXAlarmStatus(index);
			String tempCause = DBMGR.GetKNXAlarmCause(index);
			DBMGR.closeDB();	

			switch(index) {
				case DEVICE_MASTER_CONTROLLER :
					knxHeartbeat = KNX_HEARTBEAT.MASTER_CONTROLLER;
					break;
				case DEVICE_KNX_GATEWAY :
					knxHeartbeat = KNX_HEARTBEAT.KNX_GATEWAY;
					break;
				case DEVICE_BEDROOM_EM :
					knxHeartbeat = KNX_HEARTBEAT.BEDROOM_EM;
					break;
				case DEVICE_NETWORK_SWITCH :
					knxHeartbeat = KNX_HEARTBEAT.NETWORK_SWITCH;
					break;
				case DEVICE_LIVINGROOM_EM :
					knxHeartbeat = KNX_HEARTBEAT.LIVINGROOM_EM;
					break;
				case DEVICE_VALVE_CONTROLLER :
					knxHeartbeat = KNX_HEARTBEAT.VALVE_CONTROLLER;
					break;
				default :
					knxHeartbeat = KNX_HEARTBEAT.NONE;
					break;
			}
			
			// These writes change the shared enum constant itself, so every holder of that
			// constant sees the new values, not only this caller.
			knxHeartbeat.Status = tempStatus;
			knxHeartbeat.Cause = tempCause;
			
			Log.d(TAG, "[GetHeartBeatAlarmStatus] Status [" + knxHeartbeat.Status + "], Cause [" + knxHeartbeat.Cause + "]");
		}
		catch(RuntimeException re)
		{
			LogUtil.errorLogInfo("", "WallPadKNX" , re);
		}
		catch(Exception ex)
		{
			Log.e(TAG, "[Exception] GetHeartBeatAlarmStatus(int index)");
			LogUtil.errorLogInfo("", "WallPadKNX" , ex);
		}
		
		return knxHeartbeat;
	}
	
	/**
	 * Returns true only after the broadcast has been sent; any rejected code or caught exception
	 * returns false.
	 */
	public  boolean BR_SendKNXDeviceEvent(int Device, int Status, int Cause, String CauseDetail, String CauseTime) {

		try {
			String strStatus = null;
			String strCause = null;
				
			if (Device < DEVICE_MASTER_CONTROLLER || Device > DEVICE_VALVE_CONTROLLER) {
				Log.w(TAG, "[BR_SendKNXDeviceEvent] - Device error [" + Device + "]");					
				return false;
			}
			
			// This passes only for Status 1 (STATUS_ALARM); STATUS_NORMAL (0) and every other
			// value return false, so a sent event always carries "alarm".
			if (Status > STATUS_NORMAL && Status <= STATUS_ALARM) {
				strStatus = STR_STATUS_ALARM;
			}
			else {
				Log.w(TAG, "[BR_SendKNXDeviceEvent] - Status error [" + Status + "]");	
				return false;
			}
			
			// The range check keeps Cause to 0 through 7, where each code has its own case; for
			// example Cause 5 becomes "proxi_sensor".
			if (Cause < CAUSE_SET || Cause > CAUSE_LIGHTBALLAST) {
				Log.w(TAG, "[BR_SendKNXDeviceEvent] - Cause error [" + Cause + "]");	
				return false;
			}
			else {
				switch(Cause) {
					case CAUSE_SET :
						strCause = STR_CAUSE_SET;
						break;
					case CAUSE_COMMUNICATION :
						strCause = STR_CAUSE_COMMUNICATION;
						break;
					case CAUSE_OUTDOORFANCOMM :
						strCause = STR_CAUSE_OUTDOORFANCOMM;
						break;
					case CAUSE_OUTDOORFANSET :
						strCause = STR_CAUSE_OUTDOORFANSET;
						break;
					case CAUSE_BUTTON :
						strCause = STR_CAUSE_BUTTON;
						break;
					case CAUSE_PROXYSENSOR :
						strCause = STR_CAUSE_PROXYSENSOR;
						break;
					case CAUSE_TEMPSENSOR :
						strCause = STR_CAUSE_TEMPSENSOR;
						break;
					case CAUSE_LIGHTBALLAST :
						strCause = STR_CAUSE_LIGHTBALLAST;
						break;
					default :
						strCause = "null";
						break;
				}
			}	
			
			Intent intent = new Intent();
			intent.setAction("WALLPAD_NOTIFY");
			// 1302: KNX device alarm event kind
			intent.putExtra("KIND", 1302);
			// The device goes out as its int index while status and cause go out as strings;
			// CauseDetail and CauseTime are passed through unchecked and may be null.
			intent.putExtra(BR_DEVICE, Device);
			intent.putExtra(BR_STATUS, strStatus);
			intent.putExtra(BR_CAUSE_TYPE, strCause);
			intent.putExtra(BR_CAUSE_DETAIL, CauseDetail);
			intent.putExtra(BT_CAUSE_TIME, CauseTime);
			ctx.sendBroadcast(intent);
	
			return true;
			
		} catch(RuntimeException re) {
			LogUtil.errorLogInfo("", "WallPadKNX" , re);
		} catch(Exception ex) {
			LogUtil.errorLogInfo("", "WallPadKNX" , ex);			
		}
		
		// Reached only when an exception was caught after validation started.
		return false; 
	}	
}
