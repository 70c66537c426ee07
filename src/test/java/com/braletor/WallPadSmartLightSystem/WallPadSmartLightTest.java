/*
 * Tests the smart-light helper. The heartbeat alarm is set and read back as a status word plus a
 * device name. Events go out as WALLPAD_NOTIFY broadcasts with KIND 1074 and string extras. Alarm
 * limits are parsed from a DeviceSetTBL row, with defaults used when that row is absent or its
 * first parenthesised text differs.
 */
package com.braletor.WallPadSmartLightSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braletor.TestDB;
import com.braletor.WallPadDataMgr.WallpadDeviceSet;

import org.junit.Test;

public class WallPadSmartLightTest extends TestDB {
	@Test
	public void heartBeatAlarmRoundTrip() {
		WallPadSmartLight light = new WallPadSmartLight(app);
		// Before anything is set, the alarm reads "normal" and the device reads "null".
		assertEquals("normal", light.GetHeartBeatAlarmStatus().GetAlarm());
		assertEquals("null", light.GetHeartBeatAlarmStatus().GetAlarmDevice());

		// Passing false raises the alarm and records the device's name. Passing true clears it
		// back to "normal" and "null", even when a different device is passed.
		assertTrue(light.SetHeartBeatAlarmStatus(false, WallPadSmartLight.DEVICE_DC_APU));
		WallPadSmartLight.AlarmClass alarm = light.GetHeartBeatAlarmStatus();
		assertEquals("alarm", alarm.GetAlarm());
		assertEquals(WallPadSmartLight.NAME_DC_APU, alarm.GetAlarmDevice());

		assertTrue(light.SetHeartBeatAlarmStatus(true, WallPadSmartLight.DEVICE_EM));
		assertEquals("normal", light.GetHeartBeatAlarmStatus().GetAlarm());
		assertEquals("null", light.GetHeartBeatAlarmStatus().GetAlarmDevice());

		// Device 8 is refused with false.
		assertFalse(light.SetHeartBeatAlarmStatus(true, 8));
	}

	@Test
	public void eventBroadcastAndRangeChecks() {
		WallPadSmartLight light = new WallPadSmartLight(app);
		// ALARM_RETURNED becomes the type "return", DEVICE_CONCENT becomes "concent" and
		// CAUSE_POWER becomes "power". The index and detail strings are passed through as given.
		assertTrue(light.BR_SendSmartLightEvent(WallPadSmartLight.ALARM_RETURNED, WallPadSmartLight.DEVICE_CONCENT,
				"3", WallPadSmartLight.CAUSE_POWER, "over"));
		Intent intent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("WALLPAD_NOTIFY", intent.getAction());
		assertEquals(1074, intent.getIntExtra("KIND", 0));
		assertEquals("return", intent.getStringExtra(WallPadSmartLight.BR_TYPE));
		assertEquals("concent", intent.getStringExtra(WallPadSmartLight.BR_DEVICE));
		assertEquals("3", intent.getStringExtra(WallPadSmartLight.BR_DEVICE_INDEX));
		assertEquals("power", intent.getStringExtra(WallPadSmartLight.BR_CAUSE_TYPE));
		assertEquals("over", intent.getStringExtra(WallPadSmartLight.BR_CAUSE_DETAIL));

		// Type 2, DEVICE_NULL and cause 5 are each refused, so only the first broadcast is
		// recorded.
		assertFalse(light.BR_SendSmartLightEvent(2, 0, "", 0, ""));
		assertFalse(light.BR_SendSmartLightEvent(0, WallPadSmartLight.DEVICE_NULL, "", 0, ""));
		assertFalse(light.BR_SendSmartLightEvent(0, 0, "", 5, ""));
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void alarmSettingValueFromDeviceSettings() {
		WallPadSmartLight light = new WallPadSmartLight(app);
		WallPadSmartLight.AlarmSettingValue defaults = light.GetAlarmSettingValue();
		// With no setting row the defaults are an EM maximum of 3.0, an LED temperature of 80 and
		// a DC total of 425.
		assertEquals(3.0, defaults.GetEM_MaxVolt(), 0);
		assertEquals(80, defaults.GetLED_Temperature());
		assertEquals(425, defaults.GetDCAPU_Total(), 0);

		// Creating WallpadDeviceSet makes DeviceSetTBL for the raw insert. The value text holds
		// each limit in parentheses, in the order EM max, min and temperature, then LED max, min
		// and temperature, then the DC total and two single values, which map one by one to the
		// getters below.
		new WallpadDeviceSet(app).closeDB();
		exec("insert into DeviceSetTBL values ('분전반알람설정', "
				+ "'설정(사용함)EM_최대(4.5)최소(5.5)온도(61)LED최대(2.5)최소(7.5)온도(81)DC합계(400)개별(10)개별(20)')");
		WallPadSmartLight.AlarmSettingValue set = light.GetAlarmSettingValue();
		assertEquals(4.5, set.GetEM_MaxVolt(), 0);
		assertEquals(5.5, set.GetEM_MinVolt(), 0);
		assertEquals(61, set.GetEM_Temperature());
		assertEquals(2.5, set.GetLED_MaxVolt(), 0);
		assertEquals(7.5, set.GetLED_MinVolt(), 0);
		assertEquals(81, set.GetLED_Temperature());
		assertEquals(400, set.GetDCAPU_Total(), 0);
		assertEquals(10, set.GetDCAPU_Each1(), 0);
		assertEquals(20, set.GetDCAPU_Each2(), 0);

		// Changing only the text inside the first parentheses makes the getter return the 3.0
		// default, not the stored 4.5.
		exec("update DeviceSetTBL set value = '설정(사용안함)EM_최대(4.5)'");
		assertEquals(3.0, light.GetAlarmSettingValue().GetEM_MaxVolt(), 0);
	}
}
