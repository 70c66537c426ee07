/*
 * Runs UploadVistorPic end to end. The iMAP test server hands out FTP account details, and the API
 * stores the picture on the fake FTP server. It then sends a visitor_upload_complete notice back
 * to the iMAP server. The tests check three outcomes: the VistorPicTBL row is deleted after
 * success, it stays at status 2 after a refused login, and two overlapping uploads each deliver
 * their own picture.
 */
package com.braletor.wallpadimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.mockftpserver.core.command.Command;
import org.mockftpserver.core.command.CommandNames;
import org.mockftpserver.core.session.Session;
import org.mockftpserver.fake.command.PassCommandHandler;
import org.w3c.dom.Element;

/** UploadVistorPic: the iMAP stand-in gives the FTP account, FakeFtpServer takes the picture. */
public class UploadVistorPicTest extends FtpTestBase {
	private static final String TIME = "20261213101500";

	private static String status() {
		return query("select status from VistorPicTBL");
	}

	@Test
	public void uploadAfterLobbyCallThenNoticeAndRecordDeleted() throws Exception {
		server.setFtpInfo("visitor", "secret", "/upload");
		WallPadiMAPNotifyAPI api = new WallPadiMAPNotifyAPI(app);
		api.OpenLobbyDoor();
		awaitKind(1043);
		api.UploadVistorPic(WallPadiMAPNotifyAPI.DEST_LOBBY, picture.getPath(), TIME, false);

		// The second request is the notice. It is parsed as XML to check its service name, its
		// status and the file name, which is the temp file's own name.
		String notice = server.awaitRequests(2, TIMEOUT).get(1);
		assertTrue(server.awaitRequests(1, 0).get(0).contains("distinct=\"lobby\""));
		Element service = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(notice.getBytes("UTF-8"))).getElementsByTagName("service").item(0);
		assertEquals("visitor_upload_complete", service.getAttribute("name"));
		Element info = (Element) service.getElementsByTagName("upload_info").item(0);
		assertEquals("success", info.getAttribute("status"));
		assertEquals(picture.getName(), info.getAttribute("filename"));
		assertTrue(files.exists("/upload/" + picture.getName()));
		await(() -> query("select count(*) from VistorPicTBL").equals("0"));
	}

	@Test
	public void secondUploadWhileFirstRunsKeepsEachPicture() throws Exception {
		server.setFtpInfo("visitor", "secret", "/upload");
		// The PASS handler signals each login and holds it until go opens. Both uploads are
		// therefore shown to be running at once before either can finish.
		Semaphore loggingIn = new Semaphore(0);
		CountDownLatch go = new CountDownLatch(1);
		ftp.setCommandHandler(CommandNames.PASS, new PassCommandHandler() {
			@Override
			protected void handle(Command command, Session session) {
				loggingIn.release();
				try {
					go.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				super.handle(command, session);
			}
		});
		File second = File.createTempFile("visitor", ".jpg");
		Files.write(second.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 4 });
		try {
			WallPadiMAPNotifyAPI api = new WallPadiMAPNotifyAPI(app);
			api.UploadVistorPic(WallPadiMAPNotifyAPI.DEST_DOOR, picture.getPath(), TIME, false);
			assertTrue(loggingIn.tryAcquire(TIMEOUT, TimeUnit.MILLISECONDS));
			api.UploadVistorPic(WallPadiMAPNotifyAPI.DEST_DOOR, second.getPath(), "20261213101600", false);
			assertTrue(loggingIn.tryAcquire(TIMEOUT, TimeUnit.MILLISECONDS));
			go.countDown();

			// Requests 2 and 3 are the two notices in either order, so they are joined before
			// checking that each picture's name appears.
			List<String> requests = server.awaitRequests(4, TIMEOUT);
			String notices = requests.get(2) + requests.get(3);
			assertTrue(notices.contains(picture.getName()));
			assertTrue(notices.contains(second.getName()));
			await(() -> query("select count(*) from VistorPicTBL").equals("0"));
		} finally {
			second.delete();
		}
	}

	@Test
	public void refusedLoginLeavesStatusTwoAndRetryReusesRecord() throws Exception {
		server.setFtpInfo("visitor", "wrong", "/upload");
		WallPadiMAPNotifyAPI api = new WallPadiMAPNotifyAPI(app);
		api.UploadVistorPic(WallPadiMAPNotifyAPI.DEST_DOOR, picture.getPath(), TIME, false);
		// A refused login leaves the row at status 2, keeping the password and path it was given.
		await(() -> "2".equals(status()));
		assertEquals("wrong", query("select passwd from VistorPicTBL"));
		assertEquals("/upload", query("select ftppath from VistorPicTBL"));

		server.setFtpInfo("visitor", "secret", "/upload");
		// The retry, with its last argument true, succeeds with the new account. Its notice is the
		// third request, and the table then ends empty.
		api.UploadVistorPic(WallPadiMAPNotifyAPI.DEST_DOOR, picture.getPath(), TIME, true);
		assertTrue(server.awaitRequests(3, TIMEOUT).get(2).contains("visitor_upload_complete"));
		await(() -> query("select count(*) from VistorPicTBL").equals("0"));
		assertTrue(files.exists("/upload/" + picture.getName()));
	}
}
