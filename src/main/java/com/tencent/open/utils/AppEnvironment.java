package com.tencent.open.utils;

import android.content.Context;

import java.io.File;

/**
 * The host app's Context, handed in by the caller, and what the library reads from it.
 */
public class AppEnvironment {
	private static Context context;

	public static void setContext(Context appContext) {
		// Only the application context is kept, so the static field never holds a shorter-lived
		// context. A null argument throws.
		context = appContext.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Before setContext these getters answer "" or null instead of throwing. The app id here is
	 * the package name.
	 */
	public static String getAppId() {
		return context == null ? "" : context.getPackageName();
	}

	public static File getInternalDirectory() {
		return context == null ? null : context.getFilesDir();
	}

	public static String getAppInfo() {
		return context == null ? "" : BundleBuilder.getAppInfo(context, context.getPackageName());
	}
}
