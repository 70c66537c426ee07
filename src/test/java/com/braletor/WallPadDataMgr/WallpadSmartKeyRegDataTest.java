/*
 * Tests smart-key registration in numbered slots. Each key has a four-byte uid, site code and
 * DONGHO, and keys are looked up by slot or by uid. Registering a uid again moves it to the new
 * slot. Byte arrays come back as upper-case hex strings, and the serial number is the DONGHO hex
 * followed by the slot as three digits, for example "01020304" and 5 give "01020304005".
 */
package com.braletor.WallPadDataMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.braletor.TestDB;

import java.util.List;

import org.junit.Test;

public class WallpadSmartKeyRegDataTest extends TestDB {
	private static final byte[] UID = { 0x11, 0x22, 0x33, 0x44 };
	private static final byte[] SITE = { 0x0A, 0x0B, 0x0C, 0x0D };
	private static final byte[] DONGHO = { 0x01, 0x02, 0x03, 0x04 };

	@Test
	public void registerFindAndUnregister() {
		WallpadSmartKeyRegData keys = new WallpadSmartKeyRegData(app);
		// GetEmptyId gives 1 on an empty table and 2 once slot 1 holds the only key.
		assertEquals(1, keys.GetEmptyId());
		assertEquals(0, keys.GetSmartKeyRegData().size());

		assertEquals(0, keys.Register((byte) 5, UID, SITE, DONGHO));
		assertEquals("01020304005", keys.isExist((byte) 5, UID, SITE, DONGHO));
		// isExist needs every field to match; a single changed DONGHO byte gives null.
		assertNull(keys.isExist((byte) 5, UID, SITE, new byte[] { 1, 2, 3, 5 }));
		assertEquals(5, keys.FindId(UID));
		assertEquals(5, keys.isExistUid(UID));
		// A uid that is not registered gives -1.
		assertEquals(-1, keys.isExistUid(new byte[] { 0, 0, 0, 0 }));

		// Registering the same uid in slot 1 removes it from slot 5. FindId now gives 1, and the
		// slot-5 lookup returns null.
		assertEquals(0, keys.Register((byte) 1, UID, SITE, DONGHO));
		assertEquals(1, keys.FindId(UID));
		assertNull(keys.isExist((byte) 5, UID, SITE, DONGHO));
		assertEquals(2, keys.GetEmptyId());

		// After UpdateLastUseDate the list entry carries a LastUseDateCal.
		assertEquals(0, keys.UpdateLastUseDate((byte) 1));
		List<WallpadSmartKeyRegData.SmartKeyDataClass> list = keys.GetSmartKeyRegData();
		assertEquals(1, list.size());
		assertEquals("11223344", list.get(0).Uid);
		assertEquals("0A0B0C0D", list.get(0).SiteCode);
		assertEquals("01020304001", list.get(0).SerialNumber);
		assertNotNull(list.get(0).LastUseDateCal);

		assertEquals(0, keys.UnRegister((byte) 1));
		assertEquals(-1, keys.FindId(UID));
		keys.Register((byte) 3, UID, SITE, DONGHO);
		assertEquals(0, keys.UnRegisterAll());
		assertEquals(0, keys.GetSmartKeyRegData().size());
		keys.closeDB();
	}

	@Test
	public void parameterErrors() {
		WallpadSmartKeyRegData keys = new WallpadSmartKeyRegData(app);
		byte[] shortArr = { 1, 2, 3 };
		// Slot 11 is out of range and gives -1. Each array is then checked for null and then for
		// length, in the order uid, site, DONGHO, giving -2 through -7.
		assertEquals(-1, keys.Register((byte) 11, UID, SITE, DONGHO));
		assertEquals(-2, keys.Register((byte) 1, null, SITE, DONGHO));
		assertEquals(-3, keys.Register((byte) 1, shortArr, SITE, DONGHO));
		assertEquals(-4, keys.Register((byte) 1, UID, null, DONGHO));
		assertEquals(-5, keys.Register((byte) 1, UID, shortArr, DONGHO));
		assertEquals(-6, keys.Register((byte) 1, UID, SITE, null));
		assertEquals(-7, keys.Register((byte) 1, UID, SITE, shortArr));
		// Slot 0 is refused by UnRegister, and slot 11 is refused by UpdateLastUseDate.
		assertEquals(-1, keys.UnRegister((byte) 0));
		assertEquals(-1, keys.UpdateLastUseDate((byte) 11));
		// A null uid gives -10, and a three-byte uid gives -11.
		assertEquals(-10, keys.isExistUid(null));
		assertEquals(-11, keys.isExistUid(shortArr));
		keys.closeDB();
	}
}
