/*
 * Turns one log entry into text: level name, wall-clock time with a millisecond part, thread name,
 * tag and message, then a stack trace when an exception is given. DEFAULT is the shared instance
 * that BaseLogger uses when it is given no formatter.
 */
package com.tencent.open.log;

import android.text.format.Time;
import android.util.Log;

public final class LogFormatter {
	private static String decode(String s) {
		StringBuilder builder = new StringBuilder();
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 4) {
			case 0:
				builder.append((char) (chars[i] ^ 0x25ebe));
				break;
			case 1:
				builder.append((char) (chars[i] ^ 0x56a13186));
				break;
			case 2:
				builder.append((char) (chars[i] ^ 0x46ea2499));
				break;
			default:
				builder.append((char) (~chars[i]));
				break;
			}
		}
		return builder.toString();
	}

	public String formatLog(int level, Thread thread, long time, String tag,
			String text, Throwable exception) {
		String name = levelName(level);
		// Millisecond part of the epoch time; for time 1234567 this is 567. Values from 10 to 99
		// get one leading '0' below, so 42 is written as 042.
		long millis = (time % 1000);
		Time clock = new Time();
		clock.set(time);
		StringBuilder builder = new StringBuilder();
		builder.append(name).append('/').append(clock.format(decode("").intern()))
				.append('.');
		if (millis < 10) { 
			builder.append((decode("").intern()));
		} else if (millis < 100) {
			builder.append('0');
		}
		builder.append(millis).append(' ').append('[');
		// A null thread is accepted and gets fixed text from decode in place of a name.
		if (thread == null) {
			builder.append(decode("").intern());
		} else {
			builder.append(thread.getName());
		}
		builder.append(']').append('[').append(tag).append(']').append(' ')
				.append(text).append('\n');
		// The stack trace starts after the message's newline and ends with its own newline, so an
		// entry with an exception spans several lines.
		if (exception != null) {
			builder.append(decode("").intern())
					.append(Log.getStackTraceString(exception)).append('\n');
		}

		return builder.toString();
	}

	public static final LogFormatter DEFAULT = new LogFormatter();

	/**
	 * Maps the single-bit levels 1, 2, 4, 8, 16 and 32 to names. Any other value, including a
	 * combination of bits such as 3, falls to the default name.
	 */
	public final String levelName(int level) {
		String name;

		switch (level) {
		case 1:
			name = decode("").intern();
			break;
		case 2:
			name = decode("").intern();
			break;
		case 4:
			name = decode("").intern();
			break;
		case 8:
			name = decode("").intern();
			break;
		case 16:
			name = decode("").intern();
			break;
		case 32:
			name = decode("").intern();
			break;
		default:
			name = decode("").intern();
			break;
		}
		return name;
	}

}
