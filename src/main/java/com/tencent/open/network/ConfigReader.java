/*
 * Reads integer settings from ConfigProvider for the AppEnvironment context, with the key produced
 * by the local decode helper. A stored value of zero is replaced by a fallback: 2 for the shared
 * lookup and 100 for the per-appKey lookup.
 */
package com.tencent.open.network;

import com.tencent.open.utils.AppEnvironment;
import com.tencent.open.utils.ConfigProvider;

public class ConfigReader
{

	public static int getConfigValue()
	{
		int frequency = ConfigProvider.getInstance(AppEnvironment.getContext(), null).getInt(decode("").intern());
		// A value of 0 is replaced by 2.
		return (frequency == 0 ? 2 : frequency);
	}
	public static int getConfigValue(String appKey)
	{
		// With no context, the default 100 is returned without a lookup; the no-argument overload
		// has no such check.
		if(AppEnvironment.getContext() == null)
			return 100;
		
		int frequency = ConfigProvider.getInstance(AppEnvironment.getContext(), appKey).getInt(decode("").intern());
		return (frequency == 0 ? 100 : frequency);
	}

	// Decodes an obfuscated string constant
	private static String decode(String value) {
			StringBuilder builder = new StringBuilder();
			char[] arrayOfChar = value.toCharArray();
			for (int i = 0; i < arrayOfChar.length; i++) {
				// Each character is changed according to its index modulo 4. Indexes 0 to 2 are
				// XORed with a constant, of which the char cast keeps only the low 16 bits. Index
				// 3 is bitwise complemented.
				switch (i % 4) {
				case 0:
					builder.append((char) (arrayOfChar[i] ^ 0x35025));
					break;
				case 1:
					builder.append((char) (arrayOfChar[i] ^ 0x581E8D5C));
					break;
				case 2:
					builder.append((char) (arrayOfChar[i] ^ 0x1DF6F3A4));
					break;
				default:
					builder.append((char) ~arrayOfChar[i]);
				}
			}
			return builder.toString();
		}
}
