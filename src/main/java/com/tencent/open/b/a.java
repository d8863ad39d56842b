/*
 * Classifies the device's active network and reads the current access point name, returning
 * bit-flag codes or strings. d inspects ConnectivityManager's active NetworkInfo, matching its
 * type name and then prefixes of its lowercased extra info. a turns that code into a name and
 * falls back to b when no fixed name applies. b and c read one column from the first row of the
 * provider at APN_URI, and d calls c to split one prefix case. Lookup keys and names come from
 * decode, and all methods are static.
 */
package com.tencent.open.b;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.tencent.open.log.LogManager;

public class a {
    /**
     * Parsed once when the class loads; both b and c query this URI.
     */
    protected static final Uri APN_URI = Uri.parse(decode("").intern());

    // Maps the code from d(Context) to a name; unknown codes fall back to the value read by b(Context).
    public static String a(Context context) {
        // Each listed code returns its own fixed name, while 128 and any unlisted code go to b;
        // for example, if d returns 128 and b returns null, the fallback name at the empty check
        // is returned.
        int type = d(context);
        if (type == 2) {
            return decode("").intern();
        }
        if (type == 1) {
            return decode("").intern();
        }
        if (type == 4) {
            return decode("").intern();
        }
        if (type == 16) {
            return decode("").intern();
        }
        if (type == 8) {
            return decode("").intern();
        }
        if (type == 64) {
            return decode("").intern();
        }
        if (type == 32) {
            return decode("").intern();
        }
        if (type == 512) {
            return decode("").intern();
        }
        if (type == 256) {
            return decode("").intern();
        }
        if (type == 2048) {
            return decode("").intern();
        }
        // The test is inverted: only 1024 skips the b lookup and reaches the final return.
        if (type != 1024) {
            String name = b(context);
            if (name == null || name.length() == 0) {
                return decode("").intern();
            }
            return name;
        }
        return decode("").intern();
    }

    public static String b(Context context) {
        try {
            Cursor cursor = context.getContentResolver().query(APN_URI, null, null, null, null);
            // No cursor or no rows both give null, while a caught exception gives an empty string,
            // so callers can tell these cases apart.
            if (cursor == null) {
                return null;
            }
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            // Only the first row is read, and the column is looked up by name on every call.
            String apnName = cursor.getString(cursor.getColumnIndex(decode("").intern()));
            if (cursor != null) {
                cursor.close();
            }
            return apnName;
        } catch (SecurityException sece) {
            LogManager.logError(decode("").intern(), decode("").intern() + sece.getMessage());
        } catch (Exception e) {
            LogManager.logError(decode("").intern(), decode("").intern() + e.getMessage());
        }
        return "";
    }

    /**
     * Runs the same query as b, but only SecurityException is caught (giving ""), so other
     * exceptions reach the caller; d's own catch handles those.
     */
    public static String c(Context context) {
        String apnName;
        try {
            Cursor cursor = context.getContentResolver().query(APN_URI, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            apnName = cursor.getString(cursor.getColumnIndex(decode("").intern()));
            if (cursor != null) {
                cursor.close();
            }
            return apnName;
        } catch (SecurityException sece) {
            LogManager.logError(decode("").intern(), decode("").intern() + sece.getMessage());
            apnName = "";
        }
        return apnName;
    }

    // Returns a bit-flag code for the active network; 128 when it cannot be determined.
    public static int d(Context context) {
        // Any failure in the checks below is logged and yields 128, including toLowerCase throwing
        // when getExtraInfo returns null.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(decode("").intern());
            if (manager == null) {
                return 128;
            }
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo == null) {
                return 128;
            }
            // The type name is compared after uppercasing, and a match returns 2 before the extra
            // info is read.
            if (networkinfo.getTypeName().toUpperCase().equals(decode("").intern())) {
                return 2;
            }
            String extra = networkinfo.getExtraInfo().toLowerCase();
            // Prefixes are tried in order and the first match wins, so reordering the checks can
            // change the code for a string that matches two prefixes.
            if (extra.startsWith(decode("").intern())) {
                return 1;
            }
            if (extra.startsWith(decode("").intern()) || extra.startsWith(decode("").intern())) {
                return 4;
            }
            if (extra.startsWith(decode("").intern())) {
                return 16;
            }
            if (extra.startsWith(decode("").intern())) {
                return 8;
            }
            if (extra.startsWith(decode("").intern())) {
                return 64;
            }
            if (extra.startsWith(decode("").intern())) {
                return 32;
            }
            if (extra.startsWith(decode("").intern())) {
                return 512;
            }
            if (extra.startsWith(decode("").intern())) {
                return 256;
            }
            if (extra.startsWith(decode("").intern())) {
                return 1024;
            }
            if (extra.startsWith(decode("").intern())) {
                return 2048;
            }
            if (extra.startsWith(decode("").intern())) {
                // The APN row refines this prefix: a non-empty name gives 512, and null or empty
                // gives 256; extra info matching none of the prefixes falls through to 128.
                String apnName = c(context);
                return (apnName == null || apnName.length() <= 0) ? 256 : 512;
            }
        } catch (Exception e) {
            LogManager.logError(decode("").intern(), decode("").intern() + e.getMessage());
        }
        return 128;
    }

    /**
     * Returns the active network's type name, or a fallback name when the manager or the active
     * network is missing; unlike d it has no try, so exceptions propagate.
     */
    public static String e(Context context) {
        String typeName;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(decode("").intern());
        if (manager == null) {
            typeName = decode("").intern();
        } else {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null) {
                typeName = networkinfo.getTypeName();
            } else {
                typeName = decode("").intern();
            }
        }
        return typeName;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String str) {
        StringBuilder sb = new StringBuilder();
        char[] cs = str.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            // Uses the same positional scheme as the helper in SerializableBundle, but with this
            // class's own three XOR masks.
            switch (i % 4) {
                case 0:
                    sb.append((char) (cs[i] ^ 0x3eb4b));
                    break;
                case 1:
                    sb.append((char) (cs[i] ^ 0x58569184));
                    break;
                case 2:
                    sb.append((char) (cs[i] ^ 0x432a647f));
                    break;
                default:
                    sb.append((char) ~cs[i]);
                    break;
            }
        }
        return sb.toString();
    }
}
