/*
 * Exercises two registries kept in the test database: mobile devices keyed by uid and remote-call
 * users keyed by phone key. Each test registers entries, reads them back, deletes by each key,
 * clears everything and then closes the helper. The third test seeds a RemoteCallUserDB table with
 * fewer columns and expects the helper to start over with an empty table that has the full column
 * set.
 */
package com.braletor.WallPadDataMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.braletor.TestDB;

import java.util.List;

import org.junit.Test;

/** The mobile devices and remote-call users registered on the wall-pad. */
public class UserRegistryTest extends TestDB {
	@Test
	public void mobileDevices() {
		WallpadMobileDeviceData mobile = new WallpadMobileDeviceData(app);
		// The uid is checked before the name: a null uid gives -1 and a null name gives -2.
		// Registering uid-1 a second time still returns 0, and the size of 2 and the name "mother"
		// below show that it replaced the name instead of adding a row.
		assertEquals(-1, mobile.Register(null, "n"));
		assertEquals(-2, mobile.Register("u", null));
		assertEquals(0, mobile.Register("uid-1", "mom"));
		assertEquals(0, mobile.Register("uid-2", "dad"));
		assertEquals(0, mobile.Register("uid-1", "mother"));
		assertEquals(1, mobile.isExistMobileDevice("uid-1"));
		// A null uid is answered with -10, not with the 0 used for an unknown uid.
		assertEquals(-10, mobile.isExistMobileDevice(null));

		List<WallpadMobileDeviceData.MobileDeviceClass> list = mobile.GetMobileDeviceData();
		assertEquals(2, list.size());
		// The test does not rely on list order, so the uid-1 entry is picked by its value.
		WallpadMobileDeviceData.MobileDeviceClass first = list.get(0).Uid.equals("uid-1") ? list.get(0) : list.get(1);
		assertEquals("mother", first.Name);

		// DeleteEachUid and DeleteEachName each remove one entry, so after both calls the list is
		// empty.
		mobile.DeleteEachUid("uid-1");
		assertEquals(0, mobile.isExistMobileDevice("uid-1"));
		mobile.DeleteEachName("dad");
		assertEquals(0, mobile.GetMobileDeviceData().size());
		mobile.Register("uid-3", "kid");
		mobile.UnRegisterAll();
		assertEquals(0, mobile.isExistMobileDevice("uid-3"));
		mobile.closeDB();
	}

	@Test
	public void remoteCallUsers() {
		WallPadRemoteCallUserData users = new WallPadRemoteCallUserData(app);
		users.AddRemoteCallUserInfo("010-1", "mom");
		users.AddRemoteCallUserInfo("010-2", "dad");
		assertEquals(2, users.GetRemoteCallUserCnt());
		assertEquals(1, users.isExistRemoteCallUser("010-1"));
		assertEquals(-10, users.isExistRemoteCallUser(null));

		// get(0) is the first user added, so the list follows insertion order. A new user is
		// expected to get "1" for the monitor and lobby permissions and "0" for the door and
		// home-viewer permissions.
		WallPadRemoteCallUserData.RemoteCallUserClass mom = users.GetRemoteCallUserData().get(0);
		assertEquals("010-1", mom.PhoneKey);
		assertEquals("mom", mom.Name);
		assertEquals("1", mom.MonitorAuth);
		assertEquals("1", mom.LobbyOpenAuth);
		assertEquals("0", mom.DoorOpenAuth);
		assertEquals("0", mom.HomeViewerAuth);

		// The second argument names the permission column. "DOOR_OPEN" sets only the DoorOpenAuth
		// of phone key 010-1 to "1".
		users.UpdateRemoteCallUserInfo("010-1", "DOOR_OPEN", "1");
		assertEquals("1", users.GetRemoteCallUserData().get(0).DoorOpenAuth);

		users.DeleteRemoteCallUserName("dad");
		assertEquals(1, users.GetRemoteCallUserCnt());
		users.DeleteRemoteCallUserPhoneKey("010-1");
		assertEquals(0, users.GetRemoteCallUserCnt());
		users.AddRemoteCallUserInfo("010-3", "kid");
		users.DeleteAllRemoteCallUserInfo();
		assertEquals(0, users.GetRemoteCallUserCnt());
		users.closeDB();
	}

	@Test
	public void remoteCallTableOfAnotherLayoutIsRebuilt() {
		// This table lacks the permission columns. Opening the helper is expected to drop its row,
		// leaving a count of 0, and later inserts still get the default permissions.
		exec("create table RemoteCallUserDB (seqnum INTEGER PRIMARY KEY AUTOINCREMENT, PHONE_KEY text, NAME text)",
				"insert into RemoteCallUserDB (PHONE_KEY, NAME) values ('010-9', 'old')");
		WallPadRemoteCallUserData users = new WallPadRemoteCallUserData(app);
		assertEquals(0, users.GetRemoteCallUserCnt());
		users.AddRemoteCallUserInfo("010-1", "mom");
		assertEquals("0", users.GetRemoteCallUserData().get(0).HomeViewerAuth);
		users.closeDB();
	}
}
