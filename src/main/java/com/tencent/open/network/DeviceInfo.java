/*
 * Gathers device identifiers and hardware and environment details from Android system services.
 * Each result is cached in a static field so that later calls skip the query. The identifier
 * getters return an empty string on a null context or on an exception. Only a non-empty cached
 * value short-circuits a call, so a call that produced an empty value is queried again next time.
 * getDeviceInfo builds one ampersand-separated string, including the getDeviceId2 value, and
 * builds it only once.
 */
package com.tencent.open.network;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.open.b.a;
import com.tencent.open.log.LogManager;
import com.tencent.open.utils.AppEnvironment;

import java.util.Locale;

public class DeviceInfo {

	static String cachedDeviceId = null;

	static String cachedAndroidId = null;
	static String cachedSimSerial = null;

	public static String getLanguage2() {
		return Locale.getDefault().getLanguage();
	}

	public static String getDeviceId2(Context context) {
		String str = "";
		// A null or empty cache falls through to a fresh TelephonyManager query.
		if (cachedDeviceId != null && cachedDeviceId.length() > 0) {
			return cachedDeviceId;
		}
		if (null == context) {
			return str;
		}
		// A failure, such as a SecurityException when the phone-state permission is missing,
		// returns "" and leaves the cache unchanged.
		try {
			cachedDeviceId = ((TelephonyManager) context.getSystemService(decode("").intern())).getDeviceId();
			return cachedDeviceId;
		} catch (Exception e) {
			return str;
		}
	}

	public static String getSimSerialNumber2(Context context) {
		String str = "";
		if (cachedSimSerial != null && cachedSimSerial.length() > 0) {
			return cachedSimSerial;
		}
		if (null == context) {
			return str;
		}
		try {
			cachedSimSerial = ((TelephonyManager) context.getSystemService(decode("").intern())).getSimSerialNumber();
			return cachedSimSerial;
		} catch (Exception e) {
			return str;
		}
	}

	public static String getAndroidId(Context context) {
		String str = "";
		// Same cache-then-query pattern as the telephony getters, but reads a Settings.Secure
		// entry through the content resolver.
		if (cachedAndroidId != null && cachedAndroidId.length() > 0) {
			return cachedAndroidId;
		}
		if (null == context) {
			return str;
		}
		try {
			cachedAndroidId = Settings.Secure.getString(context.getContentResolver(), decode("").intern());
			return cachedAndroidId;
		} catch (Exception e) {
			return str;
		}
	}

	private static String cachedDeviceInfo = null;

	public static String getDeviceInfo(Context context) {
		try {
			// The string is built once and reused afterwards, even when a different context is
			// passed later.
			if (cachedDeviceInfo == null) {
				WindowManager wm = (WindowManager) context.getSystemService(decode("").intern());
				DisplayMetrics metrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metrics);

				StringBuilder sb = new StringBuilder();
				sb.append(decode("").intern() + getDeviceId2(context) + '&');
				sb.append(decode("").intern() + android.os.Build.MODEL + '&');
				sb.append(decode("").intern() + android.os.Build.VERSION.RELEASE + '&');
				sb.append(decode("").intern() + android.os.Build.VERSION.SDK_INT + '&');
				// A null from a.b is replaced by "", so that concatenation does not append the
				// text "null".
				String apnName = a.b(context);
				if (apnName == null) {
					apnName = "";
				}
				sb.append(decode("").intern() + apnName + '&');

				// Appends 1 when the external storage state equals the decoded constant, and 0
				// otherwise.
				sb.append(decode("").intern() + (Environment.getExternalStorageState().equals(decode("").intern()) ? 1 : 0) + '&');
				// Dimensions are written as width*height, for example 1080*1920.
				sb.append(decode("").intern() + metrics.widthPixels + '*' + metrics.heightPixels).append('&');
				sb.append(decode("").intern() + android.os.Build.MANUFACTURER + decode("").intern());
				sb.append(decode("").intern()).append(a.e(context));
				cachedDeviceInfo = sb.toString();
			}

			return cachedDeviceInfo;
		} catch (Exception e) {
			return null;
		}
	}

	private static String cachedScreenSize;

	public static String getScreenSize(Context context) {
		if (!TextUtils.isEmpty(cachedScreenSize)) {
			return cachedScreenSize;
		}
		if (null == context) {
			return "";
		}
		// Presetting the cache to "" makes a missing WindowManager return "". TextUtils.isEmpty
		// treats "" as empty, so the next call queries again.
		cachedScreenSize = "";
		WindowManager wm = (WindowManager) context.getSystemService(decode("").intern());
		if (null != wm) {
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			cachedScreenSize = width + decode("").intern() + height;
		}
		return cachedScreenSize;
	}

	// Decodes an obfuscated string constant
	private static String decode(String value) {
		StringBuilder builder = new StringBuilder();
		char[] arrayOfChar = value.toCharArray();
		for (int i = 0; i < arrayOfChar.length; i++) {
			// Same position-based scheme as the other decode helpers, with different XOR
			// constants.
			switch (i % 4) {
			case 0:
				builder.append((char) (arrayOfChar[i] ^ 0x1E28F));
				break;
			case 1:
				builder.append((char) (arrayOfChar[i] ^ 0x567609E5));
				break;
			case 2:
				builder.append((char) (arrayOfChar[i] ^ 0xAA4FD13F));
				break;
			default:
				builder.append((char) ~arrayOfChar[i]);
			}
		}
		return builder.toString();
	}

	public static String getMacAddress() {
    	String str = "";
    	try {
    		// Returns "" when the context, WifiManager or connection info is missing. Only a
    		// SecurityException is caught and logged; other exceptions propagate to the caller.
    		Context context = AppEnvironment.getContext();
        	if (null == context)
        		return str;
    		WifiManager wifi = (WifiManager)context.getSystemService(decode("").intern());
    		if (wifi == null)
    			return str;
    		WifiInfo info = wifi.getConnectionInfo();
    		if (info == null)
    			return str;
    		return info.getMacAddress();
		} catch (SecurityException e) {
			LogManager.logErrorWithThrowable(decode("").intern(), decode("").intern(), e);
			return str;
		}
    }
}
