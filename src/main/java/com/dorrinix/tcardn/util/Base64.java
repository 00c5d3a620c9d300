package com.dorrinix.tcardn.util;

/**
 * Base64 for TimeHash's hashes. decode is only called for the hidden key of the older billing
 * screen, which this build leaves encoded: it decodes nothing and always throws.
 */
public class Base64 {
    // 一行の Base64 文字列（改行なし）
    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String s) throws Base64DecoderException {
        throw new Base64DecoderException("not decoded in this build");
    }
}
