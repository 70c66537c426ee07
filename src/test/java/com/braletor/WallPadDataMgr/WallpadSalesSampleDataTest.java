/*
 * Tests the sales-sample settings. Thirteen mode rows are created on first open and are not added
 * again when the table is reopened. The room number and logo option default to 6 and 0.
 */
package com.braletor.WallPadDataMgr;

import static org.junit.Assert.assertEquals;

import com.braletor.TestDB;

import org.junit.Test;

public class WallpadSalesSampleDataTest extends TestDB {
	@Test
	public void defaultModesAndUpdates() {
		WallpadSalesSampleData sample = new WallpadSalesSampleData(app);
		assertEquals(13, sample.getSalesSampleDataList().size());
		assertEquals(WallpadSalesSampleData.SALES_SAMPLE_MODE_ENABLED,
				sample.getSalesSampleData(WallpadSalesSampleData.SALES_SAMPLE_MODE_SLEEP));
		// MODE_BASE is not a stored mode and returns -1.
		assertEquals(-1, sample.getSalesSampleData(WallpadSalesSampleData.SALES_SAMPLE_MODE_BASE));
		assertEquals(6, sample.GetSampleRoomNumber());
		assertEquals(0, sample.GetSampleMainScreenLogoOption());

		// The stored values 3 and 4 are read back through the dedicated getters, and the number of
		// rows stays at 13.
		sample.updateSalesSampleData(WallpadSalesSampleData.SALES_SAMPLE_MODE_ROOM_NUMBER, 3);
		sample.updateSalesSampleData(WallpadSalesSampleData.SALES_SAMPLE_MODE_LOGO_SHOW_OPTION, 4);
		assertEquals(3, sample.GetSampleRoomNumber());
		assertEquals(4, sample.GetSampleMainScreenLogoOption());
		assertEquals(13, sample.getSalesSampleDataList().size());

		// After each value is set to 7, the getters return the defaults 6 and 0, not the earlier 3
		// and 4.
		sample.updateSalesSampleData(WallpadSalesSampleData.SALES_SAMPLE_MODE_ROOM_NUMBER, 7);
		sample.updateSalesSampleData(WallpadSalesSampleData.SALES_SAMPLE_MODE_LOGO_SHOW_OPTION, 7);
		assertEquals(6, sample.GetSampleRoomNumber());
		assertEquals(0, sample.GetSampleMainScreenLogoOption());
		sample.closeDB();

		// A second object on the same database still sees 13 rows, so the defaults are not
		// inserted twice.
		WallpadSalesSampleData again = new WallpadSalesSampleData(app);
		assertEquals(13, again.getSalesSampleDataList().size());
		again.closeDB();
	}
}
