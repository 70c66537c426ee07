package com.braletor.WallPadDataMgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.util.Log;

import com.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Wall-pad status store, in the shared wall-pad database.
 *
 * create table StatusTBL (name text primary key, value text);
 *   written by the installer's setup and only read here:
 *     DONG, HO, IP                  the wall-pad's dong, ho and IP address
 *     SERVER_IP, SERVER_PORT        the complex server
 *     MANAGEPC_IP, MANAGEPC_PORT    the management PC
 *     FTP_IP                        the FTP server for visitor pictures
 *     KNX_ALARM_STATUS_n, KNX_ALARM_CAUSE_n   KNX heart-beat status and cause of device index n
 *     WEATHER_VER                   version text of the last weather data
 *   written here:
 *     SERVER_VER, ELEVATOR_STATUS, ELEVATOR_CALL_UP_TIME, ELEVATOR_CALL_DN_TIME,
 *     SMARTLIGHT_ALARM ("normal" or "alarm"), SMARTLIGHT_ALARM_DEVICE, ENERGY_MON
 *
 * create table WeatherTBL (date text, code text, low text, high text);
 *   weather rows written by the setup, date as "MMdd".
 *
 * For example: insert into StatusTBL values ('SERVER_IP', '127.0.0.1');
 */
public class WallpadStatusData extends wallpaddbmgr {
	private static final String TAG = "WallpadStatusData";
	private static final String WEATHER_TABLE = "WeatherTBL";

	public WallpadStatusData(Context ctx) {
		super(ctx);

		try {
			// Tables are made only when the file opened. A failure in the first create skips the
			// second.
			if (wdb != null) {
				wdb.execSQL("create table if not exists " + STATUS_TABLE + " (name text primary key, value text);");
				wdb.execSQL("create table if not exists " + WEATHER_TABLE + " (date text, code text, low text, high text);");
			}
		} catch (RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
		}
	}

	private boolean SetStatusValue(String name, String value) {
		if (wdb == null)
			return false;

		try {
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("value", value);
			// replace deletes any row with the same name before inserting, so each name keeps one
			// value. It returns -1 on error, which gives false.
			return wdb.replace(STATUS_TABLE, null, values) >= 0;
		} catch (RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
			return false;
		}
	}

	private int GetStatusInt(String name, int defaultValue) {
		try {
			String value = GetStatusValue(name);
			// Surrounding spaces are allowed, so " 8080 " reads as 8080. Text that is not a
			// number, such as "80a", gives defaultValue.
			return (value == null) ? defaultValue : Integer.parseInt(value.trim());
		} catch (RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
			return defaultValue;
		}
	}

	private static String Now() {
		// Locale.US keeps the digits ASCII whatever the device locale. Hours run 00 to 23.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new GregorianCalendar().getTime());
	}

	/* KNX heart beat: "normal" and "null" when nothing is stored */
	public String GetKNXAlarmStatus(int index) {
		String value = GetStatusValue("KNX_ALARM_STATUS_" + index);
		return (value == null) ? "normal" : value;
	}

	public String GetKNXAlarmCause(int index) {
		String value = GetStatusValue("KNX_ALARM_CAUSE_" + index);
		return (value == null) ? "null" : value;
	}

	/* Smart light heart beat: null when nothing is stored */
	public String GetSmartLightAlarm() {
		return GetStatusValue("SMARTLIGHT_ALARM");
	}

	public String GetSmartLightAlarmDevice() {
		return GetStatusValue("SMARTLIGHT_ALARM_DEVICE");
	}

	public boolean SetSmartLightAlarm(boolean normal) {
		// The stored text is "normal" or "alarm", matching the KNX status words.
		return SetStatusValue("SMARTLIGHT_ALARM", normal ? "normal" : "alarm");
	}

	public boolean SetSmartLightAlarmDevice(String device) {
		return SetStatusValue("SMARTLIGHT_ALARM_DEVICE", device);
	}

	/* Server addresses */
	public String GetFTPIP() {
		return GetStatusValue("FTP_IP");
	}

	public String GetServerIP() {
		return GetStatusValue("SERVER_IP");
	}

	public int GetServerPort() {
		// 0 means the row is absent or not a number.
		return GetStatusInt("SERVER_PORT", 0);
	}

	public String GetManagePCIP() {
		return GetStatusValue("MANAGEPC_IP");
	}

	public int GetManagePCPort() {
		return GetStatusInt("MANAGEPC_PORT", 0);
	}

	public boolean SetServerVer(String version) {
		return SetStatusValue("SERVER_VER", version);
	}

	/* Elevator call: bit 0x01 up, bit 0x02 down */
	public int GetElevatorStatus() {
		// 3 means both an up and a down call are pending.
		return GetStatusInt("ELEVATOR_STATUS", 0);
	}

	public boolean SetElevatorStatus(int status) {
		// Stored as decimal text so GetStatusInt can read it back.
		return SetStatusValue("ELEVATOR_STATUS", String.valueOf(status));
	}

	public boolean SetElevatorCallUpTime() {
		return SetStatusValue("ELEVATOR_CALL_UP_TIME", Now());
	}

	public boolean SetElevatorCallDnTime() {
		return SetStatusValue("ELEVATOR_CALL_DN_TIME", Now());
	}

	public boolean SetEnergyMonData(String data) {
		return SetStatusValue("ENERGY_MON", data);
	}

	/**
	 * Sets the device clock. month is 1 to 12.
	 */
	public boolean setSystemTime(int year, int month, int day, int hour, int min, int sec) {
		// Calendar months count from 0, so month 1 becomes JANUARY (0) and 12 becomes DECEMBER
		// (11). Fields are read in the default time zone.
		Calendar cal = new GregorianCalendar(year, month - 1, day, hour, min, sec);
		// Returns false when the process may not set the system clock.
		boolean bRet = SystemClock.setCurrentTimeMillis(cal.getTimeInMillis());
		Log.i(TAG, "[setSystemTime] " + year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec + " -> " + bRet);
		return bRet;
	}

	/* Weather */
	public String GetWeatherVer() {
		String value = GetStatusValue("WEATHER_VER");
		// An empty string, not null, when no weather data was stored.
		return (value == null) ? "" : value;
	}

	public WeatherTable GetWeatherTableController() {
		// Each call reads the table again; the list of an older controller does not change.
		return new WeatherTable();
	}

	public static class WeatherData {
		public String date;
		public String code;
		public String low;
		public String high;
	}

	/**
	 * The weather rows of WeatherTBL, read when the controller is made.
	 */
	public class WeatherTable {
		private final List<WeatherData> WeatherList = new ArrayList<WeatherData>();

		WeatherTable() {
			// Without a database the list stays empty.
			if (wdb == null)
				return;

			Cursor cursor = null;
			try {
				cursor = wdb.rawQuery("select date, code, low, high from " + WEATHER_TABLE + ";", null);
				// No order by, so rows come in whatever order SQLite returns them.
				while (cursor.moveToNext()) {
					WeatherData item = new WeatherData();
					item.date = cursor.getString(0);
					item.code = cursor.getString(1);
					item.low = cursor.getString(2);
					item.high = cursor.getString(3);
					WeatherList.add(item);
				}
			} catch (RuntimeException re) {
				// A failed read keeps the rows read before the failure.
				LogUtil.errorLogInfo("", TAG, re);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		public List<WeatherData> GetWeatherList() {
			// The list itself, not a copy, so a caller's changes are seen by later calls.
			return WeatherList;
		}
	}
}
