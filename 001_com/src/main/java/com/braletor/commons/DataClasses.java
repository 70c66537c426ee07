/*
 * Plain data holders with public fields that start at zero, false or null. Each device groups an
 * Info part (installation, vendor, firmware and protocol version, support flags) with a Device
 * part holding live state. The array-holding records size their arrays in code. CooktopCtrl sizes
 * its circuit array in its constructor. MultiSwitch sizes its light and outlet arrays in
 * setBasicInfo, and Device.setLight and setOutlet index into those arrays, so setBasicInfo must
 * run first. The car records' Calendar fields start at the moment the record is made.
 */
package com.braletor.commons;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Device and record data shared by the wall-pad APIs and data stores.
 */
public class DataClasses {

	/**
	 * 공기질 센서 데이터
	 */
	public static class AirQualityData {

		public static class Info {
			public static class SupportClass {
				public boolean bSensePM10 = false;
				public boolean bSensePM2p5 = false;
				public boolean bSensePM1p0 = false;
				public boolean bSenseCO2 = false;
				public boolean bCtrlableLEDBrightness = false;
				public boolean bCtrlableFanMode = false;
			}

			public boolean Install = false;
			public byte FWVer_Year = 0;
			public byte FWVer_Month = 0;
			public byte FWVer_Day = 0;
			public byte FWVer_No = 0;
			public byte ProtocolVer_Main = 0;
			public byte ProtocolVer_Sub = 0;
			public byte Vendor = 0;
			public SupportClass Support = new SupportClass();
		}

		public static class Device {
			/** LED 밝기 단계 */
			public static final class LEDBrightness {
				public static final byte OFF = 0x00;
				public static final byte LOW = 0x01;
				public static final byte MIDDLE = 0x02;
				public static final byte HIGH = 0x03;

				/**
				 * Accepts 0 to 3 inclusive. byte is signed, so 4 fails and (byte) 0xFF, which is
				 * -1, fails the lower bound.
				 */
				public static boolean checkRange(byte value) {
					return value >= OFF && value <= HIGH;
				}
			}

			/** FAN 모드 */
			public static final class FanMode {
				public static final byte OFF = 0x00;
				public static final byte LOW = 0x01;
				public static final byte MIDDLE = 0x02;
				public static final byte HIGH = 0x03;

				/**
				 * Same 0 to 3 test as LEDBrightness.checkRange, kept separate for the fan values.
				 */
				public static boolean checkRange(byte value) {
					return value >= OFF && value <= HIGH;
				}
			}

			public boolean bPMSensorStatus = false;
			public boolean bCo2SensorStatus = false;
			public boolean bAutoLEDCtrl = false;
			public boolean bAutoFanCtrl = false;
			public byte hLEDBrightness = 0;
			public byte hFanMode = 0;
			/**
			 * Each measurement is a byte level paired with a double figure. ToDebugString prints
			 * them as "level (figure)", for example a level of 2 with a figure of 35 prints "PM10
			 * : 2 (35.0)".
			 */
			public byte hLevel_PM10 = 0;
			public double dFigure_PM10 = 0;
			public byte hLevel_PM2p5 = 0;
			public double dFigure_PM2p5 = 0;
			public byte hLevel_PM1p0 = 0;
			public double dFigure_PM1p0 = 0;
			public byte hLevel_CO2 = 0;
			public double dFigure_CO2 = 0;

			/**
			 * One field per line, joined by CRLF and framed by rows of '=' characters.
			 */
			public String ToDebugString() {
				return "==========================\r\n" +
						"AirQualitySensor\r\n" +
						"==========================\r\n" +
						"PMSensorStatus  : " + bPMSensorStatus + "\r\n" +
						"Co2SensorStatus : " + bCo2SensorStatus + "\r\n" +
						"AutoLEDCtrl     : " + bAutoLEDCtrl + "\r\n" +
						"AutoFanCtrl     : " + bAutoFanCtrl + "\r\n" +
						"LEDBrightness   : " + hLEDBrightness + "\r\n" +
						"FanMode         : " + hFanMode + "\r\n" +
						"PM10            : " + hLevel_PM10 + " (" + dFigure_PM10 + ")\r\n" +
						"PM2.5           : " + hLevel_PM2p5 + " (" + dFigure_PM2p5 + ")\r\n" +
						"PM1.0           : " + hLevel_PM1p0 + " (" + dFigure_PM1p0 + ")\r\n" +
						"CO2             : " + hLevel_CO2 + " (" + dFigure_CO2 + ")\r\n" +
						"==========================";
			}
		}

		/**
		 * info and device are created together with the record, so they are not null unless a
		 * caller replaces them.
		 */
		public Info info = new Info();
		public Device device = new Device();
	}

	/**
	 * 쿡탑(가스차단기) 디바이스
	 */
	public static class CooktopCtrl {
		/** CooktopAPI 의 최대 회로 수 */
		public static final int MAX_CIRCUIT_CNT = 15;

		public static class Info {
			public boolean bInstall = false;
			public byte hVendor = 0;
			public byte hCircuitCnt = 0;
			public byte hSupport01 = 0;
			public byte hSupport02 = 0;
			public byte hFWVer_Year = 0;
			public byte hFWVer_Month = 0;
			public byte hFWVer_Day = 0;
			public byte hFWVer_No = 0;
			public byte hProtocolVer_Main = 0;
			public byte hProtocolVer_Sub = 0;
		}

		public static class Circuit {
			public byte hID = 0;
			public byte hType = 0;
			public byte hStatus = 0;
			public byte hErrorStatus = 0;

