/*
 * Tests one visitor-picture record keyed by file path and date. The record is inserted, given a
 * status update and FTP details, read back and then deleted.
 */
package com.braletor.WallPadDataMgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braletor.TestDB;

import org.junit.Test;

public class WallpadVistorPicDataTest extends TestDB {
	@Test
	public void pictureRecord() {
		WallpadVistorPicData pics = new WallpadVistorPicData(app);
		assertTrue(pics.InsertPicInfo("20261213", "NONE", "NONE", "NONE", "/pic/a.jpg", "lobby") > 0);
		// StatusUpdate returns 1 when a row with that path and date exists, and 0 for an unknown
		// path.
		assertEquals(1, pics.StatusUpdate(WallpadVistorPicData.VISTOR_PIC_UPLOAD_FTP_DOING, "/pic/a.jpg", "20261213"));
		assertEquals(0, pics.StatusUpdate(2, "/pic/b.jpg", "20261213"));
		assertEquals(1, pics.UpdateFTPInfo("/pic/a.jpg", "20261213", "user", "pw", "/up"));
		// GetVistorPicData returns the upload path, the user, the password and the last
		// InsertPicInfo argument, in that order. Once the row is deleted it returns null.
		assertArrayEquals(new String[] { "/up", "user", "pw", "lobby" }, pics.GetVistorPicData("/pic/a.jpg", "20261213"));
		assertEquals(0, pics.DeletePic("/pic/a.jpg", "20261213"));
		assertNull(pics.GetVistorPicData("/pic/a.jpg", "20261213"));
		pics.closeDB();
	}
}
