/*
 * Abstract base for log sinks: log() drops entries while disabled or filtered by level, and hands
 * the rest to the subclass's writeLog. The level and enabled fields are volatile, so a change made
 * on one thread is seen by threads that are logging, without locking. Subclasses can read the
 * formatter through getFormatter.
 */
package com.tencent.open.log;

public abstract class BaseLogger {
	private volatile int level = LogConstants.LOGCAT_LEVEL;
	private volatile boolean enabled = true;
	private LogFormatter formatter = LogFormatter.DEFAULT;

	public BaseLogger() {
		this(LogConstants.LOGCAT_LEVEL, true, LogFormatter.DEFAULT);
	}

	/**
	 * The values go through the public setters, so any subclass override of them also runs during
	 * construction.
	 */
	public BaseLogger(final int level, final boolean enabled,
			final LogFormatter formatter) {
		setLevel(level);
		setEnabled(enabled);
		setFormatter(formatter);
	}

	private static String decode(String s) {
		StringBuilder builder = new StringBuilder();
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 4) {
			case 0:
				builder.append((char) (chars[i] ^ 0x40274));
				break;
			case 1:
				builder.append((char) (chars[i] ^ 0x5862d424));
				break;
			case 2:
				builder.append((char) (chars[i] ^ 0x50dc2503));
				break;
			default:
				builder.append((char) (~chars[i]));
				break;
			}
		}
		return builder.toString();
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setFormatter(LogFormatter formatter) {
		this.formatter = formatter;
	}

	public LogFormatter getFormatter() {
		return formatter;
	}

	/**
	 * Passes the configured level and the entry's level to FileUtils.Flags.hasFlag and writes only
	 * when it returns true. LogManager calls this with single-bit levels from 1 to 32.
	 */
	public void log(int level, Thread thread, long time, String tag,
			String msg, Throwable throwable) {
		if (!isEnabled()) {
			return;
		}
		if (((FileUtils.Flags.hasFlag(this.level, level)))) {
			writeLog(level, thread, time, tag, msg, throwable);
		}
	}

	protected abstract void writeLog(int level, Thread thread, long time, String tag,
			String msg, Throwable throwable);
}
