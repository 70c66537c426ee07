package com.braletor.WallPadDataMgr;

import android.content.Context;

import com.util.LogUtil;

/**
 * Device settings, written by the installer's setup, in the shared wall-pad database.
 *
 * create table DeviceSetTBL (name text primary key, value text);
 *   for example the row '분전반알람설정' read by WallPadSmartLight, and NEW_DANJI_SERVER
 *   ('true' when the complex uses the new server type).
 */
public class WallpadDeviceSet extends wallpaddbmgr {
	private static final String TAG = "WallpadDeviceSet";
	private static final String SETTING_TABLE = "DeviceSetTBL";

	public WallpadDeviceSet(Context ctx) {
		super(ctx);

		// Errors are only logged, so the store still works against an existing table if creation
		// fails.
		try {
			if (wdb != null)
				wdb.execSQL("create table if not exists " + SETTING_TABLE + " (name text primary key, value text);");
		} catch (RuntimeException re) {
			LogUtil.errorLogInfo("", TAG, re);
		}
	}

	/**
	 * The setting row as { name, value }, or null when it is absent.
	 */
	public String[] GetSettingData(String name) {
		return QueryRow("select name, value from " + SETTING_TABLE + " where name = ?;", name);
	}

	public boolean GetNewDanjiServer() {
		String[] data = GetSettingData("NEW_DANJI_SERVER");
		// Only "true" in any letter case counts; an absent row or any other text gives false.
		return (data != null) && Boolean.parseBoolean(data[1]);
	}
}
