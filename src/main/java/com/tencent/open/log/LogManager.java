/*
 * Process-wide entry point for logging: the static log methods fetch a lazily created singleton,
 * which sends each message to logcat and, when the file level allows it, to a buffered file
 * logger. The log directory and file settings are fixed once, when the class loads. The first
 * write after a singleton is created also emits a level-32 header built from the app info. destroy
 * shuts down the file logger and drops the singleton, so the next call builds a fresh one and
 * writes the header again.
 */
package com.tencent.open.log;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.AppEnvironment;

import java.io.File;

public class LogManager {
	public static volatile LogManager instance = null;
	/**
	 * Set when a manager is created and cleared once the header has been written.
	 */
	private static boolean initialized = false;

	protected BufferedFileLogger writer = null;
	protected static final LogConfig logConfig;

	static {
		// Runs before any manager exists, so the directory is chosen once per process and is not
		// rechecked when free space changes.
		File logDir = getLogDirectory();
		logConfig = new LogConfig(logDir, LogConstants.MAX_FILE_COUNT,
				LogConstants.MAX_BUFFER_SIZE, LogConstants.BUFFER_SIZE,
				LogConstants.FILE_PREFIX, LogConstants.FLUSH_INTERVAL,
				10, LogConstants.FILE_SUFFIX,
				LogConstants.MAX_AGE);
	}

	public static final void logVerbose(String tag, String text) {
		getInstance().writeLog(1, tag, text, null);
	}

	public static final void logDebug(String tag, String text) {
		getInstance().writeLog(2, tag, text, null);
	}

	public static final void logInfo(String tag, String text) {
		getInstance().writeLog(4, tag, text, null);
	}

	public static final void logWarn(String tag, String text) {
		getInstance().writeLog(8, tag, text, null);
	}

	public static final void logError(String tag, String text) {
		getInstance().writeLog(16, tag, text, null);
	}

	public static final void logErrorWithThrowable(String tag, String text,
			Throwable t) {
		getInstance().writeLog(16, tag, text, t);
	}

	public static final void logDebugWithThrowable(String tag, String text,
			Throwable t) {
		getInstance().writeLog(2, tag, text, t);
	}

	private LogManager() {
		writer = new BufferedFileLogger(logConfig);
	}

	/**
	 * External storage is used only when its reported free bytes exceed MAX_FILE_SIZE. A null
	 * info, or any exception while querying it, falls back to the app's internal directory.
	 */
	protected static File getLogDirectory() {
		String cacheDirName = LogConstants.LOG_DIR;
		boolean cacheOnSd = false;

		try {
			FileUtils.StorageInfo sdcardInfo = FileUtils.ExternalStorage.getExternalStorageInfo();
			if (sdcardInfo != null
					&& sdcardInfo.getFreeBytes() > LogConstants.MAX_FILE_SIZE) {
				cacheOnSd = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();

		}
		// 如果cacheOnSd为真表示可以存到扩展存储,将缓存目录写到扩展存储路径
		if (cacheOnSd) {
			return new File(Environment.getExternalStorageDirectory(),
					cacheDirName);

		} else {
			return new File(AppEnvironment.getInternalDirectory(), cacheDirName);
		}
	}

	public static LogManager getInstance() {
		if (instance == null) {
			synchronized (LogManager.class) {
				if (instance == null) {
					instance = new LogManager();
					initialized = true;
				}
			}
		}
		return instance;
	}

	private static String decode(String s) {
		StringBuilder builder = new StringBuilder();
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 4) {
			case 0:
				builder.append((char) (chars[i] ^ 0x2a9e8));
				break;
			case 1:
				builder.append((char) (chars[i] ^ 0x56bcf429));
				break;
			case 2:
				builder.append((char) (chars[i] ^ 0xad68afad));
				break;
			default:
				builder.append((char) (~chars[i]));
				break;
			}
		}
		return builder.toString();
	}

	protected void writeLog(int level, String tag, String msg,
			Throwable exception) {
		// If the app info is empty, no header is written and initialized stays true, so the header
		// is tried again on the next message. A null writer here returns before the message itself
		// is logged.
		if (initialized) {
			String appInfo = AppEnvironment.getAppInfo();
			if (TextUtils.isEmpty(appInfo)) {
				decode("").intern();
			} else {
				String header = appInfo + decode("").intern() + decode("").intern();
				if (writer == null) {
					return;
				}
				LogcatLogger.INSTANCE.log(32, Thread.currentThread(),
						System.currentTimeMillis(), decode("").intern(), header, null);
				writer.log(32, Thread.currentThread(), System.currentTimeMillis(),
						decode("").intern(), header, null);
				initialized = false;
			}
		}
		// Logcat receives every message. The file receives only levels that pass FILE_LEVEL, and
		// only while a writer exists.
		LogcatLogger.INSTANCE.log(level, Thread.currentThread(),
				System.currentTimeMillis(), tag, msg, exception);
		if (FileUtils.Flags.hasFlag(LogConstants.FILE_LEVEL, level)
				&& writer != null) {
			writer.log(level, Thread.currentThread(),
					System.currentTimeMillis(), tag, msg, exception);
		}
	}

	/**
	 * Requests a flush before shutdown, then clears the field so later writeLog calls skip the
	 * file branch.
	 */
	protected void closeWriter() {
		if (writer != null) {
			writer.requestFlush();
			writer.shutdown();
			writer = null;
		}
	}

	public static void destroy() {
		synchronized (LogManager.class) {
			LogManager.getInstance().closeWriter();
			if (null != instance) {
				instance = null;
			}
		}
	}
}
