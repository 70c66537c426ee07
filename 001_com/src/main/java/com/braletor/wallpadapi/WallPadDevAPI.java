/*
 * Sends text commands to a device-control service through DevctrCMD and interprets the
 * semicolon-separated replies. Each request joins TitleStr, a command word and its arguments with
 * ';' and passes the result through SendCMD. A reply is read as "SUCCESS" or as a failure whose
 * second field is a numeric error code. The SendNRead helpers store that code in ErrorCode, and
 * the inner TransactionMonitor keeps success and fail counters parsed from a TRDATA reply. Until
 * DevctrCMD is set, every request gets the reply "FAIL;-1000".
 */
package com.braletor.wallpadapi;

import android.os.RemoteException;
import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

public class WallPadDevAPI {
	private static final String TAG = "WallPadDevAPI";
	DevCtrCMD DevctrCMD;
	public APIErrorCode ErrorCode = new APIErrorCode();
	String TitleStr;
	
	/**
	 * The monitor is created here because it is an inner class bound to this instance, and it uses
	 * this instance's TitleStr and SendCMD.
	 */
	public WallPadDevAPI() {
		TRInfo = new TransactionMonitor();
	}
	
	/**
	 * GetTransactionList is the only method that fills these counters, and they keep their
	 * previous values when a request fails before parsing.
	 */
	public class TransactionMonitor {
		public byte[] recentList = null;
		public int totalSuccess = 0;
		public int totalFail = 0;
		public int RecentSuccess  = 0;
		public int RecentFail = 0;
		
		// 딱히 값이 필요한 것은 아니고.. % 단위로만 표시해주기 위해서.
		public double GetSuccessRate(boolean Total) {
			if(Total == true) {
				return ((double)totalSuccess / (totalSuccess+totalFail))*100;
			} else {
				return ((double)RecentSuccess / (RecentSuccess+RecentFail))*100;
			}
		}

		// 최근~ 에 성공한 몇건만 리스트형식으로 보여지기 위한것.
		public int GetTransactionList(int devID) {
			String CmdStr = TitleStr + ";" + "TRDATA" + ";" + devID;
			String ret = SendCMD(CmdStr);
			if(ret == null)
				return -1;
			// The expected reply is SUCCESS, total success, total fail, recent success, recent
			// fail, list size, then that many values. For example, "SUCCESS;10;2;3;1;2;5;7" sets
			// the counters to 10, 2, 3 and 1 and sets recentList to {5, 7}.
			String[] Trdata = ret.split(";");
			if(Trdata[0].equals("SUCCESS") == false)
				return -1;
			
			try {
				totalSuccess = Integer.parseInt(Trdata[1]);
				totalFail = Integer.parseInt(Trdata[2]);
				RecentSuccess = Integer.parseInt(Trdata[3]);
				RecentFail = Integer.parseInt(Trdata[4]);
				int totaldata = Integer.parseInt(Trdata[5]);
				// A short reply or a list value outside -128..127 throws here and the catch
				// returns -1, but counters already parsed stay updated.
				recentList = new byte[totaldata];
				for(int i = 0 ; i < totaldata; i++)
					recentList[i] = Byte.parseByte(Trdata[6+i]);
				return 0;
			} catch(RuntimeException re) {
				LogUtil.errorLogInfo("", TAG, re);
				return -1;
			} catch(Exception e) {
				LogUtil.errorLogInfo("", TAG, e);
				return -1;
			}
		}
	}

	
	public TransactionMonitor TRInfo;
	
	public void regChangedBR(String actionname) {
		String CmdStr = TitleStr + ";" + "REGBRAC" + ";" + actionname;
		SendCMD(CmdStr);
	}
	
	public void unregChangedBR(String actionname) {
		String param = actionname;
		// A null action is sent as the text "null".
		if(actionname == null)
			param = "null";
		
		String CmdStr = TitleStr + ";" + "UNREGBRAC" + ";" + param;
		SendCMD(CmdStr);
	}
	
	public void SetLogOnOff(boolean onoff) {
		// The boolean is appended as "true" or "false".
		String CmdStr = TitleStr + ";" + "SETLOGONOFF" + ";" + onoff;
		SendCMD(CmdStr);
	}
	
	public boolean GetLogOnOff() {
		String CmdStr = TitleStr + ";" + "GETLOGONOFF" + ";" + 0;
		try {
			String ret = SendCMD(CmdStr);
			if(ret == null) return false;
			
			String[] retlist = ret.split(";");
			if(retlist == null) return false;
			// Only a two-field reply counts, and parseBoolean returns true only for "true"
			// ignoring case, so any other second field reads as false.
			if(retlist.length != 2) return false;
			if(retlist[0].equals("SUCCESS") == false) return false;
			
			return Boolean.parseBoolean(retlist[1]);
		} catch(RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
			return false;
		} catch(Exception e) {
			Log.e(TitleStr, "[Exception Error] GetLogOnOff");
			LogUtil.errorLogInfo("", TAG, e);
			return false;
		}
	}
	
