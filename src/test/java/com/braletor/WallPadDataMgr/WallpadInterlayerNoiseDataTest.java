/*
 * Tests the inter-floor noise sensor log. Insert takes a sensor KIND byte, GetData returns rows
 * newest first with the regdate parsed into a Calendar, and setMaxCount trims the oldest rows.
 */
package com.braletor.WallPadDataMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braletor.TestDB;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class WallpadInterlayerNoiseDataTest extends TestDB {
	@Test
	public void sensorHistory() {
		WallpadInterlayerNoiseData noise = new WallpadInterlayerNoiseData(app);
		// 0xB3 is not an accepted kind and gives -1. The raw row inserted next has a fixed regdate
		// and becomes the oldest entry.
		assertEquals(-1, noise.Insert((byte) 0xB3));
		exec("insert into InterlayerNoiseTBL (Sensorid, regdate) values ('old', '2020-01-02 03:04:05')");
		assertEquals(0, noise.Insert(WallpadInterlayerNoiseData.KIND.B4));
		assertEquals(0, noise.Insert(WallpadInterlayerNoiseData.KIND.B6));

		List<WallpadInterlayerNoiseData.InterlayerNoiseDataClass> list = noise.GetData();
		assertEquals(3, list.size());
		// The first row inserted sits last in the list, so the list runs newest first, and its
		// date string parses to January 2020.
		assertEquals("old", list.get(2).sensorId);
		assertEquals(2020, list.get(2).Date.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, list.get(2).Date.get(Calendar.MONTH));

		// Ten more inserts under a cap of 10 push out all three earlier rows, including 'old'.
		assertTrue(noise.setMaxCount(10));
		for (int i = 0; i < 10; i++)
			noise.Insert(WallpadInterlayerNoiseData.KIND.B5);
		assertEquals(10, noise.getCount());
		for (WallpadInterlayerNoiseData.InterlayerNoiseDataClass item : noise.GetData())
			assertTrue(!item.sensorId.equals("old"));

		// Delete works by position. With 9 rows left, index 9 is past the end and gives -4.
		assertEquals(0, noise.Delete(0));
		assertEquals(9, noise.getCount());
		assertEquals(-4, noise.Delete(9));
		assertEquals(0, noise.DeleteAll());
		assertEquals(0, noise.getCount());
		noise.closeDB();
	}
}
