/*
 * Exercises the logging package under Robolectric: LogManager's level filter on logcat,
 * BufferedFileLogger's buffered writes to a file, LogQueue's copy through a small buffer, and
 * FileUtils' flag and storage helpers. The file test sleeps and polls instead of reading once,
 * because the text reaches the file some time after log returns. setUp gives AppEnvironment the
 * test application's Context before each test.
 */
package com.tencent.open.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.tencent.open.utils.AppEnvironment;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

	@Before
	public void setUp() {
		AppEnvironment.setContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void logCallsReachLogcatByLevel() {
		LogManager.logInfo("LogTest", "shown");
		LogManager.logErrorWithThrowable("LogTest", "failed", new IllegalStateException("cause"));
		// Debug is below the level that reaches logcat, so only two records appear under the tag.
		LogManager.logDebug("LogTest", "below the level");

		// Records come back in call order: the info record first, then the error record with its
		// throwable attached.
		assertEquals(2, ShadowLog.getLogsForTag("LogTest").size());
		assertEquals(Log.INFO, ShadowLog.getLogsForTag("LogTest").get(0).type);
		assertEquals("shown", ShadowLog.getLogsForTag("LogTest").get(0).msg);
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("LogTest").get(1).type);
		assertEquals("cause", ShadowLog.getLogsForTag("LogTest").get(1).throwable.getMessage());
	}

	@Test
	public void fullBufferIsWrittenToTheConfiguredFile() throws Exception {
		// the file's name is built from hidden strings, empty here, so the file is the root path itself
		File logFile = File.createTempFile("log", ".txt");
		logFile.deleteOnExit();
		LogConfig config = new LogConfig(logFile, 24, 1024, 64, "", 1000, 10, "", 1000);
		BufferedFileLogger logger = new BufferedFileLogger(config);

		// A level-4 record on its own is not written yet: 200 ms later the file is still empty.
		logger.log(4, Thread.currentThread(), 0, "FileTag", "first record", null);
		Thread.sleep(200);
		assertEquals("", read(logFile));

		// After a level-16 record, both the earlier buffered record and this one reach the file;
		// the level-1 record never does.
		logger.log(16, Thread.currentThread(), 0, "FileTag", "second record", null);
		logger.log(1, Thread.currentThread(), 0, "FileTag", "verbose record", null);
		String written = "";
		// Polls up to 100 times at 50 ms each, about 5 s in all, until the second record shows up.
		for (int i = 0; i < 100 && !written.contains("second record"); i++) {
			Thread.sleep(50);
			written = read(logFile);
		}
		// Each record is written with its tag in brackets before the message.
		assertTrue(written.contains("[FileTag] first record"));
		assertTrue(written.contains("[FileTag] second record"));
		assertFalse(written.contains("verbose record"));

		// what is still buffered is written at shut-down, as LogManager.destroy asks
		logger.log(16, Thread.currentThread(), 0, "FileTag", "last record", null);
		// requestFlush followed by shutdown must have the last record in the file by the time
		// shutdown returns.
		logger.requestFlush();
		logger.shutdown();
		assertTrue(read(logFile).contains("[FileTag] last record"));
	}

	/**
	 * Reads the whole file each time, so each poll sees everything written so far.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void writeToCopiesEveryRecordThroughASmallBuffer() throws Exception {
		LogQueue queue = new LogQueue();
		queue.add("abcdefg");
		queue.add("hi");
		queue.add("jklm");
		// Size counts characters: 7 + 2 + 4 = 13.
		assertEquals(13, queue.size());

		StringWriter out = new StringWriter();
		// The 4-character buffer is shorter than the first record, so writeTo must copy in pieces
		// while keeping every character in order.
		queue.writeTo(out, new char[4]);
		assertEquals("abcdefghijklm", out.toString());

		queue.clear();
		assertEquals(0, queue.size());
	}

	@Test
	public void flagsAndStorageInformation() {
		// FILE_LEVEL includes bit 16 but not bit 2. hasFlag needs every bit of its second
		// argument, so 4 tested against 4|8 is false.
		assertTrue(FileUtils.Flags.hasFlag(LogConstants.FILE_LEVEL, 16));
		assertFalse(FileUtils.Flags.hasFlag(LogConstants.FILE_LEVEL, 2));
		assertFalse(FileUtils.Flags.hasFlag(4, 4 | 8));

		// the mounted states are hidden strings, so no external storage counts as mounted
		assertFalse(FileUtils.ExternalStorage.isExternalStorageMounted());
		assertNull(FileUtils.ExternalStorage.getExternalStorageInfo());

		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		// Registers 100 total, 20 free and 10 available blocks; getFreeBytes matching 10 blocks
		// shows that it counts available blocks, not free ones.
		ShadowStatFs.registerStats(dir, 100, 20, 10);
		FileUtils.StorageInfo info = FileUtils.StorageInfo.fromFile(dir);
		assertEquals(100L * ShadowStatFs.BLOCK_SIZE, info.getTotalBytes());
		assertEquals(10L * ShadowStatFs.BLOCK_SIZE, info.getFreeBytes());
	}
}
