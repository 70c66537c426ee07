/*
 * Drives the library as a host app would, under Robolectric. It runs device-control APIs through a
 * service object, the access-log and RF-card stores on the shared database, and an elevator call
 * to a local server. It prints results instead of asserting them, so the test fails only when an
 * exception escapes.
 */
package com.braletor.example;

import android.content.Context;

import com.braletor.WallPadDataMgr.WallpadAccessData;
import com.braletor.WallPadDataMgr.WallpadRFCardData;
import com.braletor.WallPadDataMgr.WallpadStatusData;
import com.braletor.wallpadapi.AllLightAPI;
import com.braletor.wallpadapi.MultiSwitchAPI;
import com.braletor.wallpaddevservice.DevCtrServiceStandIn;
import com.braletor.wallpadimap.IMapServerStandIn;
import com.braletor.wallpadimap.RetProci;
import com.braletor.wallpadimap.WallPadiMAPNotifyAPI;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library used as a host app uses it, run through Robolectric (see README):
 * mvn -B test -Dtest=WallPadExample
 */
@RunWith(RobolectricTestRunner.class)
public class WallPadExample {
	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();

		// Device control: the app hands the bound device-control service to the APIs.
		DevCtrServiceStandIn service = new DevCtrServiceStandIn(new int[] {}, new int[] { 3 }, new int[] { 2 });
		AllLightAPI allLight = new AllLightAPI(service);
		allLight.SetAllLightOnOff(true);
		allLight.Refresh(true);
		System.out.println(allLight.data.ToDebugString());

		MultiSwitchAPI multiSwitch = new MultiSwitchAPI(service);
		multiSwitch.SetLightOnOff((byte) 0, (byte) 1, true);
		multiSwitch.SetConcentOnOff((byte) 0, (byte) 0, true);
		multiSwitch.Refresh((byte) 0, true);
		// The loop is bounded by the light count that Refresh recorded for multi-switch device 0.
		for (int i = 0; i < multiSwitch.data.Device[0].device.hLightCnt; i++)
			System.out.println("multi-switch light " + i + " on: " + multiSwitch.data.Device[0].device.light[i].bPower);
		System.out.println("multi-switch outlet 0 status: " + multiSwitch.data.Device[0].device.outlet[0].hStatus);

		// Data stores: the access log and the RF cards.
		WallpadAccessData access = new WallpadAccessData(app);
		access.DeleteAll();
		access.Insert(WallpadAccessData.KIND.CARDKEY, "card-0007");
		access.Insert(WallpadAccessData.KIND.WPAD_CALL, null);
		System.out.println(access.ToDebugData(access.GetData()));
		access.closeDB();

		WallpadRFCardData cards = new WallpadRFCardData(app);
		cards.SetDelRfCardData((byte) -1);
		cards.SetSaveRfCardData(new byte[] { 0x12, 0x34, 0x56, 0x78 });
		// The same four card bytes are saved twice in a row, so the printed list shows how the
		// store treats a repeated card.
		cards.SetSaveRfCardData(new byte[] { 0x12, 0x34, 0x56, 0x78 });
		cards.SetSaveRfCardData(new byte[] { (byte) 0xCA, (byte) 0xFE, 0x00, 0x01 });
		// %02X prints each byte as two hex digits; a negative byte such as (byte) 0xCA still
		// prints as CA. %tF prints the Calendar as year-month-day.
		for (WallpadRFCardData.RfCardDataClass card : cards.GetRfCardData())
			System.out.println(String.format("RF card %02X%02X%02X%02X registered %tF", card.CardData[0], card.CardData[1],
					card.CardData[2], card.CardData[3], card.Cal));
		cards.closeDB();

		// The elevator call through the complex server.
		try (IMapServerStandIn server = new IMapServerStandIn("127.0.0.1", 0)) {
			WallPadiMAPNotifyAPI imap = new WallPadiMAPNotifyAPI(app);
			// The port comes from the server object, so the client targets the port the server
			// actually listens on.
			imap.SetServerIPcfg("127.0.0.1", server.getPort());
			final CountDownLatch done = new CountDownLatch(1);
			// A one-element array lets the anonymous callbacks write a result, because they may
			// capture only effectively final locals.
			final String[] result = { "no reply" };
			imap.SetElevatorRetCtr(new RetProci() {
				@Override
				public void ProcSuccess() {
					result[0] = "called";
					done.countDown();
				}

				@Override
				public void ProcError() {
					result[0] = "refused";
					done.countDown();
				}
			});
			imap.CallElevator((byte) 1);
			// Either callback releases the latch. If neither arrives within 10 seconds, the
			// boolean result is ignored and "no reply" is printed.
			done.await(10, TimeUnit.SECONDS);
			WallpadStatusData status = new WallpadStatusData(app);
			System.out.println("elevator up: " + result[0] + ", elevator status bits: " + status.GetElevatorStatus());
			status.closeDB();
		}
	}
}
