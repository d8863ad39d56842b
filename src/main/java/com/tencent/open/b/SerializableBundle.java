/*
 * Copies a Bundle's entries into a string map so they survive Java serialization; a private helper
 * rebuilds strings character by character.
 */
package com.tencent.open.b;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

public class SerializableBundle implements Serializable {
    /**
     * Values come from getString, so entries whose value is not a String become null here.
     */
    public final HashMap<String, String> params = new HashMap<>();

    public SerializableBundle(Bundle bundle) {
        // A null bundle yields an empty map instead of failing.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                this.params.put(key, bundle.getString(key));
            }
        }
    }

    // Decodes an obfuscated string constant.
    private static String decode(String str) {
        StringBuilder sb = new StringBuilder();
        char[] cs = str.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            // The position modulo four picks the step: XOR with one of three masks for positions 0
            // to 2, or bitwise complement at position 3; the char cast keeps only the low 16 bits.
            switch (i % 4) {
                case 0:
                    sb.append((char) (cs[i] ^ 0x4555c));
                    break;
                case 1:
                    sb.append((char) (cs[i] ^ 0x587f7f49));
                    break;
                case 2:
                    sb.append((char) (cs[i] ^ 0xb8d71842));
                    break;
                default:
                    sb.append((char) ~cs[i]);
                    break;
            }
        }
        return sb.toString();
    }
}
