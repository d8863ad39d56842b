/*
 * Forwards each log record to android.util.Log, picking the Log method from the numeric level; a
 * single shared INSTANCE is exposed. The thread, time and formatter are not used, so the output is
 * the raw tag, message and throwable.
 */
package com.tencent.open.log;

import android.util.Log;

/**
 * Simple logger which logs messages to {@link android.util.Log}. 
 * 
 * @see BufferedFileLogger
 */
public final class LogcatLogger extends BaseLogger {
	
	public static final LogcatLogger INSTANCE = new LogcatLogger();

	// Decrypt String
	private static String decrypt(String src) {
		StringBuilder sb = new StringBuilder();
		
		// Decrypt
		char[] string = src.toCharArray();
		
		// Same positional scheme as the other decrypt helpers: XOR with one of three constants for
		// positions 0 to 2 of each group of four, complement for position 3.
		for (int i = 0; i < string.length; i++) {
			switch (i % 4) {
                case 0: sb.append((char) (string[i] ^ 0x40717)); break;
                case 1: sb.append((char) (string[i] ^ 0x58634fce)); break;
                case 2: sb.append((char) (string[i] ^ 0x522f3618)); break;
                default: sb.append((char) (~string[i]));
            }
		}
		
		return sb.toString();
	}
	
	/*
	 * Main method/s 
	 */
	
	@Override
	protected void writeLog(int level, Thread thread, long time, String tag, String message, Throwable throwable) {
        // Level codes map to Log methods: 1 verbose, 2 debug, 4 info, 8 warn, and both 16 and 32
        // go to error; any other value matches no case and is silently dropped.
        switch (level) {
        case 1:
            Log.v(tag, message, throwable);
            break;
        case 4:
            Log.i(tag, message, throwable);
            break;
        case 8:
            Log.w(tag, message, throwable);
            break;
        case 16:
            Log.e(tag, message, throwable);
            break;
        case 32:
        	Log.e(tag, message, throwable);
        	break;
        case 2:
            Log.d(tag, message, throwable);
        }
    }
}
