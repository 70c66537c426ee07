/*
 * Checks the car-event and parking stores against rows written directly with exec and rows written
 * through the stores' own methods, covering order, field mapping, time parsing and deletion.
 */
package com.braletor.WallPadDataMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.braletor.TestDB;
import com.braletor.commons.DataClasses;

import java.util.Calendar;

import org.junit.Test;

public class CarAndParkingTest extends TestDB {
	@Test
	public void carEventsNewestFirst() {
		WallpadCarEventInfo events = new WallpadCarEventInfo(app);
		// An empty table gives null, not an empty array.
		assertNull(events.getCarEventData());
		exec("insert into CarEventDB values ('2026-01-02 03:04:05', 'in', '12가3456', 'B1', 'welcome')",
				"insert into CarEventDB values ('2026-01-03 10:20:30', 'park', '12가3456', 'B2-17', 'parked')");
		events.UpdateParkInfo("out", "34나5678", "gate", "bye");
		assertEquals(3, events.RowCountCarEventInfo());

		DataClasses.CarEventData[] data = events.getCarEventData();
		// The row written through UpdateParkInfo comes first, then the later 'park' row, then
		// 'in'. The type texts map as out to 2, park to 3 and in to 1.
		assertEquals(2, data[0].EventType);
		assertEquals("34나5678", data[0].CarNum);
		assertEquals(3, data[1].EventType);
		assertEquals("B2-17", data[1].location);
		assertEquals(1, data[2].EventType);
		assertEquals("welcome", data[2].message);
		// The stored time text is parsed field by field into the Calendar; for example, the
		// seconds come back as 5.
		assertEquals(2026, data[2].time.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, data[2].time.get(Calendar.MONTH));
		assertEquals(5, data[2].time.get(Calendar.SECOND));

		// Rows are deleted by their exact time text, so only one of the three goes.
		events.DeleteCarEventInfo("2026-01-03 10:20:30");
		assertEquals(2, events.RowCountCarEventInfo());
		events.DeleteAllCarEventInfo();
		assertEquals(0, events.RowCountCarEventInfo());
		events.closeDB();
	}

	@Test
	public void parkingInfo() {
		WallpadParkInfo park = new WallpadParkInfo(app);
		park.InputParkInfo("2", "101", "1001", "card2", "uid2", "sn2", "T", "2026.05.01.13.45.09",
				"B1-3", "map", "car", "/ftp", "id:pw", "msg2");
		park.InputParkInfo("1", "101", "1001", "card1", "uid1", "sn1", "T", "2026.04.30.08.00.00",
				"B2-9", "map", "car", "/ftp", "id:pw", "msg1");
		assertEquals(2, park.RowCountCarParking());
		// The rows are inserted with index "2" before "1", yet "1" is read first, so the rows come
		// back in index order.
		assertEquals("1", park.GetParkInfo().get(0)[0]);

		DataClasses.CarParkingData[] data = park.getCarParkingData();
		assertEquals(1, data[0].index);
		assertEquals("card1", data[0].card_num);
		assertEquals("B2-9", data[0].location_text);
		assertEquals("msg2", data[1].message);
		// The dotted time text, year.month.day.hour.minute.second, is read as month May and hour
		// 13.
		assertEquals(Calendar.MAY, data[1].time.get(Calendar.MONTH));
		assertEquals(13, data[1].time.get(Calendar.HOUR_OF_DAY));

		// One row whose time is in a different format makes getCarParkingData return null for the
		// whole table, not only skip that row.
		park.InputParkInfo("3", "101", "1001", "c", "u", "s", "T", "2026-05-01 13:45", "", "", "", "", "", "");
		assertNull(park.getCarParkingData());

		park.DeleteAllParkInfo();
		assertEquals(0, park.RowCountCarParking());
		assertNull(park.getCarParkingData());
		park.closeDB();
	}
}
