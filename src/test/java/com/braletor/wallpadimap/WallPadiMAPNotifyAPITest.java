/*
 * Exercises the notify API against iMAP test servers. It covers elevator calls with their result
 * callbacks and stored status, lobby-door and setup requests, and boot-up with clock, version and
 * weather handling. It also covers mode changes sent to a management PC and energy-usage parsing.
 * Tests check both what reaches a server and what the app broadcasts or writes to its status
 * tables.
 */
package com.braletor.wallpadimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.ToneGenerator;

import com.braletor.WallPadDataMgr.WallpadDeviceSet;
import com.braletor.WallPadDataMgr.WallpadStatusData;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowToneGenerator;

public class WallPadiMAPNotifyAPITest extends IMapTestBase {
	/**
	 * Collects one elevator result: the latch opens on either callback, and success stays false
	 * unless ProcSuccess ran.
	 */
	static class Result implements RetProci {
		final CountDownLatch done = new CountDownLatch(1);
		volatile boolean success;

		@Override
		public void ProcSuccess() {
			success = true;
			done.countDown();
		}

		@Override
		public void ProcError() {
			done.countDown();
		}

		boolean await() throws InterruptedException {
			assertTrue(done.await(TIMEOUT, TimeUnit.MILLISECONDS));
			return success;
		}
	}

	/**
	 * Reads the stored elevator status through a fresh status store, closed again afterwards.
	 */
	private static int elevatorStatus(android.content.Context ctx) {
		WallpadStatusData status = new WallpadStatusData(ctx);
		int ret = status.GetElevatorStatus();
		status.closeDB();
		return ret;
	}

