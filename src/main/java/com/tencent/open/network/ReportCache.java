/*
 * Keeps each key's list of reports in its own file under the app's internal files directory,
 * written with Java serialization, behind one lazily created instance. Every method is
 * synchronized on that instance, so a read made through this class never meets a half-written file
 * from another call. A read answers null both when no file exists and when reading fails, and a
 * save replaces the key's whole list.
 */
package com.tencent.open.network;

import com.tencent.open.utils.AppEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports that could not be sent, kept in files under the app's internal directory until the next try.
 */
public class ReportCache {
	private static ReportCache instance;

	public static synchronized ReportCache getInstance() {
		if (instance == null) {
			instance = new ReportCache();
		}
		return instance;
	}

	/**
	 * When AppEnvironment has no Context the parent is null, and the file name then resolves
	 * against the working directory.
	 */
	private File fileFor(String key) {
		return new File(AppEnvironment.getInternalDirectory(), "report_cache_" + key);
	}

	@SuppressWarnings("unchecked")
	public synchronized List<Serializable> getReports(String key) {
		File file = fileFor(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (List<Serializable>) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized void saveReports(String key, List<Serializable> reports) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileFor(key)))) {
			// Writes an ArrayList copy, so any List the caller passes is stored as a serializable
			// list; its elements must still be serializable.
			out.writeObject(new ArrayList<>(reports));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void deleteReports(String key) {
		// The result of delete is ignored, so deleting a key with no file does nothing.
		fileFor(key).delete();
	}
}
