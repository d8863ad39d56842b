package com.tencent.open.log;

import java.io.File;

public class LogConstants {

	public static int LOGCAT_LEVEL = 60;
	
	// Default level of the file logger
	public static int FILE_LEVEL = 60;
	
	// Log file prefix name 
	public static String FILE_PREFIX = decrypt("").intern();
		
	// Log file directory
	public static String LOG_DIR = decrypt("").intern()
		+ File.separator + decrypt("").intern()
		+ File.separator + decrypt("").intern()
		+ File.separator + decrypt("").intern()
		+ File.separator + decrypt("").intern()
		+ File.separator;
	
	// Log file suffix name 
	public static String FILE_SUFFIX = decrypt("").intern();
	
	// Maximum log file size 
	public static long MAX_FILE_SIZE = 8 * 1024 * 1024L;
	
	// Maximum buffer capacity
	public static int MAX_BUFFER_SIZE = 256 * 1024;
	
	// Buffer size
	public static int BUFFER_SIZE = 1024;
	
	// Flush interval
	public static int FLUSH_INTERVAL = 10 * 1000;
	
	// Date format
	public static String DATE_FORMAT = decrypt("").intern();
	
	// Date format with time 
	public static String DATE_TIME_FORMAT = decrypt("").intern();
	
	// File date format
	public static String FILE_DATE_FORMAT = decrypt("").intern();
	
	// Max file count 
	public static int MAX_FILE_COUNT = 24;
	
	// Max age, one week
	public static long MAX_AGE = 7 * 24 * 60 * 60 * 1000L;

	// Decrypt String
	private static String decrypt(String src) {
		StringBuilder sb = new StringBuilder();
		
		// Decrypt
		char[] string = src.toCharArray();
		
		for (int i = 0; i < string.length; i++) {
			switch (i % 4) {
                case 0: sb.append((char) (string[i] ^ 0x25339)); break;
                case 1: sb.append((char) (string[i] ^ 0x569fd505)); break;
                case 2: sb.append((char) (string[i] ^ 0x4543d01d)); break;
                default: sb.append((char) (~string[i]));
            }
		}
		
		return sb.toString();
	}
	
}