	@Test
	public void callElevatorUpAndDown() throws Exception {
		WallPadiMAPNotifyAPI api = new WallPadiMAPNotifyAPI(app);
		Result up = new Result();
		api.SetElevatorRetCtr(up);
		api.CallElevator((byte) 1);
		// Broadcast 1048 is already present right after CallElevator returns, without any waiting.
		assertTrue(kinds().contains(1048));
		assertTrue(up.await());
		String request = server.awaitRequests(1, TIMEOUT).get(0);
		assertTrue(request.contains("address=\"" + WALLPAD_IP + "\""));
		assertTrue(request.contains("<event>\"elevator_up\"</event>"));
		// An up call stores status 0x01 and a call-up time starting with the current year; the
		// down call that follows leaves 0x03.
		assertEquals(0x01, elevatorStatus(app));
		assertTrue(query("select value from StatusTBL where name = 'ELEVATOR_CALL_UP_TIME'").startsWith(
				String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

		Result down = new Result();
		api.SetElevatorRetCtr(down);
		api.CallElevator((byte) 0);
		assertTrue(down.await());
		assertTrue(server.awaitRequests(2, TIMEOUT).get(1).contains("elevator_dn"));
		assertEquals(0x03, elevatorStatus(app));
	}

	@Test
	public void callElevatorRefusedOrUnanswered() throws Exception {
		// A refused event_notify gives ProcError and leaves the elevator status at 0.
		server.refuse("event_notify");
		WallPadiMAPNotifyAPI api = new WallPadiMAPNotifyAPI(app);
		Result refused = new Result();
		api.SetElevatorRetCtr(refused);
		api.CallElevator((byte) 1);
		assertFalse(refused.await());
		assertEquals(0, elevatorStatus(app));

		int closedPort;
		// A port bound and closed again has no listener, so the connection fails and ProcError
		// follows.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		api.SetServerIPcfg("127.0.0.1", closedPort);
		Result unanswered = new Result();
		api.SetElevatorRetCtr(unanswered);
		api.CallElevator((byte) 1);
		assertFalse(unanswered.await());
	}

	@Test
	public void openLobbyDoorThenElevatorReachesComplexServer() throws Exception {
		ShadowToneGenerator.reset();
		WallPadiMAPNotifyAPI api = new WallPadiMAPNotifyAPI(app);
		// A second server on another loopback address, using the same port, receives the
		// lobby_open request. The setup and elevator requests that follow still reach the main
		// server.
		try (IMapServerStandIn lobby = new IMapServerStandIn("127.0.0.99", server.getPort())) {
			api.OpenLobbyDoor();
			awaitKind(1044);
			assertTrue(lobby.awaitRequests(1, TIMEOUT).get(0).contains("name=\"lobby_open\""));
			assertEquals(ToneGenerator.TONE_DTMF_0 + 14, ShadowToneGenerator.getPlayedTones().get(0).type());
			server.setClockOffset(-7200 * 1000L);
			api.ReqGetSet();
			awaitKind(1025);
			assertTrue(server.awaitRequests(1, TIMEOUT).get(0).contains("name=\"get_setup_info\""));
			Result elevator = new Result();
			api.SetElevatorRetCtr(elevator);
			api.CallElevator((byte) 1);
			assertTrue(elevator.await());
			assertTrue(server.awaitRequests(2, TIMEOUT).get(1).contains("elevator_up"));
		}
		// Nothing listens on this address now, yet the door call still broadcasts 1043 and never
		// 1010.
		new WallPadiMAPNotifyAPI(app).OpenLobbyDoor("127.0.0.98");
		awaitKind(1043);
		assertFalse(kinds().contains(1010));
	}

	@Test
	public void bootupSetsClockStoresVersionAndSendsWeather() throws Exception {
		Calendar now = Calendar.getInstance();
		// The stored version holds today's date followed by colon-separated fields. The notice
		// keeps the fourth, seventh and eighth of them, giving SUNNY:-3:5.
		String weatherVer = String.format("%d.%d.%d.06:x:y:SUNNY:a:b:-3:5", now.get(Calendar.YEAR),
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		exec("insert into StatusTBL values ('WEATHER_VER', '" + weatherVer + "')");
		server.setClockOffset(3600 * 1000L);
		WallPadiMAPNotifyAPI api = new WallPadiMAPNotifyAPI(app);
		api.Send_Device_BootUP(null, "2026.01.01", "");

		assertEquals("SUNNY:-3:5", awaitKind(1015).getStringExtra("NOTICONTENT"));
		awaitKind(1021);
		assertTrue(kinds().contains(1025));
		String request = server.awaitRequests(1, TIMEOUT).get(0);
		// A null app version goes out as the all-zero placeholder and an empty server version as
		// 1.0, which is then stored as SERVER_VER.
		assertTrue(request.contains("<ver_app>  \"0000.00.00\" </ver_app>"));
		assertTrue(request.contains("<ver_setting>  \"2026.01.01\" </ver_setting>"));
		assertTrue(request.contains("<ver_server>1.0</ver_server>"));
		await(() -> "1.0".equals(query("select value from StatusTBL where name = 'SERVER_VER'")));
	}

	@Test
	public void bootupWeatherRowsAndServerTypeMismatch() throws Exception {
		Calendar now = Calendar.getInstance();
		String today = String.format("%02d%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		// The stored version is from a past day, so the weather comes from the WeatherTBL row
		// keyed by today's month and day. That gives CLOUDY:2:9 rather than the 0101 row.
		exec("insert into StatusTBL values ('WEATHER_VER', '2000.0.0.06:x:y:RAIN:a:b:0:1')",
				"insert into WeatherTBL values ('0101', 'SNOW', '-9', '-1')",
				"insert into WeatherTBL values ('" + today + "', 'CLOUDY', '2', '9')");
		new WallpadDeviceSet(app).closeDB();
		// With NEW_DANJI_SERVER set, the server's version 1.0 against the given 2.0 leads to
		// broadcast 1301 and no 1025 or 1021.
		exec("insert into DeviceSetTBL values ('NEW_DANJI_SERVER', 'true')");
		server.setServerVersion("1.0");
		new WallPadiMAPNotifyAPI(app).Send_Device_BootUP("1", "2", "2.0");

		assertEquals("CLOUDY:2:9", awaitKind(1015).getStringExtra("NOTICONTENT"));
		awaitKind(1301);
		assertFalse(kinds().contains(1025));
		assertFalse(kinds().contains(1021));
	}

	@Test
	public void bootupUnanswered() throws Exception {
		server.close();
		// With the server closed, boot-up ends in broadcast 1010.
		new WallPadiMAPNotifyAPI(app).Send_Device_BootUP("1", "2", "1.0");
		awaitKind(1010);
	}

	@Test
	public void setupSyncFromNewServerSetsClock() throws Exception {
		WallPadiMAPNotifyAPI api = new WallPadiMAPNotifyAPI(app);
		try (IMapServerStandIn moved = new IMapServerStandIn("127.0.0.3", 0)) {
			moved.setClockOffset(-7200 * 1000L);
			// SetServerIPcfg sends the later requests to the second server.
			api.SetServerIPcfg("127.0.0.3", moved.getPort());
			api.ReqGetSet();
			awaitKind(1025);
			assertTrue(kinds().contains(1021));
			assertTrue(moved.awaitRequests(1, TIMEOUT).get(0).contains("name=\"get_setup_info\""));
		}
	}

	@Test
	public void modeChangedGoesToManagementPC() throws Exception {
		try (IMapServerStandIn pc = new IMapServerStandIn("127.0.0.2", 0)) {
			exec("insert into StatusTBL values ('MANAGEPC_IP', '127.0.0.2')",
					"insert into StatusTBL values ('MANAGEPC_PORT', '" + pc.getPort() + "')");
			new WallPadiMAPNotifyAPI(app).ModeChanged("away");
			assertTrue(pc.awaitRequests(1, TIMEOUT).get(0).contains("<new_mode>\"away\"</new_mode>"));
			// With a zero count and no wait, this checks that the main server received nothing.
			assertTrue(server.awaitRequests(0, 0).isEmpty());
		}
	}

	@Test
	public void energyUsageOfLatestDayAndOfMonth() throws Exception {
		server.addValueList("day", "11", "elect_used", "5", "water_used", "7", "gas_used", "6", "elect_read", "100");
		server.addValueList("day", "12", "elect_used", "8", "water_used", "2", "gas_used", "3", "hotwater_used", "1",
				"energy_used", "4", "carbon_used", "9", "elect_read", "108", "gas_read", "30", "water_read", "20",
				"hotwater_read", "10", "energy_read", "40", "carbon_read", "90");
		WallPadiMAPNotifyAPI api = new WallPadiMAPNotifyAPI(app);
		api.GetEnergyUsage();
		// Of the two day lists, the later day 12 is reported. The order is day, then elect, water,
		// gas, hotwater, energy and carbon used, then the six readings. The request still asks for
		// distinguish="month".
		assertEquals("12;8;2;3;1;4;9;108;30;20;10;40;90", awaitKind(1030).getStringExtra("NOTICONTENT"));
		assertTrue(server.awaitRequests(1, TIMEOUT).get(0).contains("distinguish=\"month\""));

		server.close();
		// A new server starts with no value lists, and SetServerIPcfg points the API at its port.
		server = new IMapServerStandIn("127.0.0.1", 0);
		server.addValueList("month", "11", "elect_used", "250", "water_used", "70", "gas_read", "33");
		api.SetServerIPcfg("127.0.0.1", server.getPort());
		api.GetEnergyUsageMonth();
		// Missing fields become 0. Only elect_used, water_used and gas_read are given, so the row
		// is 11;250;70, then five zeros, then 33, then four zeros.
		await(() -> "11;250;70;0;0;0;0;0;33;0;0;0;0".equals(query("select value from StatusTBL where name = 'ENERGY_MON'")));
	}
}
