/*
 * Tests the schedule store, which holds "sun" and "moon" entries. Lunar dates are converted
 * through a LunaDB.db table copied in from the app assets. Entries built by the entry helper are
 * added and then read per month, for one day, for today, for the current hour and by repeat kind.
 * One test runs without the lunar table and expects lunar entries to be left out. The messages and
 * find helpers reduce result lists to their inqmsg text so that order and contents can be
 * compared.
 */
package com.braletor.WallPadDataMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braletor.TestDB;
import com.braletor.commons.define;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class WallpadScheduleDataTest extends TestDB {
	/**
	 * The path is relative to the test working directory. installLunaDB copies this file into
	 * DATABASE_LOCATION, replacing any earlier copy, before each schedule object is built.
	 */
	private static final File SHIPPED_LUNA_DB = new File("001_com/src/main/assets/LunaDB.db");

	private static void installLunaDB() throws Exception {
		new File(define.DATABASE_LOCATION).mkdirs();
		Files.copy(SHIPPED_LUNA_DB.toPath(), new File(define.DATABASE_LOCATION + "LunaDB.db").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * ttype takes "sun" or "moon", ctype takes "no", "month" or "year", and atype takes "intime"
	 * or "day". inqitype is always "intime", and months are 1-based, as the March 2024 values
	 * below show.
	 */
	private static WallpadScheduleData.ScheduleData entry(String ttype, String ctype, String atype, int year, int month,
			int day, int hour, String msg) {
		WallpadScheduleData.ScheduleData data = new WallpadScheduleData.ScheduleData();
		data.inqttype = ttype;
		data.inqctype = ctype;
		data.inqatype = atype;
		data.inqitype = "intime";
		data.inqyear = year;
		data.inqmonth = month;
		data.inqday = day;
		data.inqhour = hour;
		data.inqmsg = msg;
		return data;
	}

	private static List<String> messages(List<WallpadScheduleData.ScheduleData> list) {
		List<String> ret = new ArrayList<String>();
		for (WallpadScheduleData.ScheduleData data : list)
			ret.add(data.inqmsg);
		return ret;
	}

	/**
	 * Returns the first entry with the given message, or null so that a test can assert that an
	 * entry is absent.
	 */
	private static WallpadScheduleData.ScheduleData find(List<WallpadScheduleData.ScheduleData> list, String msg) {
		for (WallpadScheduleData.ScheduleData data : list)
			if (data.inqmsg.equals(msg))
				return data;
		return null;
	}

	/**
	 * Adds five entries for the March 2024 checks: a one-off solar March 5, a monthly entry from
	 * 2023, a yearly entry from 2020, a one-off lunar 2024-02-01 and a yearly lunar 01-15.
	 */
	private static void addMarchEntries(WallpadScheduleData schedule) {
		schedule.AddSchedule(entry("sun", "no", "intime", 2024, 3, 5, 9, "dentist"));
		schedule.AddSchedule(entry("sun", "month", "intime", 2023, 1, 15, 9, "rent"));
		schedule.AddSchedule(entry("sun", "year", "intime", 2020, 3, 20, 9, "birthday"));
		schedule.AddSchedule(entry("moon", "no", "intime", 2024, 2, 1, 9, "lunar-once"));
		schedule.AddSchedule(entry("moon", "year", "intime", 2024, 1, 15, 9, "lunar-yearly"));
	}

	@Test
	public void lunarTableConvertsBothWays() throws Exception {
		installLunaDB();
		WallpadScheduleData schedule = new WallpadScheduleData(app);
		assertTrue(schedule.CheckLunarTable());
		// Dates are yyyyMMdd strings. In the shipped table lunar 2024-01-01 is solar 2024-02-10,
		// and the two conversions invert each other.
		assertEquals("20240101", schedule.GetLunarDate("20240210"));
		assertEquals("20240210", schedule.GetSolarDate("20240101"));
		assertEquals("19991125", schedule.GetLunarDate("20000101"));
		schedule.closeDB();
	}

	@Test
	public void monthSchedulesWithLunarEntries() throws Exception {
		installLunaDB();
		WallpadScheduleData schedule = new WallpadScheduleData(app);
		addMarchEntries(schedule);

		// The list is expected in solar-day order: 5, 10, 15, 20. The one-off lunar entry appears
		// on its converted day, March 10, while yearly lunar 01-15, which is solar February 24,
		// stays out.
		List<WallpadScheduleData.ScheduleData> month = schedule.GetScheduleData(2024, 3);
		assertEquals(List.of("dentist", "lunar-once", "rent", "birthday"), messages(month));
		// The first AddSchedule call is expected to get inqnum 1.
		assertEquals(1, find(month, "dentist").inqnum);

		// NewGetScheduleData returns lunar entries with inqmonth and inqday already converted to
		// solar. For example, lunar 2024-02-01 becomes March 10.
		List<WallpadScheduleData.ScheduleData> converted = schedule.NewGetScheduleData(2024, 3);
		assertTrue(messages(converted).containsAll(List.of("dentist", "rent", "birthday", "lunar-once")));
		assertFalse(messages(converted).contains("lunar-yearly"));
		assertEquals(10, find(converted, "lunar-once").inqday);
		assertEquals(3, find(converted, "lunar-once").inqmonth);
		assertEquals(24, find(schedule.NewGetScheduleData(2024, 2), "lunar-yearly").inqday);

		// The single-day lookup shows how each repeat kind is handled. March 10, 2024 has only the
		// one-off lunar entry. March 20, 2025 has the yearly solar birthday. February 12, 2025 is
		// lunar 01-15, so the yearly lunar entry repeats there.
		assertEquals(List.of("lunar-once"), messages(schedule.NewGetScheduleDataForMainActivity(2024, 3, 10)));
		assertEquals(List.of("birthday"), messages(schedule.NewGetScheduleDataForMainActivity(2025, 3, 20)));
		assertEquals(List.of("lunar-yearly"), messages(schedule.NewGetScheduleDataForMainActivity(2025, 2, 12)));

		// true returns the yearly entries, both solar and lunar, and false returns the monthly
		// one. One-off entries appear in neither list.
		assertEquals(List.of("birthday", "lunar-yearly"), messages(schedule.GetScheduleByCtype(true)));
		assertEquals(List.of("rent"), messages(schedule.GetScheduleByCtype(false)));

		// The changed entry keeps the dentist's date and kinds but has a new hour and message.
		// After the update it is found under the new message with hour 11.
		WallpadScheduleData.ScheduleData changed = entry("sun", "no", "intime", 2024, 3, 5, 11, "dentist 11h");
		schedule.UpdateSchedule(changed);
		assertEquals(11, find(schedule.NewGetScheduleData(2024, 3), "dentist 11h").inqhour);
		schedule.DeleteSchedule(changed);
		assertNull(find(schedule.NewGetScheduleData(2024, 3), "dentist 11h"));
		// Updating with an entry that matches nothing stored adds it, as the next check shows.
		schedule.UpdateSchedule(entry("sun", "no", "intime", 2024, 3, 7, 10, "added by update"));
		assertTrue(messages(schedule.NewGetScheduleData(2024, 3)).contains("added by update"));
		schedule.closeDB();
	}

	@Test
	public void lunarRowsOfTheMonthView() throws Exception {
		installLunaDB();
		WallpadScheduleData schedule = new WallpadScheduleData(app);
		// February 2024 runs from lunar 2023-12-22 to 2024-01-20, a day longer than February 2026.
		schedule.AddSchedule(entry("moon", "year", "intime", 2024, 1, 15, 9, "lunar 01-15 yearly"));
		// Lunar 12-05 lies outside February's lunar span, so this yearly entry appears in January
		// 2024 only.
		schedule.AddSchedule(entry("moon", "year", "intime", 2023, 12, 5, 9, "lunar 12-05 yearly"));
		// Lunar 01-20 is the last day of February's span, solar February 29, so this entry checks
		// the end bound.
		schedule.AddSchedule(entry("moon", "no", "intime", 2024, 1, 20, 9, "lunar 01-20 on Feb 29"));
		// Both entries come back in solar-day order: lunar 01-15 is February 24, before February
		// 29.
		assertEquals(List.of("lunar 01-15 yearly", "lunar 01-20 on Feb 29"), messages(schedule.GetScheduleData(2024, 2)));
		assertEquals(List.of("lunar 12-05 yearly"), messages(schedule.GetScheduleData(2024, 1)));

		// February 2022 lies in lunar 2022-01 alone.
		schedule.AddSchedule(entry("moon", "no", "intime", 2022, 1, 15, 9, "lunar 01-15 once"));
		// The expected list puts both 01-15 entries ahead of the yearly 01-10 from 2020, which
		// still repeats in 2022.
		schedule.AddSchedule(entry("moon", "year", "intime", 2020, 1, 10, 9, "lunar 01-10 yearly"));
		// Lunar 2022-02-05 falls in March, so it must not appear in February's list.
		schedule.AddSchedule(entry("moon", "no", "intime", 2022, 2, 5, 9, "lunar 02-05 in March"));
		assertEquals(List.of("lunar 01-15 once", "lunar 01-15 yearly", "lunar 01-10 yearly"),
				messages(schedule.GetScheduleData(2022, 2)));
		schedule.closeDB();
	}

	@Test
	public void todayAndThisHour() throws Exception {
		installLunaDB();
		WallpadScheduleData schedule = new WallpadScheduleData(app);
		Calendar now = Calendar.getInstance();
		int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
		int h = now.get(Calendar.HOUR_OF_DAY);
		// Today's lunar month and day come from the table, so the yearly lunar entry added below
		// with year 2000 matches today whatever the run date.
		String lunar = schedule.GetLunarDate(String.format("%04d%02d%02d", y, m, d));
		int lm = Integer.parseInt(lunar.substring(4, 6)), ld = Integer.parseInt(lunar.substring(6, 8));

		schedule.AddSchedule(entry("sun", "no", "intime", y, m, d, h, "now"));
		// % 24 keeps the hour valid but keeps today's date. For example, an h of 23 gives 1.
		schedule.AddSchedule(entry("sun", "no", "intime", y, m, d, (h + 2) % 24, "later"));
		schedule.AddSchedule(entry("moon", "year", "intime", 2000, lm, ld, h, "lunar-now"));
		schedule.AddSchedule(entry("sun", "no", "intime", y - 1, m, d, h, "last year"));
		// Tomorrow is reached by adding 24 hours. Its lunar date, with atype "day" and this hour,
		// is expected among this hour's entries.
		Calendar tomorrow = (Calendar) now.clone();
		tomorrow.add(Calendar.HOUR, 24);
		String lunarTomorrow = schedule.GetLunarDate(String.format("%04d%02d%02d", tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH)));
		schedule.AddSchedule(entry("moon", "no", "day", Integer.parseInt(lunarTomorrow.substring(0, 4)),
				Integer.parseInt(lunarTomorrow.substring(4, 6)), Integer.parseInt(lunarTomorrow.substring(6, 8)),
				tomorrow.get(Calendar.HOUR_OF_DAY), "lunar day before"));

		// GetTodaySchedule is called once before the checked call, and the second result must
		// still be exactly "now" and "later".
		schedule.GetTodaySchedule();
		// Only solar entries of today's date are expected. Last year's same date, the yearly lunar
		// entry and the tomorrow-dated entry all stay out.
		assertEquals(List.of("now", "later"), messages(schedule.GetTodaySchedule()));
		// The current-hour list holds today's entry at hour h plus both lunar matches, and leaves
		// out "later".
		assertEquals(List.of("now", "lunar-now", "lunar day before"), messages(schedule.GetThisTimeSchedule(false)));
		assertTrue(messages(schedule.getScheduledInfoforMainActivity()).containsAll(List.of("now", "later")));
		assertFalse(messages(schedule.getScheduledInfoforMainActivity()).contains("last year"));
		schedule.closeDB();
	}

	@Test
	public void withoutLunarTableOnlySolarEntriesComeBack() {
		// No LunaDB.db is installed here, so CheckLunarTable is false and both conversions return
		// null.
		WallpadScheduleData schedule = new WallpadScheduleData(app);
		assertFalse(schedule.CheckLunarTable());
		assertNull(schedule.GetLunarDate("20240210"));
		assertNull(schedule.GetSolarDate("20240101"));
		addMarchEntries(schedule);
		// Without the table GetScheduleData keeps only the one-off solar entry, while
		// NewGetScheduleData also returns the monthly and yearly solar entries.
		assertEquals(List.of("dentist"), messages(schedule.GetScheduleData(2024, 3)));
		assertEquals(List.of("dentist", "rent", "birthday"), messages(schedule.NewGetScheduleData(2024, 3)));
		schedule.closeDB();
	}
}
