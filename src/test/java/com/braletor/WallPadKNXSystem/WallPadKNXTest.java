/*
 * Tests the KNX helper. Heartbeat alarm state is read from StatusTBL keys that end in the device
 * number. Device events go out as a WALLPAD_NOTIFY broadcast with KIND 1302, but only after range
 * checks on the device, status and cause.
 */
package com.braletor.WallPadKNXSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braletor.TestDB;
import com.braletor.WallPadDataMgr.WallpadStatusData;

import java.util.List;

import org.junit.Test;

public class WallPadKNXTest extends TestDB {
	@Test
	public void heartBeatStatusComesFromStatusTable() {
		// Building and closing WallpadStatusData creates StatusTBL, so the raw inserts have a
		// table to write into.
		new WallpadStatusData(app).closeDB();
		exec("insert into StatusTBL values ('KNX_ALARM_STATUS_3', 'alarm')",
				"insert into StatusTBL values ('KNX_ALARM_CAUSE_3', 'communication')");

		WallPadKNX knx = new WallPadKNX(app);
		WallPadKNX.KNX_HEARTBEAT hb = knx.GetHeartBeatAlarmStatus(3);
		// Device 3 maps to NETWORK_SWITCH, and its status and cause come straight from the two
		// rows.
		assertEquals(WallPadKNX.KNX_HEARTBEAT.NETWORK_SWITCH, hb);
		assertEquals("alarm", hb.getStatus());
		assertEquals("communication", hb.getCause());

		// With no rows for device 1, the status is "normal" and the cause is the literal string
		// "null".
		WallPadKNX.KNX_HEARTBEAT other = knx.GetHeartBeatAlarmStatus(1);
		assertEquals("normal", other.getStatus());
		assertEquals("null", other.getCause());
	}

	@Test
	public void deviceEventBroadcastAndRangeChecks() {
		WallPadKNX knx = new WallPadKNX(app);
		assertTrue(knx.BR_SendKNXDeviceEvent(WallPadKNX.DEVICE_VALVE_CONTROLLER, WallPadKNX.STATUS_ALARM,
				WallPadKNX.CAUSE_TEMPSENSOR, "detail", "20261213"));

		// Robolectric's shadow of app records each sendBroadcast, so the list size counts the
		// broadcasts sent.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		Intent intent = sent.get(0);
		assertEquals("WALLPAD_NOTIFY", intent.getAction());
		assertEquals(1302, intent.getIntExtra("KIND", 0));
		assertEquals(WallPadKNX.DEVICE_VALVE_CONTROLLER, intent.getIntExtra(WallPadKNX.BR_DEVICE, -1));
		assertEquals("alarm", intent.getStringExtra(WallPadKNX.BR_STATUS));
		assertEquals("temp_sensor", intent.getStringExtra(WallPadKNX.BR_CAUSE_TYPE));
		assertEquals("detail", intent.getStringExtra(WallPadKNX.BR_CAUSE_DETAIL));
		assertEquals("20261213", intent.getStringExtra(WallPadKNX.BT_CAUSE_TIME));

		// Device 6, STATUS_NORMAL and cause 8 are each refused with false and send nothing, so the
		// count stays at 1.
		assertFalse(knx.BR_SendKNXDeviceEvent(6, WallPadKNX.STATUS_ALARM, WallPadKNX.CAUSE_SET, "", ""));
		assertFalse(knx.BR_SendKNXDeviceEvent(0, WallPadKNX.STATUS_NORMAL, WallPadKNX.CAUSE_SET, "", ""));
		assertFalse(knx.BR_SendKNXDeviceEvent(0, WallPadKNX.STATUS_ALARM, 8, "", ""));
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}
}
