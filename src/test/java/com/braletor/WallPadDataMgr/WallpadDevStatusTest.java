/*
 * Tests the device-status settings table, whose rows hold a type, a group and a number. The rows
 * are read back as a type list and as the groups of one type.
 */
package com.braletor.WallPadDataMgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.braletor.TestDB;

import org.junit.Test;

public class WallpadDevStatusTest extends TestDB {
	@Test
	public void settingGroups() {
		WallpadDevStatus status = new WallpadDevStatus(app);
		// On an empty table GetTypeList returns null.
		assertNull(status.GetTypeList());
		status.InsertSettingData("light", "living", 2);
		status.InsertSettingData("light", "kitchen", 1);
		status.InsertSettingData("gas", "cooktop", 1);
		assertEquals(3, status.GetTableCount());
		// "gas" is listed before "light" even though "light" was inserted first, and each type
		// appears once.
		assertArrayEquals(new String[] { "gas", "light" }, status.GetTypeList());
		assertArrayEquals(new String[] { "living", "kitchen" }, status.GetSettingGroupData("light"));
		// An unknown type gives an array holding one empty string, not null.
		assertArrayEquals(new String[] { "" }, status.GetSettingGroupData("fan"));

		// DeleteSettingData empties the table, and DropTable likewise leaves the count at 0.
		status.DeleteSettingData();
		assertEquals(0, status.GetTableCount());
		status.InsertSettingData("gas", "cooktop", 1);
		status.DropTable();
		assertEquals(0, status.GetTableCount());
		status.closeDB();
	}
}
