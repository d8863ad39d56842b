/*
 * Holds log lines in a lock-free queue with a running total of their characters, and copies them
 * to a Writer through a char array the caller supplies. writeTo leaves the entries in place; clear
 * empties the queue and resets the total.
 */
package com.tencent.open.log;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class LogQueue implements Iterable<String> {
	private ConcurrentLinkedQueue<String> entries = null;
	private AtomicInteger count = null;

	public LogQueue() {
		entries = new ConcurrentLinkedQueue<String>();
		count = new AtomicInteger(0);
	}

	private static String decode(String s) {
		StringBuilder builder = new StringBuilder();
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 4) {
			case 0:
				builder.append((char) (chars[i] ^ 0x41be8));
				break;
			case 1:
				builder.append((char) (chars[i] ^ 0x5865f01d));
				break;
			case 2:
				builder.append((char) (chars[i] ^ 0x781d64e8));
				break;
			default:
				builder.append((char) (~chars[i]));
				break;
			}
		}
		return builder.toString();
	}

	public int size() {
		return count.get();
	}

	/**
	 * Returns the new total character count, not the number of entries. A null text throws before
	 * anything is queued.
	 */
	public int add(String text) {
		int length = text.length();
		entries.add(text); 
		return count.addAndGet(length);
	}

	public Iterator<String> iterator() {
		return entries.iterator();
	}

	public void writeTo(Writer w, char[] buffer) throws IOException { 
		// A null writer or an empty buffer returns without writing or flushing.
		if (w == null || buffer == null || buffer.length == 0) {
			return;
		}
		int capacity = buffer.length;
		int remaining = capacity;
		int offset = 0;

		// With a 4-char buffer and the entries "abc" and "de", "abc" fills 3 slots and "d" fills
		// the last one. The full "abcd" is then written, and "e" is left for the tail write after
		// the loop.
		for (String s : this) { 
			int start = 0;
			int left = s.length();
			while (left > 0) {
				int chunk = remaining > left ? left : remaining;
				s.getChars(start, start + chunk, buffer, offset);

				remaining -= chunk;
				offset += chunk;
				left -= chunk;
				start += chunk;

				if (remaining == 0) {
					w.write(buffer, 0, capacity);
					remaining = capacity;
					offset = 0;
				}
			}
		}
		if (offset > 0) {
			w.write(buffer, 0, offset);
		}
		w.flush();
	}

	public void clear() {
		entries.clear();
		count.set(0);
	}
}