			public void setCircuitID(byte id) {
				hID = id;
			}
		}

		public Info info = new Info();
		public Circuit[] circuit;

		/** Holds the maximum number of circuits until setCircuitCnt records the real count. */
		public CooktopCtrl() {
			this((byte) MAX_CIRCUIT_CNT);
		}

		public CooktopCtrl(byte CircuitCnt) {
			// Math.max turns a negative count into an empty array. Because byte is signed, a count
			// above 127 is negative: (byte) 200 is -56 and gives zero circuits.
			circuit = new Circuit[Math.max(CircuitCnt, 0)];
			for (int i = 0; i < circuit.length; i++)
				circuit[i] = new Circuit();
		}

		/** Records the circuit count; the circuit array is kept as it is. */
		public void setCircuitCnt(byte CircuitCnt) {
			// hCircuitCnt and circuit.length can differ. For example, the no-argument constructor
			// makes 15 circuits, and setCircuitCnt((byte) 4) then records 4 while the array keeps
			// 15.
			info.hCircuitCnt = CircuitCnt;
		}
	}

	/**
	 * 멀티스위치 디바이스
	 */
	public static class MultiSwitch {

		public static class Info {
			public static class SupportClass {
				public byte hLightCnt = 0;
				public byte hOutletCnt = 0;
				public boolean bV2CMDUsage = false;
				public boolean bDim = false;
				public byte hDimLevel = 0;
				public byte hDimEnabledCircuit = 0;
				public boolean bAirconCtrl = false;
				public byte hAirconCnt = 0;
				/**
				 * Starts as an empty array rather than null, so reading its length before
				 * setAirconInfo gives 0.
				 */
				public byte[] ahAirconID = new byte[0];
			}

			/** A device record is made from an installed reply; ProcResult clears it otherwise. */
			public boolean Install = true;
			public byte Vender = 0;
			public byte FwVer_Year = 0;
			public byte FwVer_Month = 0;
			public byte FwVer_Day = 0;
			public byte FwVer_Number = 0;
			public byte ProtocolVer_Main = 0;
			public byte ProtocolVer_Sub = 0;
			public SupportClass Support = new SupportClass();
		}

		public static class Light {
			public boolean bPower = false;
			public boolean bDimUsage = false;
			public byte hDimLevel = 0;
		}

		public static class Outlet {
			public byte hStatus = 0;
			public byte hMode = 0;
			public double dCurrentPower = 0;
			public double dCutOffValue = 0;
		}

		public static class Device {
			public byte hLightCnt = 0;
			public byte hBatchOffStatus = 0;
			public byte hOutletCnt = 0;
			/**
			 * Both arrays start empty, so setLight or setOutlet with any index throws
			 * ArrayIndexOutOfBoundsException until setBasicInfo has sized them.
			 */
			public Light[] light = new Light[0];
			public Outlet[] outlet = new Outlet[0];

			/**
			 * Writes into the Light object already at that index; index must be at least 0 and
			 * below light.length.
			 */
			public void setLight(int index, boolean power, boolean dimusage, byte dimlevel) {
				light[index].bPower = power;
				light[index].bDimUsage = dimusage;
				light[index].hDimLevel = dimlevel;
			}

			public void setOutlet(int index, byte status, byte mode, double currentPower, double cutoffValue) {
				outlet[index].hStatus = status;
				outlet[index].hMode = mode;
				outlet[index].dCurrentPower = currentPower;
				outlet[index].dCutOffValue = cutoffValue;
			}
		}

		public Info info = new Info();
		public Device device = new Device();

		/**
		 * Stores the caller's array reference itself, so later changes to that array show here.
		 * hAirconCnt is not checked against the array's length.
		 */
		public void setAirconInfo(byte hAirconCnt, byte[] ahAirconID) {
			info.Support.hAirconCnt = hAirconCnt;
			info.Support.ahAirconID = ahAirconID;
		}

		/** Sizes the light and outlet arrays from the supported counts. */
		public void setBasicInfo(byte hLightCnt, byte hOutletCnt) {
			// Only the arrays are replaced; device.hLightCnt, device.hOutletCnt and the Support
			// counts are left unchanged. The old states are discarded, so setBasicInfo(3, 2) gives
			// three lights that are off at dim level 0 and two outlets with status 0. A negative
			// count throws NegativeArraySizeException.
			device.light = new Light[hLightCnt];
			for (int i = 0; i < hLightCnt; i++)
				device.light[i] = new Light();
			device.outlet = new Outlet[hOutletCnt];
			for (int i = 0; i < hOutletCnt; i++)
				device.outlet[i] = new Outlet();
		}
	}

	/**
	 * 주차 위치 정보
	 */
	public static class CarParkingData {
		public int index = 0;
		public String card_num = null;
		public String card_uid = null;
		public String card_sn = null;
		public String card_type = null;
		/**
		 * Defaults to the time the record is created, until a reader sets it.
		 */
		public Calendar time = new GregorianCalendar();
		public String location_text = null;
		public String location_map = null;
		public String vehicle_info = null;
		public String ftp_path = null;
		public String ftp_idpass_info = null;
		public String message = null;
	}

	/**
	 * 차량 입출차 이벤트
	 */
	public static class CarEventData {
		/** 1 in, 2 out, 3 park; 0 for any other move. */
		public int EventType = 0;
		public Calendar time = new GregorianCalendar();
		public String CarNum = null;
		public String location = null;
		public String message = null;
	}
}
