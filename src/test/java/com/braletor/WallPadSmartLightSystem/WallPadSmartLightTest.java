package com.braletor.WallPadSmartLightSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.braletor.TestDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallPadSmartLightTest {
	private Application app;

	@Before
	public void setUp() {
		TestDB.clear();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void heartBeatAlarmRoundTrip() {
		WallPadSmartLight light = new WallPadSmartLight(app);
		assertEquals("normal", light.GetHeartBeatAlarmStatus().GetAlarm());
		assertEquals("null", light.GetHeartBeatAlarmStatus().GetAlarmDevice());

		assertTrue(light.SetHeartBeatAlarmStatus(false, WallPadSmartLight.DEVICE_DC_APU));
		WallPadSmartLight.AlarmClass alarm = light.GetHeartBeatAlarmStatus();
		assertEquals("alarm", alarm.GetAlarm());
		assertEquals(WallPadSmartLight.NAME_DC_APU, alarm.GetAlarmDevice());

		assertTrue(light.SetHeartBeatAlarmStatus(true, WallPadSmartLight.DEVICE_EM));
		assertEquals("normal", light.GetHeartBeatAlarmStatus().GetAlarm());
		assertEquals("null", light.GetHeartBeatAlarmStatus().GetAlarmDevice());

		assertFalse(light.SetHeartBeatAlarmStatus(true, 8));
	}
}
