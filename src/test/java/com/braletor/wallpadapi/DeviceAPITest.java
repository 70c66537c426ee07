/*
 * Drives each device API against one in-memory device-control service, handed in as an app would
 * hand in a bound service. Most tests follow the same pattern. They read with Refresh, send
 * control calls, refresh again and check the parsed data, then check the negative codes for
 * indexes that do not exist. The last two tests check the transaction counters kept per device
 * title and the codes returned when no service is given.
 */
package com.braletor.wallpadapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.braletor.commons.DataClasses;
import com.braletor.wallpaddevservice.DevCtrServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device APIs with the stand-in device-control service handed in, as an app does. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAPITest {
	/**
	 * JUnit builds a new test instance for each test, so every test starts from fresh service
	 * state with nothing on. There are two cooktops of 4 and 2 circuits. There are two
	 * multi-switches: the first has 3 lights and 2 outlets, the second 2 lights and no outlets.
	 */
	private final DevCtrServiceStandIn service = new DevCtrServiceStandIn(new int[] { 4, 2 }, new int[] { 3, 2 }, new int[] { 2, 0 });

	@Test
	public void allLight() {
		AllLightAPI api = new AllLightAPI(service);
		// The service answers SUCCESS;false;false;1, which fills the on/off state, the fault flag
		// and the address 1 checked below.
		assertEquals(0, api.Refresh(true));
		assertFalse(api.data.AllLightOnOff);
		assertFalse(api.data.Fault);
		assertEquals(1, api.data.DeviceAddress);
		assertEquals(0, api.SetAllLightOnOff(true));
		assertEquals(0, api.Refresh(false));
		assertTrue(api.data.AllLightOnOff);
	}

	@Test
	public void allLightHDC() {
		AllLightHDCAPI api = new AllLightHDCAPI(service);
		assertFalse(api.data.AllLightStatus);
		// A control call alone leaves the cached data as it was; the new state appears only after
		// the next Refresh.
		assertEquals(0, api.AllLightControl(true));
		assertFalse(api.data.AllLightStatus);
		assertEquals(0, api.Refresh(true));
		assertTrue(api.data.AllLightStatus);
	}

	@Test
	public void airQualitySensor() {
		AirQualitySensorAPI api = new AirQualitySensorAPI(service);
		// The reply's firmware fields start with 24 and its vendor is 1. PM10 is 30, at the
		// service's good limit of 30, so its level is 1; PM2.5 is 15 against a limit of 15, also
		// level 1.
		assertEquals(0, api.Refresh(true));
		DataClasses.AirQualityData data = api.mAirQualityData;
		assertTrue(data.info.Install);
		assertEquals(24, data.info.FWVer_Year);
		assertEquals(1, data.info.Vendor);
		assertTrue(data.info.Support.bCtrlableFanMode);
		assertTrue(data.device.bCo2SensorStatus);
		assertEquals(30.0, data.device.dFigure_PM10, 0);
		assertEquals(1, data.device.hLevel_PM2p5);
		assertEquals(450.0, data.device.dFigure_CO2, 0);
		assertTrue(api.ToDebugString().contains("CO2"));

		assertEquals(0, api.ctrlLEDBrightness(DataClasses.AirQualityData.Device.LEDBrightness.HIGH));
		assertEquals(0, api.ctrlFanMode(DataClasses.AirQualityData.Device.FanMode.LOW));
		assertEquals(0, api.Refresh(false));
		assertEquals(DataClasses.AirQualityData.Device.LEDBrightness.HIGH, data.device.hLEDBrightness);
		assertEquals(DataClasses.AirQualityData.Device.FanMode.LOW, data.device.hFanMode);

		// The service would store any byte, so these -300 codes and the brightness still HIGH
		// after the refresh below show the out-of-range values never reach the service state.
		assertEquals(-300, api.ctrlLEDBrightness((byte) 4));
		assertEquals(-300, api.ctrlFanMode((byte) -1));
		api.Refresh(false);
		assertEquals(DataClasses.AirQualityData.Device.LEDBrightness.HIGH, data.device.hLEDBrightness);
	}

	@Test
	public void cooktop() {
		CooktopAPI api = new CooktopAPI(service);
		// Device count and each cooktop's circuit count are filled at construction, before any
		// Refresh.
		assertEquals(2, api.data.DeviceCnt);
		assertEquals(4, api.data.Device[0].info.hCircuitCnt);

		assertEquals(0, api.Refresh((byte) 1, true));
		assertEquals(2, api.data.Device[1].info.hCircuitCnt);
		assertEquals(0, api.data.Device[1].circuit[1].hStatus);
		assertEquals(0, api.setUnitCircuitClose((byte) 0, (byte) 2));
		assertEquals(0, api.setEntireCircuitClose((byte) 1));
		// Index -1 refreshes every cooktop. Circuit 2 of cooktop 0 was closed alone and circuit 3
		// stayed open; the whole-device close set both circuits of cooktop 1.
		assertEquals(0, api.Refresh((byte) -1, false));
		assertEquals(1, api.data.Device[0].circuit[2].hStatus);
		assertEquals(0, api.data.Device[0].circuit[3].hStatus);
		assertEquals(1, api.data.Device[1].circuit[0].hStatus);
		assertEquals(1, api.data.Device[1].circuit[1].hStatus);

		// There is no third cooktop, so the service's lookup fails and it answers FAIL;-2. Circuit
		// 2 is past the two circuits of cooktop 1. Index -1 also fails the lookup for a
		// whole-device close, and Refresh of a missing cooktop gives -300.
		assertEquals(-2, api.setUnitCircuitClose((byte) 2, (byte) 0));
		assertEquals(-3, api.setUnitCircuitClose((byte) 1, (byte) 2));
		assertEquals(-2, api.setEntireCircuitClose((byte) -1));
		assertEquals(-300, api.Refresh((byte) 2, true));
	}

	@Test
	public void multiSwitch() {
		MultiSwitchAPI api = new MultiSwitchAPI(service);
		assertEquals(2, api.data.DeviceCnt);
		assertTrue(api.isExist_ConcentDevice());
		DataClasses.MultiSwitch dev = api.data.Device[0];
		assertTrue(dev.info.Install);
		assertEquals(3, dev.info.Support.hLightCnt);
		assertEquals(2, dev.info.Support.hOutletCnt);
		assertEquals(0, api.data.Device[1].info.Support.hOutletCnt);

		assertEquals(0, api.SetLightOnOff((byte) 0, (byte) 1, true));
		assertEquals(0, api.SetLightDimV2((byte) 0, (byte) 2, (byte) 5));
		assertEquals(0, api.SetConcentOnOff((byte) 0, (byte) 1, true));
		assertEquals(0, api.SetConcentMode((byte) 0, (byte) 0, true));
		// After one refresh of switch 0: light 1 is on, light 2 is dimmed to 5, outlet 1 is on and
		// outlet 0 is in mode 1. Because a light is on, the batch-off status is 0.
		assertEquals(0, api.Refresh((byte) 0, true));
		dev = api.data.Device[0];
		assertFalse(dev.device.light[0].bPower);
		assertTrue(dev.device.light[1].bPower);
		assertEquals(5, dev.device.light[2].hDimLevel);
		assertEquals(0, dev.device.hBatchOffStatus);
		assertEquals(1, dev.device.outlet[1].hStatus);
		assertEquals(1, dev.device.outlet[0].hMode);

		// Cut-off copies the outlet's power reading (0 here) into its cut-off value and turns the
		// outlet off. Light index -1 turns off all three lights of switch 0, so none is on and
		// batch-off becomes 1.
		assertEquals(0, api.SetConcentCutOff((byte) 0, (byte) 1));
		assertEquals(0, api.SetLightOnOff((byte) 0, (byte) -1, false));
		assertEquals(0, api.Refresh((byte) -1, false));
		assertEquals(0, api.data.Device[0].device.outlet[1].hStatus);
		assertFalse(api.data.Device[0].device.light[1].bPower);
		assertEquals(1, api.data.Device[0].device.hBatchOffStatus);

		// Switch 2 does not exist. Switch 1 has only lights 0 and 1 and no outlets, which gives -3
		// rather than -2. Refresh of switch 5 gives -300.
		assertEquals(-2, api.SetLightOnOff((byte) 2, (byte) 0, true));
		assertEquals(-3, api.SetLightOnOff((byte) 1, (byte) 2, true));
		assertEquals(-3, api.SetConcentOnOff((byte) 1, (byte) 0, true));
		assertEquals(-300, api.Refresh((byte) 5, true));
	}

	@Test
	public void serviceCallsAndTransactions() {
		AllLightAPI api = new AllLightAPI(service);
		api.SetLogOnOff(true);
		assertTrue(api.GetLogOnOff());
		api.SetLogOnOff(false);
		assertFalse(api.GetLogOnOff());

		// Log and broadcast-registration commands are answered before the service counts
		// transactions, so they add nothing to the totals below.
		api.regChangedBR("ALL_LIGHT_CHANGED");
		assertTrue(service.isRegistered("ALL_LIGHT_CHANGED"));
		api.unregChangedBR("ALL_LIGHT_CHANGED");
		assertFalse(service.isRegistered("ALL_LIGHT_CHANGED"));

		api.Refresh(true);
		api.SetAllLightOnOff(true);
		CooktopAPI cooktop = new CooktopAPI(service);
		// Cooktop 7 does not exist, giving FAIL;-2, counted under the cooktop's title. The unknown
		// sub-command below gives FAIL;-1, counted as a failure under the all-light title.
		assertEquals(-2, cooktop.SendNReadCMD_int("SINKCTRL", "setEntireCircuitClose", 7, 0, 0, 0, 0));
		assertEquals(-2, cooktop.ErrorCode.Get_Error_Code());
		assertEquals(-1, api.SendNReadCMD_int("SINKCTRL", "Unknown", 0, 0, 0, 0, 0));
		assertEquals(-1, api.ErrorCode.Get_Error_Code());

		// The all-light title holds two successes (Refresh, SetAllLightOnOff) and one failure, so
		// the reply is SUCCESS;2;1;2;1;3;1;1;0. The recent list is therefore 1,1,0, and the
		// success rate is 2 of 3 times 100, about 66.67.
		assertEquals(0, api.TRInfo.GetTransactionList(0));
		assertEquals(2, api.TRInfo.totalSuccess);
		assertEquals(1, api.TRInfo.totalFail);
		assertArrayEquals(new byte[] { 1, 1, 0 }, api.TRInfo.recentList);
		assertEquals(200.0 / 3, api.TRInfo.GetSuccessRate(true), 1e-9);
	}

	@Test
	public void withoutServiceTheFailureValuesComeBack() {
		// With a null service each call returns its own failure code, and the data objects keep
		// their defaults, such as a cooktop count of 0.
		AllLightAPI light = new AllLightAPI(null);
		assertEquals(-102, light.Refresh(true));
		assertEquals(-1000, light.SetAllLightOnOff(true));
		assertEquals(-1000, light.ErrorCode.Get_Error_Code());
		assertFalse(light.GetLogOnOff());
		assertEquals(-1, light.TRInfo.GetTransactionList(0));

		CooktopAPI cooktop = new CooktopAPI(null);
		assertEquals(0, cooktop.data.DeviceCnt);
		assertEquals(-110, cooktop.Refresh((byte) 0, true));
		assertEquals(-1, cooktop.setEntireCircuitClose((byte) 0));

		MultiSwitchAPI multi = new MultiSwitchAPI(null);
		assertEquals(-110, multi.Refresh((byte) 0, true));
		assertFalse(multi.isExist_ConcentDevice());
		AirQualitySensorAPI air = new AirQualitySensorAPI(null);
		assertNotNull(air.mAirQualityData);
		assertEquals(-1, air.Refresh(true));
		assertEquals(-1000, air.ErrorCode.Get_Error_Code());
	}
}
