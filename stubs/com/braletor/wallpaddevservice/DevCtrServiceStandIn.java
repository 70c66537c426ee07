/*
 * Keeps device state in memory and answers title;command;arguments strings. Control commands
 * change the lists and flags, Refresh builds a reply string from them, and an out-of-range index
 * becomes FAIL;-2. Each command that reaches the device branch is counted per title as success or
 * failure, keeping the last ten results for the TRDATA reply.
 */
package com.braletor.wallpaddevservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the wall-pad device-control service, the other program that drives the home's
 * devices and that an app binds to and hands in as a DevCtrCMD. It keeps the devices' state in
 * memory: control commands change it and the next Refresh reports it, in the reply layouts that
 * the device APIs parse. Not the real service; it drives no hardware.
 */
public class DevCtrServiceStandIn implements DevCtrCMD {
	static final String FAIL_COMMAND = "FAIL;-1";
	static final String FAIL_INDEX = "FAIL;-2";
	static final int RECENT_COUNT = 10;

	static class Circuit {
		byte type = 1;
		byte status = 0; // 0 open, 1 closed
	}

	static class Light {
		boolean power = false;
		byte dimLevel = 0;
	}

	static class Outlet {
		byte status = 0; // 0 off, 1 on
		byte mode = 0;   // 0 manual, 1 automatic cut-off
		double power = 0;
		double cutoff = 0;
	}

	static class Transactions {
		int success = 0;
		int fail = 0;
		final List<Byte> recent = new ArrayList<Byte>();
	}

	// identity of every stand-in device: vendor, firmware year;month;day;number, protocol main;sub
	final byte vendor = 1;
	final String firmware = "24;5;1;1";
	final String protocol = "1;0";
	boolean allLight = false;
	final boolean allLightFault = false;
	final byte allLightAddress = 1;
	boolean hdcAllLight = false;
	byte ledBrightness = 0;
	byte fanMode = 0;
	final double[] airFigures = { 30, 15, 8, 450 }; // PM10, PM2.5, PM1.0, CO2
	final List<Circuit[]> cooktops = new ArrayList<Circuit[]>();
	final List<Light[]> switchLights = new ArrayList<Light[]>();
	final List<Outlet[]> switchOutlets = new ArrayList<Outlet[]>();
	boolean logOn = false;
	final Set<String> registeredActions = new HashSet<String>();
	final Map<String, Transactions> transactions = new HashMap<String, Transactions>();

	/**
	 * @param cooktopCircuits circuits of each cooktop
	 * @param lights lights of each multi-switch
	 * @param outlets outlets of each multi-switch
	 */
	public DevCtrServiceStandIn(int[] cooktopCircuits, int[] lights, int[] outlets) {
		for (int count : cooktopCircuits) {
			Circuit[] circuits = new Circuit[count];
			for (int i = 0; i < count; i++)
				circuits[i] = new Circuit();
			cooktops.add(circuits);
		}
		for (int d = 0; d < lights.length; d++) {
			Light[] l = new Light[lights[d]];
			for (int i = 0; i < l.length; i++)
				l[i] = new Light();
			switchLights.add(l);
			Outlet[] o = new Outlet[outlets[d]];
			for (int i = 0; i < o.length; i++)
				o[i] = new Outlet();
			switchOutlets.add(o);
		}
	}

	public boolean isRegistered(String action) {
		return registeredActions.contains(action);
	}

	@Override
	public synchronized String Control_Device(String cmd) {
		String[] part = cmd.split(";", 3);
		if (part.length < 3)
			return FAIL_COMMAND;
		String title = part[0];

		if (part[1].equals("TRDATA"))
			return transactionReply(title);
		if (part[1].equals("REGBRAC") || part[1].equals("UNREGBRAC")) {
			if (part[1].equals("REGBRAC"))
				registeredActions.add(part[2]);
			else
				registeredActions.remove(part[2]);
			return "SUCCESS";
		}
		if (part[1].equals("SETLOGONOFF")) {
			logOn = Boolean.parseBoolean(part[2]);
			return "SUCCESS";
		}
		if (part[1].equals("GETLOGONOFF"))
			return "SUCCESS;" + logOn;

		String[] sub = part[2].split(":");
		int[] p = new int[sub.length - 1];
		for (int i = 1; i < sub.length; i++)
			p[i - 1] = Integer.parseInt(sub[i]);

		String reply;
		try {
			reply = device(title, sub[0], p);
		} catch (IndexOutOfBoundsException e) {
			reply = FAIL_INDEX;
		}
		count(title, reply.startsWith("SUCCESS"));
		return reply;
	}

	private void count(String title, boolean success) {
		Transactions t = transactions.get(title);
		if (t == null)
			transactions.put(title, t = new Transactions());
		if (success)
			t.success++;
		else
			t.fail++;
		t.recent.add((byte) (success ? 1 : 0));
		if (t.recent.size() > RECENT_COUNT)
			t.recent.remove(0);
	}

	private String transactionReply(String title) {
		Transactions t = transactions.get(title);
		if (t == null)
			t = new Transactions();
		int recentSuccess = 0;
		StringBuilder list = new StringBuilder();
		for (byte b : t.recent) {
			recentSuccess += b;
			list.append(';').append(b);
		}
		return "SUCCESS;" + t.success + ";" + t.fail + ";" + recentSuccess + ";" + (t.recent.size() - recentSuccess)
				+ ";" + t.recent.size() + list;
	}

