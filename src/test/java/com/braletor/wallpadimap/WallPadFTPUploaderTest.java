/*
 * Checks WallPadFTPUploader alone against the fake FTP server. A subclass records which callback
 * fired, and upload starts it and waits up to the timeout for that result.
 */
package com.braletor.wallpadimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.mockftpserver.fake.filesystem.FileEntry;

public class WallPadFTPUploaderTest extends FtpTestBase {
	class Uploader extends WallPadFTPUploader {
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Set on the uploader's thread and read after the latch, so it is volatile. It stays null
		 * only if no callback ran, which the latch assert catches first.
		 */
		volatile Boolean success;

		Uploader(String path, String passwd) {
			super(app, path, "visitor", passwd, picture.getPath());
		}

		@Override
		protected void ProcUploadSuccess() {
			// Success counts only if the file really exists on the server when the callback runs.
			success = files.exists("/upload/" + picture.getName());
			done.countDown();
		}

		@Override
		protected void ProcUploadFail() {
			success = false;
			done.countDown();
		}

		boolean upload() throws InterruptedException {
			start();
			assertTrue(done.await(TIMEOUT, TimeUnit.MILLISECONDS));
			return success;
		}
	}

	@Test
	public void uploadsUnderItsOwnName() throws Exception {
		assertTrue(new Uploader("/upload", "secret").upload());
		// Five bytes, as written in the base class, stored under the picture's own file name.
		assertEquals(5, ((FileEntry) files.getEntry("/upload/" + picture.getName())).getSize());
	}

	@Test
	public void wrongPasswordOrMissingFolderFails() throws Exception {
		assertFalse(new Uploader("/upload", "wrong").upload());
		assertFalse(new Uploader("/missing", "secret").upload());
		assertFalse(files.exists("/upload/" + picture.getName()));
	}
}
