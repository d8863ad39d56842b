package com.tencent.open.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of one app id, read from the app's SharedPreferences; unset keys read 0 or false.
 */
public class ConfigProvider {
	private final SharedPreferences preferences;

	private ConfigProvider(Context context, String appId) {
		// A null app id reads the file "config". Any other id reads "config_" + id, so "1001"
		// reads "config_1001". Each getInstance opens this anew and nothing is cached.
		preferences = context.getSharedPreferences(appId == null ? "config" : "config_" + appId, Context.MODE_PRIVATE);
	}

	public static ConfigProvider getInstance(Context context, String appId) {
		return new ConfigProvider(context, appId);
	}

	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}
}
