package com.tencent.open.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Logger that buffers log records in memory and writes them to a file
 * on a background thread once the buffer is full.
 * 
 * @see LogcatLogger
 */
public class BufferedFileLogger extends BaseLogger implements Handler.Callback {

	// Internal
	private HandlerThread flushThread;
	private Handler handler;
	
	// Buffers 
	private volatile LogQueue bufferA;
	private volatile LogQueue bufferB;
	private volatile LogQueue activeBuffer;
	private volatile LogQueue flushBuffer;
	
	// File
	private File logFile;
	private FileWriter writer;
	private char[] charBuffer;

	// Config
	private LogConfig config;
	
	// Flags 
	private volatile boolean writing = false;
	
	/*
	 * Constructors
	 */

	public BufferedFileLogger(LogConfig config) {
		this(LogConstants.FILE_LEVEL,
			true,
			LogFormatter.DEFAULT,
			config);
	}

	public BufferedFileLogger(
			int logLevel, 
			boolean debugMode, 
			LogFormatter formatter,
			LogConfig config) {
		super(logLevel, debugMode, formatter);
	
		// Set config
		setConfig(config);
		
		// Create buffers
		bufferA = new LogQueue();
		bufferB = new LogQueue();
		
		// Set default active and flush buffers
		activeBuffer = bufferA; // first for adding
		flushBuffer = bufferB; // second for reading
		charBuffer = new char[config.getBufferSize()];
		
		// Open the writer
		openWriter();
		
		// Start flushing thread
		flushThread = new HandlerThread(config.getFilePrefix(), Process.THREAD_PRIORITY_BACKGROUND);
		
		if(flushThread != null) {
			flushThread.start();
		}
		
		if (flushThread.isAlive() && flushThread.getLooper() != null) {
			handler = new Handler(flushThread.getLooper(), this);
		}
	}
	
	// Decrypt String
	private static String decrypt(String src) {
		StringBuilder sb = new StringBuilder();
		
		// Decrypt
		char[] string = src.toCharArray();
		
		for (int i = 0; i < string.length; i++) {
			switch (i % 4) {
                case 0: sb.append((char) (string[i] ^ 0x50fec)); break;
                case 1: sb.append((char) (string[i] ^ 0x59ecf1a7)); break;
                case 2: sb.append((char) (string[i] ^ 0xe1649445)); break;
                default: sb.append((char) (~string[i]));
            }
		}
		
		return sb.toString();
	}
	
	/*
	 * Main methods 
	 */
	
	/**
	 * In order to ensure thread safety of the writer, the {@link #flushBuffers()} method
	 * must only be called by one thread - {@link #flushThread} in this case, which is 
	 * checked at the beginning of the method.
	 */
	private void flushBuffers() {
		// Ensure we are on our flushing thread 
		// Ensure we are NOT currently writing
		if (Thread.currentThread() != flushThread || writing)
			return;
		
		writing = true;
			
		// Swap active and flush buffers
		swapBuffers();
		
		try {			
			Writer writer = openWriter();
			flushBuffer.writeTo(writer, charBuffer);
		} catch (IOException e) {
		} finally {
			// Make sure we clear the buffer 
			// A) after we've read from it
			// B) before we switch it for writing
			flushBuffer.clear();
		}
		
		// Clear writing flag
		writing = false;
	}

	private Writer openWriter() {
		File logFile = getConfig().currentFile();

		// Firstly check if we need to open another file
		// And secondly, if we don't have a writer yet
		if ((logFile != null && !logFile.equals(this.logFile))
				|| (writer == null && logFile != null)) {
			
			this.logFile = logFile;
			
			// Close the existing writer
			closeWriter();
			
			try {			
				writer = new FileWriter(this.logFile, true);
			} catch (IOException e) {
				writer = null;
				return null;
			}
		}

		return writer;
	}
	
	private void closeWriter() {
		try {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
		} catch (IOException e) {	
			e.printStackTrace();
		}
	}

	private void swapBuffers() {
		synchronized (this) {
			if (activeBuffer == bufferA) {
				activeBuffer = bufferB;
				flushBuffer = bufferA;
			} else {
				activeBuffer = bufferA;
				flushBuffer = bufferB;
			}
		}
	}
	
	public void requestFlush() {
		if (handler.hasMessages(1024)) {
			handler.removeMessages(1024); 
		}
		
		handler.sendEmptyMessage(1024);
	}
	
	/*
	 * Overrides 
	 */
	
	@Override
	protected void writeLog(int level, Thread thread, long time, String tag, String message, Throwable t) {
		// Format
		String logRecord = getFormatter().formatLog(level, thread, time, tag, message, t);
		enqueue(logRecord);
	}
	
	public void setConfig(LogConfig config) {
		this.config = config;
	}
	
	/*
	 * Accessors
	 */
	
	protected void enqueue(String logRecord) {
		activeBuffer.add(logRecord);

		// Check against buffer capacity
		if (activeBuffer.size() >= getConfig().getBufferSize()) {
			requestFlush(); // asynchronous request
		}
	}
	
	public void shutdown() {
		// Stop the looper once the pending flush has run
		flushThread.quitSafely();
		try {
			flushThread.join();
		} catch (InterruptedException e) {
		}
		
		// Close the writer
		closeWriter();
	}
	
	public LogConfig getConfig() {
		return config;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1024:
			flushBuffers();
			break;
		}
		
		return true;
	}

}
