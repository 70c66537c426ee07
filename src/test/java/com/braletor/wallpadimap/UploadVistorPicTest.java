package com.braletor.wallpadimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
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
	public void refusedLoginLeavesStatusTwoAndRetryReusesRecord() throws Exception {
		server.setFtpInfo("visitor", "wrong", "/upload");
		WallPadiMAPNotifyAPI api = new WallPadiMAPNotifyAPI(app);
		api.UploadVistorPic(WallPadiMAPNotifyAPI.DEST_DOOR, picture.getPath(), TIME, false);
		await(() -> "2".equals(status()));
		assertEquals("wrong", query("select passwd from VistorPicTBL"));
		assertEquals("/upload", query("select ftppath from VistorPicTBL"));

		server.setFtpInfo("visitor", "secret", "/upload");
		api.UploadVistorPic(WallPadiMAPNotifyAPI.DEST_DOOR, picture.getPath(), TIME, true);
		assertTrue(server.awaitRequests(3, TIMEOUT).get(2).contains("visitor_upload_complete"));
		await(() -> query("select count(*) from VistorPicTBL").equals("0"));
		assertTrue(files.exists("/upload/" + picture.getName()));
	}
}