	private String device(String title, String sub, int[] p) {
		if (title.equals("AllLIGHT")) {
			if (sub.equals("Refresh"))
				return "SUCCESS;" + allLight + ";" + allLightFault + ";" + allLightAddress;
			if (sub.equals("SetAllLightOnOff")) {
				allLight = p[0] == 1;
				return "SUCCESS";
			}
		} else if (title.equals("ALLLIGHTHDC")) {
			if (sub.equals("Refresh"))
				return "SUCCESS;" + hdcAllLight;
			if (sub.equals("AllLightControl")) {
				hdcAllLight = p[0] == 1;
				return "SUCCESS";
			}
		} else if (title.equals("AIRQUALITYSENSOR")) {
			return airQuality(sub, p);
		} else if (title.equals("COOKTOPCTRL")) {
			return cooktop(sub, p);
		} else if (title.equals("MULTISW")) {
			return multiSwitch(sub, p);
		}
		return FAIL_COMMAND;
	}

	private static byte level(double figure, double good, double bad) {
		return (byte) (figure <= good ? 1 : figure <= bad ? 2 : 3);
	}

	private String airQuality(String sub, int[] p) {
		if (sub.equals("ctrlLEDBrightness")) {
			ledBrightness = (byte) p[0];
			return "SUCCESS";
		}
		if (sub.equals("ctrlFanMode")) {
			fanMode = (byte) p[0];
			return "SUCCESS";
		}
		if (!sub.equals("Refresh"))
			return FAIL_COMMAND;
		// install; firmware year, month, day, number; protocol main, sub; vendor; six support
		// flags; PM and CO2 sensor status; automatic LED and fan; LED brightness; fan mode; then
		// level and figure of PM10, PM2.5, PM1.0 and CO2.
		return "SUCCESS;true;" + firmware + ";" + protocol + ";" + vendor + ";true;true;true;true;true;true;true;true;false;false;"
				+ ledBrightness + ";" + fanMode
				+ ";" + level(airFigures[0], 30, 80) + ";" + airFigures[0]
				+ ";" + level(airFigures[1], 15, 35) + ";" + airFigures[1]
				+ ";" + level(airFigures[2], 10, 25) + ";" + airFigures[2]
				+ ";" + level(airFigures[3], 600, 1000) + ";" + airFigures[3];
	}

	private String cooktop(String sub, int[] p) {
		if (sub.equals("getDeviceCnt")) {
			StringBuilder reply = new StringBuilder("SUCCESS;" + cooktops.size() + ";1");
			for (int i = 0; i < cooktops.size(); i++)
				reply.append(';').append(i).append(';').append(cooktops.get(i).length);
			return reply.toString();
		}
		Circuit[] circuits = cooktops.get(p[0]);
		if (sub.equals("Refresh")) {
			StringBuilder reply = new StringBuilder("SUCCESS;" + p[0] + ";true;" + vendor + ";" + circuits.length + ";0;0;"
					+ firmware + ";" + protocol);
			for (int i = 0; i < circuits.length; i++)
				reply.append(';').append(i).append(';').append(circuits[i].type).append(';').append(circuits[i].status).append(";0");
			return reply.toString();
		}
		if (sub.equals("setUnitCircuitClose")) {
			if (p[1] == -1)
				return cooktop("setEntireCircuitClose", p);
			circuits[p[1]].status = 1;
			return "SUCCESS";
		}
		if (sub.equals("setEntireCircuitClose")) {
			for (Circuit c : circuits)
				c.status = 1;
			return "SUCCESS";
		}
		return FAIL_COMMAND;
	}

	private String multiSwitch(String sub, int[] p) {
		if (sub.equals("GetDeviceCount"))
			return "SUCCESS;" + switchLights.size();
		if (sub.equals("Refresh"))
			return multiSwitchRefresh(p[0]);

		boolean all = p[0] == -1;
		for (int d = all ? 0 : p[0]; d <= (all ? switchLights.size() - 1 : p[0]); d++) {
			Light[] lights = switchLights.get(d);
			Outlet[] outlets = switchOutlets.get(d);
			int from = p[1] == -1 ? 0 : p[1];
			int to = p[1] == -1 ? (sub.startsWith("SetLight") ? lights.length : outlets.length) - 1 : p[1];
			for (int i = from; i <= to; i++) {
				if (sub.equals("SetLightOnOff"))
					lights[i].power = p[2] == 1;
				else if (sub.equals("SetLightDimV2"))
					lights[i].dimLevel = (byte) p[2];
				else if (sub.equals("SetConcentOnOff"))
					outlets[i].status = (byte) p[2];
				else if (sub.equals("SetConcentMode"))
					outlets[i].mode = (byte) p[2];
				else if (sub.equals("SetConcentCutOff")) {
					outlets[i].cutoff = outlets[i].power;
					outlets[i].status = 0;
				} else
					return FAIL_COMMAND;
			}
		}
		return "SUCCESS";
	}

	private String multiSwitchRefresh(int index) {
		Light[] lights = switchLights.get(index);
		Outlet[] outlets = switchOutlets.get(index);
		// index; installed; vendor; firmware year, month, day, number; protocol main, sub; light
		// and outlet counts; V2 commands; dimming; dim levels; dimmable circuits; no air
		// conditioner control.
		StringBuilder reply = new StringBuilder("SUCCESS;" + index + ";true;" + vendor + ";" + firmware + ";" + protocol + ";" + lights.length + ";"
				+ outlets.length + ";true;true;8;" + lights.length + ";false;" + lights.length);
		boolean anyOn = false;
		for (Light l : lights) {
			reply.append(';').append(l.power).append(";true;").append(l.dimLevel);
			anyOn |= l.power;
		}
		reply.append(';').append(anyOn ? 0 : 1).append(';').append(outlets.length);
		for (Outlet o : outlets)
			reply.append(';').append(o.status).append(';').append(o.mode).append(';').append(o.power).append(';').append(o.cutoff);
		return reply.toString();
	}
}
