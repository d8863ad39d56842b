package com.tencent.open.log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Holds the settings for file logging and derives the current log file's path from the clock.
 * currentFile reads the time, fileForTime creates the root directory if needed, formats the date
 * and wraps it with a fixed leading and trailing piece, so all times that format to the same
 * string resolve to the same file. BufferedFileLogger.openWriter compares this result with its
 * open file and opens a new writer whenever it changes. The constructor replaces every default
 * from the field initializers through the setters.
 */
public class LogConfig {
	
	// Log dir 
	private File rootDir;

	// Date format
	private static SimpleDateFormat dateFormat = 
			FileUtils.DateFormatter.create(decrypt("").intern());

	// Prefix file name
	private String filePrefix = decrypt("").intern();

	// Max file size
	private int maxFileSize = Integer.MAX_VALUE;

	// Total max size
	private int maxTotalSize = Integer.MAX_VALUE;

	// Buffer size for log queue
	private int bufferSize = 4*1024;

	// Flush interval
	private long flushInterval = 10*1000L;

	// Max file count
	private int maxFiles = 10;

	// File name suffix
	private String fileSuffix = decrypt("").intern();

	// Max age
	private long maxAge = Long.MAX_VALUE;

	// Constructors 
	public LogConfig(
			File rootDir,
			int maxTotalSize,
			int maxFileSize,  
			int bufferSize, 
			String filePrefix,
			long flushInterval, 
			int maxFiles, 
			String fileSuffix,
			long maxAge
			) {

		// The setters only assign, so their order does not matter and no value is checked; zero or
		// negative sizes pass through unchanged.
		setRootDir(rootDir);
		setMaxTotalSize(maxTotalSize);
		setMaxFileSize(maxFileSize);
		setBufferSize(bufferSize);
		setFilePrefix(filePrefix);
		setFlushInterval(flushInterval);
		setMaxFiles(maxFiles);
		setFileSuffix(fileSuffix);
		setMaxAge(maxAge);
	}
	
	// Decrypt String
	private static String decrypt(String src) {
		StringBuilder sb = new StringBuilder();
		
		// Decrypt
		char[] string = src.toCharArray();
		
		for (int i = 0; i < string.length; i++) {
			switch (i % 4) {
                case 0: sb.append((char) (string[i] ^ 0x413f7)); break;
                case 1: sb.append((char) (string[i] ^ 0x586506ff)); break;
                case 2: sb.append((char) (string[i] ^ 0x77c8e365)); break;
                default: sb.append((char) (~string[i]));
            }
		}
		
		return sb.toString();
	}

	public File currentFile() {
		long time = System.currentTimeMillis();
		return fileForTime(time);
	}
	
	private File fileForTime(long time) {
		// Requires rootDir to be non-null, since ensureRootDir calls mkdirs on it directly.
		File rootDir = ensureRootDir();
		String dateString = formatDate(time);
		String fileName = surround(dateString);
		
		// Falls back to the root dir if the file can't be created
		File logFile = rootDir;
		
		try {
			logFile = new File(rootDir, fileName);
		} catch(Throwable ex) {
			ex.printStackTrace();
		}

		return logFile;
	}
	
	private String surround(String dateString) {
		StringBuilder sb = new StringBuilder();

		sb.append(decrypt("").intern());
		sb.append(dateString);
		sb.append(decrypt("").intern());

		return sb.toString();
	}

	private String formatDate(long time) {
		// A new SimpleDateFormat is built for each call, so concurrent callers never share
		// formatter state.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		
		// Build date
		SimpleDateFormat format = 
			new SimpleDateFormat(decrypt("").intern());
		
		// Return
		return format.format(calendar.getTime());
	}

	// Setters and getters
	public void setMaxFileSize(int maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public void setFlushInterval(long flushInterval) {
		this.flushInterval = flushInterval;
	}

	public void setRootDir(File rootDir) {
		this.rootDir = rootDir;
	}

	public void setFilePrefix(String filePrefix) {
		this.filePrefix = filePrefix;
	}

	public File ensureRootDir() {
		File dir = getRootDir();
		// The boolean from mkdirs is ignored; it is false both when the directory already exists
		// and when creation fails, so a failure shows up only later, when the file is opened.
		dir.mkdirs();
		return dir;
	}
	
	public void setMaxTotalSize(int maxTotalSize) {
		this.maxTotalSize = maxTotalSize;
	}

	public void setMaxAge(long maxAge) {
		this.maxAge = maxAge;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public String getFilePrefix() {
		return filePrefix;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	/**
	 * BufferedFileLogger uses this both as the length of its char buffer and as the record count
	 * at which enqueue requests a flush.
	 */
	public int getBufferSize() {
		return bufferSize;
	}

	public void setMaxFiles(int maxFiles) {
		this.maxFiles = maxFiles;
	}

	public File getRootDir() {
		return rootDir;
	}

	public int getMaxFiles() {
		return maxFiles;
	}
}
