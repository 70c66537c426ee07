package com.braletor.WallPadKNXSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.braletor.TestDB;
import com.braletor.WallPadDataMgr.WallpadStatusData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallPadKNXTest {
	private Application app;

	@Before
	public void setUp() {
		TestDB.clear();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void heartBeatStatusComesFromStatusTable() {
		new WallpadStatusData(app).closeDB();
		TestDB.exec("insert into StatusTBL values ('KNX_ALARM_STATUS_3', 'alarm')",
				"insert into StatusTBL values ('KNX_ALARM_CAUSE_3', 'communication')");

		WallPadKNX knx = new WallPadKNX(app);
		WallPadKNX.KNX_HEARTBEAT hb = knx.GetHeartBeatAlarmStatus(3);
		assertEquals(WallPadKNX.KNX_HEARTBEAT.NETWORK_SWITCH, hb);
		assertEquals("alarm", hb.getStatus());
		assertEquals("communication", hb.getCause());

		WallPadKNX.KNX_HEARTBEAT other = knx.GetHeartBeatAlarmStatus(1);
		assertEquals("normal", other.getStatus());
		assertEquals("null", other.getCause());
	}
}
