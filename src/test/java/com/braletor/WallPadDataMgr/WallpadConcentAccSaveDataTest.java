/*
 * Tests the per-room accumulated-power table, which holds 15 rows as soon as it is opened, each
 * starting with a ConcentCount of 0. The meter helper turns a flat list of values into an
 * energy-meter record. Set_ConAccDbData stores that record under a room index, and
 * Get_ConAccDataList splits it back into cut-off and always arrays.
 */
package com.braletor.WallPadDataMgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.braletor.TestDB;
import com.braletor.commons.Sdb_DataClasses;

import java.util.List;

import org.junit.Test;

public class WallpadConcentAccSaveDataTest extends TestDB {
	/**
	 * Values alternate cut-off, then always, for each outlet. For example, meter(10, 20, 30, 40)
	 * builds two outlets with cut-off 10 and 30 and always 20 and 40.
	 */
	private static Sdb_DataClasses.EnergyMeterClass.DataClass meter(int... acc) {
		Sdb_DataClasses.EnergyMeterClass.DataClass data = new Sdb_DataClasses.EnergyMeterClass.DataClass(acc.length / 2);
		for (int i = 0; i < data.Concent.length; i++) {
			data.Concent[i].Data.CutOffConcent.AccPw = acc[2 * i];
			data.Concent[i].Data.AlwaysConcent.AccPw = acc[2 * i + 1];
		}
		return data;
	}

	@Test
	public void accumulatedPowerPerRoom() {
		WallpadConcentAccSaveData acc = new WallpadConcentAccSaveData(app);
		assertEquals(15, acc.getCount());
		assertEquals(15, acc.Get_ConAccDataList().size());
		assertEquals(0, acc.Get_ConAccDataList().get(0).ConcentCount);

		// The living-room index is expected at list position 0 with Num 1, and byte index 0 at
		// position 1. A null record is refused with -300.
		assertEquals(1, acc.Set_ConAccDbData(WallpadConcentAccSaveData.EM_INDEX_LIVING, meter(10, 20, 30, 40)));
		assertEquals(1, acc.Set_ConAccDbData((byte) 0, meter(5, 6)));
		assertEquals(-300, acc.Set_ConAccDbData((byte) 0, null));

		List<WallpadConcentAccSaveData.ConcentAccDataClass> list = acc.Get_ConAccDataList();
		assertEquals(1, list.get(0).Num);
		assertArrayEquals(new int[] { 10, 30 }, list.get(0).CutoffAcc);
		assertArrayEquals(new int[] { 20, 40 }, list.get(0).AlwaysAcc);
		assertArrayEquals(new int[] { 5 }, list.get(1).CutoffAcc);
		// isExistData(3) is expected to return 2. Index 16 is outside the table and gives -300.
		assertEquals(2, acc.isExistData(3));
		assertEquals(-300, acc.isExistData(16));

		// UnRegister(1) clears the outlet count at list position 0, which ties index 1 to the
		// living-room row. Index 16 is refused with -1.
		assertEquals(0, acc.UnRegister((byte) 1));
		assertEquals(-1, acc.UnRegister((byte) 16));
		assertEquals(0, acc.Get_ConAccDataList().get(0).ConcentCount);
		assertEquals(0, acc.UnRegisterAll());
		assertEquals(0, acc.Get_ConAccDataList().get(1).ConcentCount);
		acc.closeDB();
	}
}