	/**
	 * Returns "FAIL;-1000" when no service is attached and "EXCEPTION" when the remote call fails,
	 * so callers see both as ordinary failure replies.
	 */
	protected String SendCMD(String CMD) {
		try {
			if(DevctrCMD == null) 
				return "FAIL;-1000";
			
			return DevctrCMD.Control_Device(CMD);
		} catch (RemoteException e) {
			Log.e(TitleStr, "[RemoteException Error] SendCMD");
			LogUtil.errorLogInfo("", TAG, e);
			return "EXCEPTION";
		}
	}
	
	protected int SendNReadCMD_int(String MainCMD, String SubCMD, int param1, int param2, int param3, int param4, int param5) {
		if(MainCMD == null)	return (-1);
		if(SubCMD == null) return (-2);
		
		// For example, TitleStr "T", MainCMD "GET", SubCMD "S" and params 1 to 5 give
		// "T;GET;S:1:2:3:4:5".
		String CmdStr = String.format("%s;%s;%s:%d:%d:%d:%d:%d", TitleStr, MainCMD, SubCMD, param1, param2, param3, param4, param5);
		try {
			Log.i(TAG, TitleStr + " getstate cmd " + CmdStr);
			String ret = SendCMD(CmdStr);
			Log.i(TAG, TitleStr + " getstate cmd ret : " + ret);
			// A null reply makes split throw, and the RuntimeException catch turns that into -1.
			String[] retlist = ret.split(";");
			
			if(retlist == null) { return -101; }
			// "SUCCESS" alone gives 0 and "SUCCESS;42" gives 42. "FAIL;-1000" records -1000 in
			// ErrorCode and returns it. A single non-success field such as "EXCEPTION" gives -101.
			if(retlist[0].equals("SUCCESS") == true) {
				if(retlist.length == 1)
					return 0;
				else {
					return Integer.parseInt(retlist[1]);
				}
			}
			else {
				if(retlist.length >= 2) {
					ErrorCode.Set_Error_Code(Integer.parseInt(retlist[1]));
					return Integer.parseInt(retlist[1]);
				}
				Log.e(TAG, "[SendNReadCMD_int] Error : " + retlist[0]);
				return -101;
			}
		} catch(RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
			return -1;
		} catch(Exception e) {
			Log.e(TAG, "[SendNReadCMD_int] Exception Error - (" + CmdStr + ")");
			LogUtil.errorLogInfo("", TAG, e);
			return -1;
		}
	}
	
	protected int SendNReadCMD_int(String MainCMD, String SubCMD, byte[] param) {
		if(MainCMD == null)	return (-1);
		if(SubCMD == null) return (-2);
		if(param == null) {
			Log.w(TitleStr, "[SendNReadCMD_int] Param - param is null !!!");
			return -1;
		}
		
		// protocol sample
		// [TitleStr];[MainCMD];[SubCMD]:[Param1]:...:[ParamN]:
		String CmdStr = String.format("%s;%s;%s:", TitleStr, MainCMD, SubCMD);
		for(int i = 0 ; i < param.length ; i++) {
			// Each byte is appended as a signed decimal followed by ':', so {1, -2} gives
			// "T;M;S:1:-2:" and an empty array ends at "T;M;S:".
			CmdStr = CmdStr + param[i] + ":";
		}

		try {
			String ret = SendCMD(CmdStr);
			String[] retlist = ret.split(";");
			
			if(retlist == null) { return -101; }
			if(retlist[0].equals("SUCCESS") == true) {
				if(retlist.length == 1)
					return 0;
				else
					return Integer.parseInt(retlist[1]);
			}
			else {
				
				if(retlist.length >= 2) {
					ErrorCode.Set_Error_Code(Integer.parseInt(retlist[1]));
					return Integer.parseInt(retlist[1]);
				}
				Log.e(TAG, "[SendNReadCMD_int] Error : " + retlist[0]);
				return -101;
			}
		} catch(RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
			return -1;
		} catch(Exception e) {
			Log.e(TitleStr, "[SendNReadCMD_int] Exception Error - (" + CmdStr + ")");
			LogUtil.errorLogInfo("", TAG, e);
			return -1;
		}
	}

	/**
	 * Returns the raw reply for the caller to parse and records the error code when the reply is a
	 * failure. It returns null for a null reply or when the error field is not a number.
	 */
	protected String SendNReadCMD_str(String MainCMD, String SubCMD, int param1, int param2, int param3, int param4, int param5) {
		String CmdStr = String.format("%s;%s;%s:%d:%d:%d:%d:%d", TitleStr, MainCMD, SubCMD, param1, param2, param3, param4, param5);
		try {
			String ret = SendCMD(CmdStr);
			if(ret == null)
				return null;
			String[] splitData = ret.split(";");
			
			if(splitData != null) {
				if(splitData[0].equals("SUCCESS") == false)  {
					if(splitData.length >= 2) {
						ErrorCode.Set_Error_Code(Integer.parseInt(splitData[1]));
					}
				}
			}
			return ret;
		} catch(RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
			return null;
		} catch(Exception e) {
			Log.e(TAG, "[SendNReadCMD_str] Exception Error - (" + CmdStr + ")");
			LogUtil.errorLogInfo("", TAG, e);
			return null;
		}
	}
}
