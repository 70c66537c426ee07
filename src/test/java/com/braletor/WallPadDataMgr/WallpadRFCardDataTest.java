/*
 * Tests stored RF cards. Each card is four bytes and can be saved once, the list carries the save
 * date, the number of cards is capped at MAX_SAVE_COUNT, and cards are deleted either by list
 * index or all at once with -1.
 */
package com.braletor.WallPadDataMgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braletor.TestDB;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class WallpadRFCardDataTest extends TestDB {
	@Test
	public void cardsSavedListedAndDeleted() {
		WallpadRFCardData cards = new WallpadRFCardData(app);
		byte[] card = { 0x01, (byte) 0xAB, 0x7F, (byte) 0xFF };
		// A successful save returns a positive value. Saving the same card again gives -1, and a
		// three-byte card gives -300.
		assertTrue(cards.SetSaveRfCardData(card) > 0);
		assertTrue(cards.isExist(card));
		assertFalse(cards.isExist(new byte[] { 1, 2, 3, 4 }));
		assertEquals(-1, cards.SetSaveRfCardData(card));
		assertEquals(-300, cards.SetSaveRfCardData(new byte[] { 1, 2, 3 }));

		List<WallpadRFCardData.RfCardDataClass> list = cards.GetRfCardData();
		assertEquals(1, list.size());
		assertArrayEquals(card, list.get(0).CardData);
		assertEquals(Calendar.getInstance().get(Calendar.MONTH), list.get(0).Cal.get(Calendar.MONTH));

		// The loop fills the store up to MAX_SAVE_COUNT, after which another save gives -300. The
		// count of 19 checked below expects a limit of 20.
		for (int i = 1; i < WallpadRFCardData.MAX_SAVE_COUNT; i++)
			assertTrue(cards.SetSaveRfCardData(new byte[] { 0, 0, 0, (byte) i }) > 0);
		assertEquals(-300, cards.SetSaveRfCardData(new byte[] { 9, 9, 9, 9 }));

		cards.GetRfCardData();
		// Index 0 is the first card saved, so once it is deleted that card no longer exists. Index
		// 19 is past the 19 remaining cards and gives -300, while -1 deletes all of them.
		assertEquals(0, cards.SetDelRfCardData((byte) 0));
		assertFalse(cards.isExist(card));
		assertEquals(19, cards.getCount());
		assertEquals(-300, cards.SetDelRfCardData((byte) 19));
		assertEquals(0, cards.SetDelRfCardData((byte) -1));
		assertEquals(0, cards.getCount());
		cards.closeDB();
	}
}
