/*
 * Sends iMAP XML requests from a wall pad to a server, a lobby unit or a management PC, and acts
 * on each reply. Every request method builds its XML from the shared header and stores a request
 * code in DoWork. It then aims the inherited client with SetServerIPConfig and calls SendXMLDoc.
 * The overridden hooks ProcComplite and ProcError branch on DoWork to parse the reply, update the
 * local database and broadcast WALLPAD_NOTIFY intents carrying a KIND code. DoWork, PicFilePath
 * and PicTimeData are single fields, so only the most recent request is tracked, and a new request
 * sent before an earlier reply arrives changes how that reply is handled.
 */
package com.braletor.wallpadimap;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.braletor.WallPadDataMgr.WallpadDeviceSet;
import com.braletor.WallPadDataMgr.WallpadStatusData;
import com.braletor.WallPadDataMgr.WallpadVistorPicData;
import com.braletor.WallPadDataMgr.wallpaddbmgr;
import com.braletor.commons.APIErrorCode;
import com.util.LogUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

import kr.co.evnoto.wallpadsupport.WpadSound;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WallPadiMAPNotifyAPI extends WallPadiMAPClient {
	/**
	 * Request codes stored in DoWork. The two elevator codes also index eventString, so 8 selects
	 * elevator_up and 9 selects elevator_dn. The other codes only select a reply branch.
	 */
	final int NOTIFY_ELEVATOR_UP=8;
	final int NOTIFY_ELEVATOR_DN=9;
	final int NOTIFY_DEVICE_BOOTUP=13;
	final int OPEN_LOBBY_DOOR=14;
	final int UPLOAD_VISTOR_PICTURE=15;
	final int UPLOAD_VISTOR_COMPLITE=16;
	final int REQ_GET_SET_SYNC=17;
	final int NOTIFY_DEVICE_MODECHANGED=18;
	final int NOTIFY_GET_METERING=19;
	final int NOTIFY_GET_METERING_MONTH=20;
	public APIErrorCode ErrorCode;
	public iMAP_RET_DATA imapSync;
	/**
	 * Only stores the address fields and sends nothing. The next request method that passes
	 * ServerIP and SvrPort to SetServerIPConfig applies them.
	 */
	public void SetServerIPcfg(String IPa,int port)
	{
		ServerIP=IPa;
		SvrPort=port;

	}
	
	/**
	 * Reads the unit's address and the server address from the status database and closes it
	 * before going on. Field initializers, including the NONE defaults, run before this body, so
	 * the values read here replace them. XMLHeader is built once from myIP, myDong and myHo, so
	 * every later request carries the address as it was at construction.
	 */
	public WallPadiMAPNotifyAPI(Context ctx)
	{ 
		super.setContext(ctx);
		WallpadStatusData DBMGR=new WallpadStatusData(ctx);
		ErrorCode=new APIErrorCode();
		wallpaddbmgr.AddressSet addc= DBMGR.getAddressMGR();
		myDong=addc.Dong;
		myIP=addc.IPAddress;
		myHo=addc.Ho;
		SetServerIPConfig(DBMGR.GetServerIP(), DBMGR.GetServerPort());
		DBMGR.closeDB();
		XMLHeader="<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"+
				  "<imap ver=\"1.0\" address=\""+myIP+"\" sender=\""+myDong+"\ub3d9 "+myHo+""+"\ud638"+"\">\r\n";
		this.ctx=ctx;	
		imapSync=new iMAP_RET_DATA();	  
	}
	/**
	 * Holds a return value, a target IP and XML text. One instance is created in the constructor
	 * and exposed as imapSync.
	 */
	public  static class iMAP_RET_DATA
	{
		public String RETVAL;
		public String TargetIP; //Target Device IP
		public String XML;      //XML Text
	}
	/**
	 * The callback receives ProcSuccess or ProcError from the elevator reply handling. While it is
	 * null, ProcComplite skips elevator replies entirely and ProcError does nothing for them.
	 */
	public void SetElevatorRetCtr(RetProci electr)
	{
		 ElevatorProc=electr; 
	}

	/**
	 * Indexed by request code rather than read as a list, so the order of entries must not change:
	 * index 8 is elevator_up and index 9 is elevator_dn. Each entry already contains its
	 * surrounding double quotes.
	 */
	String[] eventString={
			"\"news_arrival\"",
			"\"box_arrival\"",
			"\"box_delivered\"",
			"\"car_arrival\"",
			"\"epic_completed\"", 
			"\"epic_down_fail\"", 
			"\"elevator_arrived\"",
			"\"elevator_arrived_up\"",
			"\"elevator_up\"",        //CallElevator
			"\"elevator_dn\"", 
			"\"elevator_cancel\"",
			"\"elevator_move_info_set\"",
			"\"elevator_move_info_clear\""
	};
	
	String XMLHeader;
	String myIP="NONE";
	String myDong="NONE";
	String myHo="NONE";
	/**
	 * Wraps one quoted event name in an event_notify request. event must be 0 to 12, or the array
	 * access throws.
	 */
	private String GetXML(int event)
	{
		String retXML=XMLHeader+
				 "<service type=\"request\" name=\"event_notify\">\r\n" +
			   "<event>"+eventString[event]+"</event>\r\n"+
		       "</service>\r\n </imap>";
		return retXML;
	}
	/**
	 * -1 matches no request code, so a reply that arrives before any request goes through no
	 * branch of ProcComplite or ProcError.
	 */
	int DoWork=-1;
	RetProci ElevatorProc; 
	Context ctx;  
	protected void FreeElevatorCall(int Dowork)
	{
		WallpadStatusData wdb=new WallpadStatusData(ctx);
		int elestatus=wdb.GetElevatorStatus(); 
		wdb.closeDB(); 
		if(Dowork==NOTIFY_ELEVATOR_UP)
		{  
		}
		else if (Dowork==NOTIFY_ELEVATOR_DN)
		{ 
		}
	} 
	/**
	 * The local picture path and its time string. They are set by UploadVistorPic and read later
	 * by the reply handler, which hands them to the uploader.
	 */
	String PicFilePath; 
	String PicTimeData;
	/**
	 * Name of the ftp_info attribute that holds the FTP password in the visitor picture reply.
	 */
	String strKey = "passwd";
	@Override
	protected void ProcComplite() {
		if ((DoWork == NOTIFY_ELEVATOR_UP || DoWork == NOTIFY_ELEVATOR_DN) && ElevatorProc != null)
		{
			try
			{
				if (doc == null)
					return;    
				// Reads the result attribute of the service element. A missing result and any
				// value other than ok, compared without case, both end in ElevatorProc.ProcError.
				SetItem("service");
				String userinfo=GetAttributeVal(0,"result");	  
				if (userinfo != null) 
				{  
				  if (userinfo.equalsIgnoreCase("ok")){ 					
					if (ElevatorProc != null)	
					{
						WallpadStatusData wdb=new WallpadStatusData(ctx);
						int elestatus=wdb.GetElevatorStatus(); 
						// The call direction is ORed into the stored status: bit 0x01 for up and
						// 0x02 for down. For example, a stored 0x02 becomes 0x03 after a
						// successful up call.
						elestatus|= (DoWork==NOTIFY_ELEVATOR_UP ? 0x01 : 0x02);
						wdb.SetElevatorStatus(elestatus);
						// Records the call time for the matching direction before the callback
						// runs.
						if(DoWork==NOTIFY_ELEVATOR_UP) wdb.SetElevatorCallUpTime(); 
						else  wdb.SetElevatorCallDnTime();  
						wdb.closeDB(); 
						ElevatorProc.ProcSuccess();
					}					
				  }  
				  else { 
					  if (ElevatorProc != null) 
						  ElevatorProc.ProcError();
				  }
				} 
				else {  
					if (ElevatorProc != null)
						ElevatorProc.ProcError();
				}
			}
			catch (RuntimeException re)
			{
				LogUtil.errorLogInfo("", TAG, re);
			}
			catch (Exception e)
			{
				Log.e(TAG,"[Exception] ProcComplite() -> 1");
				LogUtil.errorLogInfo("", TAG,e);
			}		
		}
		else if (DoWork == NOTIFY_DEVICE_BOOTUP)
		{
			try
			{
				if (doc == null)
					return; 
				boolean SendHeartBeat=false;
				
				// The boot-up reply carries the server's date and time. A missing or non-numeric
				// value makes Integer.parseInt throw, and the outer catch logs it and skips the
				// rest of this branch.
				SetItem("date");
		        int year= Integer.parseInt(GetAttributeVal(0,"year"));
		        int month=Integer.parseInt(GetAttributeVal(0,"month"));
		        int date=Integer.parseInt(GetAttributeVal(0, "date"));
		        SetItem("time");
		        int hour=Integer.parseInt(GetAttributeVal(0,"hour"));
		        int min=Integer.parseInt(GetAttributeVal(0,"min"));
		        int sec=Integer.parseInt(GetAttributeVal(0,"sec"));
		        Calendar bootupal=new GregorianCalendar();
		        // settedtime is the device's current time, taken before the fields are
		        // overwritten. Calendar months are zero-based, hence month-1, and the milliseconds
		        // are left from the current time.
		        long settedtime=bootupal.getTimeInMillis();
		        bootupal.set(Calendar.YEAR,year);
		        bootupal.set(Calendar.MONTH,month-1);
		        bootupal.set(Calendar.DATE, date);
		        bootupal.set(Calendar.HOUR_OF_DAY, hour);
		        bootupal.set(Calendar.MINUTE, min);
		        bootupal.set(Calendar.SECOND, sec);
		        long bootupmil=bootupal.getTimeInMillis();
		        WallpadStatusData DBMGR=new WallpadStatusData(ctx);
		        // differences within 5 seconds are ignored
		        if (Math.abs(bootupmil-settedtime)>5000)
		        {
		        	// For example, a server clock 7 seconds ahead gives 7000 ms, so the clock is
		        	// set, SendHeartBeat is raised and KIND 1025 is broadcast. A 3 second gap
		        	// changes nothing.
		        	DBMGR.setSystemTime(year, month, date, hour, min, sec);
		        	SendHeartBeat=true;	
					Intent Iintent = new Intent();
					Iintent.setAction("WALLPAD_NOTIFY");
					Iintent.putExtra("KIND", 1025 );
					ctx.sendBroadcast(Iintent);
		        }
						
		        // The stored weather version is split on colons, and its first field on dots.
		        // Parts 1 and 2 of that first field are compared with the server's month and day
		        // to decide whether the stored weather is for today.
		        String[] WeatherVer=DBMGR.GetWeatherVer().split(":");
		        String[] weatherdate=WeatherVer[0].split("[.]");

				if ((weatherdate.length>=4 )&&(WeatherVer.length>=3))	
				{	

					if ((Integer.parseInt(weatherdate[1])==month )&&(Integer.parseInt(weatherdate[2])==date))
					{
						try  
						{
							Intent intent = new Intent();
							intent.setAction("WALLPAD_NOTIFY");
							intent.putExtra("KIND",1015);
							// On a match, fields 3, 6 and 7 of the version string are joined with
							// colons as the notice content.
							intent.putExtra("NOTICONTENT",WeatherVer[3]+":"+WeatherVer[6]+":"+WeatherVer[7]);
							ctx.sendBroadcast(intent);
						}
						catch (RuntimeException re)
						{
							LogUtil.errorLogInfo("", TAG, re);
						}
						catch (Exception we)
						{
							LogUtil.errorLogInfo("", TAG, we);
						}
					}
					else
					{
						// Fall back to pre-received weather data for today
						WallpadStatusData.WeatherTable WeatherTBL=DBMGR.GetWeatherTableController();
						// Otherwise the weather table is searched for entries whose date equals
						// the month and day as four digits; month 3 and day 7 give 0307. Each
						// matching entry sends its own broadcast of code, low and high.
						if (WeatherTBL.GetWeatherList().size()>0) 
						{
							String Curdate=String.format("%02d%02d",month, date);
							for (int i=0;i<WeatherTBL.GetWeatherList().size();i++)
							{
								if (WeatherTBL.GetWeatherList().get(i).date.equals(Curdate) )
								{
									Intent intent = new Intent();
									intent.setAction("WALLPAD_NOTIFY");
									intent.putExtra("KIND",1015);
									intent.putExtra("NOTICONTENT",WeatherTBL.GetWeatherList().get(i).code+":"+
											WeatherTBL.GetWeatherList().get(i).low+":"+WeatherTBL.GetWeatherList().get(i).high);
									ctx.sendBroadcast(intent);							
								}
							}
						}
					}
					// When the weather-version check fails, DBMGR is closed in the else below.
					DBMGR.closeDB();
					try
					{
					 	// The server version comes from the first ver_server element of the reply.
					 	// It has its quotes stripped by trimquotation and is stored before the
					 	// mismatch check.
					 	Element ele=doc.getDocumentElement();
				    	NodeList items = ele.getElementsByTagName("ver_server");
				    	if (items != null)
				    	{
				    		Node item = items.item(0);
				    		Node text = item.getFirstChild();
				    		String versionInfo = trimquotation(text.getNodeValue());
				    		
				    		
				    		Log.d("bootup", "Bootup replay versionInfo : " + versionInfo);
				    		WallpadStatusData DBcc=new WallpadStatusData(ctx);
				    		DBcc.SetServerVer(versionInfo);
				    		DBcc.closeDB();
				    		WallpadDeviceSet wallpadDeviceSet = new WallpadDeviceSet(ctx);
				    		boolean mNewDanjiServer = wallpadDeviceSet.GetNewDanjiServer();
				    		wallpadDeviceSet.closeDB();
				    		
				    		// && binds tighter than ||. The test is therefore true when
				    		// GetNewDanjiServer is true and the version is 1.0, or when it is
				    		// false and the version contains 2. Either case broadcasts KIND 1301
				    		// and returns before the heartbeat broadcast.
				    		if (mNewDanjiServer == true && versionInfo.equalsIgnoreCase("1.0") || mNewDanjiServer == false && versionInfo.indexOf("2.") >= 0) {
				    			Intent intent = new Intent();
								intent.setAction("WALLPAD_NOTIFY");
								intent.putExtra("KIND", 1301);
								ctx.sendBroadcast(intent);
				    			return;
				    		}
				    		
				    		// KIND 1021 goes out only when the clock was changed above and the
				    		// version check passed.
				    		if (SendHeartBeat)
				    		{
								Intent intent = new Intent();
								intent.setAction("WALLPAD_NOTIFY");
								intent.putExtra("KIND", 1021);
								ctx.sendBroadcast(intent);					    		
				    		}
				    	}
				  	}	
				  	catch (RuntimeException re)
				  	{
				  		LogUtil.errorLogInfo("", TAG, re);				
				  	}
					catch (Exception e)
					{
						LogUtil.errorLogInfo("", "", e);
					}					
				}
				else
				{
					DBMGR.closeDB();
				}
			}
			catch (RuntimeException re)
			{
				LogUtil.errorLogInfo("", TAG, re);				
			}
			catch (Exception e)
			{
				Log.e(TAG,"[Exception] ProcComplite() -> 2");
				LogUtil.errorLogInfo("", TAG,e);
			}	
		}
		else if (DoWork == OPEN_LOBBY_DOOR)
		{
			try {
				// An ok result broadcasts KIND 1044 and plays sound 14. Any other or missing
				// result broadcasts 1043, the same code that ProcError sends for this request.
				SetItem("service");
				String userinfo = GetAttributeVal(0, "result");
				Intent intent = new Intent();
				intent.setAction("WALLPAD_NOTIFY");
				if (userinfo != null && userinfo.equalsIgnoreCase("ok")) {
					intent.putExtra("KIND", 1044);
					WpadSound  SNDMGR =new WpadSound(ctx);
					SNDMGR.Play(14); 
				} else {
					intent.putExtra("KIND", 1043);
				}
				ctx.sendBroadcast(intent);
			}
			catch (RuntimeException re)
			{
				LogUtil.errorLogInfo("", TAG, re);
			}
			catch (Exception e)
			{
				Log.e(TAG,"[Exception] ProcComplite() -> 3");
				LogUtil.errorLogInfo("", TAG, e);
			}
		}
		else if (DoWork == UPLOAD_VISTOR_PICTURE)
		{
			try
			{
			    String userinfo;
				// Reads the FTP user, password and path from ftp_info and saves them with the
				// record matched by PicFilePath and PicTimeData. It then starts a VistorUploader
				// thread for that file, so these fields must still hold the values UploadVistorPic
				// set for this request.
				SetItem("ftp_info");
				userinfo=GetAttributeVal(0,"user");
				String userPasswd=GetAttributeVal(0,strKey);
				String path=GetAttributeVal(0,"path");
				WallpadVistorPicData Vistor=new WallpadVistorPicData(ctx);
				Vistor.UpdateFTPInfo(PicFilePath,PicTimeData,userinfo,userPasswd,path);
				Vistor.closeDB();
				VistorUploader Vistoruploader=new VistorUploader(ctx,path,userinfo,userPasswd,PicFilePath);
				Vistoruploader.start();		
	 
			}
			catch (RuntimeException re)
			{
				LogUtil.errorLogInfo("", TAG, re);
			}
			catch (Exception e)
			{
				Log.e(TAG,"[Exception] ProcComplite() -> 4");
				LogUtil.errorLogInfo("", TAG, e);
			}
		}
		else if (DoWork == REQ_GET_SET_SYNC)
		{
			try
			{
				SetItem("setting");
				String dateData=GetAttributeVal(0,"value");
				if (dateData!=null)
				{
			        // value is read as a fixed-width digit string: characters 0-3 are the year,
			        // 4-5 the month, 6-7 the day, 8-9 the hour, 10-11 the minute and 12-13 the
			        // second. A shorter string makes substring throw, and the exception is logged.
			        int year= Integer.parseInt(dateData.substring(0,4));
			        int month=Integer.parseInt(dateData.substring(4,6));
			        int date=Integer.parseInt(dateData.substring(6,8));
			        int hour=Integer.parseInt(dateData.substring(8,10));
			        int min=Integer.parseInt(dateData.substring(10,12));
			        int sec=Integer.parseInt(dateData.substring(12,14));

					Calendar	nowdate=new GregorianCalendar();
					long settedtime=nowdate.getTimeInMillis();
					nowdate.set(Calendar.YEAR,year);
					nowdate.set(Calendar.MONTH,month-1);
					nowdate.set(Calendar.DATE,date);
					nowdate.set(Calendar.HOUR_OF_DAY, hour);
					nowdate.set(Calendar.MINUTE, min);
					nowdate.set(Calendar.SECOND, sec);
					long bootupmil=nowdate.getTimeInMillis();
					// differences within 5 seconds are ignored
			        if (Math.abs(bootupmil-settedtime)>5000)
			        {
			        	WallpadStatusData DBMGR=new WallpadStatusData(ctx);
			        	DBMGR.setSystemTime(year, month, date, hour, min, sec);
			        	DBMGR.closeDB();
						// Unlike the boot-up branch, a clock change here broadcasts both 1021 and
						// 1025 at once, with no version check.
						Intent intent = new Intent();
						intent.setAction("WALLPAD_NOTIFY");
						intent.putExtra("KIND", 1021);
						ctx.sendBroadcast(intent);
						
						Intent Iintent = new Intent();
						Iintent.setAction("WALLPAD_NOTIFY");
						Iintent.putExtra("KIND", 1025);
						ctx.sendBroadcast(Iintent);
			        }			
				}									
			}
			catch (RuntimeException re)
			{
				LogUtil.errorLogInfo("", TAG, re);
			}
			catch (Exception e)
			{
				Log.e(TAG,"[Exception] ProcComplite() -> 5");
				LogUtil.errorLogInfo("", TAG, e);
			}
		}
		else if (DoWork==NOTIFY_DEVICE_MODECHANGED)
		{
		}
		else if (DoWork==NOTIFY_GET_METERING)  
		{
			try
			{
				if (doc==null) return; 
				NodeList items=doc.getElementsByTagName("valuelist");
				String Sdate="0",electused="0",gasused="0",waterused="0",hwaterused="0",energyused="0",carbonused="0";
				String electread="0",gasread="0",waterread="0",hwaterread="0",energyread="0",carbonread="0";
				String FSdate="0",Felectused="0",Fgasused="0",Fwaterused="0",Fhwaterused="0",Fenergyused="0",Fcarbonused="0";
				String Felectread="0",Fgasread="0",Fwaterread="0",Fhwaterread="0",Fenergyread="0",Fcarbonread="0";
				 
			   try
			   {
				// Keeps the valuelist whose day attribute is numerically largest. FSdate starts at
				// 0 and the comparison is strict, so among equal days the first one wins and days
				// that are not positive are never kept. A non-numeric day throws into the inner
				// catch, and the broadcast below still goes out with whatever was kept so far.
				for (int i=0;i<items.getLength();i++)
				{
					 Node item=items.item(i);
					 NamedNodeMap attrs=item.getAttributes();
					 for (int j=0;j<attrs.getLength();j++)
					 {
						 Node attr=attrs.item(j);
						 // Attribute names are matched without case, and unknown attributes are
						 // ignored.
						 if (attr.getNodeName().equalsIgnoreCase("day")) Sdate=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("elect_read")) electread=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("gas_read")) gasread=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("water_read")) waterread=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("hotwater_read")) hwaterread=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("energy_read")) energyread=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("carbon_read")) carbonread=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("elect_used")) electused=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("gas_used")) gasused=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("water_used")) waterused=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("hotwater_used")) hwaterused=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("energy_used")) energyused=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("carbon_used")) carbonused=attr.getNodeValue();
					 } 
					if (Integer.parseInt(FSdate)<Integer.parseInt(Sdate))
					{
						FSdate=Sdate;
						Felectused=electused;
						Fgasused=gasused;
						Fwaterused=waterused;
						Fhwaterused=hwaterused;
						Fenergyused=energyused;
						Fcarbonused=carbonused;
						Felectread=electread;
						Fgasread= gasread;
						Fwaterread=waterread;
						Fhwaterread=hwaterread;
						Fenergyread=energyread;
						Fcarbonread=carbonread;
					}
				    
				}
			   }
			   catch (RuntimeException re)
			   {
				   LogUtil.errorLogInfo("", TAG, re);
			   }
			   catch (Exception e)
			   {
				   LogUtil.errorLogInfo("", TAG, e);
			   }

				Intent intent = new Intent();
				intent.setAction("WALLPAD_NOTIFY");
				intent.putExtra("KIND",1030);
				// The content is the day, then the used values in the order electricity, water,
				// gas, hot water, energy, carbon, then the read values in the order electricity,
				// gas, water, hot water, energy, carbon. Water and gas swap places between the two
				// groups, and receivers split on semicolons by position.
				String contData=FSdate+";"+Felectused+";"+Fwaterused+";"+Fgasused+";"+Fhwaterused+";"+Fenergyused+";"+Fcarbonused+";"+Felectread +";"+Fgasread+";"+Fwaterread+";"+Fhwaterread+";"+Fenergyread+";"+Fcarbonread;
				intent.putExtra("NOTICONTENT", contData);
				ctx.sendBroadcast(intent);
			
						 
			}
			catch (RuntimeException re)
			{
				LogUtil.errorLogInfo("", TAG, re);
			}
			catch (Exception e)
			{
				Log.e(TAG,"[Exception] ProcComplite() -> 6");
				LogUtil.errorLogInfo("", TAG, e);
			}			
		}
		else if (DoWork==NOTIFY_GET_METERING_MONTH)
		{
			try
			{  
				if (doc==null) return; 
				NodeList items=doc.getElementsByTagName("valuelist");
				String Sdate="0",electused="0",gasused="0",waterused="0",hwaterused="0",energyused="0",carbonused="0";
				String electread="0",gasread="0",waterread="0",hwaterread="0",energyread="0",carbonread="0";
 
			   try
			   {
					 // Only the first valuelist is read, keyed by its month attribute. If there is
					 // none, items.item(0) is null and the inner catch logs the failure; the
					 // string is then built from the 0 defaults and still stored.
					 Node item=items.item(0);
					 NamedNodeMap attrs=item.getAttributes();
					 for (int j=0;j<attrs.getLength();j++)
					 {
						 Node attr=attrs.item(j);
						 if (attr.getNodeName().equalsIgnoreCase("month")) Sdate=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("elect_read")) electread=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("gas_read")) gasread=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("water_read")) waterread=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("hotwater_read")) hwaterread=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("energy_read")) energyread=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("carbon_read")) carbonread=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("elect_used")) electused=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("gas_used")) gasused=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("water_used")) waterused=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("hotwater_used")) hwaterused=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("energy_used")) energyused=attr.getNodeValue();
						 else if (attr.getNodeName().equalsIgnoreCase("carbon_used")) carbonused=attr.getNodeValue();
					 } 
			   }
			   catch (RuntimeException re)
			   {
				   LogUtil.errorLogInfo("", TAG, re);
			   }
			   catch (Exception e)
			   { 
					Log.e(TAG,"[Exception] ProcComplite() -> 7");
					LogUtil.errorLogInfo("", TAG, e);
			   }
				 
				// Uses the same field order as the daily broadcast, but the result is stored
				// through SetEnergyMonData instead of being broadcast.
				String deli=";";
				String contData=Sdate+deli+
								electused+deli+
								waterused+deli+
								gasused+deli+
								hwaterused+deli+
								energyused+deli+
								carbonused+deli+
								electread+deli+
								gasread+deli+
								waterread+deli+
								hwaterread+deli+
								energyread+deli+
								carbonread;

				WallpadStatusData energyData=new WallpadStatusData(ctx);
				energyData.SetEnergyMonData(contData);	
				energyData.closeDB();				 		
			}
			catch (RuntimeException re)
			{
				LogUtil.errorLogInfo("", TAG, re);
			}
			catch (Exception e)
			{
				Log.e(TAG,"[Exception] ProcComplite() -> 8");
				LogUtil.errorLogInfo("", TAG, e);
			}			
		}
	}
	/**
	 * Indices into the destination names in UploadVistorPic: DEST_LOBBY selects lobby and
	 * DEST_DOOR selects home.
	 */
	public static final int DEST_LOBBY=0;
	public static final int DEST_DOOR=1;

	/**
	 * Uploads one visitor picture on its own thread. The callbacks refer to the picture through
	 * PicFilePath and PicTimeData as they were at construction, so a later upload does not change
	 * them.
	 */
	class VistorUploader extends   WallPadFTPUploader
	{
		final String PicFilePath=WallPadiMAPNotifyAPI.this.PicFilePath;
		final String PicTimeData=WallPadiMAPNotifyAPI.this.PicTimeData;
		public VistorUploader(Context ctx,String ftpPath, String User,
				String Passwd, String LocalFile) {
			super(ctx,ftpPath, User, Passwd, LocalFile);
		}

		@Override
		protected void ProcUploadFail() {
			// Marks the matching record as failed without deleting it, so a later UploadVistorPic
			// call with retry true can reset that same record by file path and time.
			WallpadVistorPicData Vistor=new WallpadVistorPicData(WallPadiMAPNotifyAPI.this.ctx);
			Vistor.StatusUpdate(WallpadVistorPicData.VISTOR_PIC_UPLOAD_FTP_FAIL, PicFilePath, PicTimeData);
			Vistor.closeDB();	
		}

		@Override
		protected void ProcUploadSuccess() {
			try
			{
			WallpadVistorPicData Vistor=new WallpadVistorPicData(WallPadiMAPNotifyAPI.this.ctx);
			String[] VistorPicData=Vistor.GetVistorPicData(PicFilePath, PicTimeData);
			// Element 3 of the stored record supplies the distinct attribute. The filename is the
			// segment after the last slash, so /a/b/c.jpg gives c.jpg.
			String[] filename=PicFilePath.split("/");
			String retXML=XMLHeader+
					"    <service type=\"notice\" name=\"visitor_upload_complete\">\r\n" +
					"    <upload_info"+
					" status=\"success\""+			// success, fail
					" dong=\""+myDong+"\""+
					" ho=\""+myHo+"\""+
					" distinct=\""+VistorPicData[3]+"\""+ // lobby, home
					"  time=\""+PicTimeData+"\""+
				    " filename=\""+filename[filename.length-1]+"\""+
				    "  message=\"null\""+
					"/>\r\n" +
					"</service>\r\n </imap>";
			Vistor.DeletePic(PicFilePath, PicTimeData);
			Vistor.closeDB();
			// Sets the outer instance's DoWork from the uploader thread. No branch of ProcComplite
			// or ProcError handles UPLOAD_VISTOR_COMPLITE, so the reply to this notice triggers no
			// action.
			DoWork=UPLOAD_VISTOR_COMPLITE;
			SendXMLDoc(retXML,false);;
			}
			catch (RuntimeException re)
			{
				LogUtil.errorLogInfo("", WallPadiMAPNotifyAPI.this.TAG, re);
			}
			catch (Exception e)
			{
				Log.e(WallPadiMAPNotifyAPI.this.TAG,"[Exception] ProcUploadSuccess()");
				LogUtil.errorLogInfo("", WallPadiMAPNotifyAPI.this.TAG, e);
			}
					
			
		}
		
	}
	@Override
	protected void ProcError() { 
		if (DoWork == NOTIFY_ELEVATOR_UP
				|| DoWork == NOTIFY_ELEVATOR_DN) {
			if (ElevatorProc != null)
				ElevatorProc.ProcError();
		} else if (DoWork == NOTIFY_DEVICE_BOOTUP) {
			Intent intent = new Intent();
			intent.setAction("WALLPAD_NOTIFY");
			intent.putExtra("KIND", 1010);
			ctx.sendBroadcast(intent);
		} else if (DoWork == OPEN_LOBBY_DOOR) {
			Intent intent = new Intent();
			intent.setAction("WALLPAD_NOTIFY");
			intent.putExtra("KIND", 1043);
			ctx.sendBroadcast(intent);
		} else if (DoWork == REQ_GET_SET_SYNC
				|| DoWork == NOTIFY_DEVICE_MODECHANGED) {
		}
	}
	/**
	 * updown 0 requests down and any other value requests up. The configured server address is
	 * applied again first, because OpenLobbyDoor and ModeChanged aim the client elsewhere. KIND
	 * 1048 is broadcast right after the send, without waiting for the reply.
	 */
	public void CallElevator(byte  updown )
	{
		DoWork=(updown==0)?NOTIFY_ELEVATOR_DN:NOTIFY_ELEVATOR_UP;
		SetServerIPConfig(ServerIP,SvrPort);
		SendXMLDoc(GetXML(DoWork),true);
		Intent iIntent = new Intent(); 
		iIntent.setAction("WALLPAD_NOTIFY");
		iIntent.putExtra("KIND", 1048 ); 
		ctx.sendBroadcast(iIntent);
	}
	/**
	 * dest must be DEST_LOBBY or DEST_DOOR. Any other value throws while the XML is built, before
	 * DoWork or the database change, and is only logged. A first attempt inserts a record with
	 * NONE placeholders, and UpdateFTPInfo in the reply branch later stores the FTP details for
	 * the same file and time. A retry only resets the status of the existing record.
	 */
	public void  UploadVistorPic(int dest,String filepath,String TimeData,boolean retry)
	{
		String[] destStr={"lobby","home"};
		try
		{
			String[] FileName=filepath.split("/");
			String XMLCMD=XMLHeader+
					"<service type=\"request\" name=\"visitor_access_info\">\r\n" +
					"    <visitor_info"+
					" dong=\""+myDong+"\" ho=\""+myHo+"\""+
					" distinct=\""+destStr[dest]+"\""+
					"  time=\""+TimeData+"\""+
					" filename=\""+FileName[FileName.length-1]+"\""+
					" message=\"null\"/>\r\n"+
				    "</service>\r\n"+
				    "</imap>";
			DoWork=UPLOAD_VISTOR_PICTURE;
			WallpadVistorPicData Vistor=new  WallpadVistorPicData(ctx);
			
			if (retry)
			{
				Vistor.StatusUpdate(WallpadVistorPicData.VISTOR_PIC_UPLOAD_FTP_DOING, filepath, TimeData);
			}
			else
			{
				Vistor.InsertPicInfo(TimeData, "NONE", "NONE", "NONE",filepath,destStr[dest]);
				Vistor.StatusUpdate(WallpadVistorPicData.VISTOR_PIC_UPLOAD_FTP_DOING, filepath, TimeData);
			}
			Vistor.closeDB();
			// Set before sending because the UPLOAD_VISTOR_PICTURE reply branch reads them.
			PicFilePath=filepath;
			PicTimeData=TimeData;
			SetServerIPConfig(ServerIP,SvrPort);
			SendXMLDoc(XMLCMD,true);			
		}
		catch (RuntimeException re)
		{
			LogUtil.errorLogInfo("", TAG, re);
		}
		catch (Exception e)
		{
			Log.e(TAG,"[Exception] UploadVistorPic(int dest, String filepath, String TimeData, boolean retry)");
			LogUtil.errorLogInfo("", TAG, e);
		}
	} 
	public void OpenLobbyDoor()
	{
		String XMLCMD=XMLHeader+
				"<service type=\"request\" name=\"lobby_open\"/> \r\n" + 
                "</imap>";
		DoWork=OPEN_LOBBY_DOOR;
		String[] IPa=myIP.split("[.]");
		String LobbyIP=IPa[0]+"."+IPa[1]+".0.99"; 
		SetServerIPConfig(LobbyIP, SvrPort);
		SendXMLDoc(XMLCMD,true);
	}
	/**
	 * Same request as the no-argument form, sent to the given address on the current port.
	 */
	public void OpenLobbyDoor(String IP)
	{
		String XMLCMD=XMLHeader+
				"<service type=\"request\" name=\"lobby_open\"/> \r\n" + 
                "</imap>";
		DoWork=OPEN_LOBBY_DOOR;
		SetServerIPConfig(IP, SvrPort);
		SendXMLDoc(XMLCMD,true);
	}	
	 
	/**
	 * Asks for the datetime setting. The REQ_GET_SET_SYNC branch of ProcComplite sets the clock
	 * from the reply when it differs by more than 5 seconds.
	 */
	public void   ReqGetSet()
	{
		String XMLCMD=XMLHeader+
				"<service type=\"request\" name=\"get_setup_info\"> \r\n" +
				"   <guidemap devtype=\"homedev\" count=\"1\">\r\n"+
				"       <variable>\"datetime\"</variable>\r\n"+
				"   </guidemap>\r\n"+
			 	"</service>\r\n"+
				"</imap>";
		DoWork=REQ_GET_SET_SYNC;
		SetServerIPConfig(ServerIP,SvrPort);
		SendXMLDoc(XMLCMD,true);
		
	}
	
	/**
	 * ver_bsp comes from Build.DISPLAY. The app, setting and BSP versions are wrapped in quotes
	 * inside the element text, but ver_server is not; the boot-up reply branch strips quotes from
	 * its ver_server with trimquotation.
	 */
	private String Make_Device_Bootup_XML(String MainApp_Version,String Setting_Version,String svr_Version)
	{
		String XMLDoc=XMLHeader+
				 "<service type=\"request\" name=\"device_bootup\" dev_type=\"homedev\">\r\n" +
	 			"<ver_bsp>  \""+Build.DISPLAY+"\" </ver_bsp>\r\n" +
				"<ver_app>  \""+MainApp_Version+"\" </ver_app>\r\n" +
				"<ver_setting>  \""+Setting_Version+"\" </ver_setting>\r\n" +
				"<ver_server>"+svr_Version+"</ver_server>\r\n" + 
				"</service>\r\n" +
				"</imap>";
		return XMLDoc;
	}
	
	/**
	 * Null or empty versions are replaced before the XML is built: 0000.00.00 for the app and
	 * setting versions, and 1.0 for the server version.
	 */
	public void  Send_Device_BootUP(String MainApp_Version,String Setting_Version,String svr_Version)
	{
		DoWork=NOTIFY_DEVICE_BOOTUP;
		SetServerIPConfig(ServerIP,SvrPort); 
		if (MainApp_Version==null) MainApp_Version="0000.00.00";
		else if (MainApp_Version.equalsIgnoreCase("")) MainApp_Version="0000.00.00";
		if (Setting_Version==null) Setting_Version="0000.00.00";
		else if (Setting_Version.equalsIgnoreCase("")) Setting_Version="0000.00.00";
		if (svr_Version==null) svr_Version="1.0";
		else if (svr_Version.equalsIgnoreCase("")) svr_Version="1.0";
		SendXMLDoc(Make_Device_Bootup_XML(MainApp_Version, Setting_Version, svr_Version),true); 
	}

	/**
	 * Sent to the management PC address and port read from the status database, not to the server.
	 * Both hooks leave the reply to this request unhandled.
	 */
	public void ModeChanged(String mode )
	{
		String XMLDoc=XMLHeader+
				"<service type=\"request\" name=\"mode_changed\">\r\n"+
				"    <new_mode>\""+mode+"\"</new_mode>\r\n"+
			    "</service>\r\n"+
				"</imap>\r\n";  
		DoWork=NOTIFY_DEVICE_MODECHANGED;
		WallpadStatusData wd=new WallpadStatusData(ctx);
		SetServerIPConfig(wd.GetManagePCIP(),wd.GetManagePCPort());
		wd.closeDB();
		SendXMLDoc(XMLDoc,true);	
		 
	}
	
	/**
	 * Asks for the month that contains yesterday; Calendar months are zero-based, hence the +1. On
	 * the first day of a month this selects the previous month.
	 */
	public void GetEnergyUsage()
	{
		Calendar	now=new GregorianCalendar();
		now.add(Calendar.DATE, -1);
		String XMLDoc=XMLHeader+
				"<service type=\"request\" name=\"get_ems_metering\">\r\n"+
				"    <guidemap distinguish=\"month\" elect=\"yes\" gas=\"yes\" water=\"yes\" hotwater=\"yes\" energy=\"yes\" carbon=\"yes\" support_ems=\"no\">\r\n"+
				"    <datelist year=\""+now.get(Calendar.YEAR)+"\" month=\""+(now.get(Calendar.MONTH)+1)+"\"/>\r\n"+
				"</guidemap>\r\n"+
				"</service>\r\n"+
				"</imap>\r\n";
		DoWork=NOTIFY_GET_METERING;
		SetServerIPConfig(ServerIP,SvrPort); 
		SendXMLDoc(XMLDoc,true);		
	}
	
	/**
	 * Asks for yearly data for the year that was current one month ago, with month 0, so in
	 * January it asks for the previous year. The NOTIFY_GET_METERING_MONTH branch stores the
	 * reply.
	 */
	public void GetEnergyUsageMonth()
	{
		Calendar	now=new GregorianCalendar();
		now.add(Calendar.MONTH, -1);
		String XMLDoc=XMLHeader+
				"<service type=\"request\" name=\"get_ems_metering\">\r\n"+
				"    <guidemap distinguish=\"year\" elect=\"yes\" gas=\"yes\" water=\"yes\" hotwater=\"yes\" energy=\"yes\" carbon=\"yes\" support_ems=\"no\">\r\n"+
				"    <datelist year=\""+now.get(Calendar.YEAR)+"\" month=\"0\"/>\r\n"+
				"</guidemap>\r\n"+
				"</service>\r\n"+
				"</imap>\r\n";
		DoWork=NOTIFY_GET_METERING_MONTH;
		SetServerIPConfig(ServerIP,SvrPort); 
		SendXMLDoc(XMLDoc,true);		
	}
	
}
