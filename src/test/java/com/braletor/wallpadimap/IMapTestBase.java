/*
 * Gives every iMAP test a fresh iMAP test server on a free loopback port. It also adds status rows
 * naming that server as the server and FTP host, alongside the wall-pad's own address. Tests then
 * watch the app's broadcasts and poll conditions through these helpers; the waiting ones fail the
 * test after ten seconds.
 */
package com.braletor.wallpadimap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braletor.TestDB;
import com.braletor.WallPadDataMgr.WallpadStatusData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

/** The iMAP stand-in on 127.0.0.1, and the wall-pad's status rows pointing at it. */
public abstract class IMapTestBase extends TestDB {
	static final String WALLPAD_IP = "127.0.5.10";
	static final long TIMEOUT = 10000;
	protected IMapServerStandIn server;

	@Before
	public void startServer() throws Exception {
		// Port 0 takes a free port, which getPort reports for the SERVER_PORT row.
		server = new IMapServerStandIn("127.0.0.1", 0);
		// The status store is opened and closed once before the inserts into StatusTBL below.
		new WallpadStatusData(app).closeDB();
		exec("insert into StatusTBL values ('DONG', '101')", "insert into StatusTBL values ('HO', '1001')",
				"insert into StatusTBL values ('IP', '" + WALLPAD_IP + "')",
				"insert into StatusTBL values ('SERVER_IP', '127.0.0.1')",
				"insert into StatusTBL values ('SERVER_PORT', '" + server.getPort() + "')",
				"insert into StatusTBL values ('FTP_IP', '127.0.0.1')");
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	/** The WALLPAD_NOTIFY broadcasts sent so far, by KIND. */
	protected List<Integer> kinds() {
		List<Integer> kinds = new ArrayList<Integer>();
		// The broadcast list is copied before iterating, since API threads may add broadcasts
		// meanwhile.
		for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents()))
			if ("WALLPAD_NOTIFY".equals(intent.getAction()))
				kinds.add(intent.getIntExtra("KIND", 0));
		return kinds;
	}

	protected Intent awaitKind(int kind) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents()))
				if (intent.getIntExtra("KIND", 0) == kind)
					return intent;
			Thread.sleep(20);
		}
		// fail throws, so the null return is never reached.
		fail("no broadcast " + kind + " in " + kinds());
		return null;
	}

	protected static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
	}
}
