/*
 * Groups small static helpers for the logging package: a date-format factory, a bit-flag test, an
 * external-storage mount check and a record of a directory's total and free space. The storage
 * path runs from ExternalStorage.getExternalStorageInfo, which checks the mount state first and
 * returns null when it fails, to StorageInfo.fromFile, which reads block counts through StatFs and
 * turns them into byte totals. The outer class and each of its four nested classes carry their own
 * private decrypt helper with different constants. The helpers share no state, so they can be
 * called in any order.
 */
package com.tencent.open.log;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.SimpleDateFormat;

public class FileUtils {

	// Decrypt String
	private static String decrypt(String src) {
		StringBuilder sb = new StringBuilder();
		
		// Decrypt
		char[] string = src.toCharArray();
		
		// Each character is mapped by its index modulo 4: positions 0, 1 and 2 of every group of
		// four are XORed with a fixed constant and cast back to char, which keeps only the low 16
		// bits, while position 3 is bitwise-complemented; the output always has the same length as
		// the input.
		for (int i = 0; i < string.length; i++) {
			switch (i % 4) {
                case 0: sb.append((char) (string[i] ^ 0x3c3a3)); break;
                case 1: sb.append((char) (string[i] ^ 0x5848731a)); break;
                case 2: sb.append((char) (string[i] ^ 0xfda81dc)); break;
                default: sb.append((char) (~string[i]));
            }
		}
		
		return sb.toString();
	}

	public static final class DateFormatter {
		
		/**
		 * Each call builds a fresh SimpleDateFormat, so every caller owns its instance; this
		 * matters because SimpleDateFormat keeps internal state and is not thread-safe.
		 */
		@SuppressLint("SimpleDateFormat")
		public static SimpleDateFormat create(String string) {
			return new SimpleDateFormat(string);
		}
		
		// Decrypt String
		private static String decrypt(String src) {
			StringBuilder sb = new StringBuilder();
			
			// Decrypt
			char[] string = src.toCharArray();
			
			for (int i = 0; i < string.length; i++) {
				switch (i % 4) {
                    case 0: sb.append((char) (string[i] ^ 0x30696)); break;
                    case 1: sb.append((char) (string[i] ^ 0x56dae9bd)); break;
                    case 2: sb.append((char) (string[i] ^ 0x15d695c2)); break;
                    default: sb.append((char) (~string[i]));
                }
			}
			
			return sb.toString();
		}
	}
	
	public static final class Flags {
		
		/**
		 * True only when every bit of flag is also set in flags; e.g. flags 0b0110 with flag
		 * 0b0100 gives 0b0100, a match, while flag 0b0101 gives 0b0100, not a match; flag 0 is
		 * always true because anything AND 0 is 0.
		 */
		public static final boolean hasFlag(int flags, int flag) {
			return (flag == (flags & flag));
		}
		
		// Decrypt String
		private static String decrypt(String src) {
			StringBuilder sb = new StringBuilder();
			
			// Decrypt
			char[] string = src.toCharArray();
			
			for (int i = 0; i < string.length; i++) {
				switch (i % 4) {
                    case 0: sb.append((char) (string[i] ^ 0x39f4e)); break;
                    case 1: sb.append((char) (string[i] ^ 0x583ac4b4)); break;
                    case 2: sb.append((char) (string[i] ^ 0xdcaa8b38)); break;
                    default: sb.append((char) (~string[i]));
                }
			}
			
			return sb.toString();
		}
	}
	
	public static final class ExternalStorage {
		
		public static boolean isExternalStorageMounted() {
			boolean available = false;
			String externalStorageState = Environment.getExternalStorageState();
			
			// The state counts as mounted when it equals either of two decoded state strings; any
			// other value leaves available false.
			if (decrypt("").intern().equals(externalStorageState)
			    || decrypt("").intern().equals(externalStorageState)) {
				available = true;
			}
					
			return available;
		}
		
		public static StorageInfo getExternalStorageInfo() {
			// Callers must null-check the result, because storage that is not mounted yields null
			// rather than a StorageInfo.
			if (!isExternalStorageMounted())
				return null;
			
			File path = Environment.getExternalStorageDirectory();
			return StorageInfo.fromFile(path);
		}
		
		// Decrypt String
		private static String decrypt(String src) {
			StringBuilder sb = new StringBuilder();
			
			// Decrypt
			char[] string = src.toCharArray();
			
			for (int i = 0; i < string.length; i++) {
				switch (i % 4) {
                    case 0: sb.append((char) (string[i] ^ 0x38d48)); break;
                    case 1: sb.append((char) (string[i] ^ 0x58388da5)); break;
                    case 2: sb.append((char) (string[i] ^ 0xdabb0798)); break;
                    default: sb.append((char) (~string[i]));
                }
			}
			
			return sb.toString();
		}
	}
	
	public static class StorageInfo {
		
		private File file;
		private long totalBytes;
		private long freeBytes;
		
		public static StorageInfo fromFile(File file) {
			StorageInfo info = new StorageInfo();
			info.setFile(file);
			
			// Get stats
			StatFs stat = new StatFs(file.getAbsolutePath());
			
			// The int values from StatFs are widened to long before multiplying, so large volumes
			// do not overflow; e.g. 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, past
			// the int maximum.
			long blockSize = stat.getBlockSize();
			long blockCount = stat.getBlockCount();
			long blocksAvailable = stat.getAvailableBlocks();
			
			info.setTotalBytes(blockSize * blockCount);
			// Free bytes count only the blocks available to the app, which can be fewer than all
			// free blocks on the volume.
			info.setFreeBytes(blocksAvailable * blockSize);
			
			return info;
		}

		public File getFile() {
			return file;
		}

		public void setTotalBytes(long totalBytes) {
			this.totalBytes = totalBytes;
		}

		public void setFile(File file) {
			this.file = file;
		}

		public long getTotalBytes() {
			return totalBytes;
		}

		public void setFreeBytes(long freeBytes) {
			this.freeBytes = freeBytes;
		}

		public long getFreeBytes() {
			return freeBytes;
		}
		
		@Override
		public String toString() {
			// Decrypt string
			String src = decrypt("");
			
			// Arguments go in the order path, free bytes, total bytes, so the format string must
			// take a string followed by two longs; file must be set first or getAbsolutePath
			// fails.
			return String.format(src.intern(),
					getFile().getAbsolutePath(),
					getFreeBytes(),
					getTotalBytes());
		}
		
		// Decrypt String
		private static String decrypt(String src) {
			StringBuilder sb = new StringBuilder();
			
			// Decrypt
			char[] string = src.toCharArray();
			
			for (int i = 0; i < string.length; i++) {
				switch (i % 4) {
                    case 0: sb.append((char) (string[i] ^ 0x405f3)); break;
                    case 1: sb.append((char) (string[i] ^ 0x586344a8)); break;
                    case 2: sb.append((char) (string[i] ^ 0x522ddd3e)); break;
                    default: sb.append((char) (~string[i]));
                }
			}
			
			return sb.toString();
		}
	}

}
