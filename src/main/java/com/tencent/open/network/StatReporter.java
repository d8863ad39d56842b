/*
 * Turns analytics events and timed actions into Bundles through BundleBuilder and hands them to
 * the ReportManager singleton. The three event methods use saveAndSendReport and differ in
 * argument order and the boolean flag. reportAction builds a query URL and calls sendHttpRequest
 * directly. Callers obtain the lazily created instance through getInstance.
 */
package com.tencent.open.network;

import android.os.Bundle;
import android.os.SystemClock;

import com.tencent.open.utils.BundleBuilder;

public class StatReporter
{
	protected static StatReporter instance;


	protected StatReporter()
	{

	}


	/**
	 * The synchronized lock ensures that concurrent first calls create only one instance.
	 */
	public static synchronized StatReporter getInstance()
	{
		if (instance == null)
		{
			instance = new StatReporter();
		}

		return instance;
	}

	public void reportEvent(String event, String appKey, String appId, String uin, String openId, String opensdkVersion)
	{


		// Passes appId, uin, openId, appKey in that order with flag true. The other two event
		// methods pass uin, openId, appId first and use false.
		Bundle params = BundleBuilder.buildBundle(event, appId, uin, openId, appKey, opensdkVersion);

		ReportManager.getInstance().saveAndSendReport(params, appKey, true);
	}

	public void reportEventQuiet(String event, String appKey, String appId, String uin, String openId, String opensdkVersion, String param1, String param2)
	{
		// Fills the token slot and the last three slots with "", and puts param1 and param2 in the
		// eighth and ninth positions.
		Bundle params = BundleBuilder.buildBundle(event, uin, openId, appId, appKey, opensdkVersion, "",
				param1, param2, "", "", "");

		ReportManager.getInstance().saveAndSendReport(params, appKey, false);
	}

	public void reportEventExtended(String event, String appKey, String appId, String uin, String openId, String opensdkVersion, String token, String param1,
			String param2, String param3)
	{
		// Puts the token in the seventh position and param1 to param3 in the last three, leaving
		// the eighth and ninth positions empty.
		Bundle params = BundleBuilder.buildBundle(event, uin, openId, appId, appKey, opensdkVersion, token,
				"", "", param1, param2, param3);

		ReportManager.getInstance().saveAndSendReport(params, appKey, false);
	}

	public void reportAction(int actionId, String appId, String appKey, String uin, String openId, Long startTime, int domainId, int resultCode, String extendInfo)
	{
		// startTime must be non-null, because unboxing null throws. It must come from
		// SystemClock.elapsedRealtime. For example, a start of 5000 and a current value of 7500
		// give 2500. A start of 0, or a start later than now, gives 0.
		long elapsedTime = SystemClock.elapsedRealtime() - startTime.longValue();
		if ((startTime.longValue() == 0L) || (elapsedTime < 0L))
		{
			elapsedTime = 0L;
		}

		StringBuffer urlBuffer = new StringBuffer(decode("").intern());
		// Separators from decode alternate with actionId, domainId, the elapsed time, resultCode
		// and appKey, in that order.
		urlBuffer.append(decode("").intern()).append(actionId).append(decode("").intern()).append(domainId).append(decode("").intern()).append(
				elapsedTime).append(decode("").intern()).append(resultCode).append(decode("").intern()).append(
				appKey).append(decode("").intern());

		// The same values also go into the Bundle as strings, together with appId, uin, openId and
		// extendInfo.
		Bundle params = BundleBuilder.buildBundle(String.valueOf(actionId), String.valueOf(domainId), String.valueOf(elapsedTime), String.valueOf(resultCode), appId,
				appKey, uin, openId, extendInfo);

		ReportManager.getInstance().sendHttpRequest(urlBuffer.toString(), decode("").intern(), params, true);
	}

	// Decodes an obfuscated string constant
	private static String decode(String value) {
		StringBuilder builder = new StringBuilder();
		char[] arrayOfChar = value.toCharArray();
		for (int i = 0; i < arrayOfChar.length; i++) {
			// Uses the same four-position scheme as the other decode helpers, with its own XOR
			// constants.
			switch (i % 4) {
			case 0:
				builder.append((char) (arrayOfChar[i] ^ 0x5A324));
				break;
			case 1:
				builder.append((char) (arrayOfChar[i] ^ 0x5A1ACFBE));
				break;
			case 2:
				builder.append((char) (arrayOfChar[i] ^ 0xD6FCDC3F));
				break;
			default:
				builder.append((char) ~arrayOfChar[i]);
			}
		}
		return builder.toString();
	}
}
