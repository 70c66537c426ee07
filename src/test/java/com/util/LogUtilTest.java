/*
 * Checks that both LogUtil classes write error.log in file mode and write nothing to it in console
 * mode. It also checks that nothing is written when the first argument is empty.
 */
package com.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Both LogUtil classes (com.util and kr.co.evnoto.wallpadsupport) write the same error.log. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
	private static final File ERROR_LOG = new File(LogUtil.CONTENTS_ROOT + "/log/error.log");

	private static String fileModeLog(Runnable log) throws Exception {
		// The file is deleted first, so what is read back comes only from this one call.
		ERROR_LOG.delete();
		log.run();
		return new String(Files.readAllBytes(ERROR_LOG.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void fileModeWritesStackTraceAndConsoleModeWritesNone() throws Exception {
		final Exception e = new IllegalStateException("test");
		LogUtil.SetFile();
		// The exception was created in this method, so its stack trace names the method; the other
		// class's entry is checked only for the tag.
		assertTrue(fileModeLog(() -> LogUtil.errorLogInfo("F", "LogUtilTest", e)).contains("fileModeWritesStackTraceAndConsoleModeWritesNone"));
		kr.co.evnoto.wallpadsupport.LogUtil.SetFile();
		assertTrue(fileModeLog(() -> kr.co.evnoto.wallpadsupport.LogUtil.errorLogInfo("F", "LogUtilTest", e)).contains("LogUtilTest"));

		ERROR_LOG.delete();
		LogUtil.SetConsole();
		LogUtil.errorLogInfo("F", "LogUtilTest", e);
		kr.co.evnoto.wallpadsupport.LogUtil.SetConsole();
		kr.co.evnoto.wallpadsupport.LogUtil.errorLogInfo("F", "LogUtilTest", e);
		assertFalse(ERROR_LOG.exists());

		LogUtil.SetFile();
		LogUtil.errorLogInfo("", "LogUtilTest", e);
		assertFalse(ERROR_LOG.exists());
	}
}
