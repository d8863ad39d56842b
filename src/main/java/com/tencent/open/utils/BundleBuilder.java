/*
 * Gathers small static helpers that the network code shares: a holder for an HTTP answer and its
 * byte counts, a Bundle built from positional strings, and the app's version name and manifest
 * meta-data read through PackageManager. It also holds UTF-8 and JSON conversions. When the
 * package is not found, the version name reads as an empty string and meta-data reads as null,
 * rather than throwing.
 */
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleBuilder {

	/** A response body and the bytes that went each way. */
	public static class HttpResult {
		public final String body;
		/**
		 * Both sizes count UTF-8 bytes: the encoded parameters sent and the body received, without
		 * headers.
		 */
		public final long requestSize;
		public final long responseSize;

		public HttpResult(String body, long requestSize, long responseSize) {
			this.body = body;
			this.requestSize = requestSize;
			this.responseSize = responseSize;
		}
	}

	/** Each value is keyed by its position: "0", "1", ... */
	public static Bundle buildBundle(String... values) {
		Bundle bundle = new Bundle();
		// For example, buildBundle("x") gives a Bundle with "0" mapped to "x", which encodeUrl
		// turns into 0=x.
		for (int i = 0; i < values.length; i++) {
			bundle.putString(String.valueOf(i), values[i]);
		}
		return bundle;
	}

	public static String getAppVersion(Context context) {
		return getVersionName(context, context.getPackageName());
	}

	public static String getAppInfo(Context context, String packageName) {
		// For a package pkg at version 1.2 this gives pkg_1.2; when the package is unknown, the
		// text ends in a bare underscore.
		return packageName + '_' + getVersionName(context, packageName);
	}

	private static String getVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getMetaDataValue(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Bundle.get returns the stored value with its own type, so a numeric meta-data entry
			// comes back as its toString text.
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static byte[] toUtf8Bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	public static JSONObject toJsonObject(String text) throws JSONException {
		return new JSONObject(text);
	}
}
