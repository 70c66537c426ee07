/*
 * Before each test, starts a fake FTP server with one account whose home is the root and an empty
 * /upload folder. It also writes a five-byte temporary picture to send; both are torn down after
 * each test.
 */
package com.braletor.wallpadimap;

import org.junit.After;
import org.junit.Before;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import java.io.File;
import java.nio.file.Files;

/** A real FTP server (MockFtpServer's FakeFtpServer) on FTP's standard port, with one user. */
public abstract class FtpTestBase extends IMapTestBase {
	static final int FTP_PORT = 21;
	protected FakeFtpServer ftp;
	protected UnixFakeFileSystem files;
	protected File picture;

	@Before
	public void startFtp() throws Exception {
		files = new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/upload"));
		ftp = new FakeFtpServer();
		ftp.setServerControlPort(FTP_PORT);
		ftp.addUserAccount(new UserAccount("visitor", "secret", "/"));
		ftp.setFileSystem(files);
		ftp.start();
		// start returns before the server is listening, so the test waits for isStarted.
		await(() -> ftp.isStarted());
		picture = File.createTempFile("visitor", ".jpg");
		// Five bytes, the size the uploader test checks on the server.
		Files.write(picture.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
	}

	@After
	public void stopFtp() {
		ftp.stop();
		picture.delete();
	}
}
