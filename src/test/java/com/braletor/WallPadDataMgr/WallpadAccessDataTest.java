/*
 * Tests the access log. Insert validates the kind and the serial number, GetData returns entries
 * oldest first stamped with the current date, and Delete works by list position. setMaxCount caps
 * the log so that the oldest entries are dropped.
 */
package com.braletor.WallPadDataMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braletor.TestDB;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class WallpadAccessDataTest extends TestDB {
	@Test
	public void insertListDeleteAndCap() {
		WallpadAccessData access = new WallpadAccessData(app);
		// CARDKEY requires a serial number, while WPAD_CALL accepts null. An unknown kind string
		// gives -2, and SMART_KEY with a null serial gives -3.
		assertEquals(0, access.Insert(WallpadAccessData.KIND.CARDKEY, "C-1"));
		assertEquals(0, access.Insert(WallpadAccessData.KIND.WPAD_CALL, null));
		assertEquals(-2, access.Insert("DOOR_BELL", null));
		assertEquals(-3, access.Insert(WallpadAccessData.KIND.SMART_KEY, null));

		List<WallpadAccessData.AccessDataClass> list = access.GetData();
		assertEquals(2, list.size());
		assertEquals("CARDKEY", list.get(0).Kind);
		assertEquals("C-1", list.get(0).SerialNumber);
		assertNull(list.get(1).SerialNumber);
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), list.get(0).Date.get(Calendar.YEAR));
		assertTrue(access.ToDebugData(list).contains("Kind         : WPAD_CALL"));

		// Delete takes a list index. After index 0 is removed only one entry is left, so index 1
		// is past the end and gives -4.
		assertEquals(0, access.Delete(0));
		assertEquals(-4, access.Delete(1));
		assertEquals("WPAD_CALL", access.GetData().get(0).Kind);

		// With a cap of 10, the one existing entry plus twelve inserts make 13 rows. Only the
		// newest ten, P2 through P11, remain, so the WPAD_CALL entry, P0 and P1 are dropped.
		assertTrue(access.setMaxCount(10));
		for (int i = 0; i < 12; i++)
			access.Insert(WallpadAccessData.KIND.PASSWORD, "P" + i);
		list = access.GetData();
		assertEquals(10, list.size());
		assertEquals("P2", list.get(0).SerialNumber);
		assertEquals("P11", list.get(9).SerialNumber);

		assertEquals(0, access.DeleteAll());
		assertEquals(0, access.getCount());
		// ToDebugData on an empty list still returns text, and that text contains "Empty".
		assertTrue(access.ToDebugData(access.GetData()).contains("Empty"));
		access.closeDB();
	}
}
